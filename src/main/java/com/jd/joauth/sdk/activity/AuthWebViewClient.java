/*
 * Drives the authorization web view of JDAuthActivity. When a page finishes at the activity's
 * redirectUri, its URL is parsed: an error closes the screen, otherwise the returned code starts
 * an AccessTokenTask. Reaching the passport home page reloads authUrl, and any other page only
 * hides the loading indicator. Every page start shows that indicator, and every link loads in the
 * same web view.
 */
package com.jd.joauth.sdk.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jd.joauth.sdk.ssl.HttpUtil;

final class AuthWebViewClient extends WebViewClient {
   final JDAuthActivity activity;

   AuthWebViewClient(JDAuthActivity activity) {
   	this.activity = activity;
   }


   public final void onPageFinished(WebView webView, String url) {
   	super.onPageFinished(webView, url);

   	// 走到这，说明页面加载完成

       if (url.startsWith(activity.redirectUri)) {
           Bundle param = HttpUtil.parseUrl(url);
           String error = param.getString("error");

           if (error == null) {
               // error_type serves as a fallback and is read only when error is absent.
               error = param.getString("error_type");
           }
           if (error != null) {
               // 授权时发生错误: the screen closes with nothing stored, as a failed token exchange does
               activity.hideLoading();
               activity.finish();
           } else {
               AccessTokenTask task = new AccessTokenTask(activity, (byte) 0);
               String code = param.getString("code");
               // The code is the task's only argument; getString returns null if the redirect
               // carried no code.
               task.execute(new String[]{ code });
           }
       } else {
       	if(url.startsWith("https://passport.m.jd.com/user/home.action")){
           // 登录后回到首页时重新加载授权页
       		activity.webView.loadUrl(activity.authUrl);
       	}else {
               activity.hideLoading();
       	}

       }
   }

   public final void onPageStarted(WebView webView, String url, Bitmap Bitmap) {
       // The base call is given authUrl rather than the URL that started loading.
       super.onPageStarted(webView, activity.authUrl, Bitmap);
       activity.showLoading(activity);
   }

   public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
   	activity.webView.loadUrl(url);
       // Returning true after loading the URL here keeps each navigation inside this web view
       // instead of passing it to another app.
       return true;
   }
}
