/*
 * Runs StartActivity's startup work off the UI thread. On a non-first run it first installs the
 * database if it is missing. It then waits two seconds and obtains the ServiceDataStore instance.
 * Finally it posts message code 1, carrying the firstRun flag, to the activity's handler.
 */
package com.ellelix.smartwatch.activity;

import android.os.Message;

import com.ellelix.smartwatch.database.DatabaseHelper;
import com.ellelix.smartwatch.service.ServiceDataStore;

final class StartupThread extends Thread {

	final StartActivity activity;
	
	private boolean firstRun;
	
	public StartupThread(final StartActivity activity,final boolean firstRun) {
		super();
		this.activity = activity;
		this.firstRun=firstRun;
	}

	@Override
	public final void run() {
		super.run();
		if(!firstRun){
			final DatabaseHelper helper=new DatabaseHelper(activity);
			helper.installIfMissing(activity);
		}
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			// An interrupt only cuts the wait short, and startup still goes on to post the
			// message.
			e.printStackTrace();
		}
		ServiceDataStore.getInstance(activity);
		final Message message=new Message();
		message.what=1;
		message.obj=firstRun;
		activity.handler.sendMessage(message);
	}
}
