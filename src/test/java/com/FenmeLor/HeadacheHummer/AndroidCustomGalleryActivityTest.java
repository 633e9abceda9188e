/*
 * Runs the image picker against a Robolectric media index holding two small PNGs. Checking the
 * second image and saving must finish the picker and put that file into the main screen's image
 * list. The file must show checked when the picker reopens and must leave the list once it is
 * deleted.
 */
package com.FenmeLor.HeadacheHummer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.util.List;

import thirdParty.com.isummation.gallery.AndroidCustomGalleryActivity;

public class AndroidCustomGalleryActivityTest extends HummerTestCase {

	@Test
	public void checkedImagesAreSavedAndShownWhileTheirFilesLast() throws Exception {
		// Two images in the device's media index.
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		for (String name : new String[] { "first.png", "second.png" }) {
			ContentValues image = new ContentValues();
			image.put(MediaStore.Images.Media.DISPLAY_NAME, name);
			try (OutputStream out = resolver.openOutputStream(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image))) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		ActivityController<HummerActivity> main = start();
		HummerActivity activity = main.get();
		// Turns on the user's own images, so picked files can appear in the list checked below.
		activity.prefs.setUseMyImages(true);
		// Backs the main screen off while the picker is used; the later restart makes it read its
		// images again.
		main.pause().stop();

		GridView grid = openPicker();
		// Row 1's item is its file path; clicking its box toggles it on, then the adapter's
		// listener records it.
		File second = new File((String) grid.getItemAtPosition(1));
		((CheckBox) grid.getChildAt(1).findViewById(R.id.item_checkbox)).performClick();
		AndroidCustomGalleryActivity picker = (AndroidCustomGalleryActivity) grid.getContext();
		// The grid's context is the picker activity; its save button stores the checked rows and
		// calls finish.
		picker.findViewById(R.id.save_images).performClick();
		assertTrue(picker.isFinishing());

		main.restart().start().resume();
		List<Uri> images = ReflectionHelpers.getField(activity.imageViewTimer, "imageUris");
		// This count matters against the one after deletion: removing the picked file must shrink
		// the list by exactly one.
		assertEquals(12, images.size());
		assertTrue(images.contains(Uri.fromFile(second)));

		grid = openPicker();
		assertFalse(((CheckBox) grid.getChildAt(0).findViewById(R.id.item_checkbox)).isChecked());
		assertTrue(((CheckBox) grid.getChildAt(1).findViewById(R.id.item_checkbox)).isChecked());

		second.delete();
		main.pause().stop().restart().start().resume();
		images = ReflectionHelpers.getField(activity.imageViewTimer, "imageUris");
		assertEquals(11, images.size());
	}

	/**
	 * Opens the picker on the media index.
	 */
	private static GridView openPicker() {
		AndroidCustomGalleryActivity picker = Robolectric.buildActivity(AndroidCustomGalleryActivity.class).setup().get();
		// Runs pending main-looper work before the grid's cells are read.
		idle();
		return (GridView) picker.findViewById(R.id.gallery_grid);
	}
}
