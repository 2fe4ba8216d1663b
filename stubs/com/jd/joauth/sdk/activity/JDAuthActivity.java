// Stand-in for the JD sign-in SDK's screen: a WebView on the authorize page, watched by the app's
// AuthWebViewClient, with a close control.
package com.jd.joauth.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.util.CommonUtils;

public class JDAuthActivity extends Activity {
	static final String APP_KEY = "YOUR_JD_APP_KEY";
	static final String APP_SECRET = "YOUR_JD_APP_SECRET";
	String redirectUri = "http://www.vendor.example/jd/callback";
	String authUrl = "https://oauth.jd.com/oauth/authorize?response_type=code&client_id=" + APP_KEY + "&redirect_uri=" + redirectUri;
	WebView webView;
	private Dialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jd_auth);
		findViewById(R.id.navigation).setOnClickListener(new FinishClickListener(this));
		webView = (WebView) findViewById(R.id.wv_auth);
		webView.setWebViewClient(new AuthWebViewClient(this));
		webView.loadUrl(com.ellelix.smartwatch.util.HttpUtil.route(authUrl));
	}

	void showLoading(Context context) {
		if (loading == null) {
			loading = CommonUtils.createLoadingDialog(null, this);
		}
	}

	void hideLoading() {
		if (loading != null) {
			loading.dismiss();
			loading = null;
		}
	}
}
