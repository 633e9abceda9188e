package com.FenmeLor.HeadacheHummer.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Loads a series of images into an image view,
 * taking care to not OOM
 */
public class ImageViewTimer {
	/**
	 * By default, load images in order, or in random sequence
	 */
	boolean randomize;
	/** 
	 * My image views
	 */
	ImageView view;
	/**
	 * The view dimensions
	 */
	static int viewHeight = 0, viewWidth = 0;
	/** 
	 * My image URIs to cycle through
	 */
	ArrayList<Uri> imageUris;
	/**
	 * My time period in milliseconds between image displays
	 */
	long milliseconds;
	/* 
	 * My previous - for bitmap management
	 */
	public Bitmap prevBitMap = null;
	/**
	 * My current bitmap
	 */
	public Bitmap currBitMap = null;
	/**
	 * Set to true if ready to update
	 */
	public boolean invalidate;
	/**
	 * The current Context from which we're being executed
	 */
	WeakReference<Activity>  cRef = null;
	
	/**
	 * Create the new ImageViewTimer, in an un-started state
	 * @param _milliseconds the interval in milliseconds between images
	 * @param _view the image view
	 * @param uris the image URIs to show
	 * @param _c the current context
	 * @param _randomize if true, randomize the image sequence
	 */
	public ImageViewTimer(long _milliseconds, ImageView _view, ArrayList<Uri> uris, Activity _c, boolean _randomize) {
		// The activity is held weakly so a running timer does not keep it alive; every use checks
		// get() for null.
		cRef = new WeakReference<Activity>(_c);
		milliseconds = _milliseconds;
		view = _view;
		ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// These are static, so every instance shares the size of whichever view drew last.
				// They stay 0 until a view is measured, and getThumbnail then decodes at full
				// size.
				viewHeight = view.getMeasuredHeight();
				viewWidth = view.getMeasuredWidth();
				return true;
			}
		});
		imageUris = uris;
		randomize = _randomize;
		loadFirstBitMap();
	}
	
	/**
	 * Clear the bitmaps and load the first one
	 */
	public void loadFirstBitMap() {
		prevBitMap = null;
		currBitMap = null;
		loadNextBitMap();
	}
	
	int imageIndex;
	/**
	 * Load the next bitmap
	 */
	public void loadNextBitMap() {
		if (imageUris != null && imageUris.size() != 0 && view != null) {
			// Manage selection
			if (randomize == true) {
				int index = 0;
				// With more than one URI, redraw until the index differs from the current one so
				// an image never repeats back to back; a single URI leaves after one pass.
				do {
					Random random = new Random();
					index = random.nextInt(imageUris.size());
				} while (index == imageIndex && imageUris.size() > 1);
				imageIndex = index;
			} else {
				// Advances before loading, so the first image shown is index 1: with 3 URIs the
				// order is 1, 2, 0, 1.
				imageIndex++;
				imageIndex %= imageUris.size();
			}

			// Load 
			Uri uri = imageUris.get(imageIndex);
			try {
				// If opening or decoding fails, currBitMap keeps the old image and the view keeps
				// showing it.
				prevBitMap = currBitMap;
				currBitMap = getThumbnail(uri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
		
	Timer timer = null;
	TimerTask timerTask = null;
	/**
	 * Replace any existing timer with a new one and the task that cycles the images
	 */
	void checkTimerTask() {
		// Ensure timers are clear
		if (timer != null) { timer.cancel(); timer.purge(); }
		if (timerTask != null) { timerTask.cancel(); }

		timer = new Timer();
		invalidate = true;
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Potentially signify the need to invalidate
				if (invalidate) {
					view.postInvalidate(); 
					invalidate = false;
					// Load next bitmap
					loadNextBitMap();
				}

				// Be kind, do not keep trying
				if (cRef.get() == null) { return; }
				
				// Should more images be progressed through?
				if (imageUris == null || imageUris.size() <= 0) { return; }

				// On the UI thread, show the current bitmap or shut the timer down
				cRef.get().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// cancel is set by stop(); the shutdown happens here on the UI thread
							// and drops both bitmap references.
							if (!cancel) {
								if (currBitMap != null) { view.setImageBitmap(currBitMap); }
								invalidate = true;
							} else {
								if (timer != null) {
									timer.cancel();
									timer.purge();
								
									prevBitMap = null;
									currBitMap = null;

									timer = null;
								}
							}
						} catch (Throwable e) {
							// Failures on the UI thread are logged, not thrown.
							Log.i(Messages.getString("ImageViewTimer.0"), e.toString()); //$NON-NLS-1$
						}
					}
				});
			}
		};
	}
	
	/** 
	 * Cancel the timer?
	 */
	boolean cancel;
	
	/**
	 * Load a thumbnail image.
	 * @param uri the URI of the image
	 * @return Bitmap the Bitmap representation of the image
	 */
	public Bitmap getThumbnail(Uri uri) throws FileNotFoundException, IOException {
		Bitmap bitmap = null;
		// Returns null when the activity is gone or the image bounds cannot be read.
		if (cRef != null && cRef.get() != null) {
			InputStream in = cRef.get().getContentResolver().openInputStream(uri);
			
			// Decode image size only
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the dimensions and allocates no pixels; the stream is
			// spent, so it is reopened for the real decode.
			o.inJustDecodeBounds = true;
			o.inDither=true;//optional
			o.inPreferredConfig=Bitmap.Config.ARGB_8888;//optional
			BitmapFactory.decodeStream(in, null, o);
			in.close();


			if (o.outWidth != -1 && o.outHeight != -1) {
				int originalSize = (o.outHeight > o.outWidth) ? o.outHeight : o.outWidth;

				double sampleRatio = 1;
				if (originalSize > viewHeight && viewHeight > 0) {
					// Integer division on the longest side against the view height: 2500 / 800 =
					// 3, giving inSampleSize 2.
					sampleRatio = originalSize / viewHeight;
				}

				BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
				scaledOptions.inSampleSize = getPowerOfTwoForSampleRatio(sampleRatio);
				in = cRef.get().getContentResolver().openInputStream(uri);
				bitmap = BitmapFactory.decodeStream(in, null, scaledOptions);
				in.close();
			}
		}
		return bitmap;
	}
	
	/**
	 * Get the largest Power Of Two not above the input value
	 * @param ratio The value
	 * @return the largest power of 2 not above the value, at least 1
	 */
	private static int getPowerOfTwoForSampleRatio(double ratio) {
		// 3.0 gives 2 and 7.9 gives 4; anything below 1 gives highestOneBit(0) = 0, which maps to
		// 1.
		int k = Integer.highestOneBit((int) Math.floor(ratio));
		if (k == 0) return 1;
		else return k;
	}

	/**
	 * Start showing images.
	 */
	public void start(Activity _c) {
		cRef = new WeakReference<Activity>(_c);
		imageIndex = 0; 
		cancel = false;
		invalidate = false;

		// Restart the timer
		checkTimerTask();
		// The first tick runs at once, then every milliseconds; the period must be positive.
		timer.schedule(timerTask, 0, milliseconds);
	}
	
	/**
	 * Stop showing images. Note this just sets it to stop, and stopping occurs on
	 * a timer interval 
	 */
	public void stop() {
		cancel = true;
	}
	
}
