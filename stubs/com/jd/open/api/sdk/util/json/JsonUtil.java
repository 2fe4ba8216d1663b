// Replacement for the JD open API SDK's JSON writer, handed on to Jackson.
package com.jd.open.api.sdk.util.json;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;

public final class JsonUtil {
	public static String toJson(Object value) throws IOException {
		return new ObjectMapper().writeValueAsString(value);
	}
}
