/*
 * Shows one phrase-book sentence, read from a local database row, in the device's main language
 * and in up to four other languages, and plays the matching bundled mp3 clips. initActivity loads
 * the row selected by rowid, fills the main and sub panels, and builds two pieces of shared state:
 * play_list, the queue of locales to play, and sub_loc, the locale shown in each sub panel. The
 * no-argument play() takes the head of play_list, scrolls to its panel and plays it. Its
 * completion listener chains to the next queued locale, or advances rowid when auto paging is on.
 * initActivity must run before play(), and the previous player is released before each new one is
 * created.
 */
package com.zaldaza.lovetalk_lite;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldaza.base.Global;

import java.io.IOException;
import java.util.ArrayList;

public class SentenceViewController extends Activity implements View.OnClickListener {
	/**
	 * Title bar text view; each load sets it to the row's localized category column.
	 */
	TextView label_text;
	private Button m_btnSearch;
	private ImageButton m_btnPrevious;
	private ImageButton m_btnPlay;
	private ImageButton m_btnNext;

	/**
	 * Kept for reaching the window manager and system services.
	 */
	private Activity context = this;

	/**
	 * Current player. It is released and replaced for every clip, and is never reused after
	 * release.
	 */
	private MediaPlayer m_mp;
	/**
	 * The Sound_file column of the row, shared by every language. Only the folder and suffix
	 * around it change per locale.
	 */
	private String sound_file = null;
	/**
	 * The asset path is head + sound_file + tail. For example, if Sound_file holds abc, Japanese
	 * playback opens Japanese/abc_jpn.mp3.
	 */
	private String sound_file_head = null;
	private String sound_file_tail = null;

	/**
	 * When true, finishing the last queued clip moves on to the next row and plays it.
	 */
	private boolean fAutoPage = false;

	/**
	 * 1-based row number. The navigation buttons wrap it within 1..LoveTalk.DB_SENTENCE_COUNT.
	 */
	private int rowid;

	/**
	 * Locales still to be played for the current row. Each clip removes its locale from the head
	 * as it starts.
	 */
	private ArrayList<Integer> play_list = null;
	/**
	 * Locale shown in each of the four sub panels, by panel index, or -1 when the panel is empty.
	 */
	private int sub_loc[] = null;

	private ScrollView scrollView = null;

	private String title = "";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title feature must be requested before setContentView, and the title layout
		// can only be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.sentence_view);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		label_text = (TextView)findViewById(R.id.title_text);

		// Read the extras passed by the caller
		Intent intent = getIntent();
		title = intent.getStringExtra("MINOR");

		m_btnSearch = (Button) this.findViewById(R.id.sentence_search_btn);
		m_btnSearch.setOnClickListener(this);

		m_btnPrevious = (ImageButton) this.findViewById(R.id.sentence_previous_btn);
		m_btnPrevious.setOnClickListener(this);

		m_btnPlay = (ImageButton) this.findViewById(R.id.sentence_play_btn);
		m_btnPlay.setOnClickListener(this);

		m_btnNext = (ImageButton) this.findViewById(R.id.sentence_next_btn);
		m_btnNext.setOnClickListener(this);

		// Defaults to row 1 when the caller passes no position.
		rowid = intent.getIntExtra("SENTENCE_POS", 1);

		scrollView = (ScrollView)this.findViewById(R.id.sentence_scroll);

