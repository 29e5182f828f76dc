/*
 * Drives the category list, sentence list, search list and sentence view as a user would,
 * following each intent they start. It checks which rows are listed and enabled, which categories
 * open and which offer the full edition, and what extras each tap passes on. It also checks how
 * the search box, the options menu, List and Exit close the stack of screens, down to the launcher
 * ending the process.
 */
package com.zaldaza.lovetalk_lite;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.Menu;
import android.widget.ListView;

import com.zaldaza.base.Global;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest extends AppTest {

	@Test
	public void categoryListGroupsCategoriesUnderTheirMajorInEnglish() {
		LoveTalkViewController list = openCategoryList().get();

		assertEquals(asList("Meeting", "Greetings", "Getting to know", "Compliments",
				"Dating", "Invitations", "Feelings", "Saying goodbye"), rows(list, R.id.love_talk_list));
		ListView view = (ListView) list.findViewById(R.id.love_talk_list);
		// Positions 0 and 4 hold the two major headers and are disabled; the six categories sit at
		// 1 to 3 and 5 to 7.
		assertFalse(view.getAdapter().isEnabled(0));
		assertTrue(view.getAdapter().isEnabled(1));
		assertFalse(view.getAdapter().isEnabled(4));
	}

	@Test
	@Config(qualifiers = "ko")
	public void categoryListUsesTheDeviceLanguage() {
		// With the ko qualifier the same eight rows come from the Korean resources.
		LoveTalkViewController list = openCategoryList().get();

		assertEquals(asList("만남", "인사", "알아가기", "칭찬", "데이트", "초대", "감정", "작별 인사"),
				rows(list, R.id.love_talk_list));
	}

	@Test
	public void firstFourCategoriesOpenAndLaterOnesOfferTheFullEdition() {
		LoveTalkViewController list = openCategoryList().get();

		// Position 5, Invitations, is the fourth category and still opens; positions 6 and 7 hold
		// the fifth and sixth.
		tapRow(list, R.id.love_talk_list, 5);
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(SentenceListViewController.class.getName(), opened.getComponent().getClassName());
		assertEquals("Invitations", opened.getStringExtra("MINOR"));

		tapRow(list, R.id.love_talk_list, 6);
		// A locked category starts nothing and shows the app_information dialog instead.
		assertNull(started(list));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.app_information), shadowOf(dialog).getMessage().toString());
		// The negative button only dismisses the dialog.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(Duration.ZERO);
		assertFalse(dialog.isShowing());
		assertNull(started(list));

		tapRow(list, R.id.love_talk_list, 7);
		dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(Duration.ZERO);
		// The positive button opens the full edition's details page in the market as an
		// ACTION_VIEW intent.
		Intent store = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.zaldaza.lovetalk", store.getDataString());
	}

	@Test
	public void sentenceListShowsTheCategorySentencesAndOpensTheTappedOne() {
		LoveTalkViewController list = openCategoryList().get();
		// Position 3 is Compliments.
		tapRow(list, R.id.love_talk_list, 3);
		SentenceListViewController sentences = AppTest.<SentenceListViewController>follow(list).get();

		assertEquals("Compliments", text(sentences, R.id.title_text));
		List<String> rows = rows(sentences, R.id.sentence_list);
		assertEquals(12, rows.size());
		assertEquals("You are beautiful.", rows.get(0));
		assertEquals("You are a great cook.", rows.get(11));

		tapRow(sentences, R.id.sentence_list, 2);
		Intent opened = shadowOf(sentences).getNextStartedActivity();
		assertEquals(SentenceViewController.class.getName(), opened.getComponent().getClassName());
		// The first Compliments sentence is row 26 (see SentenceViewTest), so list position 2 maps
		// to row 26 + 2 = 28.
		assertEquals(28, opened.getIntExtra("SENTENCE_POS", 0));
		assertEquals("Compliments", opened.getStringExtra("MINOR"));
	}

	@Test
	public void searchMatchesAnyLanguageAndListsTheMainLanguage() {
		LoveTalkViewController list = openCategoryList().get();
		// "cine" appears in no English sentence, so the one hit comes from another language's text
		// but is listed in English.
		search(list, R.id.love_talk_search_edit, R.id.love_talk_search_btn, "cine");
		SearchListViewController found = AppTest.<SearchListViewController>follow(list).get();

		assertEquals(asList("Let's go to the movies."), rows(found, R.id.search_list));
		tapRow(found, R.id.search_list, 0);
		Intent opened = shadowOf(found).getNextStartedActivity();
		assertEquals(SentenceViewController.class.getName(), opened.getComponent().getClassName());
		// The intent carries the hit's row id, 41, not its list position, 0.
		assertEquals(41, opened.getIntExtra("SENTENCE_POS", 0));
	}

	@Test
	public void searchWithAQuoteSearchesRatherThanFailing() {
		// The apostrophe reaches the query without making it fail, and all three sentences
		// containing "Let's" are listed.
		SearchListViewController found = open(SearchListViewController.class, "SEARCH_STR", "Let's").get();

		assertEquals(asList("Let's go to the movies.", "Let's take a walk.", "Let's meet at seven."),
				rows(found, R.id.search_list));
	}

	@Test
	public void searchBoxOnEveryScreenStartsASearchAndAnEmptyBoxStartsNothing() {
		List<Activity> screens = screens();
		// One search box per screen, in the same order as screens().
		int[][] boxes = { { R.id.love_talk_search_edit, R.id.love_talk_search_btn },
				{ R.id.sentence_list_search_edit, R.id.sentence_list_search_btn },
				{ R.id.search_list_search_edit, R.id.search_list_search_btn },
				{ R.id.sentence_search_edit, R.id.sentence_search_btn } };
		for (int i = 0; i < screens.size(); i++) {
			Activity screen = screens.get(i);
			search(screen, boxes[i][0], boxes[i][1], "");
			assertNull(started(screen));
			assertFalse(screen.isFinishing());

			search(screen, boxes[i][0], boxes[i][1], "coffee");
			Intent intent = shadowOf(screen).getNextStartedActivity();
			assertEquals(SearchListViewController.class.getName(), intent.getComponent().getClassName());
			assertEquals("coffee", intent.getStringExtra("SEARCH_STR"));
			// Every screen but the category list gives its place to the search.
			assertEquals(i > 0, screen.isFinishing());
		}
	}

	@Test
	public void optionsMenuOffersListSettingsHelpAndExitOnEveryListAndSentenceScreen() {
		for (Activity screen : screens()) {
			Menu menu = new RoboMenu(screen);
			screen.onCreateOptionsMenu(menu);
			List<String> titles = new ArrayList<String>();
			for (int i = 0; i < menu.size(); i++)
				titles.add(menu.getItem(i).getTitle().toString());
			assertEquals(asList("List", "Settings", "Help", "Exit"), titles);

			// clickMenuItem takes an item id; ids 1 to 4 are List, Settings, Help and Exit, in the
			// order of the titles.
			shadowOf(screen).clickMenuItem(2);
			// started() takes each intent off the queue, so the Help check sees only the Help
			// start.
			assertEquals(SettingViewController.class.getName(), started(screen));
			shadowOf(screen).clickMenuItem(3);
			assertEquals(HelpViewController.class.getName(), started(screen));

			// List only closes the menu on the category list and closes the other screens.
			shadowOf(screen).clickMenuItem(1);
			assertEquals(!(screen instanceof LoveTalkViewController), screen.isFinishing());
		}
	}

	@Test
	public void listOnTheSentenceViewAlsoClosesTheSentenceListUnderIt() {
		ActivityController<LoveTalkViewController> list = openCategoryList();
		tapRow(list.get(), R.id.love_talk_list, 1);
		// pause().stop() sends the list to the background, as happens when a screen opens over it,
		// so that restart() can bring it back later.
		list.pause().stop();
		ActivityController<SentenceListViewController> sentences = follow(list.get());
		tapRow(sentences.get(), R.id.sentence_list, 0);
		sentences.pause().stop();
		SentenceViewController sentence = AppTest.<SentenceViewController>follow(sentences.get()).get();

		shadowOf(sentence).clickMenuItem(1);
		assertTrue(sentence.isFinishing());
		// restart() brings the sentence list back after the sentence view has closed, and the list
		// must then close itself too.
		sentences.restart();
		assertTrue(sentences.get().isFinishing());
		// The category list is the bottom of the List chain and stays open.
		list.restart().start().resume();
		assertFalse(list.get().isFinishing());
	}

	@Test
	public void exitClosesEveryScreenDownToTheLauncherWhichEndsTheProcess() {
		// ShadowProcess keeps killed pids statically, so the record is cleared before this test
		// checks it.
		ShadowProcess.clearKilledProcesses();
		ActivityController<LoveTalkViewController> list = openCategoryList();
		tapRow(list.get(), R.id.love_talk_list, 1);
		ActivityController<SentenceListViewController> sentences = follow(list.get());
		tapRow(sentences.get(), R.id.sentence_list, 0);
		SentenceViewController sentence = AppTest.<SentenceViewController>follow(sentences.get()).get();

		// Item 4 is Exit. It sets Global.IS_EXIT; each screen below then finishes when it comes
		// back, and only the launcher kills the process.
		shadowOf(sentence).clickMenuItem(4);
		assertTrue(Global.IS_EXIT);
		assertTrue(sentence.isFinishing());
		// pause().resume() brings a screen back to the front, which is where it acts on the exit
		// flag.
		sentences.pause().resume();
		assertTrue(sentences.get().isFinishing());
		list.pause().resume();
		assertTrue(list.get().isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		launcher.pause().resume();
		assertTrue(launcher.get().isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** The category list, a sentence list, a search list and a sentence view. */
	private List<Activity> screens() {
		List<Activity> screens = new ArrayList<Activity>();
		// Each call builds fresh screens, each one resumed by setup(); the category list first
		// needs the launcher's one-second wait.
		screens.add(openCategoryList().get());
		screens.add(open(SentenceListViewController.class, "MINOR", "Greetings").get());
		screens.add(open(SearchListViewController.class, "SEARCH_STR", "you").get());
		screens.add(openSentence(1, "Greetings").get());
		return screens;
	}
}
