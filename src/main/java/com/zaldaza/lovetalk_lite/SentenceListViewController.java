/*
 * Lists the sentences of one minor category, named by the MINOR extra of the launching Intent,
 * reading them once from the dictionary database when the activity is created. Row ids and texts
 * are kept in two parallel lists so a tap at position pos opens the sentence screen for
 * rowid.get(pos) with the same category. The search box hands non-empty text to the search screen
 * and closes this one. Menu and lifecycle handling use the same exit and list flags as the search
 * screen.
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

public class SentenceListViewController extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	public Activity context = this;
	
	private ListView m_lv = null;
	private SimpleListAdapter m_adapter = null;
	private ArrayList<ListItems> m_listitems = null;
	/**
	 * Parallel to data: index i of both comes from the same cursor row.
	 */
	private ArrayList<Integer> rowid = null; 
	private ArrayList<String> data = null;
	private String minor_str = null;
	
	private Button m_btn;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	initActivity();
   
    }

	public void initActivity()
	{
		// The category name is both the title text and the filter value; it is null when the extra
		// is absent.
		minor_str = getIntent().getStringExtra("MINOR");

		// requestWindowFeature has to run before setContentView, and setFeatureInt after it, for
		// the custom title bar to apply.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    	this.setContentView(R.layout.sentence_list_view);
    	this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
    	
    	// read sentence list from dictionary db
		TextView label_text = (TextView) findViewById(R.id.title_text);
    	label_text.setText(minor_str);
    	rowid = new ArrayList<Integer>();
    	data = new ArrayList<String>();
        DBAdapter db = new DBAdapter(this, 
				"create table member (no integer primary key autoincrement, " +
		" name text not null, addr text not null)", "dic");
		db.open();
	    // Set from LoveTalk.LOCALE; for the Spanish locale they become Spa_ and _spa, giving
	    // columns Spa_origin and Category_minor_spa.
	    String loc_tail=null;
	    String loc_head=null;
	    if(LoveTalk.LOCALE == LoveTalk.LOC_EN)
	    {
	    	loc_tail="_eng";
	    	loc_head="Eng_";
	    }
	    else if(LoveTalk.LOCALE == LoveTalk.LOC_ES)
	    {
	    	loc_tail="_spa";
	    	loc_head="Spa_";
	    }
	    else if(LoveTalk.LOCALE == LoveTalk.LOC_JA)
	    {
	    	loc_tail="_jpn";
	    	loc_head="Jpn_";
	    }
	    else if(LoveTalk.LOCALE == LoveTalk.LOC_ZH)
	    {
	    	loc_tail="_chn";
	    	loc_head="Chn_";
	    }
	    else if(LoveTalk.LOCALE == LoveTalk.LOC_KO)
	    {
	    	loc_tail="_kor";
	    	loc_head="Kor_";
	    }
		// Only the current locale's text column is read, unlike the search screen's five-language
		// match.
		String[] from_col = {"rowid", loc_head+"origin" };
	    // double single quotes so the category name stays inside the SQL literal
	    String escaped_minor = minor_str == null ? null : minor_str.replace("'", "''");
	    // Filters on the locale's category column alone, so MINOR must be a name in that language;
	    // with English and category X the clause is Category_minor_eng='X'.
	    String conditions="Category_minor"+loc_tail+"='"+escaped_minor+"'";
	    // Same call shape as the search screen except that the last argument is rowid here.
	    Cursor cursor = db.selectTable(from_col, conditions, null, null, null, "rowid");
	    // An empty result leaves both lists empty and the list view blank.
	    if (cursor.moveToFirst()) {
	        do {
	        	rowid.add(cursor.getInt(0));
	        	data.add(cursor.getString(1));
	        } while (cursor.moveToNext());
	    }

	    cursor.close();
	    db.close();

	    // make list
    	m_lv = (ListView)findViewById(R.id.sentence_list);
		m_listitems = new ArrayList<ListItems>();
		m_adapter = new SimpleListAdapter(this, R.layout.list_item, m_listitems);
		m_lv.setAdapter(m_adapter);
		
		// Adds in query order so adapter position i matches rowid index i for onItemClick.
		for(int i = 0; i < data.size(); i++)
		{
			m_adapter.add(new ListItems(data.get(i)));
		}
		
		m_lv.setOnItemClickListener(this);
		
		// make button
		m_btn = (Button)findViewById(R.id.sentence_list_search_btn);
		m_btn.setOnClickListener(this);

	}

	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		 Intent intent = new Intent(this, SentenceViewController.class);
		 intent.putExtra("SENTENCE_POS", rowid.get(pos));
		 // The category is passed on unchanged, so the sentence screen gets the same name this
		 // list filtered on.
		 intent.putExtra("MINOR", minor_str);
		 startActivity(intent);
	}
	
	public void onClick(View v)
	{
		switch( v.getId() )
		{
			case R.id.sentence_list_search_btn : {
				EditText et = (EditText)findViewById(R.id.sentence_list_search_edit);
				InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(et.getWindowToken(), 0);
				
				if(!et.getText().toString().equals("")) {
					Intent intent = new Intent(this, SearchListViewController.class);
					intent.putExtra("SEARCH_STR", et.getText().toString());
					startActivity(intent);
					// This list is finished once the search screen starts, so Back from the
					// results does not return here.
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
		// When brought back to the front, an ALIVE_LIST value of 1 closes this list instead of
		// showing it.
		if(LoveTalk.ALIVE_LIST == 1)
		{
			finish();
		}
	}
	@Override
	protected void onResume() {
		// Lets an Exit chosen on another screen close this one as soon as it resumes.
		if(Global.IS_EXIT)
		{
			finish();
		}
		super.onResume();
	}
	
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
    	// Ids 1 to 4 match the cases in onOptionsItemSelected.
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
			// List only finishes, returning to the screen beneath.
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
			
			// IS_EXIT is set before finishing so screens lower on the stack finish in their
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
        // Returns true for every item, handled or not.
        return true;
    }
    
	
}
