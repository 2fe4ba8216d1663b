/*
 * Device and contact helpers with no shared state. One checks the phone model against a resource
 * list, one writes two-decimal number text, and one looks up a contact name by phone number,
 * retrying with the +86 prefix added or removed.
 */
package com.ellelix.smartwatch.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.ellelix.smartwatch.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class MiscUtils {
	
	public static int isModelInList(final Context context) {

		String[] list = context.getResources().getStringArray(
				R.array.vendor_models_array);

		// The loop scans the whole list even after a match. The result is 1 when any entry equals
		// Build.MODEL exactly and 0 otherwise.
		boolean model_state = false;
		final String phoneModel = Build.MODEL;
		for (int j = 0; j < list.length; j++) {
			String model = list[j];
			if (model.equals(phoneModel)) {
				model_state = true;
			}
		}

		if (model_state) {
			return 1;
		} else {
			return 0;
		}
	}
	
	/**
	 * Two decimal places, e.g. 3.14159 gives "3.14"; the separator is always a point, so the text
	 * parses back as a float whatever the default locale.
	 */
	public static String formatDecimal(float f) {
		
		DecimalFormat f2 = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		
		return f2.format(f).trim();
	}
	
	public static String findContactName(Context context, String phoneNumber) { 
		
		String contactName = ""; 
		
		ContentResolver cr = context.getContentResolver(); 
		
		String[] str = {Phone.DISPLAY_NAME, Phone.NUMBER};  
		
		Cursor cursor = cr.query(Phone.CONTENT_URI, str, 
				Phone.NUMBER + " = ?", new String[] {phoneNumber}, null); 
		
		// With several matching rows, the name from the last row is the one kept.
		if (cursor != null) { 
			
			final int count = cursor.getCount(); 
			
			for(int i = 0; i < count; i++) 
	        {  
	             cursor.moveToPosition(i);  
	             contactName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));    
	        }
			cursor.close(); 
		} 
		
		// An empty name means there was no exact match, so a second query tries the other form of
		// the number.
		if (contactName.equals("")) 
		{ 
			if (phoneNumber.contains("+86")) {
				
				// The first three characters are dropped, so "+86123" is looked up as "123".
				cursor = cr.query(Phone.CONTENT_URI, str, 
						Phone.NUMBER + " = ?", new String[] {phoneNumber.substring(3, phoneNumber.length())}, null); 
				
				if (cursor != null) { 
					
					final int count = cursor.getCount(); 
					
					for(int i = 0; i < count; i++) 
			        {  
			             cursor.moveToPosition(i);  
			             contactName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));    
			        }
					
					cursor.close(); 
				} 
			
			} else {
				
				// A number without the prefix is retried as "+86" followed by the number. If
				// neither query finds a row, the result stays the empty string.
				cursor = cr.query(Phone.CONTENT_URI, str, 
						Phone.NUMBER + " = ?", new String[] {"+86" + phoneNumber}, null); 
				
				if (cursor != null) { 
					
					final int count = cursor.getCount(); 
					
					for(int i = 0; i < count; i++) 
			        {  
			             cursor.moveToPosition(i);  
			             contactName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));    
			        }
					
					cursor.close(); 
				} 
			}
			
		}
		
		return contactName; 
	}
	
}
