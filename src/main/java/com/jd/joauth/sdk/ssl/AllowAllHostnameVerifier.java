package com.jd.joauth.sdk.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class AllowAllHostnameVerifier implements HostnameVerifier {
	// Captured at class load, before this verifier can be installed as the default
	private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	public final boolean verify(String hostname, SSLSession session) {
		// Defers to the platform default verifier, so hostnames are checked as a plain
		// HttpsURLConnection would check them.
		return DEFAULT_VERIFIER.verify(hostname, session);
	}
}
