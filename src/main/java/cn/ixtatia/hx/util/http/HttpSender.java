/*
 * Sends one HTTP request to the app's server or to a full URL and hands the reply to a callback on
 * the main thread. A constructor or updateParams sets the action, parameters, optional file list
 * and callback. run() chooses POST or GET from mPostRequest, and a byte or string result from
 * which callback is set, then runs the matching access method on its own thread. That method waits
 * on this sender's lock unless told to ignore it, builds and executes the request on the supplied
 * DefaultHttpClient, and sets the error and exception flags. run() then posts runnable or
 * runnableResultByte to AppState.mainHandler, which reads those flags and the JSON "code" field to
 * choose between onReceive, onFail, tips and the login screen.
 */
package cn.ixtatia.hx.util.http;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.AppState;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.LoginActivity;
import cn.ixtatia.hx.android.widget.dialog.ColorPickerWidget;
import cn.ixtatia.hx.android.widget.dialog.CustomDialog;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.fromHx.SettingUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance carries one request's state from run() to the posted runnables. Reusing it through
 * updateParams overwrites mResult, the flags and the callbacks of the previous call.
 */
public class HttpSender implements Cancelable, Runnable {
	/**
	 * 长连接保持5秒
	 */
	private static final long IDLE_TIME = 5;
	/**
	 * Set through setmProgressDialog. Dismissing this dialog sets mCancel.
	 */
	private ColorPickerWidget mProgressDialog;
	/**
	 * Supplied by the caller and possibly shared. closeUselessConnection and shutdown act on its
	 * connection manager, so they affect every sender that uses the same client.
	 */
	private DefaultHttpClient mClient = null;

	/**
	 * Codes for the int constructor. getAction maps each code to a path and appends fixed
	 * parameters. Codes 3, 5, 6, 8 and 9 make access() send the first parameter's value as an XML
	 * body.
	 */
	public final static int ACTION_NORMAL = 0;
	public final static int ACTION_SMS = 1;
	public final static int ACTION_UP_IMG = 2;
	public final static int ACTION_GEN_IMAGE = 3;
	public final static int ACTION_GETIP = 4;
	public final static int ACTION_GEN_IMAGE1 = 5; 
	public final static int ACTION_GEN_IMAGE_LBQ = 6;
	public final static int ACTION_UP_IMAGE_GUESTS = 7;
	
	public final static int ACTION_GEN_IMAGE_GUESTS = 8;
	public final static int ACTION_GEN_IMAGE_GUESTS1 = 9;

	/**
	 * Only the int constructor sets this. Senders built from a string action keep ACTION_NORMAL,
	 * so access() sends a form or multipart body for them.
	 */
	private int mActionType = ACTION_NORMAL;

	/**
	 * Holds either a relative path or a full URL. URLManager.getRealUrl resolves it before each
	 * request.
	 */
	public String mAction = null;
	/**
	 * Written by run() on the worker thread and read later by runnable on the main thread.
	 */
	public String mResult = null;

	private byte[] mResultByte = null;

	/**
	 * For the XML actions, the value of the first pair is the whole request body. POST paths
	 * replace a null list with an empty one.
	 */
	private List<BasicNameValuePair> mParams = null;
	/**
	 * Each pair holds a form field name and a local file path. A non-null list switches POST
	 * requests to multipart.
	 */
	private List<BasicNameValuePair> mFiles = null;

	/**
	 * Passed back unchanged to onReceive and onFail so callers can tell their requests apart.
	 */
	private String[] mTags;

	private List<BasicNameValuePair> mCookies = null;

	/**
	 * run() checks the byte callback first, so if both callbacks are set only the byte path runs.
	 */
	private HttpCallback.HttpCallbackReturnString mHttpCallback;

	private HttpCallback.HttpCallbackReturnByte mHttpCallbackResultByte;

	/**
	 * mIsErrorCaught is true after a non-200 status or an exception. mIsException is true only
	 * after an exception.
	 */
	private boolean mIsErrorCaught = false;
	private boolean mIsException = false;

	private boolean mIgnoreLock = false;
	/**
	 * run() uses this to choose between access/accessResulteByte (POST) and
	 * accessByGet/accessByGetResulteByte (GET).
	 */
	private boolean mPostRequest = true;

	/**
	 * May be null. It is needed to start LoginActivity and to build dialogs; without it only tips
	 * are shown.
	 */
	private Context mContext;

	private boolean mCancel = false;
	private boolean mAllowProgressCancel = true;
	private boolean mCheckToken = false;// 是否验证Token，如果验证Token，那么失败会弹出request
										// accept的对话框
	private boolean mShowException = true;

	public static class HttpCharset {
		public static final String UTF_8 = "utf-8";
	}

