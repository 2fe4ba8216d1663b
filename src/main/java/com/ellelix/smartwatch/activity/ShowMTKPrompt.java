/*
 * Shows a single prompt screen that closes from its button or the back key, each time storing
 * mtk_prompt as false.
 */
package com.ellelix.smartwatch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.util.PrefsUtils;

/**
 * MTK提示界面
 *
 */
public class ShowMTKPrompt extends Activity implements OnClickListener {
	
	/**
	 * Writes the preference before finishing, so either close path leaves the flag false.
	 */
	private void dismissPrompt(){
		PrefsUtils.setBoolean("mtk_prompt", false, ShowMTKPrompt.this);
		
		ShowMTKPrompt.this.finish();
	}

	@Override
	public void onClick(View v) {
		dismissPrompt();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		setContentView(R.layout.mtk_prompt);
		
		ImageButton closeBtn = (ImageButton)findViewById(R.id.mtk_prompt_button);
		closeBtn.setOnClickListener(ShowMTKPrompt.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses the prompt, but the event is not consumed and still goes on to the
		// superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			dismissPrompt();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	

}
