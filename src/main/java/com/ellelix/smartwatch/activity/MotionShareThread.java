/*
 * Background thread that renders the given view into a PNG named share.png in the app directory.
 * It then waits one second and posts message 1000 to the activity's handler, so the share step
 * runs on the handler's thread.
 */
package com.ellelix.smartwatch.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.ellelix.smartwatch.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;

final class MotionShareThread extends Thread {

	final MotionActivity activity;
	
	private View view;
	
	public MotionShareThread(MotionActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}
	
	@Override
	public final void run() {
		// Save a snapshot of the view as share.png
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		try {
			// Any existing file is deleted and recreated. I/O errors are swallowed, so message
			// 1000 is still sent even if no image was written.
			File file = new File(StorageUtil.getAppDir() + "share.png");
			if (file.exists()) 
				file.delete();
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			// If the drawing cache is null, the file is created but left empty.
			if (null != bitmap) 
				bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
			fos.close();
		} catch (Exception e) {}
		try {
			sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		activity.handler.sendEmptyMessage(1000);
	}
}