	/**
	 * Of these codes, only OK is compared in this class.
	 */
	public static class StatusCode {
		public static final int BAD_REQUEST = 400;
		public static final int OK = 200;
		public static final int ACCOUNT_INVALIDITY = 444;
		public static final int NOT_IMPLEMENTED = 502;
		public static final int MOVE_TEMPORARILY = 302;
		public static final int UNAVAILIABLE = 505;
		public static final int NOT_FOUND = 404;
		public static final int PARAMS_ERROR = 417;
	}

	/**
	 * Per-instance gate: 0 means free. While it is 1, each access method polls once a second, up
	 * to 300 times (about five minutes), and then proceeds anyway.
	 */
	private AtomicInteger mLock = new AtomicInteger(0);

	/**
	 * Pairs are appended to the params list that the caller passes in, so that list is changed. A
	 * null list is replaced with a new one.
	 */
	public HttpSender(DefaultHttpClient ht, int actionType,
			List<BasicNameValuePair> params, List<BasicNameValuePair> files,
			boolean ignoreLock, boolean postRequest, HttpCallback.HttpCallbackReturnString callback, Context context,
			String... tags) {
		mClient = ht;
		mFiles = files;
		mIgnoreLock = ignoreLock;
		mTags = tags;
		mHttpCallback = callback;
		mPostRequest = postRequest;
		mContext = context;
		if (params != null) {
			mParams = params;
		} else {
			mParams = new ArrayList<BasicNameValuePair>();
		}
		// getAction appends to mParams, so it must run after the null check above.
		mAction = this.getAction(actionType);
		mActionType = actionType;
	}
	
	/**
	 * When false, a "100031" reply does not open the login screen; it still reaches onFail.
	 */
	boolean mShow31 = true;
	public void setShow31(boolean mShow31) {
		this.mShow31 = mShow31;
	}

	/**
	 * Keeps params exactly as given, even null. action must be non-null because contains() is
	 * called on it.
	 */
	public HttpSender(DefaultHttpClient ht, String action,
			List<BasicNameValuePair> params, List<BasicNameValuePair> files,
			boolean ignoreLock, boolean postRequest,
			HttpCallback.HttpCallbackReturnByte callbackResultByte, Context context, String... tags) {
		mClient = ht;
		mAction = action;
		mParams = params;
		mFiles = files;
		mIgnoreLock = ignoreLock;
		mTags = tags;
		mHttpCallbackResultByte = callbackResultByte;
		mPostRequest = postRequest;
		mContext = context;
		// Sends the reply through the share-tip branch of runnable instead of the JSON code
		// handling.
		if(action.contains("upload.api.weibo.com")) {
			isSinaWeiboPost = true;
		}
	}

	public HttpSender(DefaultHttpClient ht, String action,
			List<BasicNameValuePair> params, List<BasicNameValuePair> files,
			boolean ignoreLock, boolean postRequest, HttpCallback.HttpCallbackReturnString callback, Context context,
			String... tags) {
		mClient = ht;
		mAction = action;
		mParams = params;
		mFiles = files;
		mIgnoreLock = ignoreLock;
		mTags = tags;
		mHttpCallback = callback;
		mPostRequest = postRequest;
		mContext = context;
		if(action.contains("upload.api.weibo.com")) {
			isSinaWeiboPost = true;
		}
	}

	public void updateParams(String action, List<BasicNameValuePair> params,
			boolean ignoreLock, boolean postRequest, HttpCallback.HttpCallbackReturnString callback,
			String... tags) {
		mAction = action;
		mParams = params;
		mIgnoreLock = ignoreLock;
		mTags = tags;
		mHttpCallback = callback;
		mPostRequest = postRequest;
		// isSinaWeiboPost follows the new action, so only Weibo uploads go through the
		// share-tip branch.
		isSinaWeiboPost = action.contains("upload.api.weibo.com");
	}

	/**
	 * Replaces the request fields for a byte-result call. The client, files, context and the
	 * action type from construction stay as they were.
	 */
	public void updateParams(String action, List<BasicNameValuePair> params,
			boolean ignoreLock, boolean postRequest,
			HttpCallback.HttpCallbackReturnByte callbackResultByte, String... tags) {
		mAction = action;
		mParams = params;
		mIgnoreLock = ignoreLock;
		mTags = tags;
		mHttpCallbackResultByte = callbackResultByte;
		mPostRequest = postRequest;
		if(action.contains("upload.api.weibo.com")) {
			isSinaWeiboPost = true;
		}
	}

	private void initParems(List<BasicNameValuePair> params) {

	}

