// Stand-in for the mobile common network library: a small HTTP client on HttpURLConnection.
package net.daum.mf.common.net;

import org.apache.http.NameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import javax.net.ssl.SSLException;

public class WebClient {

	private static final Logger logger = LoggerFactory.getLogger(WebClient.class);

	private static final int TIMEOUT_MILLIS = 15000;

	private String userAgent;
	private boolean keepAlive = true;
	private volatile HttpURLConnection connection;
	private byte[] content;

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	/** Whether requests ask the server to keep the connection open. */
	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}

	/**
	 * Posts the params form-encoded, with the given Cookie header (may be empty), and keeps the
	 * body. Returns true on a 2xx answer; false on any other answer or I/O failure.
	 */
	public boolean requestPost(String url, List<NameValuePair> params, String cookies) throws SSLException {
		content = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			connection = conn;
			conn.setConnectTimeout(TIMEOUT_MILLIS);
			conn.setReadTimeout(TIMEOUT_MILLIS);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setRequestProperty("Connection", keepAlive ? "keep-alive" : "close");
			if (userAgent != null) {
				conn.setRequestProperty("User-Agent", userAgent);
			}
			if (cookies != null && cookies.length() > 0) {
				conn.setRequestProperty("Cookie", cookies);
			}
			byte[] body = encode(params).getBytes("UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			int status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			content = in == null ? new byte[0] : readAll(in);
			logger.debug("POST {} -> {}", url, status);
			return status >= 200 && status < 300;
		} catch (SSLException e) {
			throw e;
		} catch (IOException e) {
			logger.debug("POST {} failed: {}", url, e.toString());
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			connection = null;
		}
	}

	/** The body of the last answer in the given encoding, or null when there is none. */
	public String getContentString(String encoding) {
		if (content == null) {
			return null;
		}
		try {
			return new String(content, encoding);
		} catch (UnsupportedEncodingException e) {
			return new String(content);
		}
	}

	/** Drops a request still in progress. */
	public void cancel() {
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	private static String encode(List<NameValuePair> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				if (pair.getValue() != null) {
					sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
