/*
 * Stateless date and time helpers: minutes to hour-and-minute text, timestamps to text in the
 * default time zone, and arithmetic on yyyy-MM-dd strings. Each call builds its own
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package com.ellelix.smartwatch.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class TimeUtils {
	
	public static String formatDuration(int duration) {

		int d = 0;
		String value;

		// Negative durations count as 0, and minutes split into whole hours and the rest, e.g. 125
		// gives "2h 5min" and 45 gives "0h 45min".
		if (duration < 0) {
			d = 0;
		} else {
			d = duration;
		}

		if (d < 60) {
			value = "0h " + d + "min";
		} else {
			int h = d / 60;
			int m = d - (h * 60);

			value = h + "h " + m + "min";
		}

		return value;
	}
	
	public static String formatDateTime(final long timeStamp) {

        Date date = new Date(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        return sdf.format(date);
    }
	
	public static String formatIsoDateTime(final long timeStamp) {

        Date date = new Date(timeStamp);
        // Z writes the zone offset as a sign and four digits, such as +0100, with no colon.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        
        return sdf.format(date);
    }
	
	public static String formatDate(final long timeStamp) {

        Date date = new Date(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        
        return sdf.format(date);
    }
	
	public static String nextDay(final String currentDate) {

		Date date = null;
		SimpleDateFormat mySDF = new SimpleDateFormat("yyyy-MM-dd");
		
		try {
		
			date = mySDF.parse(currentDate);
		} catch (ParseException pe) {
			
			date = null;
		}
		
		// Adding a day through the calendar carries over month and year ends. Text that does not
		// parse yields null instead of throwing.
		if (date != null) {

            Calendar myCalendar = new GregorianCalendar();
            myCalendar.setTime(date);
  
            myCalendar.add(Calendar.DATE, 1);
  
            date = myCalendar.getTime();
  
            return mySDF.format(date);
        }
  
        return null;
	}

	/**
	 * Whole calendar days from a yyyy-MM-dd date back to today, e.g. yesterday gives 1; text that
	 * does not parse throws IllegalArgumentException.
	 */
	public static int daysBeforeToday(final String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Today is reparsed from its own yyyy-MM-dd text so both values sit at midnight.
			// Rounding absorbs 23- or 25-hour days at daylight-saving changes, e.g. 23 hours is
			// 0.96 days and rounds to 1.
			long today = sdf.parse(formatDate(System.currentTimeMillis())).getTime();
			return (int) Math.round((today - sdf.parse(date).getTime()) / 86400000.0);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
