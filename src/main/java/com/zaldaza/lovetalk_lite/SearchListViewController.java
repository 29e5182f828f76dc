/*
 * Shows the phrases whose text in any of the five languages contains a search string taken from
 * the launching Intent, reading them from the dictionary database once when the activity is
 * created. Three parallel lists hold each match's row id, major category and locale text at the
 * same index, so a tap at list position pos can look up what the sentence screen needs. The search
 * button starts a fresh instance of this activity with the new text and finishes the current one
 * instead of refreshing in place. Lifecycle hooks close the screen when the shared exit or list
 * flag is set.
 */
package com.zaldaza.lovetalk_lite;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldaza.base.Global;

import java.util.ArrayList;

public class SearchListViewController extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	public Activity context = this;
	
	private ListView m_lv = null;
	private SimpleListAdapter m_adapter = null;
	private ArrayList<ListItems> m_listitems = null;
	/**
	 * Parallel to db_major and db_origin: index i in all three comes from the same cursor row, and
	 * adapter position i is built from that same index.
	 */
	ArrayList<Integer> db_rowid = new ArrayList<Integer>();
	ArrayList<String> db_major = new ArrayList<String>();
	ArrayList<String> db_origin = new ArrayList<String>(); 
	
	private Button m_btn;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	initActivity();
   
    }

	public void initActivity()
	{

		// requestWindowFeature has to run before setContentView, and setFeatureInt after it, for
		// the custom title bar layout to take effect.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    	this.setContentView(R.layout.search_list_view);
    	this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);

    	// read searched sentence list from dictionary db
    	TextView label_text = (TextView) findViewById(R.id.title_text);
    	label_text.setText(R.string.Search);
    	// Null when the Intent carries no SEARCH_STR extra.
    	String search_str=getIntent().getStringExtra("SEARCH_STR");
        DBAdapter db = new DBAdapter(this, 
				"create table member (no integer primary key autoincrement, " +
		" name text not null, addr text not null)", "dic");
		db.open();
	    // The last two names are completed from LoveTalk.LOCALE; for the English locale the query
	    // reads rowid, Category_major_eng and Eng_origin.
	    String[] from_col = {"rowid", "Category_major_","" };
	    if(LoveTalk.LOCALE == LoveTalk.LOC_EN)
	    {
	    	from_col[1]+="eng";
	    	from_col[2]="Eng_origin";
	    }
	    else if(LoveTalk.LOCALE == LoveTalk.LOC_ES)
	    {
	    	from_col[1]+="spa";
	    	from_col[2]="Spa_origin";
	    }
	    else if(LoveTalk.LOCALE == LoveTalk.LOC_JA)
	    {
	    	from_col[1]+="jpn";
	    	from_col[2]="Jpn_origin";
	    }
	    else if(LoveTalk.LOCALE == LoveTalk.LOC_ZH)
	    {
	    	from_col[1]+="chn";
	    	from_col[2]="Chn_origin";
	    }
	    else if(LoveTalk.LOCALE == LoveTalk.LOC_KO)
	    {
	    	from_col[1]+="kor";
	    	from_col[2]="Kor_origin";
	    }

	    // double single quotes so the search text stays inside the SQL literal
	    String escaped_str = search_str == null ? null : search_str.replace("'", "''");
	    // Matches every language's origin column whatever the locale, so a word typed in one
	    // language still finds the row while the list shows the locale's text; for input ab the
	    // clause begins Eng_origin like '%ab%'.
	    String conditions="Eng_origin like '%" +escaped_str+ "%' or " +
	    					"Spa_origin like '%" +escaped_str+ "%' or " +
	    					"Jpn_origin like '%" +escaped_str+ "%' or " +
	    					"Chn_origin like '%" +escaped_str+ "%' or " +
	    					"Kor_origin like '%" +escaped_str+ "%'";
	    
	    Cursor cursor = db.selectTable(from_col, conditions, null, null, null, null);
	    // moveToFirst returns false on an empty result, so nothing is added and the list stays
	    // empty.
	    if (cursor.moveToFirst()) {
	        do {
	        	db_rowid.add(cursor.getInt(0));
	        	db_major.add(cursor.getString(1));
	        	db_origin.add(cursor.getString(2));
	        } while (cursor.moveToNext());
	    }

	    // All needed values are already copied into the three lists, so the cursor and database
	    // can be closed before the list is built.
	    cursor.close();
	    db.close();
	    
	    // make list
		m_lv = (ListView)findViewById(R.id.search_list);
		m_listitems = new ArrayList<ListItems>();
		m_adapter = new SimpleListAdapter(this, R.layout.list_item, m_listitems);
		m_lv.setAdapter(m_adapter);

		// Items go in query order so that adapter position i matches index i of db_rowid and
		// db_major, which onItemClick relies on.
		for(int i = 0; i < db_rowid.size(); i++)
		{
			m_adapter.add(new ListItems(db_origin.get(i)));
		}

		m_lv.setOnItemClickListener(this);
		
		// make button
		m_btn = (Button)findViewById(R.id.search_list_search_btn);
		m_btn.setOnClickListener(this);

	}

	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		Intent intent = new Intent(this, SentenceViewController.class);
		intent.putExtra("SENTENCE_POS", db_rowid.get(pos));
		// The major category is sent under the MINOR key, the same key the sentence list uses for
		// its own category.
		intent.putExtra("MINOR", db_major.get(pos));
		startActivity(intent);
	}
	
	public void onClick(View v)
	{
		switch( v.getId() )
		{
			case R.id.search_list_search_btn : {
				EditText et = (EditText)findViewById(R.id.search_list_search_edit);
				InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(et.getWindowToken(), 0);
				
				// Empty input only hides the keyboard and leaves this screen as it is.
				if(!et.getText().toString().equals("")) {
					Intent intent = new Intent(this, SearchListViewController.class);
					intent.putExtra("SEARCH_STR", et.getText().toString());
					startActivity(intent);
					// Finishing replaces this screen, so Back from the new results does not return
					// to the old ones.
					finish();
				}
				
				}
				break;
			
			default :
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();	
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// On coming back to the front, an ALIVE_LIST value of 1 closes this screen instead of
		// showing it again.
		if(LoveTalk.ALIVE_LIST == 1)
		{
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		// Checked on each resume so that once Exit sets Global.IS_EXIT, each of these screens that
		// comes back to the front finishes too.
		if(Global.IS_EXIT)
		{
			finish();
		}
		super.onResume();
	}	
	
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
    	// Item ids 1 to 4 are the values onOptionsItemSelected switches on.
    	menu.add(0, 1, 0, this.getResources().getString(R.string.List)).setIcon(R.drawable.ic_menu_back);
    	menu.add(0, 2, 0, this.getResources().getString(R.string.Settings)).setIcon(android.R.drawable.ic_menu_manage);
        menu.add(0, 3, 0, this.getResources().getString(R.string.Help)).setIcon(android.R.drawable.ic_menu_help);
    	menu.add(0, 4, 0, this.getResources().getString(R.string.Exit)).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        return true;
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        
        switch (item.getItemId())
        {
			case 1: {
				finish();
			}
			break;	
			
			case 2: {
                Intent intent = new Intent(this, SettingViewController.class);
                startActivity(intent);
			}
			break;				
			
			case 3: {
                Intent intent = new Intent(this, HelpViewController.class);
                startActivity(intent);
			}
			break;				
			
			// Global.IS_EXIT is set before finishing so the screens beneath close themselves in
			// onResume.
			case 4: {
				ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE); 
				am.restartPackage(getPackageName());
				Global.IS_EXIT = true;
				finish();
			}
			break;
		
			default: break;
        }
        // Returns true for every item, including ids not handled above.
        return true;
    }
	
	
}
