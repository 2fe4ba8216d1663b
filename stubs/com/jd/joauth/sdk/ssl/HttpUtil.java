// Replacement for the JD sign-in SDK's URL helper: the query and fragment parameters of a URL.
package com.jd.joauth.sdk.ssl;

import android.net.Uri;
import android.os.Bundle;

public final class HttpUtil {
	public static Bundle parseUrl(String url) {
		Bundle params = new Bundle();
		Uri uri = Uri.parse(url);
		for (String part : new String[] { uri.getEncodedQuery(), uri.getEncodedFragment() }) {
			if (part != null) {
				for (String pair : part.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						params.putString(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
					}
				}
			}
		}
		return params;
	}
}
