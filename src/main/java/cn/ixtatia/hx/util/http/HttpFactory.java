/*
 * Runs HTTP requests on a shared Apache DefaultHttpClient backed by a pooled connection manager,
 * handing each HttpSender to a reusable worker thread. Callers choose the dialog settings with
 * getDialogInstance and then call execRequestShowProgress, which builds and shows a progress
 * dialog and attaches it to both the sender and the worker. When the sender's run ends, the worker
 * posts a task through AppState.handler that dismisses the dialog, and that dismissal cancels the
 * sender. The dialog context, title and id are static and shared by every caller, so they reflect
 * only the most recent getDialogInstance call.
 */
package cn.ixtatia.hx.util.http;

import android.content.Context;
import android.content.DialogInterface;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.CookieStore;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.HttpParams;
import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;

import cn.ixtatia.hx.AppState;
import cn.ixtatia.hx.android.widget.dialog.ColorPickerWidget;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.Util;

import java.util.ArrayList;
import java.util.Vector;

public class HttpFactory {
	public static String ErrorCode = "";
	private DefaultHttpClient mClient = null;
	private ArrayList<HttpSender> mSenders = new ArrayList<HttpSender>();
	/**
	 * Created eagerly at class load, so the constructor's pool setup runs then and reads
	 * HttpConfing.HOST and PORT.
	 */
	private static HttpFactory mHttpFactory = new HttpFactory();
	private static PoolingClientConnectionManager mMutliConnManager = null;
	/**
	 * Static dialog settings written by the getDialogInstance overloads and read by buildDialog.
	 * Each overload resets the other two, so earlier settings do not carry over.
	 */
	private static Context mContext;
	private static String mDialogTitle = "";
	private static int mDialogId = 0;

	private HttpFactory() {
		initPoolManager();
	}
	public static HttpFactory getInstance(){
		return mHttpFactory;
	}
	
	public static HttpFactory getDialogInstance(Context context){
		mContext = context;
		mDialogTitle = "";
		mDialogId = 0;
		return mHttpFactory;
	}
	
	public static HttpFactory getDialogInstance(Context context , String str){
		mContext = context;
		mDialogTitle = str;
		mDialogId = 0;
		return mHttpFactory;
	}
	
	public static HttpFactory getDialogInstance(Context context , int id){
		mContext = context;
		mDialogTitle = "";
		mDialogId = id;
		return mHttpFactory;
	}
	
	/**
	 * Replaces the shared instance with a fresh client and an empty sender list. Later getInstance
	 * calls return the new one, and senders held by the old instance are not cancelled.
	 */
	public static HttpFactory getBadmashInstance(){
		mHttpFactory = new HttpFactory();
		return mHttpFactory;
	}
	
	public DefaultHttpClient getHttpClient() {
		return mClient;
	}
	
	/**
	 * Changes the params of the shared client, so every later request through it uses the 500 ms
	 * limits until resetWelComeAdOutTime restores the configured values.
	 */
	public void setWelComeAdOutTime()
	{
		 HttpParams params = mClient.getParams();
	     params.setIntParameter("http.connection.timeout", 500);
	     params.setIntParameter("http.socket.timeout", 500);
	     mClient.setParams(params);
	}
	
	public void resetWelComeAdOutTime()
	{
		 HttpParams params = mClient.getParams();
	     params.setIntParameter("http.connection.timeout", HttpConfing.CONNECT_TIME_OUT);
	     params.setIntParameter("http.socket.timeout", HttpConfing.SO_TIME_OUT);
	     mClient.setParams(params);
	}
	
	/**
	 * Each call builds a new pool (at most 100 connections, 50 per route, 20 to the configured
	 * host) and a new client, so cookies and timeout changes on the old client are lost. A
	 * non-numeric PORT throws NumberFormatException.
	 */
	private void initPoolManager() {
		//链接池管理	 
		mMutliConnManager = new PoolingClientConnectionManager();
		mMutliConnManager.setMaxTotal(100);
		mMutliConnManager.setDefaultMaxPerRoute(50);
		
		HttpHost host = new HttpHost(HttpConfing.HOST,Integer.valueOf(HttpConfing.PORT).intValue());
		mMutliConnManager.setMaxPerRoute(new HttpRoute(host), 20);
		//设置链接服务器
		mClient = new DefaultHttpClient(mMutliConnManager, getHttpParams());
	}

	public void refreshHttpClicent() {
		initPoolManager();
	}
	/**
	 * Tracks the sender for close() and hands it to an idle worker, or to a new one if none is
	 * idle; setRunner then wakes that worker.
	 */
	public void execRequest(HttpSender sender) {
		mSenders.add(sender);
		CThreadPool.getThread().setRunner(sender);
	}

	/**
	 * If no dialog can be built, this falls back to the same path as execRequest. The dialog is
	 * given to the worker before setRunner so the worker dismisses it after the sender runs.
	 */
	public void execRequestShowProgress(final HttpSender sender) {
		ColorPickerWidget dialog = buildDialog(sender);
		if(dialog == null){
			mSenders.add(sender);
			CThreadPool.getThread().setRunner(sender);
		}else{
			showDialog(dialog);
			dialog.setCancelable(sender.getAllowProgressCancel());
			dialog.setCanceledOnTouchOutside(sender.getAllowProgressCancel());
			sender.setmProgressDialog(dialog);
			mSenders.add(sender);
			Debug.Log("创建了id是"+dialog.hashCode()+"的Dialog");
			CThreadPool.getThread().setPorgressDialog(dialog).setRunner(sender);
		}
	}

