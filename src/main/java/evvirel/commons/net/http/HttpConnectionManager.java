/*
 * Static helpers that open an HttpURLConnection with shared settings, send a GET or a POST body,
 * and turn the answer into an HttpResponseResultStream. Every request goes through open and then
 * answer, and answer rejects any status outside 2xx. Cookie handling is process-wide through
 * java.net.CookieHandler.
 */
package evvirel.commons.net.http;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Plain HttpURLConnection requests. An answer outside 2xx throws IOException.
 */
public class HttpConnectionManager {

	private HttpConnectionManager() {
	}

	/**
	 * Nothing here needs the context; the call is kept for NetManager.init.
	 */
	public static void bindApplicationContext(Context context) {
	}

	/**
	 * True keeps the cookies of answers and sends them back on later requests of this process.
	 */
	public static synchronized void setAcceptCookie(boolean accept) {
		if (accept) {
			// An existing CookieManager is kept, so cookies already stored survive repeated calls.
			if (!(CookieHandler.getDefault() instanceof CookieManager)) {
				CookieHandler.setDefault(new CookieManager());
			}
		} else {
			// Null removes the process-wide handler, so no cookies are stored or sent afterwards.
			CookieHandler.setDefault(null);
		}
	}

	/**
	 * POSTs body to url. With readAll the answer is read into memory and the connection closed
	 * before returning; otherwise the answer streams from the open connection.
	 */
	public static HttpResponseResultStream doPost(String url, boolean followRedirects, int timeoutMs,
			Map<String, String> headers, InputStream body, boolean readAll) throws IOException {
		HttpURLConnection conn = open(url, followRedirects, timeoutMs, headers);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		// The check is on the exact key "Content-Type", and a caller's own value under that key is
		// left in place.
		if (headers == null || !headers.containsKey("Content-Type")) {
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		}
		// getOutputStream connects. out is closed in finally even if copying the body fails, and a
		// null body posts an empty one.
		OutputStream out = conn.getOutputStream();
		try {
			if (body != null) {
				copy(body, out);
			}
		} finally {
			out.close();
		}
		return answer(conn, readAll);
	}

	/**
	 * GETs url and streams the answer from the open connection.
	 */
	public static HttpResponseResultStream doGetForStream(String url, boolean followRedirects, int timeoutMs,
			Map<String, String> headers) throws IOException {
		HttpURLConnection conn = open(url, followRedirects, timeoutMs, headers);
		conn.setRequestMethod("GET");
		return answer(conn, false);
	}

	private static HttpURLConnection open(String url, boolean followRedirects, int timeoutMs,
			Map<String, String> headers) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setInstanceFollowRedirects(followRedirects);
		// The same value serves as both connect and read timeout; 0 means wait indefinitely.
		conn.setConnectTimeout(timeoutMs);
		conn.setReadTimeout(timeoutMs);
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		return conn;
	}

	private static HttpResponseResultStream answer(HttpURLConnection conn, boolean readAll) throws IOException {
		int status = conn.getResponseCode();
		// A 404, or a 302 when followRedirects is false, disconnects and throws, so no body is
		// read.
		if (status < 200 || status >= 300) {
			conn.disconnect();
			throw new IOException("HTTP " + status + " from " + conn.getURL());
		}
		InputStream in = conn.getInputStream();
		if (!readAll) {
			// Streaming leaves the connection open, and nothing here disconnects it; the caller
			// must read and close the body.
			return new HttpResponseResultStream(in);
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try {
			copy(in, data);
		} finally {
			in.close();
			// In finally so the connection is released even when reading the body fails.
			conn.disconnect();
		}
		return new HttpResponseResultStream(new ByteArrayInputStream(data.toByteArray()));
	}

	/** Copies in to out until in ends; closes neither. */
	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
