package com.ellelix.smartwatch.logging;

import android.os.Environment;

import com.ellelix.smartwatch.util.TimeUtils;

import java.io.File;
import java.io.FileWriter;

/**
 * Each instance appends one message on its own thread, so the caller never waits on file I/O; the
 * appends take turns.
 */
public final class LogWriter extends Thread {
	@Override
	public final void run() {
		
		super.run();
		
		this.writeLog(this.message);
	}

	private String message;
	
	public LogWriter(String message) {
		
		this.message = message;
	}

	/**
	 * Appends to a per-day file under the external storage root, named from the current date, e.g.
	 * 2024-03-05.txt; nothing is written unless storage is mounted.
	 */
	private static synchronized void writeLog(final String msg) {
		
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
	        
	        try { 
	        	
	            File SDCardDir = Environment.getExternalStorageDirectory(); 
	             
	            String sdcardPath = SDCardDir.getAbsolutePath();  
				File logDir = new File(sdcardPath + "/sevens/smartwatch/log/");  
				if (!logDir.exists()) {
					logDir.mkdirs();
				}
				String filepath = sdcardPath + "/sevens/smartwatch/log/"; 
	            File f = new File(filepath); 
	            
	            if (!f.exists()) { 
	                f.mkdir(); 
	            } 
	             
	            // The date and the timestamp are read separately, so an entry written across
	            // midnight can carry the next day's time in the previous day's file.
	            String filename = TimeUtils.formatDate(System.currentTimeMillis()) + ".txt";  
	            String path = f + File.separator + filename; 
	            File ff = new File(path); 
	            if (!ff.exists()) { 
	                ff.createNewFile(); 
	            } 
	             
	            // Opening the writer in append mode keeps earlier entries; each entry ends with a
	            // carriage return only. The writer is closed even when the write fails.
	            try (FileWriter fw = new FileWriter(ff, true)) {
	                fw.write(TimeUtils.formatDateTime(System.currentTimeMillis()) + "----" +  msg +  "\r"); 
	            }
	              
	        } catch (Exception e) {  
	            e.printStackTrace(); 
	        }
	    }
	}
}
