/*
 * Exercises the licence checks the launcher can run and the HTML image getter. A refusing check
 * must show an "ARM Check" dialog with its message, and it must set Global.IS_EXIT and finish the
 * launcher only after the positive button is pressed. The image getter must map an img name to its
 * drawable and fit it to a given width.
 */
package com.zaldaza.lovetalk_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.zaldaza.base.ARMService;
import com.zaldaza.base.ARMService_lguplus;
import com.zaldaza.base.AuthorizeMarket;
import com.zaldaza.base.Global;
import com.zaldaza.base.KafManagerTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LicenceAndImageTest extends AppTest {

	@Test
	public void marketCheckForTheAndroidMarketLetsTheLauncherGoOn() {
		AuthorizeMarket.start(launcher.get());

		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(launcher.get().isFinishing());
		assertFalse(Global.IS_EXIT);
	}

	@Test
	public void tStoreCheckRefusesAndItsDialogExits() {
		assertFalse(ARMService.getInstance(launcher.get()).isArmService(Global.SKT_APP_ID));
		assertRefusalDialogExits("일시적인 장애로 라이선스 발급에 실패하였습니다.\n잠시후에 다시 시도해 주십시요.");
	}

	@Test
	public void ozStoreCheckRefusesAndItsDialogExits() {
		assertFalse(ARMService_lguplus.getInstance(launcher.get()).isArmService(Global.LGT_APP_ID));
		assertRefusalDialogExits("예상치 못한 오류입니다. 다시 시도해 주세요.");
	}

	@Test
	public void kafInitializeRefuses() {
		assertTrue(KafManagerTest.test_Initialize(launcher.get(), 1) < 0);
	}

	@Test
	public void imageGetterGivesTheNamedDrawableScaledDownToTheWidth() {
		float density = launcher.get().getResources().getDisplayMetrics().density;

		// The logo is twice as wide as it is tall: a limit of 100 dip gives 100 by 50, while 400
		// leaves it at 240 by 120, so it is shrunk but never widened. Bounds are in pixels, so
		// each dip size is multiplied by density and truncated.
		assertEquals(new Rect(0, 0, (int) (100 * density), (int) (50 * density)), imageBounds(100));
		assertEquals(new Rect(0, 0, (int) (240 * density), (int) (120 * density)), imageBounds(400));
	}

	private Rect imageBounds(int widthDip) {
		Spanned html = Html.fromHtml("<img src=\"logo.png\">", new ImageGetter(launcher.get(), widthDip), null);
		ImageSpan image = html.getSpans(0, html.length(), ImageSpan.class)[0];
		// The src name "logo.png" must resolve to R.drawable.logo.
		assertEquals(R.drawable.logo, shadowOf(image.getDrawable()).getCreatedFromResId());
		return image.getDrawable().getBounds();
	}

	private void assertRefusalDialogExits(String error) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("ARM Check", shadowOf(dialog).getTitle().toString());
		assertEquals(error, shadowOf(dialog).getMessage().toString());
		assertFalse(Global.IS_EXIT);

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button's handler is posted to the main looper, so it runs only once the looper is
		// idled.
		idle(Duration.ZERO);
		assertTrue(Global.IS_EXIT);
		assertTrue(launcher.get().isFinishing());
	}
}
