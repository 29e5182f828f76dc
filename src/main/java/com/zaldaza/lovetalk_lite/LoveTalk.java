/*
 * Besides launching, this class holds app-wide statics: LOCALE, which LoveTalkViewController reads
 * to choose its column suffix, and ALIVE_LIST. Its onResume kills the process once the Exit menu
 * has set Global.IS_EXIT. The state field gates the logo tap: it becomes 1 only after the delayed
 * Runnable has opened the list, so tapping the logo earlier does nothing.
 */
package com.zaldaza.lovetalk_lite;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import com.zaldaza.base.AuthorizeMarket;
import com.zaldaza.base.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * Launcher screen. It copies the bundled database, picks the language, loads settings, runs the
 * market licence check, then opens the category list after one second.
 */
public class LoveTalk extends Activity  implements View.OnClickListener
{
	public static int LOCALE = 0;
	public static final int LOC_EN = 0;
	public static final int LOC_ES = 1;
	public static final int LOC_JA = 2;
	public static final int LOC_ZH = 3;
	public static final int LOC_KO = 4;
	
	public static int DB_SENTENCE_COUNT = 0;
	/**
	 * Reset to 0 by LoveTalkViewController.onPause.
	 */
	public static int ALIVE_LIST = 0;
	
	private int state = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Runs before anything opens the database, so the copied file is in place for the list
		// screen.
		moveDbFile();
		setLocale();
		SettingVar.load(this);
		AuthorizeMarket.start(this);
		
		DB_SENTENCE_COUNT = 75;
		
		ImageButton logo = (ImageButton) findViewById( R.id.lovatalk_logo );
		logo.setOnClickListener( this );
		
		Handler mHandler = new Handler(); 
    	if(state==0){
	    	mHandler.postDelayed(new Runnable() {
				public void run() {
					state=1;
					Intent intent = new Intent(LoveTalk.this, LoveTalkViewController.class );
					startActivity(intent);
				}
			}, 1000);
    	}
		
	}
	
	public int getDbRowCount()
	{
		DBAdapter db = new DBAdapter(LoveTalk.this, "create table member (no integer primary key autoincrement,  name text not null, addr text not null)", "dic" );
		db.open();
		Cursor cursor = db.selectTable( null, null, null, null, null, null); 
		int sentence_count = cursor.getCount();
		cursor.close();
		db.close();
		return sentence_count;
		
	}
	
	public void moveDbFile()
	{
		File outFile = getDatabasePath( "lovetalk_lite.sqlite" );

		// length() is 0 when the file does not exist, so this covers both a first launch and an
		// empty file left behind.
		if( outFile.length() <= 0 )
		{
			// mkdir, not mkdirs, so only the last directory level is created.
			outFile.getParentFile().mkdir();
			
			InputStream inputStream					= null;
			FileOutputStream outputStream			= null;
			final String fileName					= "lovetalk_lite.sqlite";
			
			try 
			{
				inputStream				= getAssets().open( fileName , AssetManager.ACCESS_BUFFER );
				outputStream				= new FileOutputStream( outFile );
			}catch(Exception e)
			{}
			
			// Copies in 1 KB chunks; a read that returns 0 or -1 ends the loop.
			byte[] buf 						= new byte[1024];
			int len							= 0;
			
			try{
				while(true)
				{
					len = inputStream.read(buf);
					if (len<=0) break;
					outputStream.write( buf, 0, len );
				}
			}catch(Exception e)
			{
				e.printStackTrace();
				// A failed open or write leaves no partial file, so the next launch copies again.
				outFile.delete();
			}finally
			{
				try{ inputStream.close(); outputStream.close(); }catch(Exception e2){}
			}
		}
		
	}
	
	public void setLocale()
	{
		// getLanguage gives a two-letter code such as "ko". Each known code maps to its LOC_
		// constant, and any other code falls back to English.
		String loc = Locale.getDefault().getLanguage();
	    if( loc.equals("en") )
	    	LOCALE = LOC_EN;
	    else if( loc.equals("es") )
	    	LOCALE = LOC_ES;
	    else if( loc.equals("ja") )
	    	LOCALE = LOC_JA;
	    else if( loc.equals("zh") )
	    	LOCALE = LOC_ZH;
	    else if( loc.equals("ko") )
	    	LOCALE = LOC_KO;
	    else
	    	LOCALE = LOC_EN;
	}
	
	
	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if(state==1){
		switch ( v.getId() ) 
		{
			case R.id.lovatalk_logo:
				{
					Intent intent = new Intent(this, LoveTalkViewController.class );
					startActivity(intent);
				}
		break;
		}}
	}

		protected void onResume() {
		// The flag is set by the Exit menu item in LoveTalkViewController; when this launcher
		// resumes after that, it finishes and kills its own process.
		if(Global.IS_EXIT){
			finish();
			android.os.Process.killProcess(
					android.os.Process.myPid() );
		}
		super.onResume();
}
}
