/*
 * Holds nine on/off settings in static fields shared by all callers, and persists them as a
 * nine-byte text file "setting.dat" in the app's private storage. The getters and setters read and
 * write the statics directly, so there is one global copy however many instances exist. load must
 * run before the getters report stored values; until then every flag is true. The setters change
 * memory only, so a caller invokes save afterwards to keep the file in step.
 */
package com.zaldaza.lovetalk_lite;

import android.app.Activity;
import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SettingVar {
	/**
	 * Defaults are true, so every language and option counts as on until load replaces them.
	 */
	private static boolean active_en = true;
	private static boolean active_es = true;
	private static boolean active_ja = true;
	private static boolean active_zh = true;
	private static boolean active_ko = true;
	
	private static boolean display_selected = true;
	private static boolean auto_main = true;
	private static boolean auto_sub = true;
	private static boolean display_pronunciation = true;
	
	/**
	 * The constructor assigns to the static fields, so creating an instance overwrites the shared
	 * settings for all code rather than making a per-object copy.
	 */
	public SettingVar(boolean active_en, boolean active_es, boolean active_ja, boolean active_zh, boolean active_ko, 
			boolean display_selected, boolean auto_main, boolean auto_sub, boolean display_pronunciation){
		SettingVar.active_en = active_en;
		SettingVar.active_es = active_es;
		SettingVar.active_ja = active_ja;
		SettingVar.active_zh = active_zh;
		SettingVar.active_ko = active_ko;
		
		SettingVar.display_selected = display_selected;
		
		SettingVar.auto_main = auto_main;
		SettingVar.auto_sub = auto_sub;
		
		SettingVar.display_pronunciation = display_pronunciation;
	}

	public static boolean isActive_en() {
		return active_en;
	}
	public static boolean isActive_es() {
		return active_es;
	}
	public static boolean isActive_ja() {
		return active_ja;
	}
	public static boolean isActive_zh() {
		return active_zh;
	}
	public static boolean isActive_ko() {
		return active_ko;
	}
	public static boolean isDisplay_selected() {
		return display_selected;
	}
	public static boolean isAuto_main() {
		return auto_main;
	}
	public static boolean isAuto_sub() {
		return auto_sub;
	}
	public static boolean isDisplay_pronunciation() {
		return display_pronunciation;
	}
	
	public static void setActive_en(boolean active_en) {
		SettingVar.active_en = active_en;
	}
	public static void setActive_es(boolean active_es) {
		SettingVar.active_es = active_es;
	}
	public static void setActive_ja(boolean active_ja) {
		SettingVar.active_ja = active_ja;
	}
	public static void setActive_zh(boolean active_zh) {
		SettingVar.active_zh = active_zh;
	}
	public static void setActive_ko(boolean active_ko) {
		SettingVar.active_ko = active_ko;
	}
	public static void setDisplay_selected(boolean display_selected) {
		SettingVar.display_selected = display_selected;
	}
	public static void setAuto_main(boolean auto_main) {
		SettingVar.auto_main = auto_main;
	}
	public static void setAuto_sub(boolean auto_sub) {
		SettingVar.auto_sub = auto_sub;
	}
	public static void setDisplay_pronunciation(boolean display_pronunciation) {
		SettingVar.display_pronunciation = display_pronunciation;
	}
	
	/**
	 * Encodes each flag as ASCII '1' for true or '0' for false, in the fixed order en, es, ja, zh,
	 * ko, display_selected, auto_main, auto_sub, display_pronunciation. For example, everything on
	 * except ko gives "111101111". load decodes the same positions, so the two orders must stay
	 * identical.
	 */
	public static void save(Activity context){
		byte[] out = new byte[9];
		if(active_en) out[0] = '1'; else out[0] = '0';
		if(active_es) out[1] = '1'; else out[1] = '0';
		if(active_ja) out[2] = '1'; else out[2] = '0';
		if(active_zh) out[3] = '1'; else out[3] = '0';
		if(active_ko) out[4] = '1'; else out[4] = '0';
		if(display_selected) out[5] = '1'; else out[5] = '0';
		if(auto_main) out[6] = '1'; else out[6] = '0';
		if(auto_sub) out[7] = '1'; else out[7] = '0';
		if(display_pronunciation) out[8] = '1'; else out[8] = '0';
		
		FileOutputStream fos;
		try {
			// MODE_PRIVATE replaces any earlier contents of the file; open and write errors are
			// only printed, and the in-memory values stay as they are.
			fos = context.openFileOutput("setting.dat", Context.MODE_PRIVATE);
			try {
				fos.write(out);
				fos.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Reads up to 16 bytes but decodes only the first nine, in the order save writes them. Any
	 * byte other than '1' counts as false, so if the file is shorter than nine bytes, the
	 * untouched zero bytes at the end of the buffer turn those flags off.
	 */
	public static void load(Activity context){
		byte[] in = new byte[16];
		
		try{
			FileInputStream fis = context.openFileInput("setting.dat");
			try{
				fis.read(in);
				fis.close();
			}catch(IOException e){
				e.printStackTrace();
				try{
					fis.close();
				}catch(IOException e2){
					e2.printStackTrace();
				}
			}
		}catch(FileNotFoundException e){
			// No file exists yet: writes nine '1' bytes as the default file, then fills the buffer
			// with '1' so every flag decodes as true even if that write failed.
			FileOutputStream fos;
			try{
				fos = context.openFileOutput("setting.dat", Context.MODE_PRIVATE);
				try{
					byte[] temp = { '1','1','1','1','1','1','1','1','1' }; // 9
					fos.write(temp);
					fos.close();
				}catch(IOException e3){
					e3.printStackTrace();
				}
			}catch(FileNotFoundException e3){
				e3.printStackTrace();
			}
			for(int i = 0; i < in.length; i++) in[i] = '1'; // all active by default
		}
		
		if(in[0] == '1') active_en = true; else active_en = false;
		if(in[1] == '1') active_es = true; else active_es = false;
		if(in[2] == '1') active_ja = true; else active_ja = false;
		if(in[3] == '1') active_zh = true; else active_zh = false;
		if(in[4] == '1') active_ko = true; else active_ko = false;
		if(in[5] == '1') display_selected = true; else display_selected = false;
		if(in[6] == '1') auto_main = true; else auto_main = false;
		if(in[7] == '1') auto_sub = true; else auto_sub = false;
		if(in[8] == '1') display_pronunciation = true; else display_pronunciation = false;
	}
}
