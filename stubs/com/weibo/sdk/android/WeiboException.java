// Stand-in for the Weibo SDK's sign-in failure.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	public WeiboException(Throwable cause) {
		super(cause);
	}
}
