/*
 * Helpers that turn string maps into name-value pairs and query strings, and that read HTTP
 * response bodies as text or bytes. Map values joined with || expand into repeated pairs of the
 * same name before encoding.
 */
package cn.ixtatia.hx.util.http;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

import cn.ixtatia.hx.util.Debug;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpUtils {

	/**
	 * Pair order follows the map's iteration order. A null value is kept as a pair with a null
	 * value, and a value containing || is split; for example, tags="a||b" gives tags=a and tags=b.
	 */
	public static List<BasicNameValuePair> constructParameter(Map<String, String> map) {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

		if(map != null){
			for (Map.Entry<String, String> item : map.entrySet()) {
				String value = item.getValue();
			    if (value != null && value.contains("||")) {
			    	list.addAll(constructSampleParameter(item.getKey(), value));
			    } else {
			    	list.add(new BasicNameValuePair(item.getKey(), value));
			    }
		    }
		}
		
		return list;
	}
	
	/**
	 * String.split drops trailing empty pieces but keeps a leading one. So "a||" gives one pair a,
	 * "||a" gives an empty pair and a, and "||" alone adds no pair.
	 */
	private static List<BasicNameValuePair> constructSampleParameter(String key, String value) {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		
		String[] array = value.split("\\|\\|");
		for (String item : array) {
			list.add(new BasicNameValuePair(key, item));
		}
		
		return list;		
	}
	
	/**
	 * readLine strips line breaks, so a body "a\nb" comes back as "ab". Any failure, including a
	 * response with no entity, is logged and returns null.
	 */
	public static String getResponseBodyAsString(HttpResponse response){
		String res  = null;
		BufferedReader bf = null;
		try {
			bf =new BufferedReader(new InputStreamReader(response.getEntity().getContent(),"utf-8"));
			String s = null;
			StringBuilder sb = new StringBuilder();				
			while ((s = bf.readLine()) != null) {
				sb.append(s);
			}
			res = sb.toString();
		} catch (Exception e) {
			Debug.Log(e.getMessage());
			res = null;
		} finally {
			if (bf != null) {
				try {
					bf.close();
				} catch (Exception e) {
					Debug.Log(e.getMessage());
				}
			}
		}
		
		return res;
	}
	
	/**
	 * Copies the stream in 1 KB chunks. On any failure it logs and returns null rather than a
	 * partial array.
	 */
	public static byte[] getResponseBodyAsByte(HttpResponse response){
		byte[] res  = null;
		InputStream in = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in =  response.getEntity().getContent();
			byte buffer[] = new byte[1024];
			int count = -1;
			while((count=in.read(buffer))!=-1){
				out.write(buffer, 0, count);
			}
			out.close();
			in.close();
			res = out.toByteArray();
		} catch (Exception e) {
			Debug.Log(e.getMessage());
			res = null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					Debug.Log(e.getMessage());
				}
			}
		}
		
		return res;
	}
	
	/**
	 * An empty list gives an empty string. Otherwise the result starts with ? and elements are
	 * joined with &. Names and values are URL-encoded (UTF-8); a null value sends the name alone,
	 * as UrlEncodedFormEntity does for the same list.
	 */
	public static String formatParamsForGetMethod(List<BasicNameValuePair> params) {
		StringBuilder sb = null;
		
		for (NameValuePair item : params) {
			if (sb == null) {
				sb = new StringBuilder();
				sb.append("?");
			} else {
				sb.append("&");
			}
			
			sb.append(encode(item.getName()));
			if (item.getValue() != null) {
				sb.append("=").append(encode(item.getValue()));
			}
		}
		
		return (sb == null ? "" : sb.toString()) ;
	}

	/**
	 * Uses form encoding: a space becomes + and reserved characters are percent-escaped, so "a
	 * b&c" gives "a+b%26c". Every Java platform supports UTF-8, so the wrapped exception does not
	 * occur in practice.
	 */
	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Goes through constructParameter, so || values expand into repeated names; for example, {k:
	 * "1||2"} gives ?k=1&k=2.
	 */
	public static String formatParamsForGetMethod(Map<String, String> params) {
		return formatParamsForGetMethod(constructParameter(params));
	}
	/**
	 * A mutable list of pairs in insertion order. Duplicate names are kept, and get returns the
	 * live list, so changes made through it affect later reads.
	 */
	public static class RequestParams {
		List<NameValuePair> mParams = new ArrayList<NameValuePair>();
		
		public void reset() {
			mParams.clear();
		}
		
		public void add(String key, String val) {
			mParams.add(new BasicNameValuePair(key, val));
		}
		
		public List<NameValuePair> get() {
			return mParams;
		}
	}
}
