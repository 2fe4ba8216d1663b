// Replacement for the JD open API SDK's HTTP helper: query building and the form (or multipart) POST that
// returns the answer's body. The app's "smartwatch.server" setting routes the POST.
package com.jd.api.sdk.client.internal.util;

import com.jd.api.client.UploadFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public final class HttpUtil {
	public static String buildQuery(Map<String, String> params, String charset) throws IOException {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (ParamFilter.accept(e.getKey(), e.getValue())) {
				query.append(query.length() == 0 ? "" : "&").append(e.getKey()).append('=')
						.append(URLEncoder.encode(e.getValue(), charset));
			}
		}
		return query.toString();
	}

	public static String buildUrl(String url, Map<String, String> textParams, String charset, int connectTimeout, int readTimeout) throws IOException {
		return post(url, "application/x-www-form-urlencoded;charset=" + charset, buildQuery(textParams, charset).getBytes(charset), charset, connectTimeout, readTimeout);
	}

	public static String buildUrlWithFiles(String url, Map<String, String> textParams, Map<String, UploadFile> fileParams, String charset, int connectTimeout, int readTimeout) throws IOException {
		String boundary = "----" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : textParams.entrySet()) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(charset));
		}
		for (Map.Entry<String, UploadFile> e : fileParams.entrySet()) {
			UploadFile file = e.getValue();
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + file.getFileName()
					+ "\"\r\nContent-Type: " + file.getMimeType() + "\r\n\r\n").getBytes(charset));
			body.write(file.getContent());
			body.write("\r\n".getBytes(charset));
		}
		body.write(("--" + boundary + "--\r\n").getBytes(charset));
		return post(url, "multipart/form-data; boundary=" + boundary, body.toByteArray(), charset, connectTimeout, readTimeout);
	}

	private static String post(String url, String contentType, byte[] body, String charset, int connectTimeout, int readTimeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(com.ellelix.smartwatch.util.HttpUtil.route(url)).openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", contentType);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
		try {
			return new String(com.ellelix.smartwatch.util.HttpUtil.readAll(conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()), charset);
		} finally {
			conn.disconnect();
		}
	}
}
