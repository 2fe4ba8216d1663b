package com.ellelix.smartwatch.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GETs; each throws when the request fails or the answer is not 200.
 */
public final class HttpUtil {

	/**
	 * The system property "smartwatch.server" (for example http://127.0.0.1:8089), when set, takes the
	 * place of the scheme, host and port of every outside address the app calls.
	 */
	public static String route(String url) {
		String server = System.getProperty("smartwatch.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("//") + 2);
		return server + (path < 0 ? "/" : url.substring(path));
	}

	public static byte[] getBytes(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(route(url)).openConnection();
		// Allows 15 s to connect and 15 s per read, so an unresponsive server fails instead of
		// hanging.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// The message names the address as it was given, before routing.
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			return readAll(conn.getInputStream());
		} finally {
			// Runs on success and on every throw above.
			conn.disconnect();
		}
	}

	public static String get(String url) throws IOException {
		return new String(getBytes(url), "UTF-8");
	}

	public static String getString(String url) throws IOException {
		return get(url);
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Stops at end of stream (-1); reading into a non-empty buffer does not return 0.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		// The stream is closed here, so the caller must not use it afterwards.
		in.close();
		return out.toByteArray();
	}
}