	/**
	 * A non-zero id takes precedence over the title; with neither set, the default dialog is used.
	 * Any exception is swallowed and yields null, so the request then runs without a dialog.
	 */
	private ColorPickerWidget buildDialog(final HttpSender sender) {
		ColorPickerWidget dialog = null;
		if (mContext == null) {
			Debug.Log("You must call getDialogInstance() before execRequestShowProgress()");
		} else {
			try {
				// only handed out once it has been fully set up and shown
				ColorPickerWidget created;
				if(mDialogId == 0 && mDialogTitle.equals("")){
					created = Util.showProgressDialog(mContext);
				}else if(mDialogId != 0){
					created = Util.showProgressDialog(mContext, mDialogId);
				}else{
					created = Util.showProgressDialog(mContext, mDialogTitle);
				}
				created.setCanceledOnTouchOutside(false);	
				// Every dismissal cancels the sender, including the one the worker posts after the
				// request finishes and a user cancel when the sender allows it.
				created.setOnDismissListener(new DialogInterface.OnDismissListener() {
	                 public void onDismiss(DialogInterface arg) {
	                	 sender.cancel();
	                 }
	                 });
				created.show();
				dialog = created;
			} catch (Exception e) {
			}
		}
		return dialog;
	}
	
	/**
	 * The isShowing check skips dialogs already shown by buildDialog, so show is called at most
	 * once here.
	 */
	private void showDialog(ColorPickerWidget dialog) {
		if (dialog != null && !dialog.isShowing()){
			try {
				Debug.Log("Dialog Show");
				dialog.show();
			} catch (Exception e) {
				Debug.Log(e);
			}
		}
	}

	/**
	 * Static so httpRunnable, which holds no HttpFactory reference, can call it.
	 */
	private static void dismissDialog(ColorPickerWidget dialog) {
		if (dialog != null && dialog.isShowing()){
			try {
				dialog.dismiss();
			} catch (Exception e) {
				Debug.Log(e);
			}
		}
	}

	/**
	 * Posted through AppState.handler by a worker so that the dismissal runs on that handler's
	 * thread, not on the worker's.
	 */
	public static class httpRunnable implements Runnable {
		ColorPickerWidget mDialog;
		httpRunnable(ColorPickerWidget dialog){
			mDialog = dialog;
		}
		public void run() {
			if(mDialog != null){
				Debug.Log("关闭了id是"+mDialog.hashCode()+"的Dialog");
				HttpFactory.dismissDialog(mDialog);
			}
		}
	}

	/**
	 * Each instance is a worker thread started in its constructor. Idle workers wait in the shared
	 * static vector and are reused in first-in order.
	 */
	public static class CThreadPool extends Thread {
		private Runnable m_pRunner = null;
		private static Vector<CThreadPool> m_pThreadPool = new Vector<CThreadPool>();
		private ColorPickerWidget mDialog;

		public CThreadPool() {
			this.start();
		}

		/**
		 * The class-level lock keeps two callers from taking the same idle worker.
		 */
		public static synchronized CThreadPool getThread() {
			if (m_pThreadPool.size() == 0) {
				return new CThreadPool();
			} else {
				CThreadPool pThread = m_pThreadPool.elementAt(0);
				m_pThreadPool.removeElementAt(0);
				return pThread;
			}
		}
		
		/**
		 * Must be called before setRunner, because run reads mDialog only after the runner
		 * finishes.
		 */
		public CThreadPool setPorgressDialog(ColorPickerWidget dialog){
			mDialog = dialog;
			return this;
		}

		/**
		 * The worker holds its own monitor except while waiting, so setRunner blocks until the
		 * worker is idle. Checking m_pRunner before waiting covers a runner set before this loop
		 * starts, and the loop re-checks after any wake-up.
		 */
		public synchronized void run() {
			while (true) {
				if (m_pRunner == null) {
					try {
						wait();
					} catch (Exception ex) {
					}
				}
				if (m_pRunner != null) {
					try {
						m_pRunner.run();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// The dialog is captured and cleared before the worker returns to the idle
						// vector, so the next task does not inherit it. The dismissal is posted
						// even when the runner threw.
						ColorPickerWidget finishedDialog = mDialog;
						mDialog = null;
						m_pRunner = null;
						m_pThreadPool.addElement(this);
						AppState.handler.post(new httpRunnable(finishedDialog));
					}
				}
			}
		}

		public synchronized void setRunner(Runnable run) {
			m_pRunner = run;
			notify();
		}
	}

	/**
	 * Cancels every sender tracked since the last close and forgets them; worker threads stay
	 * alive.
	 */
	public void close() {
		for (HttpSender sender : mSenders) {
			sender.cancel();
		}
		mSenders.clear();
	}

	/**
	 * Defaults for each new client: HTTP 1.1, UTF-8 content, the configured timeouts and the
	 * compatibility cookie policy.
	 */
	private HttpParams getHttpParams() {
		HttpParams params = new org.apache.http.params.BasicHttpParams();
		params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
		params.setParameter("http.protocol.content-charset", "utf-8");
		params.setIntParameter("http.connection.timeout", HttpConfing.CONNECT_TIME_OUT);
		params.setIntParameter("http.socket.timeout", HttpConfing.SO_TIME_OUT);
		 HttpClientParams.setCookiePolicy(params, "compatibility");
		return params;
	}

	
	/**
	 * Clears the whole store first, so afterwards the client sends only the _access_token cookie,
	 * scoped to the configured host and root path.
	 */
	public void setCookie(String accessToken){
		CookieStore cookieStore = mClient.getCookieStore();
		cookieStore.clear();
		BasicClientCookie cookie = new BasicClientCookie("_access_token", accessToken);
		cookie.setDomain(HttpConfing.HOST);
		cookie.setPath("/");
		cookie.setAttribute("", "");
		cookieStore.addCookie(cookie);
		mClient.setCookieStore(cookieStore);
	}

}
