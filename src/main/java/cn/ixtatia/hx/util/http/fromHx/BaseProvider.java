/*
 * Base class for HTTP clients that send GET, form-encoded POST, XML POST and multipart upload
 * requests with HttpURLConnection and return the response body as text. Subclasses set _url and
 * _mustParams first; get, post and upload merge _mustParams into every call's parameters, while
 * getSDK and postXml send only what the caller passes. createUrl and createPostParams turn a
 * parameter map into a query string or form body, and convertStreamToString reads GET responses.
 * Failures are printed rather than thrown, so callers get null or an empty string instead of an
 * exception.
 */
package cn.ixtatia.hx.util.http.fromHx;

import cn.ixtatia.hx.util.Debug;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public abstract class BaseProvider {
	// multipart 分隔符
	private static final String BOUNDARY = "---------------------------123821742118716";

	/**
	 * Base address kept for subclasses; none of the request methods here read it, they take the
	 * URL as an argument.
	 */
	protected String _url;
	/**
	 * Parameters added to every get, post and upload call; must be set before those calls, since
	 * each one copies it with putAll.
	 */
	protected Map<String, String> _mustParams;

	public String get_url() {
		return _url;
	}

	public void set_url(String _url) {
		this._url = _url;
	}

	public Map<String, String> get_mustParams() {
		return _mustParams;
	}

	public void set_mustParams(Map<String, String> _mustParams) {
		this._mustParams = _mustParams;
	}

	/**
	 * Builds the query URL from the merged parameters, opens a connection and returns the decoded
	 * body only for HTTP 200, otherwise null.
	 */
	protected String get(String method, Map<String, String> _param) {
		// 参数初始化
		HttpURLConnection con = null;
		String json = null;
		Map<String, String> paramMap = new HashMap<String, String>();
		if (_param != null) {
			paramMap.putAll(_param);
		}
		// Copied after the caller's map, so a key in both keeps the _mustParams value.
		paramMap.putAll(_mustParams);

		// 获取URL
		String url = method;
		try {
			// If encoding fails, url stays the bare method string and the request goes out with no
			// query.
			url = this.createUrl(url, paramMap);
		} catch (Exception e) {

			e.printStackTrace();
		}
		Debug.Log("url" + url);
		int connectTimeoutSecond = 5;
		// 处理重试
		for (int i = 0; i < 1; i++) {
			con = getConnection(url, connectTimeoutSecond);
			if (con == null) {
				continue;
			}

			// 获取数据响应码
			try {
				con.setDoOutput(false);
				con.setRequestMethod("GET");

				con.connect();
				int code = con.getResponseCode();

				// 获取返回流,解压缩
				InputStream stream = con.getErrorStream();
				if (stream == null) {
					stream = con.getInputStream();
				}
				if (stream != null && "gzip".equals(con.getContentEncoding())) {
					stream = new GZIPInputStream(stream);
				}

				// 处理数据
				if (code == HttpURLConnection.HTTP_OK) {
					json = convertStreamToString(stream);
				}

				con.disconnect();
				break;
			} catch (ProtocolException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();

			} finally {
				con.disconnect();
			}

		}
		Debug.Log("result:" + json);
		return json;
	}

	/**
	 * 增加的用于登录sdk
	 * 
	 * @param method
	 * @param _param
	 * @return
	 */
	protected String getSDK(String method, Map<String, String> _param) {
		// 参数初始化
		HttpURLConnection con = null;
		String json = null;
		// Unlike get, _mustParams is not merged here, so only the caller's parameters reach the
		// URL.
		Map<String, String> paramMap = new HashMap<String, String>();
		if (_param != null) {
			paramMap.putAll(_param);
		}

		// 获取URL
		String url = method;
		try {
			url = this.createUrl(url, paramMap);
		} catch (Exception e) {

			e.printStackTrace();
		}
		int connectTimeoutSecond = 5;
		// 处理重试
		for (int i = 0; i < 1; i++) {
			con = getConnection(url, connectTimeoutSecond);
			if (con == null) {
				continue;
			}

			// 获取数据响应码
			try {
				con.setDoOutput(false);
				con.setRequestMethod("GET");

				con.connect();
				int code = con.getResponseCode();

				// 获取返回流,解压缩
				InputStream stream = con.getErrorStream();
				if (stream == null) {
					stream = con.getInputStream();
				}
				if (stream != null && "gzip".equals(con.getContentEncoding())) {
					stream = new GZIPInputStream(stream);
				}

				// 处理数据
				if (code != HttpURLConnection.HTTP_NOT_FOUND) {
					json = convertStreamToString(stream);
				}

				if (stream != null) {
					stream.close();
				}
				con.disconnect();
				break;
			} catch (ProtocolException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();

			}

		}
		return json;
	}

	/**
	 * Decodes the stream as UTF-8 and joins lines with a single newline and no trailing one, so
	 * "a\r\nb\n" becomes "a\nb"; it always closes the stream.
	 */
	protected String convertStreamToString(InputStream is) {

		// 按行读取为 UTF-8 文本，行之间以换行连接
		StringBuilder sb = new StringBuilder();
		try {

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));

			String line = null;
			boolean first=true;
			try {
				while ((line = reader.readLine()) != null) {
					if(first){
						sb.append(line);
						first=false;
					}else{
					sb.append("\n" + line);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {

				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Returns an unopened connection with matching connect and read timeouts, e.g. 5 seconds
	 * becomes 5000 ms for each; a malformed URL yields null.
	 */
	protected HttpURLConnection getConnection(String strUrl,
			int connectTimeoutSecond) {
		HttpURLConnection con = null;
		try {
			URL url = new URL(strUrl);
			con = (HttpURLConnection) url.openConnection();
			con.setDoOutput(true);
			con.setConnectTimeout(connectTimeoutSecond * 1000);
			con.setReadTimeout(connectTimeoutSecond * 1000);
			con.setInstanceFollowRedirects(true);
			con.setUseCaches(false);
			con.setRequestProperty("Accept-Encoding", "gzip,deflate");
			con.addRequestProperty("User-Agent",
					"Mozilla/5.0 (X11; U; Linux x86_64; en-US; rv:1.9.1.4) Gecko/20091111 Gentoo Firefox/3.5.4");
		} catch (MalformedURLException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}

		return con;
	}

	/**
	 * Sends a multipart POST: text fields from the merged parameters, then one part per file path
	 * in files, then the closing boundary. Returns the body of a 200 response with "\n" after each
	 * line, and "" if anything throws.
	 */
	protected String upload(String urlPath, Map<String, String> params,
			Map<String, String> files) {
		HttpURLConnection con = null;
		File file = null;
		String result = "";
		Map<String, String> paramMap = new HashMap<String, String>();
		if (params != null) {
			paramMap.putAll(params);
		}
		paramMap.putAll(_mustParams);
		try {
			URL url = new URL(urlPath);
			con = (HttpURLConnection) url.openConnection();
			result = "";
			con.setConnectTimeout(5000);
			con.setReadTimeout(30000);
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("User-Agent",
					"Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
			con.setRequestProperty("Content-Type", "multipart/form-data; boundary="
					+ BOUNDARY);

			DataOutputStream outStream = new DataOutputStream(
					con.getOutputStream());

			if (paramMap != null) {
				StringBuffer sb = new StringBuffer();
				Iterator iter = paramMap.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					String name = (String) entry.getKey();
					String value = (String) entry.getValue();
					if (value == null) {
						continue;
					}
					// Each part starts with CRLF, "--" and the boundary, so the first part also
					// has a leading blank line before its first delimiter.
					sb.append("\r\n").append("--").append(BOUNDARY)
							.append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"" + name
							+ "\"\r\n\r\n");
					sb.append(value);

				}
				outStream.write(sb.toString().getBytes());

			}
			if (files != null) {
				for (Map.Entry<String, String> entry : files.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					if (value == null) {
						continue;
					}
					file = new File(value);

					String filename = file.getName();
					String contentType = null;
					// Only names ending in ".png" get a specific type; everything else is sent as
					// application/octet-stream.
					if (filename.endsWith(".png")) {
						contentType = "image/png";
					} 
					if (contentType == null || contentType.equals("")) {
						contentType = "application/octet-stream";
					}

					StringBuffer sb = new StringBuffer();
					sb.append("\r\n").append("--").append(BOUNDARY)
							.append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"" + key
							+ "\"; filename=\"" + filename + "\"\r\n");
					sb.append("Content-Type:" + contentType + "\r\n\r\n");
					outStream.write(sb.toString().getBytes());
					DataInputStream fs = new DataInputStream(
							new FileInputStream(file));
					try {
						int bytes = 0;
						byte[] bufferOut = new byte[1024];
						// Copies the file in 1 KB chunks so a large file is never held in memory
						// at once.
						while ((bytes = fs.read(bufferOut)) != -1) {
							outStream.write(bufferOut, 0, bytes);
						}
					} finally {
						fs.close();
					}

				}

			}

			// The closing delimiter adds "--" after the boundary; the body must end with it or the
			// server cannot tell where the last part stops.
			String tailer = "\r\n--" + BOUNDARY + "--\r\n";
			outStream.write(tailer.getBytes());
			outStream.flush();
			outStream.close();

			StringBuffer resultBuff = new StringBuffer();
			String readLine = null;
			// getInputStream throws for an error status, so a failed request goes to the catch and
			// result stays at its initial value.
			BufferedReader responseReader = new BufferedReader(
					new InputStreamReader(con.getInputStream()));
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				while ((readLine = responseReader.readLine()) != null) {
					resultBuff.append(readLine).append("\n");
				}
			}
			result = resultBuff.toString();
			responseReader.close();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (con != null) {
				con.disconnect();
			}
		}

		return result;
	}

	/**
	 * Posts xml as a UTF-8 body with an explicit Content-Length and returns the 200 response text,
	 * one "\n" per line, or null on any exception.
	 */
	protected String postXml(String urlPath, String xml)

	{

		HttpURLConnection con = null;

		String result = null;
		try {

			// Encoded before connecting so that Content-Length can be set to the byte count, not
			// the character count.
			byte[] data = xml.toString().getBytes("UTF-8");

			URL url = new URL(urlPath);
			con = (HttpURLConnection) url.openConnection();
			result = null;
			con.setConnectTimeout(5000);
			con.setReadTimeout(30000);
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Length", String.valueOf(data.length));
			con.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");

			DataOutputStream outStream = new DataOutputStream(
					con.getOutputStream());

			outStream.write(data);

			outStream.flush();
			outStream.close();

			StringBuffer resultBuff = new StringBuffer();
			String readLine = null;
			BufferedReader responseReader = new BufferedReader(
					new InputStreamReader(con.getInputStream()));
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				while ((readLine = responseReader.readLine()) != null) {
					resultBuff.append(readLine).append("\n");
				}
			}
			result = resultBuff.toString();
			responseReader.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}

		return result;

	}

	/**
	 * Sends the merged parameters as an application/x-www-form-urlencoded body; the response is
	 * read like postXml's and null is returned on failure.
	 */
	protected String post(String urlPath, Map<String, String> paramMap) {

		HttpURLConnection con = null;
		String result = null;
		Map<String, String> _param = new HashMap<String, String>();
		if (paramMap != null) {
			_param.putAll(paramMap);
		}
		_param.putAll(_mustParams);
		Debug.Log("url:" + urlPath);
		try {

			URL url = new URL(urlPath);
			con = (HttpURLConnection) url.openConnection();
			result = null;
			con.setConnectTimeout(5000);
			con.setReadTimeout(30000);
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			DataOutputStream outStream = new DataOutputStream(
					con.getOutputStream());

			outStream.write(createPostParams(_param).getBytes());

			outStream.flush();
			outStream.close();

			StringBuffer resultBuff = new StringBuffer();
			String readLine = null;
			BufferedReader responseReader = new BufferedReader(
					new InputStreamReader(con.getInputStream()));
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				while ((readLine = responseReader.readLine()) != null) {
					resultBuff.append(readLine).append("\n");
				}
			}
			result = resultBuff.toString();
			responseReader.close();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (con != null) {
				con.disconnect();
			}
		}

		return result;

	}

	/**
	 * 组装get
	 * */
	protected String createUrl(String urlPath, Map<String, String> params)
			throws UnsupportedEncodingException {
		String url = null;
		if (params != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(urlPath);
			sb.append("?");
			for (String name : params.keySet()) {
				// Every entry after the first gets an "&" first: {a=1, b=x y} gives
				// "path?a=1&b=x+y", with the order set by HashMap iteration.
				if (!(sb.toString().equals(urlPath + "?"))) {
					sb.append("&");
				}
				if (params.get(name) != null) {
					sb.append(URLEncoder.encode(name, "utf-8"));
					sb.append("=");
					sb.append(URLEncoder.encode(params.get(name), "utf-8"));
				}
			}

			url = sb.toString();
		}
		return url;
	}

	/**
	 * Builds "name=value" pairs for a form body. A counter starts at the map size and drops per
	 * written pair, and "&" follows a pair while it is non-zero: {a=1, b=2} writes "a=1", counter
	 * 1 adds "&", then "b=2" with counter 0, giving "a=1&b=2".
	 */
	protected String createPostParams(Map<String, String> params)
			throws UnsupportedEncodingException {
		String uri = null;
		if (params != null) {
			StringBuffer sb = new StringBuffer();
			Set<String> keSet = params.keySet();
			int post = params.size();
			for (String name : keSet) {
				if (params.get(name) != null) {
					sb.append(URLEncoder.encode(name, "utf-8"));
					sb.append("=");
					sb.append(URLEncoder.encode(params.get(name), "utf-8"));
					post--;
					if (post != 0) {
						sb.append("&");
					}
				}
			}

			uri = sb.toString();
		}
		Debug.Log("uri" + uri);
		return uri;
	}

}
