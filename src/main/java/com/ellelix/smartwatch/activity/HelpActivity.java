/*
 * Shows a help screen of seven fixed images, each decoded from a drawable resource and set as a
 * view background. onCreate decodes and assigns all seven. onDestroy detaches each background and
 * recycles its bitmap so the memory is released when the screen closes. The back controls simply
 * finish the activity.
 */
package com.ellelix.smartwatch.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.util.Logger;
import com.umeng.analytics.MobclickAgent;

public class HelpActivity extends Activity implements OnClickListener {

	private RelativeLayout 	backLayout;
	private ImageButton 	backButton;
	private ImageView 		helpImage1;
	private ImageView 		helpImage2;
	private ImageView 		helpImage3;
	private ImageView 		helpImage4;
	private ImageView 		helpImage5;
	private ImageView 		helpImage6;
	private ImageView 		helpImage7;

	/**
	 * Decodes the full resource into a Bitmap; on OutOfMemoryError it logs, asks for garbage
	 * collection and finalization, and leaves the view without the image instead of retrying. A
	 * decoded bitmap is wrapped in a BitmapDrawable built with the app resources, so it takes
	 * their display density.
	 */
	private void setImageFromResource(ImageView iv,int resId){
        try {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeResource(getResources(), resId);
            } catch (OutOfMemoryError e) {
            	Logger.logToFile("getSDCardImageBitmapByUrl OutOfMemoryError");
                System.gc();
                System.runFinalization();
            }
            // A null bitmap, from a failed decode or the caught error, skips the assignment.
            if (bitmap != null && !bitmap.isRecycled()) {
    			iv.setBackgroundDrawable(new BitmapDrawable(getResources(),bitmap));
            }
        } finally {
    		
        }
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_back_layout:
		case R.id.help_back_button:
			finish();
			break;
		default:
			break;
		
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		
		backLayout = (RelativeLayout)findViewById(R.id.help_back_layout);
		backLayout.setOnClickListener(this);
		backButton = (ImageButton)findViewById(R.id.help_back_button);
		backButton.setOnClickListener(this);
		
		helpImage1 = (ImageView)findViewById(R.id.help_image1);
		helpImage2 = (ImageView)findViewById(R.id.help_image2);
		helpImage3 = (ImageView)findViewById(R.id.help_image3);
		helpImage4 = (ImageView)findViewById(R.id.help_image4);
		helpImage5 = (ImageView)findViewById(R.id.help_image5);
		helpImage6 = (ImageView)findViewById(R.id.help_image6);
		helpImage7 = (ImageView)findViewById(R.id.help_image7);
		
		// Resources a1 to a3 and l1 to l4 fill the seven views in order; each call decodes its own
		// full-size bitmap.
		setImageFromResource(helpImage1,R.drawable.a1);
		setImageFromResource(helpImage2,R.drawable.a2);
		setImageFromResource(helpImage3,R.drawable.a3);
		setImageFromResource(helpImage4,R.drawable.l1);
		setImageFromResource(helpImage5,R.drawable.l2);
		setImageFromResource(helpImage6,R.drawable.l3);
		setImageFromResource(helpImage7,R.drawable.l4);
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// One local is reused for each image in turn; each block runs only for a view that was
		// found, and the cast expects the background that setImageFromResource assigned.
		BitmapDrawable bmpDraw1;
		if (helpImage1 != null) {
			bmpDraw1 = (BitmapDrawable) helpImage1.getBackground();
			// The view drops its background before the bitmap is recycled, so it never draws a
			// recycled bitmap; clearing the callback stops the drawable from keeping a reference
			// back to the view.
			helpImage1.setBackgroundResource(0);
			if (bmpDraw1 != null) {
				bmpDraw1.setCallback(null);
				bmpDraw1.getBitmap().recycle();
			}
		}
		if (helpImage2 != null) {
			bmpDraw1 = (BitmapDrawable) helpImage2.getBackground();
			helpImage2.setBackgroundResource(0);
			if (bmpDraw1 != null) {
				bmpDraw1.setCallback(null);
				bmpDraw1.getBitmap().recycle();
			}
		}
		if (helpImage3 != null) {
			bmpDraw1 = (BitmapDrawable) helpImage3.getBackground();
			helpImage3.setBackgroundResource(0);
			if (bmpDraw1 != null) {
				bmpDraw1.setCallback(null);
				bmpDraw1.getBitmap().recycle();
			}
		}
		if (helpImage4 != null) {
			bmpDraw1 = (BitmapDrawable) helpImage4.getBackground();
			helpImage4.setBackgroundResource(0);
			if (bmpDraw1 != null) {
				bmpDraw1.setCallback(null);
				bmpDraw1.getBitmap().recycle();
			}
		}
		if (helpImage5 != null) {
			bmpDraw1 = (BitmapDrawable) helpImage5.getBackground();
			helpImage5.setBackgroundResource(0);
			if (bmpDraw1 != null) {
				bmpDraw1.setCallback(null);
				bmpDraw1.getBitmap().recycle();
			}
		}
		if (helpImage6 != null) {
			bmpDraw1 = (BitmapDrawable) helpImage6.getBackground();
			helpImage6.setBackgroundResource(0);
			if (bmpDraw1 != null) {
				bmpDraw1.setCallback(null);
				bmpDraw1.getBitmap().recycle();
			}
		}
		if (helpImage7 != null) {
			bmpDraw1 = (BitmapDrawable) helpImage7.getBackground();
			helpImage7.setBackgroundResource(0);
			if (bmpDraw1 != null) {
				bmpDraw1.setCallback(null);
				bmpDraw1.getBitmap().recycle();
			}
		}

	}

	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
}
