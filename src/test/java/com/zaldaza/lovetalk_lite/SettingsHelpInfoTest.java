/*
 * Exercises the settings, help and information screens. The settings screen names the four
 * languages other than the device's main one and writes each box change at once to setting.dat,
 * which later sentence views and the next launcher read back. Help loads the asset page in the
 * device language, with English as the fallback. Help and information both close when paused.
 */
package com.zaldaza.lovetalk_lite;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SettingsHelpInfoTest extends AppTest {
	private static final int[] LANGUAGE_BOXES = { R.id.active_locale_1, R.id.active_locale_2,
			R.id.active_locale_3, R.id.active_locale_4 };

	@Test
	public void settingsNameTheOtherLanguagesAndSaveEachChangeForTheSentenceViewAndTheNextLaunch()
			throws Exception {
		// Set before the screen opens, so its box starts unchecked.
		SettingVar.setAuto_sub(false);
		LoveTalkViewController list = openCategoryList().get();
		shadowOf(list).clickMenuItem(2);
		SettingViewController settings = AppTest.<SettingViewController>follow(list).get();

		assertEquals("Settings", text(settings, R.id.title_text));
		assertEquals(asList("Spanish", "Japanese", "Chinese", "Korean"), boxes(settings));
		assertEquals(settings.getString(R.string.Current_Main_Language),
				text(settings, R.id.active_locale_main));
		assertTrue(box(settings, R.id.active_locale_2).isChecked());
		assertFalse(box(settings, R.id.auto_sub_chk).isChecked());

		box(settings, R.id.active_locale_2).setChecked(false);
		// The file holds all nine flags in one string. Here index 2 is Japanese, and index 7 is
		// auto_sub, already 0 from the setter above.
		assertEquals("110111101", saved(settings));
		box(settings, R.id.display_selected_chk).setChecked(false);
		box(settings, R.id.auto_main_chk).setChecked(false);
		box(settings, R.id.display_pronunciation_chk).setChecked(false);
		// The display and auto_main boxes clear indices 5, 6 and 8, and index 7 stays 0.
		assertEquals("110110000", saved(settings));

		SentenceViewController sentence = openSentence(1, "Greetings").get();
		// Japanese is in panel 2 and inactive, and display_selected is off, so that panel is
		// covered.
		assertEquals(View.VISIBLE, sentence.findViewById(R.id.sentence_sub2_cover).getVisibility());

		// Sets every static flag back to true, so any value read after the next launch can only
		// come from the saved file.
		new SettingVar(true, true, true, true, true, true, true, true, true);
		// A new launcher reads setting.dat back into SettingVar.
		Robolectric.buildActivity(LoveTalk.class).setup();
		assertFalse(SettingVar.isActive_ja());
		assertTrue(SettingVar.isActive_es());
		assertFalse(SettingVar.isDisplay_selected());
		assertFalse(SettingVar.isAuto_main());
		assertFalse(SettingVar.isDisplay_pronunciation());
	}

	@Test
	@Config(qualifiers = "ko")
	public void settingsBoxesMapToTheLanguagesOtherThanTheMainOne() throws Exception {
		SettingViewController settings = Robolectric.buildActivity(SettingViewController.class).setup().get();

		assertEquals(asList("English", "Spanish", "Japanese", "Chinese"), boxes(settings));
		// With Korean as the main language the first box is English, and unchecking it clears
		// index 0 of the file.
		box(settings, R.id.active_locale_1).setChecked(false);
		assertFalse(SettingVar.isActive_en());
		assertTrue(SettingVar.isActive_ko());
		assertEquals("011111111", saved(settings));
	}

	@Test
	public void helpShowsTheEnglishPageForEnglish() throws Exception {
		LoveTalkViewController list = openCategoryList().get();
		shadowOf(list).clickMenuItem(3);
		ActivityController<HelpViewController> help = follow(list);

		assertEquals("Help", text(help.get(), R.id.title_text));
		assertHelpPage(help.get(), "help_en.html");
		help.pause();
		assertTrue(help.get().isFinishing());
	}

	@Test
	@Config(qualifiers = "ja")
	public void helpShowsThePageOfTheDeviceLanguage() throws Exception {
		assertHelpPage(Robolectric.buildActivity(HelpViewController.class).setup().get(), "help_ja.html");
	}

	@Test
	@Config(qualifiers = "fr")
	public void helpFallsBackToEnglishForOtherLanguages() throws Exception {
		// A language with no help page of its own gets the English page.
		assertHelpPage(Robolectric.buildActivity(HelpViewController.class).setup().get(), "help_en.html");
	}

	@Test
	public void infoOpensWithItsTitle() throws Exception {
		ActivityController<InfoViewController> info = Robolectric.buildActivity(InfoViewController.class).setup();

		// getActivityInfo throws NameNotFoundException when the activity is not declared in the
		// manifest, so this line fails the test in that case; its result is unused.
		info.get().getPackageManager().getActivityInfo(new ComponentName(info.get(), InfoViewController.class), 0);
		assertEquals("Information", text(info.get(), R.id.title_text));
		assertTrue(info.get().findViewById(R.id.info_layout) != null);
		info.pause();
		assertTrue(info.get().isFinishing());
	}

	private static void assertHelpPage(HelpViewController help, String page) throws Exception {
		WebView web = (WebView) help.findViewById(R.id.help_web);
		assertEquals("file:///android_asset/" + page, shadowOf(web).getLastLoadedUrl());
		// The page must exist as a non-empty asset, not only be named in the URL.
		assertTrue(help.getAssets().open(page).available() > 0);
	}

	private static CheckBox box(SettingViewController settings, int id) {
		return (CheckBox) settings.findViewById(id);
	}

	private static List<String> boxes(SettingViewController settings) {
		List<String> names = new ArrayList<String>();
		for (int id : LANGUAGE_BOXES)
			names.add(box(settings, id).getText().toString());
		return names;
	}

	/**
	 * Decoded as ASCII because each flag is one digit character.
	 */
	private static String saved(SettingViewController settings) throws Exception {
		return new String(Files.readAllBytes(new File(settings.getFilesDir(), "setting.dat").toPath()), "US-ASCII");
	}
}
