/*
 * Builds a sectioned category list from the database, with one section per major category and its
 * minor categories as rows, and routes taps. A row opens SentenceListViewController with the minor
 * name, the search button opens SearchListViewController, and the menu opens settings or help, or
 * exits. realPos maps a list position, which counts section headers, back to an index into
 * maj_data and min_data. Those lists must therefore stay in the same order as the adapter's
 * sections.
 */
package com.zaldaza.lovetalk_lite;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldaza.base.Global;

import java.util.ArrayList;

public class LoveTalkViewController extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener
{
	public Activity context = this;
	/**
	 * Parallel lists: index i holds row i's major and minor category names in query order.
	 */
	ArrayList<String> maj_data = null;
	ArrayList<String> min_data = null;
	private Button m_btn;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		initActivity();
	}
	

	
	public void initActivity() 
	{
		requestWindowFeature( Window.FEATURE_CUSTOM_TITLE );
        setContentView( R.layout.love_talk_view );
        getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar );
        
        final TextView label_text = (TextView)findViewById(R.id.title_text);
        label_text.setText( R.string.app_name );          
        
        maj_data = new ArrayList<String>();
 	    min_data = new ArrayList<String>();
 	    
 	    DBAdapter db = new DBAdapter(LoveTalkViewController.this, "create table member (no integer primary key autoincrement,  name text not null, addr text not null)", "dic" );
 	    db.open();
 	    
 	    // Each LOC_ value set by LoveTalk.setLocale maps to a column suffix; for example, LOC_KO
 	    // selects Category_major_kor.
 	    String loc = null;
 	    if( LoveTalk.LOCALE == LoveTalk.LOC_EN )
 	    	loc = "_eng";
 	    else if( LoveTalk.LOCALE == LoveTalk.LOC_ES )
 	    	loc = "_spa";
 	    else if( LoveTalk.LOCALE == LoveTalk.LOC_JA )
 	    	loc = "_jpn";
 	    else if( LoveTalk.LOCALE == LoveTalk.LOC_ZH )
 	    	loc = "_chn";
 	    else if( LoveTalk.LOCALE == LoveTalk.LOC_KO )
 	    	loc = "_kor";
 	    
	    String[] columns = { "Category_major"+loc, "Category_minor"+loc };
	    Cursor cursor = db.selectTable( columns, null, null, columns[0]+","+columns[1], null, "rowid" );
	    
	    if( cursor.moveToFirst() )
	    {
	    	do
	    	{
	    		maj_data.add( cursor.getString(0) );
	    		min_data.add( cursor.getString(1) );
	    	}while( cursor.moveToNext() );
	    }
 	    cursor.close();
 	    db.close();

 	    SeparatedListAdapter adapter = new SeparatedListAdapter(this);
 	    String major_str = null;
 	    int count = 0;
 	    // Walks the rows and closes a section whenever the major name changes, so rows of one
 	    // major must be adjacent in query order or that major appears as two sections. With no
 	    // rows, no section is added.
 	    for( int i = 0; i < maj_data.size(); i++ )
 	    {
 	    	// On a change at i, the previous section is the count rows ending at i-1, that is,
 	    	// indices i-count through i-1.
 	    	if( i > 0 && !maj_data.get(i-1).equals(maj_data.get(i)) )
 	    	{
 	    		String[] item = new String[count];
 	    		for( int j = 0; j < count; j++ )
 	    			item[j] = min_data.get( (i-count+j) );
 	    		adapter.addSection( major_str, new ArrayAdapter<String>(this, R.layout.list_item, item ));
 	    		count = 0;
 	    	}
 	    	
 	    	count++;
 	    	major_str = maj_data.get(i);
 	    	// The last row closes the final section, and count already includes row i, hence the
 	    	// +1. Example: majors A,A,B close A with rows 0-1 at i=2, then close B with row 2 in
 	    	// this branch.
 	    	if( i == maj_data.size()-1 )
 	    	{
 	    		String[] item = new String[count];
	    		for( int j = 0; j < count; j++ )
	    			item[j] = min_data.get( (i-count+j+1) );
 	    		adapter.addSection( major_str, new ArrayAdapter<String>(this, R.layout.list_item, item));
 	    	}
 	    }
 		ListView list = (ListView)findViewById( R.id.love_talk_list );
 	    list.setAdapter(adapter);
 	    list.setOnItemClickListener(this);
 	    
 	    m_btn = (Button)findViewById( R.id.love_talk_search_btn);
 	    m_btn.setOnClickListener( this );
 	    

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
	{
		int realPos = realPos(position);
		
		// Only the first four rows open a sentence list. Any other row shows a dialog offering the
		// com.zaldaza.lovetalk market page.
		if( realPos < 4 )
		{
			final Intent intent = new Intent(LoveTalkViewController.this, SentenceListViewController.class );
			intent.putExtra( "MINOR", min_data.get(realPos) );
			startActivity(intent);
		}
		else
		{
			AlertDialog.Builder alert = new AlertDialog.Builder( context );
			alert.setTitle( R.string.Information2 );     
			alert.setMessage( R.string.app_information );
			
			alert.setOnKeyListener
			(
				new DialogInterface.OnKeyListener()
				{	
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						// Returning true consumes every key, so Back does not close this dialog.
						if(keyCode==KeyEvent.KEYCODE_ENTER)dialog.dismiss();
						return true;
					}
				}
			);
			alert.setPositiveButton( getString(R.string.Yes), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface arg0, int arg1)
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);				
					intent.setData(Uri.parse("market://details?id=com.zaldaza.lovetalk"));
					startActivity(intent);
				}
			});
			alert.setNegativeButton( getString(R.string.No), null );
			alert.show();
		}
	}
	
	/**
	 * Positions count one header per section plus the rows. count tracks the position of row i and
	 * adds one extra for each new section's header. Example: majors A,A,B give positions 1 and 2
	 * for rows 0 and 1, and 4 for row 2, since 3 is B's header. A position that matches no row,
	 * such as a header, runs the loop to the end and returns maj_data.size().
	 */
	public int realPos( int position )
	{
		int i = 0;
		int count = 0;
		
		for( i = 0; i < maj_data.size(); i++ )
		{
			if( i > 0 && !maj_data.get(i-1).equals(maj_data.get(i)) )
				count++;
			
			count++;
			if( position == count ) break;
		}
		return i;
	}
	
	@Override
	public void onClick(View v) 
	{
		switch ( v.getId() )
		{
			case R.id.love_talk_search_btn:
				{
					EditText et = (EditText)findViewById( R.id.love_talk_search_edit );
					
					// Hides the keyboard before the empty check, so it closes even when nothing is
					// searched.
					InputMethodManager mgr=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(et.getWindowToken(), 0);
					
					if( !et.getText().toString().equals("") )
					{
						Intent intent = new Intent(LoveTalkViewController.this, SearchListViewController.class );
						intent.putExtra( "SEARCH_STR", et.getText().toString() );
						startActivity(intent);
					}
				}
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		// Clears the shared flag held in LoveTalk whenever this list leaves the foreground.
		LoveTalk.ALIVE_LIST = 0;
	}
	
    @Override
    protected void onResume()
    {
    	// Once Exit has set the flag, each resume of this screen closes it, unwinding toward the
    	// launcher, which then kills the process.
    	if(Global.IS_EXIT)finish();
        super.onResume();
    }

	@Override
	protected void onRestart() {
		super.onRestart();
		
	}
    
  	@Override
  	public boolean onSearchRequested() {
  	
  	// Returning false turns off the search key's default search dialog on this screen.
  	return false;}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		// Item ids 1 to 4 are matched in onOptionsItemSelected; id 1 has no case there, so
		// selecting List only closes the menu.
		menu.add( 0, 1, 0, getResources().getString( R.string.List )  		).setIcon( R.drawable.ic_menu_back );
		menu.add( 0, 2, 0, getResources().getString( R.string.Settings)		).setIcon( android.R.drawable.ic_menu_manage );
		menu.add( 0, 3, 0, getResources().getString( R.string.Help)			).setIcon( android.R.drawable.ic_menu_help );
		menu.add( 0, 4, 0, getResources().getString( R.string.Exit)		    ).setIcon( android.R.drawable.ic_menu_close_clear_cancel );
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);

		switch(item.getItemId())
		{
			case 2: { Intent intent = new Intent(this, SettingViewController.class); startActivity(intent);} break;
			case 3: { Intent intent = new Intent(this, HelpViewController.class); startActivity(intent); } break;
			// Sets Global.IS_EXIT before finishing, so each activity that resumes afterward,
			// including the launcher, finishes too.
			case 4: { ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
			  am.restartPackage(getPackageName());
			  Global.IS_EXIT= true; finish();} break;
		}
		
		return true;
	}
}
