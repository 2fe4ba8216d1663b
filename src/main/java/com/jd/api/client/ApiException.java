package com.jd.api.client;

/**
 * 京东API调用异常错误。
 */
public final class ApiException extends Exception {
	
	/**
	 * 构造函数。
	 */
	public ApiException() {
		super();
	}

    /**
     * 构造函数。
     * @param message 异常消息。
     */
	public ApiException(final String message) {
		super(message);
	}

    /**
     * 构造函数。
     * @param cause 异常或错误实例。
     */
	public ApiException(final Throwable cause) {
		// Used by the client to wrap any failure as the cause.
		super(cause);
	}
}
