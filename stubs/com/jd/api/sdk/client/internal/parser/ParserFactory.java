// Replacement for the JD open API SDK's response parsers: the response keeps the raw answer as its msg,
// which the caller parses itself.
package com.jd.api.sdk.client.internal.parser;

import com.jd.api.response.BaseResponse;

public final class ParserFactory {
	public interface Parser {
		BaseResponse parse(String body, Class<?> responseClass) throws Exception;
	}

	private static final Parser RAW = new Parser() {
		@Override
		public BaseResponse parse(String body, Class<?> responseClass) throws Exception {
			BaseResponse response = (BaseResponse) responseClass.newInstance();
			response.setMsg(body);
			return response;
		}
	};

	public static Parser jsonParser() {
		return RAW;
	}

	public static Parser xmlParser() {
		return RAW;
	}
}
