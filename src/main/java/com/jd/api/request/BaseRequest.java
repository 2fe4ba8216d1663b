/*
 * Supplies the protocol parameters that requests share: method name, a timestamp and the fixed
 * version. getParams copies them into a new map under the keys method, timestamp and v.
 */
package com.jd.api.request;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest {

	protected String method;
	
	// TODO 是否应该用线程安全的ThreadLocal?
	private final DateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Fields initialize in declaration order, so dateFormat exists by the time this runs; the
	 * timestamp therefore records when the object was built, not when it is sent.
	 */
	protected String timestamp = dateFormat.format(new Date());

	/**
	 * API协议版本，固定值 2.0
	 */
	protected String version = "2.0";

	public final Map getParams() {

		// A fresh HashMap on each call, so a caller that adds entries does not affect later calls.
		Map params = new HashMap();

		params.put("method", method);
		params.put("timestamp", timestamp);
		params.put("v", version);

		return params;
	}
}
