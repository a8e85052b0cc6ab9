/*
 * Persists two mute flags to a small binary file in the app's storage directory and restores them
 * at startup. save writes soundMute then musicMute through a DataOutputStream, and load reads them
 * back in that same order, so the two methods must change together if a field is added.
 */
package com.lanbebex.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class GameConfig {
	public static String FILE_NAME         = "settings.dat";
	
	private static boolean soundMute = false;
	private static boolean musicMute = false;
	
	public static boolean isSoundMute() {
		return soundMute;
	}
	public static void setSoundMute(boolean SoundMute) {
		soundMute = SoundMute;
	}
	/**
	 * Rewrites the whole file each time. Any exception is printed and swallowed, and the flags in
	 * memory are left unchanged.
	 */
	public static void save(){
		FileOutputStream fos = null;
        DataOutputStream dos = null;
        try{
        	fos = new FileOutputStream(Utils.getStorageFilePath() + FILE_NAME);
            dos = new DataOutputStream(fos);
            dos.writeBoolean(soundMute);
            dos.writeBoolean(musicMute);
        }
        catch(Exception ex)
        {       ex.printStackTrace();
        }
        finally
        {  
        	// Closing the data stream first flushes it and also closes fos, so the second close
        	// has nothing left to release.
        	try
        	{       if(dos != null){
        				dos.close();
        			}
        			if(fos != null){
        				fos.close(); 
        			}
        	}catch(Exception e){}
        }
	}
	
	/**
	 * A missing file keeps the defaults, which are both false. A file shorter than two bytes makes
	 * readBoolean throw after soundMute may already have been read, so only the first flag
	 * changes.
	 */
	public static void load(){
		FileInputStream fis = null;
        DataInputStream dis = null;
        File f = new File(Utils.getStorageFilePath() + FILE_NAME);
        try{
        	if(f.exists()){
        		fis = new FileInputStream(f);
	            dis = new DataInputStream(fis);
	            soundMute = dis.readBoolean();
	            musicMute = dis.readBoolean();
        	}
        }
        catch(Exception ex)
        {       ex.printStackTrace();
        }
        finally
        {  
        	try
        	{       if(dis != null){
        				dis.close();
        			}
        			if(fis != null){
        				fis.close(); 
        			}
        	}catch(Exception e){}
        }	
	}
	public static boolean isMusicMute() {
		return musicMute;
	}
	public static void setMusicMute(boolean musicMute) {
		GameConfig.musicMute = musicMute;
	}
}