		// play() reads the play_list and sub_loc built here, so the order matters.
		initActivity();
		play();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The player built by play() is dropped whenever the screen is paused.
		m_mp.release();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The player was released in onPause, so the row is reloaded and its queue played again
		// from the start.
		initActivity();
		play();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reads the row for rowid into a list indexed like the columns array, redraws every panel,
	 * then trims play_list according to the auto-play settings.
	 */
	public void initActivity() {
		ArrayList<String> data = new ArrayList<String>();

		DBAdapter db = new DBAdapter(this,
				"create table member (no integer primary key autoincrement,  name text not null, addr text not null)",
				"dic");
		db.open();

		// Picks the suffix of the category column that matches the app locale.
		String loc_tail = null;
		if (LoveTalk.LOCALE==LoveTalk.LOC_EN)
			loc_tail = "_eng";
		else if (LoveTalk.LOCALE==LoveTalk.LOC_ES)
			loc_tail = "_spa";
		else if (LoveTalk.LOCALE==LoveTalk.LOC_JA)
			loc_tail = "_jpn";
		else if (LoveTalk.LOCALE==LoveTalk.LOC_ZH)
			loc_tail = "_chn";
		else if (LoveTalk.LOCALE==LoveTalk.LOC_KO)
			loc_tail = "_kor";

		// Column order fixes the indexes used elsewhere: 0 rowid, 1 Gender, 2 Sound_file, 3 to 5
		// the English, Spanish and Japanese text, 6 the Japanese pronunciation, 7 and 8 Chinese, 9
		// and 10 Korean, 11 the category. getTextUnderLocale and getPronounUnderLocale depend on
		// these positions.
		final String[] columns = { "rowid", "Gender", "Sound_file", "Eng_origin", "Spa_origin", 
				"Jpn_origin", "Jpn_pronoun", "Chn_origin", "Chn_pronoun", "Kor_origin", "Kor_pronoun",
				"Category_minor" + loc_tail };
		
		Cursor cursor = db.selectTable(columns, "rowid='"+rowid+"'",
				null, null, null, null);

		// Every column of every returned row is appended. With the usual single row, data holds 12
		// entries.
		if (cursor.moveToFirst()) {
			do {
				for (int i=0; i<columns.length;i++) {
					data.add(cursor.getString(i));
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		// The main locale always comes first, whether or not it is active. Each other active
		// locale follows in the fixed order EN, ES, JA, ZH, KO. For example, LOCALE KO with
		// English and Japanese active gives [KO, EN, JA].
		play_list = new ArrayList<Integer>();
		play_list.add(LoveTalk.LOCALE);
		if (SettingVar.isActive_en() && LoveTalk.LOCALE!=LoveTalk.LOC_EN)
			play_list.add(LoveTalk.LOC_EN);
		if (SettingVar.isActive_es() && LoveTalk.LOCALE!=LoveTalk.LOC_ES)
			play_list.add(LoveTalk.LOC_ES);
		if (SettingVar.isActive_ja() && LoveTalk.LOCALE!=LoveTalk.LOC_JA)
			play_list.add(LoveTalk.LOC_JA);
		if (SettingVar.isActive_zh() && LoveTalk.LOCALE!=LoveTalk.LOC_ZH)
			play_list.add(LoveTalk.LOC_ZH);
		if (SettingVar.isActive_ko() && LoveTalk.LOCALE!=LoveTalk.LOC_KO)
			play_list.add(LoveTalk.LOC_KO);

		TextView textView;
		sound_file = data.get(2);
		// Index 11 is the Category_minor column with the locale suffix.
		label_text.setText(data.get(11));

		// Sentence number
		if (data.get(0)!=null) {
			textView = (TextView) this.findViewById(R.id.sentence_number);
			textView.setText("No."+data.get(0));
		}

		// Gender icons
		if (data.get(1)!=null) {
			ImageView iv1 = (ImageView) this.findViewById(R.id.sentence_gender1);
			ImageView iv2 = (ImageView) this.findViewById(R.id.sentence_gender2);
			
			iv1.setVisibility(View.VISIBLE);
			iv2.setVisibility(View.VISIBLE);

			// X shows both icons. M or F hide the first slot and put the matching icon in the
			// second.
			if (data.get(1).equals("X")) {
				iv1.setImageDrawable(getResources().getDrawable(R.drawable.m_icon));
				iv2.setImageDrawable(getResources().getDrawable(R.drawable.w_icon));
			} else if (data.get(1).equals("M")) {
				iv1.setVisibility(View.INVISIBLE);
				iv2.setImageDrawable(getResources().getDrawable(R.drawable.m_icon));
			} else if (data.get(1).equals("F")) {
				iv1.setVisibility(View.INVISIBLE);
				iv2.setImageDrawable(getResources().getDrawable(R.drawable.w_icon));
			}
		}

		// Main player
		init_player_ui(R.id.sentence_main_icon, R.id.sentence_main_text,
				R.id.sentence_main_pronoun, R.id.sentence_main_sound, 0);
		// The main panel passes cover_id 0, meaning it has no cover button.
		draw_player_ui(R.id.sentence_main_icon, R.id.sentence_main_text,
				R.id.sentence_main_pronoun, R.id.sentence_main_sound, 0,
				LoveTalk.LOCALE, getTextUnderLocale(LoveTalk.LOCALE, data),
				getPronounUnderLocale(LoveTalk.LOCALE, data));

		// The array is re-created on every load. Slots not filled below stay -1, which matches no
		// locale, so play() never scrolls to an empty panel.
		sub_loc = new int[] { -1, -1, -1, -1 };

		// Sub players
		init_player_ui(R.id.sentence_sub1_icon, R.id.sentence_sub1_text,
				R.id.sentence_sub1_pronoun, R.id.sentence_sub1_sound, R.id.sentence_sub1_cover);
		// Each sub panel is cleared first so that text, icons and covers from the previous row do
		// not linger in panels left unfilled below.
		init_player_ui(R.id.sentence_sub2_icon, R.id.sentence_sub2_text,
				R.id.sentence_sub2_pronoun, R.id.sentence_sub2_sound, R.id.sentence_sub2_cover);
		init_player_ui(R.id.sentence_sub3_icon, R.id.sentence_sub3_text,
				R.id.sentence_sub3_pronoun, R.id.sentence_sub3_sound, R.id.sentence_sub3_cover);
		init_player_ui(R.id.sentence_sub4_icon, R.id.sentence_sub4_text,
				R.id.sentence_sub4_pronoun, R.id.sentence_sub4_sound, R.id.sentence_sub4_cover);

		// Only active languages are shown, taken from play_list after its head (the main locale),
		// in queue order. With [KO, EN, JA], sub_loc becomes [EN, JA, -1, -1] and panels 3 and 4
		// stay cleared.
		if (SettingVar.isDisplay_selected()) {
			int cnt = 1;
			
			if (play_list.size() > cnt) {
				sub_loc[0] = play_list.get(cnt++);
				draw_player_ui(R.id.sentence_sub1_icon, R.id.sentence_sub1_text,
						R.id.sentence_sub1_pronoun, R.id.sentence_sub1_sound, R.id.sentence_sub1_cover,
						sub_loc[0], getTextUnderLocale(sub_loc[0], data),
						getPronounUnderLocale(sub_loc[0], data));
			}
			if (play_list.size() > cnt) {
				sub_loc[1] = play_list.get(cnt++);
				draw_player_ui(R.id.sentence_sub2_icon, R.id.sentence_sub2_text,
						R.id.sentence_sub2_pronoun, R.id.sentence_sub2_sound, R.id.sentence_sub2_cover,
						sub_loc[1], getTextUnderLocale(sub_loc[1], data),
						getPronounUnderLocale(sub_loc[1], data));
			}
			if (play_list.size() > cnt) {
				sub_loc[2] = play_list.get(cnt++);
				draw_player_ui(R.id.sentence_sub3_icon, R.id.sentence_sub3_text,
						R.id.sentence_sub3_pronoun, R.id.sentence_sub3_sound, R.id.sentence_sub3_cover,
						sub_loc[2], getTextUnderLocale(sub_loc[2], data),
						getPronounUnderLocale(sub_loc[2], data));
			}
			if (play_list.size() > cnt) {
				sub_loc[3] = play_list.get(cnt++);
				draw_player_ui(R.id.sentence_sub4_icon, R.id.sentence_sub4_text,
						R.id.sentence_sub4_pronoun, R.id.sentence_sub4_sound, R.id.sentence_sub4_cover,
						sub_loc[3], getTextUnderLocale(sub_loc[3], data),
						getPronounUnderLocale(sub_loc[3], data));
			}
		} else {
			// Every language other than the main one is shown in fixed order. Inactive ones get a
			// cover from draw_player_ui.
			int cnt = 0;
			if (LoveTalk.LOCALE!=LoveTalk.LOC_EN)
				sub_loc[cnt++] = LoveTalk.LOC_EN;
			if (LoveTalk.LOCALE!=LoveTalk.LOC_ES)
				sub_loc[cnt++] = LoveTalk.LOC_ES;
			if (LoveTalk.LOCALE!=LoveTalk.LOC_JA)
				sub_loc[cnt++] = LoveTalk.LOC_JA;
			if (LoveTalk.LOCALE!=LoveTalk.LOC_ZH)
				sub_loc[cnt++] = LoveTalk.LOC_ZH;
			if (LoveTalk.LOCALE!=LoveTalk.LOC_KO)
				sub_loc[cnt++] = LoveTalk.LOC_KO;
			draw_player_ui(R.id.sentence_sub1_icon, R.id.sentence_sub1_text,
					R.id.sentence_sub1_pronoun, R.id.sentence_sub1_sound, R.id.sentence_sub1_cover,
					sub_loc[0], getTextUnderLocale(sub_loc[0], data),
					getPronounUnderLocale(sub_loc[0], data));
			draw_player_ui(R.id.sentence_sub2_icon, R.id.sentence_sub2_text,
					R.id.sentence_sub2_pronoun, R.id.sentence_sub2_sound, R.id.sentence_sub2_cover,
					sub_loc[1], getTextUnderLocale(sub_loc[1], data),
					getPronounUnderLocale(sub_loc[1], data));
			draw_player_ui(R.id.sentence_sub3_icon, R.id.sentence_sub3_text,
					R.id.sentence_sub3_pronoun, R.id.sentence_sub3_sound, R.id.sentence_sub3_cover,
					sub_loc[2], getTextUnderLocale(sub_loc[2], data),
					getPronounUnderLocale(sub_loc[2], data));
			draw_player_ui(R.id.sentence_sub4_icon, R.id.sentence_sub4_text,
					R.id.sentence_sub4_pronoun, R.id.sentence_sub4_sound, R.id.sentence_sub4_cover,
					sub_loc[3], getTextUnderLocale(sub_loc[3], data),
					getPronounUnderLocale(sub_loc[3], data));
		}
		// Trimming happens after drawing because the panels above were built from the full list.
		// The list always holds the main locale here, so remove(0) has an element. For example,
		// [KO, EN, JA] becomes [KO] with Auto_sub off, and then [] with Auto_main off as well.
		if (!SettingVar.isAuto_sub()) {
			while (play_list.size()>1) {
				play_list.remove(1);
			}
		}
		if (!SettingVar.isAuto_main()) {
			play_list.remove(0);
		}
	}

	/**
	 * Resets a panel to empty. A cover_id of 0 skips the cover, as used for the main panel.
	 */
	private void init_player_ui(int icon_id, int text_id, int pronoun_id, int sound_id,
								int cover_id) {
		final ImageView icon_view = (ImageView) this.findViewById(icon_id);
		final TextView text_view = (TextView) this.findViewById(text_id);
		final TextView pronoun_view = (TextView) this.findViewById(pronoun_id);
		final ImageButton sound_button = (ImageButton) this.findViewById(sound_id);

		icon_view.setImageDrawable(null);
		text_view.setText(null);
		pronoun_view.setText(null);
		sound_button.setVisibility(View.INVISIBLE);
		if (cover_id!=0) {
			final Button cover_button = (Button) this.findViewById(cover_id);
			cover_button.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Fills a panel for locale loc: flag icon, text, an optional pronunciation line and the sound
	 * button. A cover is placed over the text when that locale is inactive, and the user taps it
	 * to reveal the text.
	 */
	private void draw_player_ui(final int icon_id, final int text_id, final int pronoun_id, int sound_id,
								final int cover_id,
								int loc, String text, final String pronoun) {
		ImageView icon_view = (ImageView) this.findViewById(icon_id);
		final TextView text_view = (TextView) this.findViewById(text_id);
		final TextView pronoun_view = (TextView) this.findViewById(pronoun_id);
		ImageButton sound_button = (ImageButton) this.findViewById(sound_id);

		sound_button.setVisibility(View.VISIBLE);

		if (loc == LoveTalk.LOC_EN) {
			icon_view.setImageDrawable(this.getResources().getDrawable(R.drawable.languages_eng));
		} else if (loc == LoveTalk.LOC_ES) {
			icon_view.setImageDrawable(this.getResources().getDrawable(R.drawable.languages_spa));
		} else if (loc == LoveTalk.LOC_JA) {
			icon_view.setImageDrawable(this.getResources().getDrawable(R.drawable.languages_jpn));
		} else if (loc == LoveTalk.LOC_ZH) {
			icon_view.setImageDrawable(this.getResources().getDrawable(R.drawable.languages_chn));
		} else if (loc == LoveTalk.LOC_KO) {
			icon_view.setImageDrawable(this.getResources().getDrawable(R.drawable.languages_kor));
		}

		text_view.setText(text);
		// When pronunciation display is off, the line is both hidden and emptied.
		if (SettingVar.isDisplay_pronunciation()) {
			pronoun_view.setVisibility(View.VISIBLE);
			pronoun_view.setText(pronoun);
		} else {
			pronoun_view.setVisibility(View.INVISIBLE);
			pronoun_view.setText("");
		}

		sound_button.setOnClickListener(this);

		boolean cover_on = false;
		if (loc == LoveTalk.LOC_EN) {
			if (!SettingVar.isActive_en())
				cover_on = true;
		} else if (loc == LoveTalk.LOC_ES) {
			if (!SettingVar.isActive_es())
				cover_on = true;
		} else if (loc == LoveTalk.LOC_JA) {
			if (!SettingVar.isActive_ja())
				cover_on = true;
		} else if (loc == LoveTalk.LOC_ZH) {
			if (!SettingVar.isActive_zh())
				cover_on = true;
		} else if (loc == LoveTalk.LOC_KO) {
			if (!SettingVar.isActive_ko())
				cover_on = true;
		}
		final Button cover_button = (Button) this.findViewById(cover_id);
		if (cover_id!=0) {
			// Size the cover to the text and pronunciation it hides
			cover_button.post(new Runnable() {

				@Override
				public void run() {
					// Read inside the posted runnable so the heights reflect the layout with the
					// new text.
					int height = findViewById(text_id).getHeight()+findViewById(pronoun_id).getHeight();
					cover_button.setHeight(height);
				}
				
			});
			cover_button.setOnClickListener(this);
			// Only ever shown here. init_player_ui hides the cover before each redraw.
			if (cover_on)
				cover_button.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Maps a locale to its text column: EN 3, ES 4, JA 5, ZH 7, KO 9. Any other value, such as -1,
	 * gives an empty string.
	 */
	private String getTextUnderLocale(int loc, ArrayList<String> data) {
		String text = "";
		if (loc == LoveTalk.LOC_EN) {
			text = data.get(3);
		} else if (loc == LoveTalk.LOC_ES) {
			text = data.get(4);
		} else if (loc == LoveTalk.LOC_JA) {
			text = data.get(5);
		} else if (loc == LoveTalk.LOC_ZH) {
			text = data.get(7);
		} else if (loc == LoveTalk.LOC_KO) {
			text = data.get(9);
		}
		return text;
	}

	/**
	 * English and Spanish have no pronunciation column and get an empty string. JA, ZH and KO read
	 * columns 6, 8 and 10.
	 */
	private String getPronounUnderLocale(int loc, ArrayList<String> data) {
		String text = "";
		if (loc == LoveTalk.LOC_EN) {
			text = "";
		} else if (loc == LoveTalk.LOC_ES) {
			text = "";
		} else if (loc == LoveTalk.LOC_JA) {
			text = data.get(6);
		} else if (loc == LoveTalk.LOC_ZH) {
			text = data.get(8);
		} else if (loc == LoveTalk.LOC_KO) {
			text = data.get(10);
		}
		return text;
	}

	/**
	 * Plays one locale when its panel's sound button is tapped. pos is 0 for the main panel and 1
	 * to 4 for the sub panels. It leaves play_list untouched, and the new player gets no
	 * completion listener, so a manual play ends any queued sequence until the next play() call.
	 */
	private void play(int loc, int pos) {
		LinearLayout playitem = null;
		if (pos==0)
			playitem = (LinearLayout)findViewById(R.id.sentence_main_layout);
		else if (pos==1)
			playitem = (LinearLayout)findViewById(R.id.sentence_sub1_layout);
		else if (pos==2)
			playitem = (LinearLayout)findViewById(R.id.sentence_sub2_layout);
		else if (pos==3)
			playitem = (LinearLayout)findViewById(R.id.sentence_sub3_layout);
		else if (pos==4)
			playitem = (LinearLayout)findViewById(R.id.sentence_sub4_layout);
		
		// Scroll so the played item is visible
		DisplayMetrics displayMetrics = new DisplayMetrics();
		final Display display = context.getWindowManager().getDefaultDisplay();
		display.getMetrics(displayMetrics);
		// The visible height is the scroll view height minus this fixed bar height scaled by the
		// display density. For example, with density 2.0 and a scroll view 1000 px tall, 1000 -
		// 186 = 814. An item whose bottom is at 900 scrolls the view to 86.
		final float ACTUAL_TOP_BAR_HEIGHT		= 93.0f;

		int item_bottom = playitem.getBottom();
		int scroll_height = scrollView.getHeight()
				- ((int)(ACTUAL_TOP_BAR_HEIGHT*displayMetrics.density));
		// The view only scrolls when the item's bottom falls below the visible area.
		if (item_bottom>scroll_height) {
			scrollView.smoothScrollTo(0, item_bottom-scroll_height);
		}

		try {
			m_mp.release();
			m_mp = new MediaPlayer();

			// Must run before the path below is built, since it sets the folder and suffix.
			setSoundFileName(loc);

			m_mp.reset();

			AssetFileDescriptor afd = getResources().getAssets()
					.openFd(sound_file_head + sound_file + sound_file_tail);
			m_mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd
					.getLength());
			afd.close();

			m_mp.prepare();
			// A missing asset or a failure to prepare is caught below without a message, so the
			// panel simply stays silent.
			m_mp.start();

		} catch (IOException e) {
		}
	}
	
	/**
	 * Queued playback. The view returns to the top, where the main panel is. If the head of
	 * play_list sits in a sub panel, the view scrolls to that panel, using the same bar-height
	 * arithmetic as play(int, int).
	 */
	private void play() {
		scrollView.smoothScrollTo(0, 0);

		// Scroll so the next played item is visible
		for(int i=0;i<sub_loc.length;i++) {
			// The isEmpty check guards get(0) when both auto-play settings are off.
			if (!play_list.isEmpty() && sub_loc[i]==play_list.get(0)) {
				LinearLayout playitem = null;
				if (i==0)
					playitem = (LinearLayout)findViewById(R.id.sentence_sub1_layout);
				else if (i==1)
					playitem = (LinearLayout)findViewById(R.id.sentence_sub2_layout);
				else if (i==2)
					playitem = (LinearLayout)findViewById(R.id.sentence_sub3_layout);
				else if (i==3)
					playitem = (LinearLayout)findViewById(R.id.sentence_sub4_layout);
				else
					continue;

				DisplayMetrics displayMetrics = new DisplayMetrics();
				final Display display = context.getWindowManager().getDefaultDisplay();
				display.getMetrics(displayMetrics);
				final float ACTUAL_TOP_BAR_HEIGHT		= 93.0f;

				int item_bottom = playitem.getBottom();
				int scroll_height = scrollView.getHeight()
						- ((int)(ACTUAL_TOP_BAR_HEIGHT*displayMetrics.density));
				if (item_bottom>scroll_height) {
					scrollView.smoothScrollTo(0, item_bottom-scroll_height);
				}
				break;
			}
		}

		// Each caller releases the previous player before this call, except onCreate, where none
		// exists yet.
		m_mp = new MediaPlayer();

		// With an empty queue nothing plays and no listener is set, so auto paging does not
		// advance from this row.
		if (play_list.size() >= 1) {
			try {
				int loc = play_list.get(0);

				setSoundFileName(loc);

				// Removed before playback so that the completion callback sees only the locales
				// still to come.
				play_list.remove(0);

				m_mp.reset();

				AssetFileDescriptor afd = getResources().getAssets()
						.openFd(sound_file_head + sound_file + sound_file_tail);
				m_mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd
						.getLength());
				afd.close();

				m_mp.prepare();
				m_mp.start();
				
				
			} catch (IOException e) {
			}

			// Each completion either plays the next queued locale or, once the queue is empty and
			// auto paging is on, loads the next row. After the last row, rowid wraps to 1.
			m_mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					m_mp.stop();
					m_mp.release();
	
					if (play_list.size() > 0) {
						play();
					} else if (fAutoPage) {
						rowid++;
						if (rowid > LoveTalk.DB_SENTENCE_COUNT)
							rowid = 1;
						initActivity();
						play();
					}
				}
			});
		}
	}

	/**
	 * Sets the asset folder and file suffix for a locale. An unmatched locale leaves the previous
	 * values in place.
	 */
	private void setSoundFileName(int locale) {
		switch (locale) {
		case LoveTalk.LOC_EN: {
			sound_file_head = "English/";
			sound_file_tail = "_eng.mp3";
			break;
		}
		case LoveTalk.LOC_ES: {
			sound_file_head = "Spanish/";
			sound_file_tail = "_spa.mp3";
			break;
		}
		case LoveTalk.LOC_JA: {
			sound_file_head = "Japanese/";
			sound_file_tail = "_jpn.mp3";
			break;
		}
		case LoveTalk.LOC_ZH: {
			sound_file_head = "Chinese/";
			sound_file_tail = "_chn.mp3";
			break;
		}
		case LoveTalk.LOC_KO: {
			sound_file_head = "Korean/";
			sound_file_tail = "_kor.mp3";
			break;
		}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Hides the keyboard first. Non-empty text opens the search list and finishes this screen;
		// empty text does nothing more.
		case R.id.sentence_search_btn: {

			EditText et = (EditText) findViewById(R.id.sentence_search_edit);
			InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
			mgr.hideSoftInputFromWindow (et.getWindowToken(), 0);

			String searchStr = et.getText().toString();
			if (!searchStr.equals("")) {
				Intent intent = new Intent (this, SearchListViewController.class);
				intent.putExtra("SEARCH_STR", et.getText().toString());
				startActivity(intent);
				finish();
			}
			break;
		}
		case R.id.sentence_main_sound: {
			play(LoveTalk.LOCALE, 0);
			break;
		}

		case R.id.sentence_sub1_sound: {
			// Sub panel i plays sub_loc[i-1] and scrolls to position i.
			play(sub_loc[0], 1);
			break;
		}

		case R.id.sentence_sub1_cover: {
			Button b1 = (Button) findViewById(R.id.sentence_sub1_cover);
			b1.setVisibility(View.INVISIBLE);
			// Hides the cover and slides it down by its own height, relative to self from 0 to 1,
			// over 300 ms.
			Animation animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
					0f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 1f);
			animation.setDuration(300);
			b1.setAnimation(animation);
			break;
		}

		case R.id.sentence_sub2_sound: {
			play(sub_loc[1], 2);
			break;
		}

		case R.id.sentence_sub2_cover: {
			Button b2 = (Button) findViewById(R.id.sentence_sub2_cover);
			b2.setVisibility(View.INVISIBLE);
			Animation animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
					0f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 1f);
			animation.setDuration(300);
			b2.setAnimation(animation);
			break;
		}

		case R.id.sentence_sub3_sound: {
			play(sub_loc[2], 3);
			break;
		}

		case R.id.sentence_sub3_cover: {
			Button b3 = (Button) findViewById(R.id.sentence_sub3_cover);
			b3.setVisibility(View.INVISIBLE);
			Animation animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
					0f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 1f);
			animation.setDuration(300);
			b3.setAnimation(animation);
			break;
		}

		case R.id.sentence_sub4_sound: {
			play(sub_loc[3], 4);
			break;
		}

		case R.id.sentence_sub4_cover: {
			Button b4 = (Button) findViewById(R.id.sentence_sub4_cover);
			b4.setVisibility(View.INVISIBLE);
			Animation animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
					0f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 1f);
			animation.setDuration(300);
			b4.setAnimation(animation);
			break;
		}

