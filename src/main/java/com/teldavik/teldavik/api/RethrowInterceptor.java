/*
 * Exposes YWS.interceptRequest as an OkHttp interceptor through one shared stateless instance, and
 * lets any Throwable it raises propagate unchanged, checked exceptions included.
 */
package com.teldavik.teldavik.api;

import okhttp3.Interceptor;
import okhttp3.Response;

final class RethrowInterceptor implements Interceptor {
  private static final RethrowInterceptor instance = new RethrowInterceptor();

  private RethrowInterceptor() {
  }

  public static Interceptor getInstance() {
    return instance;
  }

  @Override public Response intercept(Chain chain) {
    try {
      return YWS.interceptRequest(chain);
    } catch (Throwable thrown) {
      // rethrow never returns normally; the throw keyword is there only to satisfy the compiler.
      throw rethrow(thrown);
    }
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
