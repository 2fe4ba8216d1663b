/*
 * Lets the user edit a health profile stored through PrefsUtils: gender, age, height, weight, a
 * daily step target, and a sleep start and end time. onResume loads the stored values, or
 * defaults, into the views and into the sleep hour and minute fields. onClick handles each
 * registered tap: choosing a gender, focusing an edit box with the soft keyboard, or opening a
 * 24-hour TimePickerDialog for each sleep time. Saving parses the edits, falls back to fixed
 * defaults on bad input, writes everything, broadcasts intent_userinfo_change and closes, while
 * backing out closes without writing.
 */
package com.ellelix.smartwatch.activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelix.smartwatch.R;
import com.ellelix.smartwatch.util.PrefsUtils;
import com.ellelix.smartwatch.widgets.FirstToast;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class HealthSetActivity extends BlueMonitor implements OnClickListener {

	private RelativeLayout 	backLayout;
	private RelativeLayout 	sleepStartLayout;
	private ImageButton 	backButton;
	private ImageButton 	saveButton;
	private RelativeLayout	maleLayout;
	private RelativeLayout	femaleLayout;
	private ImageView 		maleIcon;
	private ImageView 		femaleIcon;
	private EditText		ageEdit;
	private EditText		heightEdit;
	private EditText		weightEdit;
	private EditText		stepEdit;
	TextView 				sleepStartText;
	TextView 				sleepEndText;
	/**
	 * Hour and minute that seed the sleep time pickers; onResume fills them by parsing the stored
	 * hh:mm text.
	 */
	int						sleepStartHour;
	int						sleepStartMinute;
	int						sleepEndHour;
	int						sleepEndMinute;
	private LinearLayout 	sleepStartContainer;
	private LinearLayout 	sleepEndContainer;
	/**
	 * Each dialog is created on the first tap and then reused, so it keeps the time it was built
	 * with even if a later onResume parses new values.
	 */
	private TimePickerDialog sleepStartDialog;
	private TimePickerDialog sleepEndDialog;
	private int				gender;

	private LinearLayout rootLayout;
	
	private InputMethodManager inputMethodManager;

	// Pads a time value to two digits
	static String formatTwoDigits(int value) {
		// For example 7 becomes "07" and 12 stays "12".
		return value >= 10 ? String.valueOf(value) : "0" + String.valueOf(value);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.health_back_layout:
		case R.id.health_back_button:
			finish();
			break;
		case R.id.health_save_layout:
		case R.id.health_save_button: {
			// Stores the sleep times exactly as displayed, before any parsing, so these two keys
			// are written even if the text is not in hh:mm form.
			PrefsUtils.setString("sleep_start", sleepStartText.getText().toString(),HealthSetActivity.this);
			PrefsUtils.setString("sleep_end", sleepEndText.getText().toString(),HealthSetActivity.this);
			// Each numeric field is parsed on its own; empty or non-numeric text throws
			// NumberFormatException and the catch stores a default instead: age 25, weight 70,
			// height 170, daily steps 0.
			try {
				PrefsUtils.setInt("age", Integer.parseInt(ageEdit.getText().toString()),HealthSetActivity.this);
			} catch (Exception e) {
				PrefsUtils.setInt("age", 25,HealthSetActivity.this);
			}
			PrefsUtils.setInt("gender", gender,HealthSetActivity.this);
			try {
				PrefsUtils.setInt("weight", Integer.parseInt(weightEdit.getText().toString()),HealthSetActivity.this);
			} catch (Exception e) {
				PrefsUtils.setInt("weight", 70,HealthSetActivity.this);
			}
			try {
				PrefsUtils.setInt("height", Integer.parseInt(heightEdit.getText().toString()),HealthSetActivity.this);
			} catch (Exception e) {
				PrefsUtils.setInt("height", 170,HealthSetActivity.this);
			}
			try {
				// The save default here is 0, while onResume falls back to 6000 only when the key
				// is missing; a stored 0 then makes onResume skip filling the step edit.
				PrefsUtils.setInt("day_stepnumber", Integer.parseInt(stepEdit.getText().toString()),HealthSetActivity.this);
			} catch (Exception e) {
				PrefsUtils.setInt("day_stepnumber", 0, HealthSetActivity.this);
			}
			
			// Writes the sleep times again under the same keys, this time only when the text
			// contains a colon; the value is the same displayed text.
			String sleepStart = sleepStartText.getText().toString();
			if(sleepStart.contains(":")){
				PrefsUtils.setString("sleep_start", sleepStart, HealthSetActivity.this);
			}
			String sleepEnd = sleepEndText.getText().toString();
			if(sleepEnd.contains(":")){
				PrefsUtils.setString("sleep_end", sleepEnd, HealthSetActivity.this);
			}
			
			//通知用户数据有更改
			sendBroadcast(new Intent("intent_userinfo_change"));
			
			FirstToast.showMessage(this, getResources().getString(R.string.save_success), Toast.LENGTH_SHORT);
			finish();
		}	
			break;
		case R.id.health_set_gender_male_text:
		case R.id.health_set_gender_male_img: {
			// Choosing a gender only updates the field and the two icons; nothing is stored until
			// the save branch runs.
			gender = 1;
			if(gender == 1){
				maleIcon.setBackgroundResource(R.drawable.selected);
				femaleIcon.setBackgroundResource(R.drawable.unselected);
			}else if(gender == 2){
				maleIcon.setBackgroundResource(R.drawable.unselected);
				femaleIcon.setBackgroundResource(R.drawable.selected);
			}	
		}
			break;
		case R.id.health_set_gender_female_text:
		case R.id.health_set_gender_female_img: 
			gender = 2;
			if(gender == 1){
				maleIcon.setBackgroundResource(R.drawable.selected);
				femaleIcon.setBackgroundResource(R.drawable.unselected);
			}else if(gender == 2){
				maleIcon.setBackgroundResource(R.drawable.unselected);
				femaleIcon.setBackgroundResource(R.drawable.selected);
			}
			break;
		case R.id.health_set_age:
		{//弹出软键盘
			// isActive() with no argument reports whether any view is being served by the input
			// method; 2 is the SHOW_FORCED flag, passed both to showSoftInput and as the show flag
			// of toggleSoftInput.
			if (inputMethodManager.isActive()) {
				inputMethodManager.showSoftInput(ageEdit,2);  
				inputMethodManager.toggleSoftInput(2,InputMethodManager.HIDE_IMPLICIT_ONLY);
	        }
			// Focus and a caret at the end of the current text follow, so typing appends; for "25"
			// the caret lands at index 2.
			ageEdit.setFocusable(true);
			ageEdit.requestFocus();
			ageEdit.setSelection(ageEdit.getText().toString().length());
		}
			break;
		case R.id.health_set_height:
		{//弹出软键盘
			if (inputMethodManager.isActive()) {
				inputMethodManager.showSoftInput(heightEdit,2);  
				inputMethodManager.toggleSoftInput(2,InputMethodManager.HIDE_IMPLICIT_ONLY);
	        }
			heightEdit.setFocusable(true);
			heightEdit.requestFocus();
			heightEdit.setSelection(heightEdit.getText().toString().length());
		}
			break;
		case R.id.health_set_weight:
		{//弹出软键盘
			if (inputMethodManager.isActive()) {
				inputMethodManager.showSoftInput(weightEdit,2);  
				inputMethodManager.toggleSoftInput(2,InputMethodManager.HIDE_IMPLICIT_ONLY);
	        }
			weightEdit.setFocusable(true);
			weightEdit.requestFocus();
			weightEdit.setSelection(weightEdit.getText().toString().length());
		}
			break;
		case R.id.health_set_day_step:
		{//弹出软键盘
			if (inputMethodManager.isActive()) {
				inputMethodManager.showSoftInput(stepEdit,2);
				inputMethodManager.toggleSoftInput(2,InputMethodManager.HIDE_IMPLICIT_ONLY);
	        }
			stepEdit.setFocusable(true);
			stepEdit.requestFocus();
			stepEdit.setSelection(stepEdit.getText().toString().length());
		}
			break;
		case R.id.health_sleep_start_time_set_layout:
			// The dialog starts at sleepStartHour:sleepStartMinute in 24-hour mode; the positive
			// button gets the dialog itself as its click listener, and TimePickerDialog handles
			// that button by reporting the chosen time to HealthStartTimeListener.
			if (sleepStartDialog == null) {  
				sleepStartDialog = new TimePickerDialog(this,new HealthStartTimeListener(this),sleepStartHour,sleepStartMinute,true);
				sleepStartDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok), sleepStartDialog);
			}  
			sleepStartDialog.show(); 
			break;
		case R.id.health_sleep_end_time_set_layout:
			if (sleepEndDialog == null) {  
				Calendar c = Calendar.getInstance();
				sleepEndDialog = new TimePickerDialog(this,new HealthEndTimeListener(this),sleepEndHour,sleepEndMinute,true);
				sleepEndDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok), sleepEndDialog);
			}  
			sleepEndDialog.show(); 
			break;
			default:
				break;
		
		
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		rootLayout = (LinearLayout)findViewById(R.id.health_rootlayout);
		rootLayout.clearFocus();
		
		backLayout = (RelativeLayout)findViewById(R.id.health_back_layout);
		backLayout.setOnClickListener(this);
		// The view with the save layout id is stored in sleepStartLayout and wired to onClick,
		// where it takes the same save branch as the save button.
		sleepStartLayout = (RelativeLayout)findViewById(R.id.health_save_layout);
		sleepStartLayout.setOnClickListener(this);
		backButton = (ImageButton)findViewById(R.id.health_back_button);
		backButton.setOnClickListener(this);
		saveButton = (ImageButton)findViewById(R.id.health_save_button);
		saveButton.setOnClickListener(this);
		
		maleLayout = (RelativeLayout)findViewById(R.id.health_set_gender_male_img);
		maleLayout.setOnClickListener(this);
		femaleLayout = (RelativeLayout)findViewById(R.id.health_set_gender_female_img);
		femaleLayout.setOnClickListener(this);
		
		maleIcon = (ImageView)findViewById(R.id.sex_male_icon);
		femaleIcon = (ImageView)findViewById(R.id.sex_female_icon);
		
		ageEdit = (EditText)findViewById(R.id.health_age_text);
		heightEdit = (EditText)findViewById(R.id.health_height_text);
		weightEdit = (EditText)findViewById(R.id.health_weight_text);
		stepEdit = (EditText)findViewById(R.id.health_day_step_text);
		
		sleepStartText = (TextView)findViewById(R.id.health_set_sleep_start_text);
		sleepEndText = (TextView)findViewById(R.id.health_set_sleep_end_text);
		sleepStartContainer = (LinearLayout)findViewById(R.id.health_sleep_start_time_set_layout);
		sleepStartContainer.setOnClickListener(this);
		sleepEndContainer = (LinearLayout)findViewById(R.id.health_sleep_end_time_set_layout);
		sleepEndContainer.setOnClickListener(this);
		((LinearLayout)findViewById(R.id.health_set_height)).setOnClickListener(this);
		((LinearLayout)findViewById(R.id.health_set_age)).setOnClickListener(this);
		((LinearLayout)findViewById(R.id.health_set_weight)).setOnClickListener(this);
		((LinearLayout)findViewById(R.id.health_set_day_step)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.health_set_gender_male_text)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.health_set_gender_female_text)).setOnClickListener(this);
		
		
	}
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	/**
	 * All stored values are reloaded here rather than in onCreate, so the form shows the saved
	 * profile each time the screen comes to the front, and unsaved edits are replaced.
	 */
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
		// A missing gender defaults to 1; a stored value other than 1 or 2 leaves both icons as
		// they were.
		gender = PrefsUtils.getInt("gender", 1, HealthSetActivity.this);
		if(gender == 1){
			maleIcon.setBackgroundResource(R.drawable.selected);
			femaleIcon.setBackgroundResource(R.drawable.unselected);
		}else if(gender == 2){
			maleIcon.setBackgroundResource(R.drawable.unselected);
			femaleIcon.setBackgroundResource(R.drawable.selected);
		}
		
		int age= PrefsUtils.getInt("age", 25, HealthSetActivity.this);
		// A stored 0 is treated as unset and leaves the edit text untouched; a missing age reads
		// as 25, so the box shows "25".
		if(age != 0){
			ageEdit.setText(""+age);
		}
		
		int height= PrefsUtils.getInt("height", 170, HealthSetActivity.this);
		if(height != 0){
			heightEdit.setText(""+height);
		}
		
		int weight= PrefsUtils.getInt("weight", 70, HealthSetActivity.this);
		if(weight != 0){
			weightEdit.setText(""+weight);
		}
		
		int stepNumber = PrefsUtils.getInt("day_stepnumber", 6000,HealthSetActivity.this);
		if(stepNumber != 0){
			stepEdit.setText(""+stepNumber);
		}
		
		// "23:00" splits into "23" and "00", giving hour 23 and minute 0; text without a colon has
		// no second element, the index throws, and the catch resets both to 23:00. An empty string
		// skips this block, keeping the previous hour and minute.
		String sleepStart = PrefsUtils.getString("sleep_start", "23:00",HealthSetActivity.this);
		if(!sleepStart.equals("")){
			sleepStartText.setText(sleepStart);	
			String [] sleepStartString = sleepStart.split(":");
			try {
				sleepStartHour = Integer.parseInt(sleepStartString[0]);
				sleepStartMinute = Integer.parseInt(sleepStartString[1]);
			}catch (Exception e){
				sleepStartHour = 23;
				sleepStartMinute = 0;
			}
		
		}
		// The end time is parsed the same way with an 08:00 default; a non-numeric part such as
		// "ab:30" also lands in the catch and resets to 8 and 0.
		String sleepEnd = PrefsUtils.getString("sleep_end", "08:00",HealthSetActivity.this);
		if(!sleepEnd.equals("")){
			sleepEndText.setText(sleepEnd);	
			String [] sleepEndString = sleepEnd.split(":");
			try {
				sleepEndHour = Integer.parseInt(sleepEndString[0]);
				sleepEndMinute = Integer.parseInt(sleepEndString[1]);
			} catch (Exception e) {
				sleepEndHour = 8;
				sleepEndMinute = 0;
			}
		}
	}
}
