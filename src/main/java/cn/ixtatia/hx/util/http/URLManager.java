/*
 * Builds full request URLs from relative paths using the configured host, reads action paths from
 * string resources, and formats query strings.
 */
package cn.ixtatia.hx.util.http;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.GlobalApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public final class URLManager {
	public static final String getAction(int resId) {
		return GlobalApplication.getInstance().getString(resId);
	}
	
	private static final String URL_FORMAT = "%s%s";
	
	/**
	 * Paths that already start with http (including https) are returned unchanged. Others get a
	 * leading slash and are appended directly to HOST with no port, so "api/x" becomes HOST +
	 * "/api/x". Null gives null.
	 */
	public static String getRealUrl(String url) {
		String ret;
		if (url == null) {
		  ret = null;
		} else {
		  if (!url.startsWith("http")) {
		    if (!url.startsWith("/")) {
		      url = "/" + url;
		    }
		    ret = String.format(URL_FORMAT, HttpConfing.HOST, url);
		  } else {
		    ret = url;
		  }
		}
		
		return ret;
	}
	
	public static String getRealUrl(String url, String protocol) {
		String ret;
		if (url == null) {
		  ret = null;
		} else {
		  if (!url.startsWith(protocol)) {
		    if (!url.startsWith("/")) {
		      url = "/" + url;
		    }			    
		    ret = String.format(protocol+"://%s:%s%s", HttpConfing.HOST, HttpConfing.PORT, url);
		  } else {
		    ret = url;
		  }
		}
		
		return ret;
	}
	
	/**
	 * Unlike the HttpUtils version, every pair gets =value. String.valueOf turns a null name or
	 * value into the text null, so a null value is sent as name=null.
	 */
	public static String formatParamsForGetMethod(List<BasicNameValuePair> params) {
		StringBuilder sb = null;
		
		for (BasicNameValuePair item : params) {
			if (sb == null) {
				sb = new StringBuilder();
				sb.append("?");
			} else {
				sb.append("&");
			}
			
			sb.append(encodeParam(item.getName())).append("=").append(encodeParam(item.getValue()));
		}
		
		return (sb == null ? "" : sb.toString()) ;
	}
	
	private static String encodeParam(String s) {
		try {
			return URLEncoder.encode(String.valueOf(s), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
