package com.teldavik.teldavik;

/**
 * The AndroidManifest properties.
 */

public final class Manifest {

  /**
   * The permission properties.
   */
  public static final class permission {

    /**
     * The MI push receive permission.
     */
    public static final String MIPUSH_RECEIVE = "com.teldavik.teldavik.permission.MIPUSH_RECEIVE";

    /**
     * The Baidu push info provider write permission.
     */
    public static final String teldavik = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.teldavik.teldavik";

    /**
     * The app's own signature permission; the e-book screens take the reader's broadcasts only
     * from senders holding it.
     */
    public static final String READER_BROADCAST = "com.teldavik.teldavik.permission.READER_BROADCAST";

  }

}
