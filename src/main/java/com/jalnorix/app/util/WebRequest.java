/*
 * Runs blocking HTTP GET, POST and PUT calls over HttpURLConnection and returns the response body
 * bytes, or null on a non-2xx status or an I/O error. Each public method builds a body (a
 * URL-encoded form, a multipart form with files, or none) and passes it with its content type to
 * request. request percent-encodes the URL, sends the body and reads the reply. GET uses the URL
 * given to the constructor, while the other calls take their URL as an argument. The user agent
 * set at construction applies to every call.
 */
package com.jalnorix.app.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步的HTTP请求，在后台线程中调用。
 * 返回码为2xx时返回响应内容，否则或出错时返回null。
 */
public class WebRequest {

	/**
	 * The same 15-second limit applies both to connecting and to each read.
	 */
	private static final int TIMEOUT = 15 * 1000;
	/**
	 * Marks the multipart parts and also goes into the Content-Type header, so the two must match;
	 * it must not occur inside any field value or file content.
	 */
	private static final String BOUNDARY = "----ChwFormBoundary7MA4YWxkTrZu0gW";
	private static final String FORM = "application/x-www-form-urlencoded; charset=UTF-8";

	private String url;
	private String userAgent;

	public WebRequest() {
	}

	public WebRequest(String url) {
		this.url = url;
	}

	public WebRequest(String url, String userAgent) {
		this.url = url;
		this.userAgent = userAgent;
	}

	/**
	 * Uses the url field from the constructor, not an argument.
	 */
	public byte[] SyncGet() {
		return request("GET", url, null, null);
	}

	/**
	 * 表单提交，值为null的参数不发送
	 */
	public byte[] SyncPost(String url, Map<String, Object> params) {
		return request("POST", url, FORM, formBody(params));
	}

	/**
	 * multipart提交：参数加上一个文件，文件的字段名为 name
	 */
	public byte[] SyncPost(String url, Map<String, Object> params, File file, String name) {
		return multipart(url, params, new File[] { file }, name);
	}

	public byte[] SyncPost(String url, File file) {
		return multipart(url, null, new File[] { file }, "file");
	}

	/**
	 * params 为null时不带请求体
	 */
	public byte[] SyncPut(String url, Map<String, Object> params) {
		if (params == null) {
			return request("PUT", url, null, null);
		}
		return request("PUT", url, FORM, formBody(params));
	}

	/**
	 * Builds the whole body in memory, each file read fully, and only then sends it; any
	 * IOException, including a file that cannot be opened, makes the call return null.
	 */
	protected byte[] multipart(String url, Map<String, Object> params, File[] files, String name) {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (params != null) {
				for (Map.Entry<String, Object> e : params.entrySet()) {
					// Entries with null values are skipped, and other values are written with
					// their toString form.
					if (e.getValue() != null) {
						body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
								+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
					}
				}
			}
			for (File file : files) {
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				try {
					body.write(FileUtils.readAll(in));
				} finally {
					FileUtils.close(in);
				}
				body.write("\r\n".getBytes("UTF-8"));
			}
			// The boundary followed by "--" closes the body, so the server knows no further part
			// follows.
			body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			return request("POST", url, "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Shared sender for all public calls; contentType and body go together, and a null body sends
	 * no Content-Type and no output.
	 */
	protected byte[] request(String method, String url, String contentType, byte[] body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(ascii(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method);
			// An empty or null userAgent falls back to the app-wide default.
			conn.setRequestProperty("User-Agent", StringUtils.isEmpty(userAgent) ? AppConstants.USER_AGENT : userAgent);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				// The body length is known in advance, so it is streamed with a fixed
				// Content-Length instead of being buffered by the connection.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					FileUtils.close(out);
				}
			}
			int code = conn.getResponseCode();
			// Any status outside 200–299, such as 304 or 404, is treated as a failure and yields
			// null.
			if (code < 200 || code >= 300) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return FileUtils.readAll(in);
			} finally {
				FileUtils.close(in);
			}
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, success, failure or exception, so the connection is
				// released.
				conn.disconnect();
			}
		}
	}

	/**
	 * 非ASCII字符和空格按UTF-8转义（与Android的HttpURLConnection一致）
	 */
	private static String ascii(String url) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		// Steps by code point, so a surrogate pair is encoded as one character instead of two
		// broken halves.
		for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1)) {
			String c = new String(Character.toChars(url.codePointAt(i)));
			// Printable ASCII passes through unchanged, including '%', '?' and '&'. A space
			// becomes %20, not '+', and "é" becomes "%C3%A9", so "a b" turns into "a%20b".
			sb.append(c.charAt(0) > ' ' && c.charAt(0) < 0x7f ? c : URLEncoder.encode(c, "UTF-8").replace("+", "%20"));
		}
		return sb.toString();
	}

	private static byte[] formBody(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				// Adds '&' only between written pairs, so skipped null values leave no stray
				// separator.
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue().toString(), "UTF-8"));
			}
			return sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 must be supported on every Java platform, so this path is not expected to run.
			throw new RuntimeException(e);
		}
	}
}
