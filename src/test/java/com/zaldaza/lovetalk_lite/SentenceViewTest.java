/*
 * Checks the sentence view's panels, gender icons, covers, paging and sound playback against rows
 * of the bundled database. Every clip given to a media player is recorded in played by its asset
 * path, and each clip lasts CLIP_MS. A test therefore advances the clock one clip length at a time
 * and reads the order in which clips started. Settings are changed through SettingVar's static
 * setters before the screen that should use them is opened.
 */
package com.zaldaza.lovetalk_lite;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SentenceViewTest extends AppTest {
	private static final int[] SUB_TEXTS = { R.id.sentence_sub1_text, R.id.sentence_sub2_text,
			R.id.sentence_sub3_text, R.id.sentence_sub4_text };
	private static final int[] SUB_PRONOUNS = { R.id.sentence_sub1_pronoun, R.id.sentence_sub2_pronoun,
			R.id.sentence_sub3_pronoun, R.id.sentence_sub4_pronoun };
	private static final int[] COVERS = { R.id.sentence_sub1_cover, R.id.sentence_sub2_cover,
			R.id.sentence_sub3_cover, R.id.sentence_sub4_cover };

	/** The asset of each clip given to a player, in order. */
	private final List<String> played = new ArrayList<String>();

	@Before
	public void recordPlayedClips() throws IOException {
		// A player's data source is named by the clip's offset in the packed assets.
		DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(offset));
		Map<DataSource, String> clips = new HashMap<DataSource, String>();
		// AppTest's launch() runs before this method, so the launcher's assets are available, and
		// the provider set below replaces the one set there.
		AssetManager assets = launcher.get().getAssets();
		for (String folder : asList("English", "Spanish", "Japanese", "Chinese", "Korean")) {
			for (String name : assets.list(folder)) {
				AssetFileDescriptor clip = assets.openFd(folder + "/" + name);
				// Each clip's data source is keyed by its offset string, which must differ from
				// clip to clip for the lookup to name the right asset.
				clips.put(DataSource.toDataSource(String.valueOf(clip.getStartOffset())), folder + "/" + name);
				clip.close();
			}
		}
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			// A source missing from the map is recorded as null.
			played.add(clips.get(source));
			return new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0);
		});
	}

	@Test
	public void panelsShowTheRowInTheMainLanguageAndTheFourOthers() {
		SentenceViewController view = openSentence(26, "Compliments").get();

		assertEquals("Compliments", text(view, R.id.title_text));
		assertEquals("No.26", text(view, R.id.sentence_number));
		assertEquals("You are beautiful.", text(view, R.id.sentence_main_text));
		assertEquals(R.drawable.languages_eng, image(view, R.id.sentence_main_icon));
		assertEquals(asList("Eres hermosa.", "きれいですね。", "你很漂亮。", "예뻐요."), texts(view, SUB_TEXTS));
		// Spanish has no pronunciation line, so its pronoun text is empty.
		assertEquals(asList("", "kirei desu ne", "nǐ hěn piàoliang", "yeppeoyo"), texts(view, SUB_PRONOUNS));
		assertEquals(R.drawable.languages_kor, image(view, R.id.sentence_sub4_icon));
		// With the default settings no panel is covered.
		assertEquals(asList(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE), visibility(view, COVERS));
	}

	@Test
	public void genderIconsFollowTheRowsGender() {
		SentenceViewController man = openSentence(26, "Compliments").get();
		// A man-only row (26) uses only the second icon and hides the first, while row 1, for
		// both, shows both.
		assertEquals(View.INVISIBLE, man.findViewById(R.id.sentence_gender1).getVisibility());
		assertEquals(R.drawable.m_icon, image(man, R.id.sentence_gender2));

		SentenceViewController woman = openSentence(27, "Compliments").get();
		assertEquals(R.drawable.w_icon, image(woman, R.id.sentence_gender2));

		SentenceViewController both = openSentence(1, "Greetings").get();
		assertEquals(View.VISIBLE, both.findViewById(R.id.sentence_gender1).getVisibility());
		assertEquals(R.drawable.m_icon, image(both, R.id.sentence_gender1));
		assertEquals(R.drawable.w_icon, image(both, R.id.sentence_gender2));
	}

	@Test
	public void selectedOnlyShowsActiveLanguagesElseCoversTheInactiveOnes() {
		SettingVar.setActive_es(false);
		SettingVar.setActive_zh(false);
		SentenceViewController selected = openSentence(1, "Greetings").get();
		// With display_selected on, only active languages fill the panels, packed from the top:
		// Japanese and Korean take panels 1 and 2, and panels 3 and 4 are blank.
		assertEquals(asList("こんにちは。", "안녕하세요.", "", ""), texts(selected, SUB_TEXTS));
		// A blank panel also hides its sound button.
		assertEquals(View.INVISIBLE, selected.findViewById(R.id.sentence_sub3_sound).getVisibility());

		SettingVar.setDisplay_selected(false);
		SettingVar.setDisplay_pronunciation(false);
		SentenceViewController all = openSentence(1, "Greetings").get();
		assertEquals(asList("Hola.", "こんにちは。", "你好。", "안녕하세요."), texts(all, SUB_TEXTS));
		// With display_selected off, every language keeps its own panel and the inactive ones
		// (Spanish in 1, Chinese in 3) get a cover; pronunciation off hides the pronoun lines.
		assertEquals(asList(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE), visibility(all, COVERS));
		assertEquals(View.INVISIBLE, all.findViewById(R.id.sentence_sub2_pronoun).getVisibility());

		// Tapping a cover uncovers that panel.
		all.findViewById(R.id.sentence_sub1_cover).performClick();
		assertEquals(View.INVISIBLE, all.findViewById(R.id.sentence_sub1_cover).getVisibility());

		// English switched off while the device spoke another language: the main panel has no cover.
		SettingVar.setActive_en(false);
		assertEquals("Hello.", text(openSentence(1, "Greetings").get(), R.id.sentence_main_text));
	}

	@Test
	public void playListPlaysMainThenActiveOthersEachAfterTheOneBefore() {
		SettingVar.setActive_es(false);
		SentenceViewController view = openSentence(5, "Greetings").get();
		// Opening plays the main clip at once; each later clip starts only when the one before it
		// ends.
		assertEquals(asList("English/lt005_eng.mp3"), played);

		// Each clip length ends one clip and starts the next: English, then Japanese, Chinese and
		// Korean, with the fourth step ending Korean. Spanish is skipped because it is inactive.
		for (int i = 0; i < 4; i++)
			idle(Duration.ofMillis(CLIP_MS));
		assertEquals(asList("English/lt005_eng.mp3", "Japanese/lt005_jpn.mp3", "Chinese/lt005_chn.mp3",
				"Korean/lt005_kor.mp3"), played);

		// The panels are packed without Spanish, so panel 2 is Chinese.
		view.findViewById(R.id.sentence_sub2_sound).performClick();
		assertEquals("Chinese/lt005_chn.mp3", played.get(played.size() - 1));
		view.findViewById(R.id.sentence_main_sound).performClick();
		assertEquals("English/lt005_eng.mp3", played.get(played.size() - 1));
	}

	@Test
	public void playingTheMainEnglishClipKeepsTheViewAtTheTopWhenSubPanelsAreEmpty() {
		SettingVar.setActive_es(false);
		SettingVar.setActive_zh(false);
		SentenceViewController view = openSentence(1, "Greetings").get();

		// Next moves to row 2 and plays its English clip; the scroll position must stay at 0 even
		// though panels 3 and 4 are empty.
		view.findViewById(R.id.sentence_next_btn).performClick();
		assertEquals("English/lt002_eng.mp3", played.get(played.size() - 1));
		assertEquals(0, view.findViewById(R.id.sentence_scroll).getScrollY());
	}

	@Test
	public void autoPlaySettingsDropTheMainOrTheOtherClips() {
		// With auto_sub off only the main clip plays, and nothing more follows even after five
		// clip lengths.
		SettingVar.setAuto_sub(false);
		openSentence(5, "Greetings");
		idle(Duration.ofMillis(5 * CLIP_MS));
		assertEquals(asList("English/lt005_eng.mp3"), played);

		played.clear();
		SettingVar.setAuto_sub(true);
		// With auto_main off the four other clips play in panel order, Spanish first.
		SettingVar.setAuto_main(false);
		openSentence(5, "Greetings");
		for (int i = 0; i < 4; i++)
			idle(Duration.ofMillis(CLIP_MS));
		assertEquals(asList("Spanish/lt005_spa.mp3", "Japanese/lt005_jpn.mp3", "Chinese/lt005_chn.mp3",
				"Korean/lt005_kor.mp3"), played);
	}

	@Test
	public void previousAndNextWrapOverRows1To75() {
		SentenceViewController view = openSentence(1, "Greetings").get();

		// Previous on row 1 wraps to row 75, and the title follows that row's category rather than
		// the MINOR extra.
		view.findViewById(R.id.sentence_previous_btn).performClick();
		assertEquals("No.75", text(view, R.id.sentence_number));
		assertEquals("Saying goodbye", text(view, R.id.title_text));
		view.findViewById(R.id.sentence_next_btn).performClick();
		assertEquals("No.1", text(view, R.id.sentence_number));
		view.findViewById(R.id.sentence_next_btn).performClick();
		assertEquals("No.2", text(view, R.id.sentence_number));
		// Paging also plays the new row's main clip.
		assertEquals("English/lt002_eng.mp3", played.get(played.size() - 1));
	}

	@Test
	public void playButtonTogglesAutoPageWhichMovesOnWhenTheRowHasPlayed() {
		SentenceViewController view = openSentence(75, "Saying goodbye").get();

		// play_on marks auto page as on.
		view.findViewById(R.id.sentence_play_btn).performClick();
		assertEquals(R.drawable.play_on, image(view, R.id.sentence_play_btn));
		// Row 75 has five clips, the main one and four others. After the fifth ends, the view
		// moves on to row 1, wrapping as Next does, and plays row 1's main clip.
		for (int i = 0; i < 5; i++)
			idle(Duration.ofMillis(CLIP_MS));
		assertEquals("No.1", text(view, R.id.sentence_number));
		assertEquals("English/lt001_eng.mp3", played.get(played.size() - 1));

		// With auto page off again, five more clip lengths leave row 1 shown.
		view.findViewById(R.id.sentence_play_btn).performClick();
		assertEquals(R.drawable.play, image(view, R.id.sentence_play_btn));
		for (int i = 0; i < 5; i++)
			idle(Duration.ofMillis(CLIP_MS));
		assertEquals("No.1", text(view, R.id.sentence_number));
	}

	private static List<String> texts(SentenceViewController view, int[] ids) {
		List<String> texts = new ArrayList<String>();
		for (int id : ids)
			texts.add(text(view, id));
		return texts;
	}

	private static List<Integer> visibility(SentenceViewController view, int[] ids) {
		List<Integer> visibility = new ArrayList<Integer>();
		for (int id : ids)
			visibility.add(view.findViewById(id).getVisibility());
		return visibility;
	}

	/**
	 * Gives the resource id that the view's drawable was made from.
	 */
	private static int image(SentenceViewController view, int id) {
		return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
