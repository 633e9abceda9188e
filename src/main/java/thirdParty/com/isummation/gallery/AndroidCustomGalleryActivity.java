/*
 * Builds a checkbox grid over the device's external images. onCreate reads their file paths in _ID
 * order into paths and fills the parallel checked array by matching each path against the saved
 * URIs. The adapter draws cells from both arrays and writes box clicks back into checked, and the
 * button turns the checked rows into URIs, stores them and finishes. fileUri is the one place
 * these URIs are built, so loading and saving agree.
 */
package thirdParty.com.isummation.gallery;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.FenmeLor.HeadacheHummer.HummerActivity;
import com.FenmeLor.HeadacheHummer.R;

import java.util.ArrayList;

/**
 * Lists the device's images as thumbnails, each with a checkbox, the saved ones checked. The
 * button saves the checked ones as the user's own images and closes the screen.
 */
public class AndroidCustomGalleryActivity extends Activity implements View.OnClickListener {
	/**
	 * The longest side, in pixels, that a thumbnail is decoded at or above.
	 */
	private static final int kThumbnailSize = 128;

	/**
	 * Parallel arrays indexed by grid row; they stay empty if the media query returns null.
	 */
	private String[] paths = new String[0];
	private boolean[] checked = new boolean[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);

		ArrayList<Uri> saved = new ArrayList<Uri>();
		HummerActivity.prefs().getImageURIs(saved);

		// Each image of the media index by its file path.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media._ID);
		if (null != cursor) {
			paths = new String[cursor.getCount()];
			checked = new boolean[paths.length];
			// getCount sizes the arrays, and the cursor starts before the first row, so moveToNext
			// walks rows 0 to count-1 in _ID order.
			for (int i = 0; cursor.moveToNext(); i++) {
				paths[i] = cursor.getString(0);
				// Uri equality compares string forms, so a saved image is matched only when it was
				// stored in the form fileUri builds.
				checked[i] = saved.contains(fileUri(i));
			}
			cursor.close();
		}

		((GridView) findViewById(R.id.gallery_grid)).setAdapter(new ImageAdapter());
		Button save = (Button) findViewById(R.id.save_images);
		save.setText(Messages.getString("AndroidCustomGalleryActivity.0")); //$NON-NLS-1$
		save.setOnClickListener(this);
	}

	/**
	 * Saves the checked images as file URIs.
	 */
	@Override
	public void onClick(View v) {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (int i = 0; i < paths.length; i++) {
			if (checked[i]) {
				uris.add(fileUri(i));
			}
		}
		HummerActivity.prefs().setImageURIs(uris);
		finish();
	}

	/**
	 * The file URI of an image, as HummerPrefs stores and reads it back.
	 */
	private Uri fileUri(int i) {
		return Uri.parse(HummerActivity.kFilePrefix + paths[i]);
	}

	/**
	 * Decodes the image at a power-of-two fraction of its size, near kThumbnailSize.
	 */
	private static Bitmap thumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		// Android rounds inSampleSize down to a power of two: a 1024x768 image gives 8 and decodes
		// at 128x96, while 1000x600 gives 7, used as 4, so 250x150.
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / kThumbnailSize);
		return BitmapFactory.decodeFile(path, options);
	}

	private class ImageAdapter extends BaseAdapter implements View.OnClickListener {
		@Override
		public int getCount() {
			return paths.length;
		}

		@Override
		public Object getItem(int position) {
			return paths[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = getLayoutInflater().inflate(R.layout.gallery_item, parent, false);
				// The listener is attached once per inflated view; recycled views keep it and find
				// their row through the tag set below.
				convertView.findViewById(R.id.item_checkbox).setOnClickListener(this);
			}
			((ImageView) convertView.findViewById(R.id.thumbnail)).setImageBitmap(thumbnail(paths[position]));
			CheckBox box = (CheckBox) convertView.findViewById(R.id.item_checkbox);
			box.setTag(position);
			// setChecked does not fire an OnClickListener, so restoring a recycled box's state
			// never writes back into checked.
			box.setChecked(checked[position]);
			return convertView;
		}

		/**
		 * A checkbox has already toggled when this runs.
		 */
		@Override
		public void onClick(View v) {
			checked[(Integer) v.getTag()] = ((CheckBox) v).isChecked();
		}
	}
}
