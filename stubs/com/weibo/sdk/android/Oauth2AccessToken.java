// Stand-in for the Weibo SDK's access token: the token and when it expires.
package com.weibo.sdk.android;

public class Oauth2AccessToken {
	private final String token;
	private long expiresTime;

	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token == null ? "" : token;
		if (expiresIn != null && expiresIn.length() > 0) {
			expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
		}
	}

	public boolean isSessionValid() {
		return token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