	/**
	 * Returns the path or URL for an action code and appends that action's fixed parameters to
	 * mParams. An unknown code returns "" and adds nothing. Image actions put the configured image
	 * server address in front of the path.
	 */
	private String getAction(int actionType) {
		String action = "";
		switch (actionType) {
		case ACTION_NORMAL:
			// These are appended in a fixed order. "key" falls back to a fixed default when the
			// stored key is empty.
			mParams.add(new BasicNameValuePair("inuser", "YOUR_CLIENT_USER"));
			mParams.add(new BasicNameValuePair("inpwd", "YOUR_CLIENT_PASSWORD"));
			mParams.add(new BasicNameValuePair("system", "0"));
			mParams.add(new BasicNameValuePair("version", Util.getVersionCode() + ""));
			mParams.add(new BasicNameValuePair("cid", AppPrefs.getCid()));
			mParams.add(new BasicNameValuePair("key", StringUtils.isEmpty(AppPrefs
					.getKey()) ? "YOUR_DEFAULT_KEY" : AppPrefs
					.getKey()));

			action = "/yxs/cms/webinface!ringACT.action";
			break;
		case ACTION_SMS:
			action = "/yxs/cms/webinface!sendMsg.action";
			mParams.add(new BasicNameValuePair("inuser", "YOUR_SMS_USER"));
			mParams.add(new BasicNameValuePair("inpwd", "YOUR_SMS_PASSWORD"));
			break;
		case ACTION_UP_IMAGE_GUESTS:
		case ACTION_UP_IMG:
			// Same path as ACTION_NORMAL, sent to the image server address. ACTION_UP_IMAGE_GUESTS
			// falls through to this case.
			action = SettingUtil.getSetting_imageUrlAddress(GlobalApplication.getInstance())
					+ "/yxs/cms/webinface!ringACT.action";
			mParams.add(new BasicNameValuePair("cid", AppPrefs.getCid()));
			mParams.add(new BasicNameValuePair("inuser", "YOUR_CLIENT_USER"));
			mParams.add(new BasicNameValuePair("inpwd", "YOUR_CLIENT_PASSWORD"));
			mParams.add(new BasicNameValuePair("system", "0"));
			mParams.add(new BasicNameValuePair("version", Util.getVersionCode() + ""));
			mParams.add(new BasicNameValuePair("key", StringUtils.isEmpty(AppPrefs
					.getKey()) ? "YOUR_DEFAULT_KEY" : AppPrefs
					.getKey()));
			break;
		// Generator actions add no parameters; the caller's first pair supplies the XML body.
		case ACTION_GEN_IMAGE: 
			action = SettingUtil.getSetting_imageUrlAddress(GlobalApplication.getInstance())
					+ "/yxs/cms/webinface!genImage2.action";
			break;
		case ACTION_GEN_IMAGE1: 
			action = SettingUtil.getSetting_imageUrlAddress(GlobalApplication.getInstance())
			+ "/yxs/cms/webinface!genImage3.action";
			break;
		case ACTION_GEN_IMAGE_LBQ: 
			action = SettingUtil.getSetting_imageUrlAddress(GlobalApplication.getInstance())
			+ "/yxs/cms/webinface!genImageS.action";
			break;
		case ACTION_GEN_IMAGE_GUESTS:
			action = SettingUtil.getSetting_imageUrlAddress(GlobalApplication.getInstance())
			+ "/yxs/cms/webinface!genImageGuest.action";
			break;
		case ACTION_GEN_IMAGE_GUESTS1:
			action = SettingUtil.getSetting_imageUrlAddress(GlobalApplication.getInstance())
			+ "/yxs/cms/webinface!genImage3Guest.action";
			break;
		case ACTION_GETIP:
			mParams.add(new BasicNameValuePair("inuser", "YOUR_CLIENT_USER"));
			mParams.add(new BasicNameValuePair("inpwd", "YOUR_CLIENT_PASSWORD"));
			mParams.add(new BasicNameValuePair("system", "0"));
			mParams.add(new BasicNameValuePair("version", Util.getVersionCode() + ""));
			mParams.add(new BasicNameValuePair("cid", AppPrefs.getCid()));
			mParams.add(new BasicNameValuePair("key", StringUtils.isEmpty(AppPrefs
					.getKey()) ? "YOUR_DEFAULT_KEY" : AppPrefs
					.getKey()));
			// The host comes from the "hx.server" system property. "/+$" strips every trailing
			// slash, so a value ending in "//" loses both before the path is appended.
			action = System.getProperty("hx.server", "http://open.example/").replaceAll("/+$", "") + "/yxs/cms/webinface!ringACT.action";
			break;
		default:
			break;
		}

		return action;
	}

	/**
	 * 添加cookie参数
	 * 
	 * @param cookies
	 */
	public void setCookies(List<BasicNameValuePair> cookies) {
		mCookies = cookies;
	}

	/**
	 * 是否验证Token，如果验证Token，那么失败会弹出request accept的对话框
	 * 
	 * @param check
	 */
	public void setCheckToken(boolean check) {
		mCheckToken = check;
	}

