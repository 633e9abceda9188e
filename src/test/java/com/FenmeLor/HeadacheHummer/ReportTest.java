/*
 * Exercises the three ways HummerActivity sends mail: the contact menu item, a crash report kept
 * in prefs and offered on the next start, and the error dialog raised when play cannot write its
 * file.
 */
package com.FenmeLor.HeadacheHummer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The contact mail, the crash report and the error dialog.
 */
public class ReportTest extends HummerTestCase {

	@Test
	public void contactSendsAMailToSupport() {
		HummerActivity activity = start().get();

		shadowOf(activity).clickMenuItem(R.id.contact_item);

		Intent mail = started(Intent.ACTION_SEND);
		assertArrayEquals(new String[] { HummerActivity.sSupportEmailAddress }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(Messages.getString("HummerActivity.21"), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(Messages.getString("HummerActivity.20"), mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aCrashWithAReportWaitingGoesHomeAndTheNextStartMailsTheReport() {
		HummerActivity activity = start().get();
		activity.prefs.setUnhandledException(new RuntimeException("earlier"));

		// Calls the handler HummerActivity installed directly, so the test thread survives;
		// HummerTestCase restores the previous handler afterwards.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new RuntimeException("crash", new IllegalStateException("its cause")));
		// The handler must respond by starting the home screen.
		assertTrue(started(Intent.ACTION_MAIN).hasCategory(Intent.CATEGORY_HOME));

		HummerActivity next = start().get();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		String report = started(Intent.ACTION_SEND).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(report, report.contains("java.lang.IllegalStateException: its cause"));
		assertTrue(report, report.contains("crash"));
		// Mailing clears the stored report to an empty string, so the next start has nothing to
		// offer.
		assertEquals("", next.prefs.unhandledException());
	}

	@Test
	public void aPlayThatCannotWriteItsFileShowsTheErrorDialogThatMailsTheTrace() {
		HummerActivity activity = start().get();
		// A directory at the hum file's path makes opening it for writing fail, since
		// FileOutputStream cannot open a directory.
		midiFile().mkdirs();

		activity.onOptionsItemSelected(activity.play);

		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		String trace = started(Intent.ACTION_SEND).getStringExtra(Intent.EXTRA_TEXT);
		// The mailed text is a stack trace that must include a frame of HummerActivity.play.
		assertTrue(trace, trace.contains("HummerActivity.play"));
		// After the failure the icon must stay play and not switch to stop.
		assertEquals(R.drawable.ic_action_play, shadowOf(activity.play.getIcon()).getCreatedFromResId());
	}
}