		// Reloads the previous row and plays its queue. From row 1, rowid goes to 0 and wraps to
		// DB_SENTENCE_COUNT.
		case R.id.sentence_previous_btn: {
			scrollView.scrollTo(0, 0);
			m_mp.release();
			rowid--;
			if (rowid < 1)
				rowid = LoveTalk.DB_SENTENCE_COUNT;
			initActivity();
			play();
			break;
		}

		// Toggles auto paging. Turning it off leaves the current clip and queue playing but stops
		// the move to the next row. Turning it on restarts the current row's queue from the
		// beginning.
		case R.id.sentence_play_btn: {
			scrollView.scrollTo(0, 0);
			if (fAutoPage) {
				fAutoPage = false;
			} else {
				m_mp.release();
				fAutoPage = true;
				initActivity();
				play();
			}

			// The button image reflects the new state: play_on while auto paging, play otherwise.
			ImageButton btn = (ImageButton) findViewById(R.id.sentence_play_btn);
			if (fAutoPage)
				btn.setImageDrawable(this.getResources().getDrawable(R.drawable.play_on));
			else
				btn.setImageDrawable(this.getResources().getDrawable(R.drawable.play));
			break;
		}

		// Reloads the next row and plays its queue. After DB_SENTENCE_COUNT, rowid wraps to 1.
		case R.id.sentence_next_btn: {
			scrollView.scrollTo(0, 0);
			m_mp.release();
			rowid++;
			if (rowid > LoveTalk.DB_SENTENCE_COUNT)
				rowid = 1;
			initActivity();
			play();
			break;
		}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Passing 0 for both animations removes the transition when leaving with the back key.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onResume() {
		// Set by the Exit menu item, so this screen closes as soon as it resumes after an exit.
		if (Global.IS_EXIT){
			finish();
		}
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Item ids 1 to 4 are matched in onOptionsItemSelected.
		menu.add(0, 1, 0, getResources().getString(R.string.List)).setIcon(R.drawable.ic_menu_back);
		menu.add(0, 2, 0, getResources().getString(R.string.Settings)).setIcon(android.R.drawable.ic_menu_manage);
		menu.add(0, 3, 0, getResources().getString(R.string.Help)).setIcon(android.R.drawable.ic_menu_help);
		menu.add(0, 4, 0, getResources().getString(R.string.Exit)).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case 1: {
			// Sets LoveTalk.ALIVE_LIST to 1 before closing this screen.
			LoveTalk.ALIVE_LIST = 1;
			finish();
			break;
		}
		case 2: {
			Intent intent = new Intent(this, SettingViewController.class);
			startActivity(intent);
			break;
		}
		case 3: {
			Intent intent = new Intent(this, HelpViewController.class);
			startActivity(intent);
			break;
		}
		case 4:
			// Calls restartPackage for this package and sets Global.IS_EXIT, so any screen whose
			// onResume checks the flag finishes too.
			ActivityManager am = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
			am.restartPackage(context.getPackageName());
			Global.IS_EXIT=true;
			finish();
			break;
		}
		return true;
	}

}
