/*
 * Holds one shared set of Android audio, vibration and media-player handles for watch alerts. init
 * must run first to fetch the system services. silenceRinger and restoreRinger share the saved
 * mode and flag so the user's ringer mode can be put back, and release does that before dropping
 * every handle.
 */
package com.ellelix.smartwatch.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

public final class AlertManager {
	private Context context;
	private AudioManager audioManager;
	private Vibrator vibrator;
	private MediaPlayer mediaPlayer;
	private boolean ringerSilenced = false;
	private int savedRingerMode = AudioManager.RINGER_MODE_NORMAL;
	private static AlertManager instance;
	
	private AlertManager(){
	}
	
	public synchronized static AlertManager getInstance(){
		if(instance==null){
			instance = new AlertManager();
		}
		return instance;
	}
	
	public void init(Context context){
		this.context = context;
		
		mediaPlayer = new MediaPlayer();
		audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
		vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	public void vibrate(){

		try {
			long[] pattern = {500, 500, 500, 500};
			// The pattern starts with a delay, so this waits 500 ms, buzzes 500 ms, waits 500 ms
			// and buzzes 500 ms; -1 plays it once without repeating. Before init the vibrator is
			// null and the exception is caught here.
			vibrator.vibrate(pattern, -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void silenceRinger(){
		if(audioManager!=null){
			savedRingerMode = audioManager.getRingerMode();
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			ringerSilenced = true;
		}
	}
	
	public void restoreRinger(){
		if(audioManager!=null && ringerSilenced){
			audioManager.setRingerMode(savedRingerMode);
			ringerSilenced = false;
		}
	}
	
	public void release(){
		// A ringer still silenced for the watch gets the user's mode back first.
		restoreRinger();
		if(mediaPlayer!=null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		
		if(vibrator!=null){
			vibrator.cancel();
            vibrator = null;
		}

		if(audioManager!=null){
			audioManager = null;
		}
	}
	
}
