/*
 * Shows the installed app version, checks for a newer one on a background thread and offers a
 * download link. onCreate reads the package version, starts NewVersionCheckThread with its
 * versionCode, then puts up a full-screen loading dialog whose cancel listener is tied to this
 * activity. The handler, checkPending and downloadUrl are package-visible state; the download
 * button acts only once downloadUrl is non-null. onDestroy clears the URL and dismisses the
 * dialog.
 */
package com.ellelix.smartwatch.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelix.smartwatch.R;

/**
 * 最新版本提示界面
 *
 */
public class NewVersionActivty extends BlueMonitor implements OnClickListener {
	private TextView versionText;
	TextView latestVersionText;
	private TextView websiteLink;
	private RelativeLayout closeLayout;
	private ImageButton closeButton;
	ImageButton downloadButton;
	
	Dialog loadingDialog;
	
	private final int versionCheckCode = 100;
	private NewVersionCheckThread versionTask;
	boolean checkPending = true;
	
	/**
	 * While null the download button does nothing; onDestroy sets it back to null.
	 */
	String downloadUrl = null;
	
	Handler handler = new NewVersionHandler(NewVersionActivty.this);

	/**
	 * Sets checkPending to false on the given activity and always returns false.
	 */
	static boolean clearCheckPending(NewVersionActivty activty) {
		activty.checkPending = false;
		return false;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.newversion_button_layout_close:
		case R.id.newversion_button_close:
			finish();
			break;
		// Opens the vendor site in a browser through a VIEW intent on a fixed address.
		case R.id.newversion_text_website:
			//启动浏览器
			Intent intent1 = new Intent();
	        intent1.setAction("android.intent.action.VIEW");
	        Uri contentUrl = Uri.parse("http://www.vendor.example");
	        intent1.setData(contentUrl);
	        startActivity(intent1);
			break;
		case R.id.newversion_button_download:
			// After the address is handed to the browser the screen finishes, so coming back skips
			// this page.
			if(null != downloadUrl){
				//启动浏览器
				Intent intent = new Intent();
		        intent.setAction("android.intent.action.VIEW");
		        Uri content_url = Uri.parse(downloadUrl);
		        intent.setData(content_url);
		        startActivity(intent);
		        finish();
			}
			
			break;
		default:
			break;
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		setContentView(R.layout.version_layout);
		
		versionText = (TextView)findViewById(R.id.newversion_text_version);
		latestVersionText = (TextView)findViewById(R.id.newversion_text_status);
		websiteLink = (TextView)findViewById(R.id.newversion_text_website);
		websiteLink.setOnClickListener(NewVersionActivty.this);
		// The span starts at index 5, just after the four-character label and the colon, and runs
		// to the end of the string, so only the space and the address take the color.
		SpannableString ss = new SpannableString("了解更多: http://www.vendor.example");
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#58f9e4")), 5, 
				"了解更多: http://www.vendor.example".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		websiteLink.setText(ss);
		closeLayout = (RelativeLayout)findViewById(R.id.newversion_button_layout_close);
		closeButton = (ImageButton)findViewById(R.id.newversion_button_close);
		downloadButton = (ImageButton)findViewById(R.id.newversion_button_download);
		downloadButton.setOnClickListener(NewVersionActivty.this);
		closeLayout.setOnClickListener(NewVersionActivty.this);
		closeButton.setOnClickListener(NewVersionActivty.this);
		
		PackageManager pm = getPackageManager();
		try {
			// If the package lookup fails, the exception is only printed: no version text is set
			// and no check thread starts, yet the loading dialog below is still built and shown.
			PackageInfo info = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			String versionString = info.versionName;
			
			String versionName = "当前版本: W201_V" + versionString;
			versionText.setText(versionName);
			
			// The numeric versionCode goes to the thread, while only versionName is shown with the
			// fixed prefix.
			versionTask = new NewVersionCheckThread(NewVersionActivty.this,
					info.versionCode);
			versionTask.start();
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		NewVersionCancelListener cancelListener = new NewVersionCancelListener(NewVersionActivty.this);
		// This local dialog shadows the field until the last line stores it, which is what lets
		// onDestroy dismiss it.
		Dialog loadingDialog = new Dialog(NewVersionActivty.this,
				R.style.transparentDialogStyle); // 创建自定义样式dialog
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(NewVersionActivty.this).inflate(R.layout.loading_layout, null);// 得到加载view
		loadingDialog.setContentView(view);// 设置布局
		TextView tipTv = (TextView)view.findViewById(R.id.loading_prompt_text);
		tipTv.setText("获取最新版本信息...");
		loadingDialog.setOnCancelListener(cancelListener);
		
		// The dialog window is sized to the full width and height of the default display.
		WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		params.width = d.getWidth();
		params.height = d.getHeight();
		loadingDialog.getWindow().setAttributes(params); // 设置生效
		loadingDialog.show();
		this.loadingDialog = loadingDialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		downloadUrl = null;
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}


	

}