	/**
	 * 统一添加cookie
	 * 
	 * @param httpRequest
	 */
	private HttpPost addCookies(HttpPost httpRequest) {
		// Joins all pairs into one "cookie" header; for example [a=1, b=2] gives "a=1; b=2; ".
		// Only access() calls this, so GET and byte POST requests go out without cookies.
		if (mCookies != null && mCookies.size() > 0) {
			StringBuilder builder = new StringBuilder();
			for (BasicNameValuePair p : mCookies) {
				builder.append(p.getName());
				builder.append("=");
				builder.append(p.getValue());
				builder.append("; ");
			}

			httpRequest.addHeader("cookie", builder.toString());
		}
		return httpRequest;
	}

	public void setAllowProgressCancel(boolean allow) {
		mAllowProgressCancel = allow;
	}

	public boolean getAllowProgressCancel() {
		return mAllowProgressCancel;
	}

	/**
	 * Makes later access calls on this sender wait. Without a matching unlock, each call waits out
	 * all 300 polls.
	 */
	public void lock() {
		mLock.set(1);
	}

	public void unlock() {
		mLock.set(0);
	}

	/**
	 * POST with a text result. It returns null only when the lock wait is interrupted. Otherwise
	 * it returns the response body, or an error message when an exception occurs.
	 */
	public String access() {

		String result = null;

		// check for the lock status
		int times = 0;
		mIsException = false;
		// Sleeping polls. An interrupt returns at once without sending anything.
		if (!mIgnoreLock) {
			while (true) {
				if (mLock.get() == 0) {
					break;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return null;
				}
				// After the 300th sleep the request goes out even if the sender is still locked.
				if (++times == 300) {
					break;
				}
			}
		}

		if (mParams == null) {
			mParams = new ArrayList<BasicNameValuePair>(0);
		}
		HttpPost httpRequest = null;
		try {
			mIsErrorCaught = false;
			httpRequest = new HttpPost(URLManager.getRealUrl(mAction));
			httpRequest = addCookies(httpRequest);
			httpRequest.addHeader("Accept-Language", "zh-CN,zh;q=0.8"); // 希望代表中文语种
			httpRequest
					.addHeader("User-Agent",
							"Mozilla/5.0 (Linux; Android 4.2.1; en-us; Nexus 5 Build/JOP40D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19");
			httpRequest.addHeader("Cache-control", "private");

			// Logs the URL with the parameters formatted as a query string, although they are sent
			// in the POST body.
			Debug.Log(httpRequest.getURI().toString() + URLManager.formatParamsForGetMethod(mParams));
			Debug.Log(mParams);
			// For the XML actions an empty mParams makes get(0) throw. The catch below turns that
			// into the exception's message as the result.
			if (mActionType == ACTION_GEN_IMAGE || mActionType == ACTION_GEN_IMAGE1 || mActionType == ACTION_GEN_IMAGE_LBQ
					|| mActionType == ACTION_GEN_IMAGE_GUESTS|| mActionType == ACTION_GEN_IMAGE_GUESTS1) {
				httpRequest.setHeader("Content-Type",
						"text/xml; charset=UTF-8");
				httpRequest.setEntity(new StringEntity(mParams.get(0).getValue(), HttpCharset.UTF_8));
			} else {
				// Any file list, even an empty one, switches to multipart. Otherwise the pairs are
				// URL-encoded as UTF-8 form data.
				if (mFiles != null) {
					httpRequest.setEntity(this.getPostEntity());
				} else {
					httpRequest.setEntity(new UrlEncodedFormEntity(mParams, "utf-8"));
				}
			}
			HttpResponse httpResponse = mClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == StatusCode.OK) {
				mIsErrorCaught = false;
				result = processResponse(httpResponse);
			} else {
				// The body of a non-200 response is still read and returned. The status is stored
				// in HttpFactory.ErrorCode as text, for example "404", for other code to read.
				HttpFactory.ErrorCode = httpResponse.getStatusLine().getStatusCode() + "";
				mIsErrorCaught = true;
				result = processResponse(httpResponse);
			}

		} catch (Exception e) {
			// The result becomes a readable message rather than null, so run() still posts the
			// runnable and the failure reaches onFail.
			mIsErrorCaught = true;
			mIsException = true;
			result = processException(e);
		} finally {
			// Returns the connection to the client's pool. closeUselessConnection then trims
			// connections that are expired or idle.
			if (httpRequest != null) {
				httpRequest.releaseConnection();
			}
			this.closeUselessConnection();
		}
		return result;
	}

	/**
	 * 将参数转换成http post实体
	 */
	private org.apache.http.HttpEntity getPostEntity() {
		// Adds every parameter as a UTF-8 text part first, then one file part per file pair.
		org.apache.http.entity.mime.MultipartEntityBuilder multipartEntityBuilder = org.apache.http.entity.mime.MultipartEntityBuilder.create();
		for (BasicNameValuePair p : mParams) {
			try {
				multipartEntityBuilder.addPart(p.getName(),
						new org.apache.http.entity.mime.content.StringBody(p.getValue(), Charset
								.forName("utf-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		for (BasicNameValuePair p : mFiles) {
			File file = new File(p.getValue());
			// A path that does not exist is skipped without error, and the request is sent without
			// that file.
			if (file.exists()) {
				multipartEntityBuilder.addPart(p.getName(), new org.apache.http.entity.mime.content.FileBody(file));
			}
		}

		return multipartEntityBuilder.build();
	}

	/**
	 * 通过 get形式的访问
	 */
	public String accessByGet() {

		// Same flow as access(), but the parameters go into the query string through getGETUrl. It
		// adds no cookies and no Cache-control header.
		String result = null;

		// check for the lock status
		int times = 0;
		mIsException = false;
		if (!mIgnoreLock) {
			while (true) {
				if (mLock.get() == 0) {
					break;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return null;
				}
				if (++times == 300) {
					break;
				}
			}
		}

		HttpGet httpRequest = null;
		try {
			mIsErrorCaught = false;
			httpRequest = new HttpGet(getGETUrl(URLManager
					.getRealUrl(mAction)));
			httpRequest.addHeader("Accept-Language", "zh-CN,zh;q=0.8"); // 希望代表中文语种
			httpRequest
					.addHeader("User-Agent",
							"Mozilla/5.0 (Linux; Android 4.2.1; en-us; Nexus 5 Build/JOP40D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19");
			Debug.Log(httpRequest.getURI().toString());
			HttpResponse httpResponse = mClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == StatusCode.OK) {
				mIsErrorCaught = false;
				result = processResponse(httpResponse);
			} else {
				HttpFactory.ErrorCode = httpResponse.getStatusLine().getStatusCode() + "";
				mIsErrorCaught = true;
				result = processResponse(httpResponse);
			}
		} catch (Exception e) {
			mIsErrorCaught = true;
			mIsException = true;
			result = processException(e);
		} finally {
			if (httpRequest != null) {
				httpRequest.releaseConnection();
			}
			this.closeUselessConnection();
		}
		return result;
	}

	/**
	 * Maps an exception to a user-facing message string. IOException is tested last because every
	 * other type listed here except ClientProtocolException is a subclass of it and would
	 * otherwise fall into that branch. The digits in the log lines tell the branches apart.
	 */
	private String processException(Exception e) {
		String ret = "";
		if (e instanceof SocketTimeoutException) {
			Debug.Log("1" + e);
			// Timeout and socket failures turn off tips for the rest of this sender's life. Later
			// calls on the same instance stay quiet about exceptions too.
			mShowException = false;
			ret = GlobalApplication.getInstance().getString(
					R.string.error_check_intent);
		} else if (e instanceof UnsupportedEncodingException) {
			Debug.Log("2" + e);
			ret = GlobalApplication.getInstance().getString(
					R.string.http_encode_unsupport)
					+ ":" + e.getLocalizedMessage();
		} else if (e instanceof ClientProtocolException) {
			Debug.Log("3" + e);
			ret = GlobalApplication.getInstance().getString(
					R.string.http_protocal_ept)
					+ ":" + e.getLocalizedMessage();
		} else if (e instanceof NoHttpResponseException) {
			Debug.Log("4" + e);
			ret = GlobalApplication.getInstance().getString(
					R.string.http_service_conn_timeout);
		} else if (e instanceof org.apache.http.conn.ConnectTimeoutException) {
			Debug.Log("5" + e);
			mShowException = false;
			ret = GlobalApplication.getInstance().getString(
					R.string.error_check_intent);
		} else if (e instanceof SocketException) {
			Debug.Log("6" + e);
			mShowException = false;
			ret = GlobalApplication.getInstance().getString(
					R.string.error_check_intent);
		} else if (e instanceof UnknownHostException) {
			Debug.Log("7" + e);
			ret = GlobalApplication.getInstance().getString(
					R.string.error_check_intent);
		} else if (e instanceof IOException) {
			Debug.Log("8" + e);
			ret = e.getLocalizedMessage();
		} else {
			ret = e.getMessage();
		}

		return ret;
	}

	/**
	 * 关闭无用连接
	 */
	public void closeUselessConnection() {
		// Closes connections whose keep-alive has run out and those idle for more than IDLE_TIME
		// (5 s).
		mClient.getConnectionManager().closeExpiredConnections();
		mClient.getConnectionManager().closeIdleConnections(IDLE_TIME, TimeUnit.SECONDS);
	}

	/**
	 * 错误是否被捕获？
	 */
	public boolean isErrorCaught() {
		return mIsErrorCaught;
	}

	/**
	 * 异常？
	 */
	public boolean ismIsException() {
		return mIsException;
	}

	/**
	 * Reads the whole body as text through HttpUtils and logs it.
	 */
	public String processResponse(HttpResponse response) {
		String result = HttpUtils.getResponseBodyAsString(response);
		Debug.Log(result);
		return result;
	}

	public byte[] processResponseAsByte(HttpResponse response) {
		byte[] result = HttpUtils.getResponseBodyAsByte(response);
		Debug.Log(result);
		return result;
	}

	/**
	 * Shuts down the client's connection manager, which affects every sender sharing mClient.
	 */
	public void shutdown() {
		mClient.getConnectionManager().shutdown();
	}

	/**
	 * Does the network call on the thread that runs this method, then hands the outcome to the
	 * main thread. A null result, such as after an interrupted lock wait, or a missing string
	 * callback shows the download-error tip and calls no callback.
	 */
	@Override
	public void run() {
		if (mHttpCallbackResultByte != null) {
			mResultByte = mPostRequest ? accessResulteByte()
					: accessByGetResulteByte();
			if (mResultByte != null) {
				AppState.mainHandler.post(runnableResultByte);
			} else {
				Util.showTip(R.string.download_error, false);
			}
		}else {
			mResult = mPostRequest ? access() : accessByGet();
			if (mHttpCallback != null && mResult != null) {
				AppState.mainHandler.post(runnable);
			} else {
				Util.showTip(R.string.download_error, false);
			}
		}
	}

	/**
	 * Handles a text reply on the main thread. It relies on mResult being non-null, which run()
	 * checks before posting.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// A body with "error_code" but without "21327" shows a failure tip. A body without
			// "error_code" shows a success tip. A body containing "21327" shows nothing. onReceive
			// is called in every case.
			if (isSinaWeiboPost) {
				if (mResult.contains("error_code") && !mResult.contains("21327")) {
					Util.showTip("出错了", false);
				} else if (!mResult.contains("21327")) {
					Util.showTip("分享成功", false);
				}
				mHttpCallback.onReceive(mResult, mTags);
			} else {
				// 优先显示error
				String code = "";
				// A body that is not JSON, or has no "code", leaves code as "". Its raw text is
				// shown as a tip unless it contains "502" or "<html", in which case a fixed
				// message is shown, and only while mShowException is true.
				try {
					code = new JSONObject(mResult).getString("code");
				} catch (JSONException e2) {
					e2.printStackTrace();
					if (mShowException
							&& (!mResult.contains("502") && !mResult
									.contains("<html"))) {
						Util.showTip(mResult, false);
					} else if(mShowException){
						Util.showTip("  花熊抽风一会，稍后再试！", false);
					}
				}
				// On a non-200 status without an exception, err stays "", so onFail gets an empty
				// string. When offline, it gets {"desc" : message} with the no-network text.
				if (mIsErrorCaught) {
					// 返回json{"desc":具体内容}
					String err = "";
					if (AppState.offline) {
						Util.showTip(R.string.error_check_intent, false);
						err = "{\"desc\" : \""
								+ mContext.getResources().getString(
										R.string.error_check_intent) + "\"}";
					} else {
						if (mIsException && mShowException){
							Util.showTip(mResult, false);
							err = "{\"desc\" : \"" + mResult + "\"}";
						}
							
					}
					mHttpCallback.onFail(err, mTags);
				} else {
					// Only "100000" counts as success. Any other code, including "" from a body
					// that could not be parsed, ends in onFail with the raw body.
					if (!code.equals("100000")) {
						if (code.equals("100031")) {
							// AppState.loginDialogShown keeps a burst of "100031" replies from
							// opening LoginActivity more than once. The login state is cleared
							// before the activity starts.
							if (!AppState.loginDialogShown && mContext != null && mShow31) {
								try {
									AppState.loginDialogShown = true;

									AppPrefs.clearLoginState();
									Intent intent = new Intent(mContext,
											LoginActivity.class);
									intent.putExtra("login_page_state", 1);
									mContext.startActivity(intent);
									if (mContext instanceof Activity) {
										((Activity) mContext)
												.overridePendingTransition(0, 0);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else if (!(code.equals("100028")) && !(code.equals("000000")) && !(code.equals("100031"))) {
							// 其他的错误提示
							if (code.equals("100035") || code.equals("100034")
								|| code.equals("100033") || code.equals("100032")
								|| code.equals("100030") || code.equals("100022")
								|| code.equals("100010") || code.equals("100006")) {
								// For these codes a fixed message replaces the server's "desc"
								// when desc is non-empty. For other codes the desc text itself is
								// shown. A missing desc throws and shows no tip. Codes "100028"
								// and "000000" show nothing but still reach onFail.
								try {
									if (!("".equals(new JSONObject(mResult).getString("desc")))) {
										Util.showTip("  花熊抽风一会，稍后再试！",false);
								}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							} else {
								try {
									if (!("".equals(new JSONObject(mResult).getString("desc")))) {
								Util.showTip(new JSONObject(mResult).getString("desc"), false);
								}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}
						}
						mHttpCallback.onFail(mResult, mTags);
					} else {
						// With token checking on, a success reply shows the re-login dialog or tip
						// instead of calling onReceive. The dialog's button listener returns
						// false.
						if (mCheckToken) {
							if (mContext != null) {
								new CustomDialog.DialogBuilder(mContext)
										.setWidth((int) mContext.getResources()
												.getDimension(R.dimen.dialog_width))
										.setTitle(R.string.app_name)
										.setMessage("你的帐号在别处登录或者长时间未登入，请重新登录。")
										.setButtonClickListener(new CustomDialog.DialogBuilder.ButtonClickListener() {

											@Override
											public boolean onDialogButtonClick(
													View view) {
												return false;
											}
										}).create().show();
							} else {
								Util.showTip("你的帐号在别处登录或者长时间未登入，请重新登录。", false);
							}
						} else {
							mHttpCallback.onReceive(mResult, mTags);
						}
					}
				}
			}
		}
	};

	/**
	 * GET with a byte result, using AppState's User-Agent and no language header. After an
	 * exception it returns the message bytes, so the result is non-null unless the lock wait is
	 * interrupted.
	 */
	public byte[] accessByGetResulteByte() {

		byte[] result = null;

		// check for the lock status
		int times = 0;
		mIsException = false;
		if (!mIgnoreLock) {
			while (true) {
				if (mLock.get() == 0) {
					break;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return null;
				}
				if (++times == 300) {
					break;
				}
			}
		}

		HttpGet httpRequest = null;
		try {
			mIsErrorCaught = false;
			httpRequest = new HttpGet(getGETUrl(URLManager
					.getRealUrl(mAction)));
			httpRequest.addHeader("User-Agent", AppState.getUserAgent());

			HttpResponse httpResponse = mClient.execute(httpRequest);
			Debug.Log("code:" + httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == StatusCode.OK) {
				mIsErrorCaught = false;
				result = processResponseAsByte(httpResponse);
			} else {
				Debug.Log(HttpFactory.ErrorCode);
				HttpFactory.ErrorCode = httpResponse.getStatusLine().getStatusCode() + "";
				mIsErrorCaught = true;
				result = processResponseAsByte(httpResponse);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mIsErrorCaught = true;
			mIsException = true;
			String message = processException(e);
			// getBytes() uses the platform default charset, and new String in runnableResultByte
			// decodes with the same charset.
			result = (message != null ? message : "").getBytes();
		} finally {
			if (httpRequest != null) {
				httpRequest.releaseConnection();
			}
			this.closeUselessConnection();
		}
		return result;
	}

	/**
	 * Returns the live response stream on a 200 reply, or null on any other status or exception,
	 * with no message. The connection is released only when null is returned, so the caller must
	 * close the stream to free it.
	 */
	public InputStream accessByGetResulteByte1() {

		// check for the lock status
		int times = 0;
		mIsException = false;
		InputStream is = null;
		if (!mIgnoreLock) {
			while (true) {
				if (mLock.get() == 0) {
					break;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return null;
				}
				if (++times == 300) {
					break;
				}
			}
		}

		HttpGet httpRequest = null;
		try {
			mIsErrorCaught = false;
			httpRequest = new HttpGet(getGETUrl(URLManager
					.getRealUrl(mAction)));

			Debug.Log(httpRequest.getURI().toString());
			HttpResponse httpResponse = mClient.execute(httpRequest);
			Debug.Log("code:" + httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == StatusCode.OK) {
				mIsErrorCaught = false;
				is = httpResponse.getEntity().getContent();
			} else {
				HttpFactory.ErrorCode = httpResponse.getStatusLine().getStatusCode() + "";
				mIsErrorCaught = true;
				return null;
			}

		} catch (Exception e) {
			mIsErrorCaught = true;
			mIsException = true;
			return null;

		} finally {
			// A returned stream keeps its connection open; releasing it here would cut off the
			// stream the caller is about to read.
			if (httpRequest != null && is == null) {
				httpRequest.releaseConnection();
			}
			this.closeUselessConnection();
		}

		return is;
	}

	/**
	 * Package-private. The constructors and updateParams set it from the action string.
	 */
	boolean isSinaWeiboPost = false;
	
	/**
	 * Handles a byte reply on the main thread. Success needs both no error flag and non-null
	 * bytes; any other case goes to the token dialog or to onFail.
	 */
	Runnable runnableResultByte = new Runnable() {

		@Override
		public void run() {
			Debug.Log(mIsErrorCaught + "+_" + (mResultByte == null));
			Debug.Log("fail" + mIsErrorCaught);

			if (!mIsErrorCaught && mResultByte != null) {
				mHttpCallbackResultByte.onReceive(mResultByte, mTags);
			} else {
				if (mCheckToken) {
					if (mContext != null) {

						new CustomDialog.DialogBuilder(mContext)
								.setWidth((int) mContext.getResources()
										.getDimension(R.dimen.dialog_width))
								.setTitle(R.string.app_name)
								.setMessage("你的帐号在别处登录或者长时间未登入，请重新登录。")
								.setButtonClickListener(new CustomDialog.DialogBuilder.ButtonClickListener() {

									@Override
									public boolean onDialogButtonClick(View view) {
										return false;
									}
								}).create().show();
					} else {
						Util.showTip("你的帐号在别处登录或者长时间未登入，请重新登录。", false);
					}
				} else {
					if (AppState.offline) {
						Util.showTip(R.string.error_check_intent, false);
					} else {
						if (mIsException && mShowException){
							// mResultByte is non-null here because run() posts this only for a
							// non-null result. After an exception it holds the message from
							// processException.
							Util.showTip(new String(mResultByte), false);
						}
							
					}
					mHttpCallbackResultByte.onFail(mResultByte, mTags);
				}
			}
		}
	};

	// ============获取拼装后的GET请求链接=========================
	private String getGETUrl(String defaultUrl) {
		// Appends each pair in order after "?" and then "&". For example q="a b" and n="1" give
		// url?q=a+b&n=1, because URLEncoder writes a space as "+".
		StringBuffer getMethodUrl = new StringBuffer(defaultUrl);
		if (mParams != null) {
			for (int i = 0; i < mParams.size(); i++) {
				getMethodUrl.append((i == 0 ? "?" : "&") + encodeParam(mParams.get(i).getName())
						+ "=" + encodeParam(mParams.get(i).getValue()));
			}
		}
		return getMethodUrl.toString();
	}

	/**
	 * Form-encodes as UTF-8. Null is passed through as null, and if the charset is rejected the
	 * raw value is returned.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, HttpCharset.UTF_8);
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * 获取post的返回数据
	 */
	public byte[] accessResulteByte() {
		// POST with a byte result. It adds no cookies or custom headers and has no XML branch, so
		// the body is always a form or multipart.
		byte[] result = null;

		// check for the lock status
		int times = 0;
		mIsException = false;
		if (!mIgnoreLock) {
			while (true) {
				if (mLock.get() == 0) {
					break;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return null;
				}
				if (++times == 300) {
					break;
				}
			}
		}

		// UrlEncodedFormEntity and getPostEntity both iterate mParams, so null is replaced with an
		// empty list first.
		if (mParams == null) {
			mParams = new ArrayList<BasicNameValuePair>(0);
		}
		HttpPost httpRequest = null;
		try {
			mIsErrorCaught = false;
			httpRequest = new HttpPost(
					URLManager.getRealUrl(mAction));
			
			Debug.Log(httpRequest.getURI().toString()
							+ URLManager.formatParamsForGetMethod(mParams));
			Debug.Log(mParams);
				if (mFiles != null) {
					httpRequest.setEntity(this.getPostEntity());
				} else {
					httpRequest.setEntity(new UrlEncodedFormEntity(mParams, "utf-8"));
				}
			HttpResponse httpResponse = mClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == StatusCode.OK) {
				mIsErrorCaught = false;
				result = processResponseAsByte(httpResponse);
			} else {
				HttpFactory.ErrorCode = httpResponse.getStatusLine().getStatusCode() + "";
				mIsErrorCaught = true;
				Debug.Log(HttpFactory.ErrorCode);
				result = processResponseAsByte(httpResponse);
			}

		} catch (Exception e) {
			e.printStackTrace();
			mIsErrorCaught = true;
			mIsException = true;
			String message = processException(e);
			result = (message != null ? message : "").getBytes();

		} finally {
			if (httpRequest != null) {
				httpRequest.releaseConnection();
			}
			this.closeUselessConnection();
		}

		return result;
	}

	/**
	 * Only sets mCancel; it does not touch mClient or any request already in progress.
	 */
	@Override
	public void cancel() {
		mCancel = true;
	}

	/**
	 * Replaces any dismiss listener the dialog already had. Dismissing the dialog marks this
	 * sender as cancelled.
	 */
	public void setmProgressDialog(ColorPickerWidget mProgressDialog) {
		this.mProgressDialog = mProgressDialog;
		mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mCancel = true;
				Debug.Log("Id是" + hashCode() + "的sender被取消掉了");
			}
		});
	}

	/**
	 * false hides exception tips and non-JSON body tips in both runnables; callbacks still run.
	 * processException also sets it to false on timeouts and socket errors.
	 */
	public void setShowException(boolean showException) {
		this.mShowException = showException;
	}
}
