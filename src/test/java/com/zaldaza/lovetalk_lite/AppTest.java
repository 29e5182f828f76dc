/*
 * Base for the screen tests. Before each test it clears two static flags, makes every media clip
 * last CLIP_MS and starts the launcher. The helpers then move through the app by taking the intent
 * a screen started and building that screen from it, and they advance the main looper's clock so
 * delayed steps run.
 */
package com.zaldaza.lovetalk_lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldaza.base.Global;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as the device does (the launcher, which copies the database and loads the
 * settings) and follows the intents that the screens start.
 */
public abstract class AppTest {
	/**
	 * Clip length in milliseconds; tests advance the clock by this much to let one clip end and
	 * the next begin.
	 */
	static final int CLIP_MS = 500;

	ActivityController<LoveTalk> launcher;

	@Before
	public void launch() {
		// Both are static and are changed by the screens, so each test sets them back to false and
		// zero before the launcher starts.
		Global.IS_EXIT = false;
		LoveTalk.ALIVE_LIST = 0;
		// The device's decoder would give each clip's length; Robolectric's player needs it given.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
		launcher = Robolectric.buildActivity(LoveTalk.class).setup();
	}

	ActivityController<LoveTalkViewController> openCategoryList() {
		// The launcher starts the category list only after one second, so the clock is advanced
		// before its intent is read.
		idle(Duration.ofSeconds(1));
		return follow(launcher.get());
	}

	/** Starts the screen that the activity started last, with its intent. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> follow(Activity from) {
		// getNextStartedActivity takes the intent off the queue, so follow() and started() each
		// use up one start. A screen that started nothing gives null here.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(screen, intent).setup();
		} catch (ClassNotFoundException e) {
			// Wrapped so that a missing class fails the test without a throws clause on every
			// caller.
			throw new AssertionError(e);
		}
	}

	static <T extends Activity> ActivityController<T> open(Class<T> screen, String extra, String value) {
		return Robolectric.buildActivity(screen, new Intent().putExtra(extra, value)).setup();
	}

	/** The sentence view as the lists open it. */
	static ActivityController<SentenceViewController> openSentence(int rowid, String minor) {
		Intent intent = new Intent().putExtra("SENTENCE_POS", rowid).putExtra("MINOR", minor);
		return Robolectric.buildActivity(SentenceViewController.class, intent).setup();
	}

	static String started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	static List<String> rows(Activity screen, int listId) {
		ListAdapter adapter = ((ListView) screen.findViewById(listId)).getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object row = adapter.getItem(i);
			// Rows that are ListItems are compared by their text; anything else, such as a section
			// header string, by toString().
			rows.add(row instanceof ListItems ? ((ListItems) row).getText() : row.toString());
		}
		return rows;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks as the ListView would, with no row view and with the position also passed as the id.
	 */
	static void tapRow(Activity screen, int listId, int position) {
		((ListView) screen.findViewById(listId)).performItemClick(null, position, position);
	}

	static void search(Activity screen, int editId, int buttonId, String text) {
		((EditText) screen.findViewById(editId)).setText(text);
		((Button) screen.findViewById(buttonId)).performClick();
	}

	static void idle(Duration duration) {
		// Runs each task that falls due within duration on the paused main looper. Duration.ZERO
		// runs only what is already due, such as a handler that a dialog button posted.
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}
}
