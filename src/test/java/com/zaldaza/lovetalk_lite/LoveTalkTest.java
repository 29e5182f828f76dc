/*
 * Runs the launcher on its own, without AppTest's set-up. On start it copies a non-empty database
 * of 75 rows and writes the settings file with every flag on. It opens the category list after one
 * second, and a tap on its logo opens the list only once that second has passed.
 */
package com.zaldaza.lovetalk_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageButton;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoveTalkTest {

	@Test
	public void launchCopiesDatabaseCreatesSettingsAndOpensCategoryListAfterOneSecond() throws Exception {
		LoveTalk launcher = Robolectric.buildActivity(LoveTalk.class).setup().get();

		assertTrue(launcher.getDatabasePath("lovetalk_lite.sqlite").length() > 0);
		assertEquals(75, launcher.getDbRowCount());
		File settings = new File(launcher.getFilesDir(), "setting.dat");
		// One ASCII digit per setting, nine in all, each 1 by default.
		assertEquals("111111111", new String(Files.readAllBytes(settings.toPath()), "US-ASCII"));

		ImageButton logo = (ImageButton) launcher.findViewById(R.id.lovatalk_logo);
		logo.performClick();
		// Before the delay has passed, a tap on the logo starts nothing.
		assertNull(shadowOf(launcher).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(LoveTalkViewController.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

		logo.performClick();
		assertEquals(LoveTalkViewController.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}
}
