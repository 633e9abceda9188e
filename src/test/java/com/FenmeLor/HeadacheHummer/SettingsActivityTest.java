/*
 * Plays and stops once, then changes three spinners and a checkbox on the settings screen. After
 * returning, the main screen must use the six bundled drawables as its images and write a hum with
 * shorter notes and no gaps.
 */
package com.FenmeLor.HeadacheHummer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsActivityTest extends HummerTestCase {

	@Test
	public void leftSettingsRewriteTheHumAndChooseTheImages() throws Exception {
		ActivityController<HummerActivity> main = start();
		HummerActivity activity = main.get();
		activity.onOptionsItemSelected(activity.play);
		idle();
		activity.onOptionsItemSelected(activity.play);

		// Drains the store intent, so the next started activity is the settings screen.
		started(Intent.ACTION_VIEW); // the store page, on the refused licence
		shadowOf(activity).clickMenuItem(R.id.settings_item);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		main.pause().stop();
		// The settings screen is built from the intent the main screen sent, as the framework
		// would.
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
		SettingsActivity screen = settings.get();
		((Spinner) screen.findViewById(R.id.spinner_note_duration)).setSelection(1);
		((Spinner) screen.findViewById(R.id.spinner_octave_range)).setSelection(2);
		((Spinner) screen.findViewById(R.id.spinner_pause_duration)).setSelection(0);
		screen.findViewById(R.id.cb_colors_shapes).performClick();
		settings.pause().stop().destroy();
		main.restart().start().resume();

		List<Uri> images = ReflectionHelpers.getField(activity.imageViewTimer, "imageUris");
		List<Uri> scenery = new ArrayList<>();
		for (int id : new int[] { R.drawable.k0203_512, R.drawable.k0226_512, R.drawable.k0374_512,
				R.drawable.k0394_512, R.drawable.k0424_512, R.drawable.vivian }) {
			scenery.add(Uri.parse("android.resource://com.FenmeLor.HeadacheHummer/" + id));
		}
		assertEquals(scenery, images);

		idle();
		activity.onOptionsItemSelected(activity.play);
		// At 960 ticks a second these notes last 2 s with no gap between them, and each pitch is
		// 12 above HummerActivityTest's 59, 66, 61, 59.
		assertEquals(Arrays.asList("71@0+1920", "78@1920+1920", "73@3840+1920", "71@5760+1920"), notes());
	}
}
