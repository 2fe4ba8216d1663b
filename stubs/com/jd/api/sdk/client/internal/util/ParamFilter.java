// Replacement for the JD open API SDK's parameter filter: only pairs with a key and a value are signed.
package com.jd.api.sdk.client.internal.util;

public final class ParamFilter {
	public static boolean accept(String key, String value) {
		return key != null && key.length() > 0 && value != null && value.length() > 0;
	}
}
