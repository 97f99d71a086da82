package com.loopj.android.http;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.MLogUtils;
import com.teldavik.teldavik.utils.ToastUtils;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Used to intercept and log the response String from HTTP requests
 */
public abstract class TextHttpResponseHandler<E extends ModelBase> extends AsyncHttpResponseHandler {
	E model;
	/**
	 * Without a class argument, responses are parsed as ModelBase.
	 */
	private Class<E> clazz = (Class<E>) ModelBase.class;
	private static final String LOG_TAG = "TextHttpResponseHandler";	
	public TextHttpResponseHandler(Class<E> clazz) {
		this.clazz = clazz;
	}
    /**
     * Creates a new TextHttpResponseHandler with default charset "UTF-8"
     */
    public TextHttpResponseHandler() {
        this("UTF-8");
    }

    /**
     * Creates a new TextHttpResponseHandler, with the given character set
     *
     * @param encoding name of the character set used to decode the response
     */
    public TextHttpResponseHandler(String encoding) {
        super();
        setCharset(encoding);
    }
    
    /**
     * 使用在成功请求之后
     *
     * @param response the parsed response
     */
    public void onSuccess(E response) {};
    
    public void onSuccess(E response, Header[] headers) {};
    /**
     * Called when request completed successfully and responseBody was successfully
     * received as String already. Typically used for Text based APIs.
     *
     * @param responseString text representation of response
     * @param headers      return headers, if any
     */
    public void onSuccess(String responseString, Header[] headers) {};
    
    /**
     * Called on the background thread with the parsed response
     *
     * @param bg                  the parsed response
     * @param headers             return headers
     */
    public void onBackground(E bg, Header[] headers) {};
    
	/**
	 * Called on the main thread once parsing has finished, with the raw response text
	 *
	 * @param headers
	 *            return headers
	 */
	public void onBackground(String responseString, Header[] headers) {};
    /**
     * Called when request completed successfully and responseBody was successfully
     * received as String already. Typically used for Text based APIs.
     *
     * @param responseString text representation of response
     */
    public void onSuccess(String responseString) {};

	public void onStateNoSUCCESS(ModelBase model){
		if (model != null) {
			ToastUtils.showToast(model.message);
		}
	}
	public void onStateNoSUCCESSModel(E model){
		if (model != null) {
			ToastUtils.showToast(model.message);
		}
	}
	
	public void onException(){
		
	}
	
	/**
	 * @param statusCode
	 *            the status code of the response
	 * @param headers
	 *            return headers, if any
	 * @param responseBody
	 *            the body of the HTTP response from the server
	 */
	public void onResponse(int statusCode, Header[] headers,
			byte[] responseBody) {

	};
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// 清空token
		AsyncHttpClientHelper.createInstance().removeAllHeaders();
		onResponses();
		initGson(responseBody, headers);
	}
	protected void onResponses(){
		
	}
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
		String str = "";
		// Status 0 means no HTTP response was received.
		if (statusCode == 0) {
			str = "网络超时";
			ToastUtils.showToast(str);
		} else if (200 <= statusCode
				&& statusCode < 400) {
			str = "状态码" + statusCode;
			ToastUtils.showToast(str);
		} else if (statusCode >= 400
				&& statusCode < 500) {
			str = "地址不存在" + statusCode;
			ToastUtils.showToast(str);
		} else if (statusCode >= 500) {
			str = "服务器异常" + statusCode;
			ToastUtils.showToast(str);
		}

		// After the toast, the subclass receives the body decoded with the handler's charset, or
		// null.
		onFailure(statusCode, headers, getResponseString(responseBody, getCharset()),e);
	}
	/**
	 * Returns when request failed
	 * 
	 * @param statusCode
	 *            http response status line
	 * @param headers
	 *            response headers if any
	 * @param responseString
	 *            string response if any
	 * @param throwable
	 *            throwable describing the way request failed
	 */
	public abstract void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable);

	/**
	 * Attempts to encode response bytes as string of set encoding
	 *
	 * @param charset     charset to create string with
	 * @param stringBytes response bytes
	 * @return String of set encoding or null
	 */
	public static String getResponseString(byte[] stringBytes, String charset) {
		try {
			// A null body gives a null string instead of an exception.
			String toReturn = (stringBytes == null) ? null : new String(
					stringBytes, charset);
			// Drops a leading byte-order mark so the text Gson receives starts with the JSON
			// itself.
			if (toReturn != null && toReturn.startsWith("\ufeff")) {
				return toReturn.substring(1);
			}
			return toReturn;
		} catch (UnsupportedEncodingException e) {
			Log.e(LOG_TAG, "Encoding response into string failed", e);
			return null;
		}
	}
	/**
	 * res and model belong to the latest request, so each new response overwrites them.
	 */
	String res;
	/**
	 * Decoding and Gson parsing run on Schedulers.io(), and every callback below runs on the
	 * Android main thread. finallyDo hands the raw text to onBackground(String, Header[]) after
	 * completion or error.
	 */
	private void initGson(final byte[] responseBody, final Header[] headers) {
		Observable.create(new Observable.OnSubscribe<String>() {

			@Override
			public void call(Subscriber<? super String> subscriber) {
				parseResponse(responseBody,headers,subscriber);
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.finallyDo(new Action0() {
					@Override
					public void call() {
						onBackground(res,headers);
					}
				}).subscribe(new Observer<String>() {
					@Override
					public void onCompleted() {
						onComplet();
					}

					@Override
					public void onError(Throwable e) {
						ToastUtils.mshowToast(e.toString());
						onException();
						e.printStackTrace();
					}

					@Override
					public void onNext(String json) {
						// Only status "0" counts as success. A null body, for example an empty
						// response, goes to the non-success callbacks.
						if (model != null && "0".equals(model.status) && json != null) {
							// 发送OK标志
							onSuccess(json);
							onSuccess(json, headers);
							onSuccess(model);
							onSuccess(model, headers);
						} else {
							onStateNoSUCCESS(model);
							onStateNoSUCCESSModel(model);
						}
					}
				});
	}
	/**
	 * Runs on the io thread. It stores res and model before emitting, because onNext and finallyDo
	 * read those fields later on the main thread. The parsed model reaches onBackground(E,
	 * Header[]) here, still off the main thread.
	 */
	final void  parseResponse(byte[] out, Header[] headers, Subscriber subscriber){
		res = getResponseString(out,getCharset());
		MLogUtils.LogR(res);
		GsonBuilder gb = new GsonBuilder();
		// This is registered for boxed Long only, so primitive long fields keep Gson's default
		// handling.
		gb.registerTypeAdapter(Long.class, new LongDeserializer());
		model = gb.create().fromJson(res, clazz);
		onBackground(model,headers);
		subscriber.onNext(res);
		subscriber.onCompleted();
	}
	
	protected void onComplet() {
		
	}
	
	public class LongDeserializer implements JsonDeserializer<Long> {

		@Override
		public Long deserialize(JsonElement obj, Type type,
				JsonDeserializationContext context) throws JsonParseException {
			Long d = 0L;
			// An empty JSON string becomes 0L instead of failing in parseLong. For example, ""
			// gives 0 and "42" gives 42.
			if (!TextUtils.isEmpty(obj.getAsString())) {
				d = new Long(Long.parseLong(obj.getAsString()));
			}
			return d;
		}
	}
}
