/*
 * Plays a short generated MIDI tone sequence in a loop while an ImageViewTimer cycles pictures,
 * and also runs a license check and a crash-report flow. The menu's play item calls play(), which
 * writes the MIDI file to app storage when it is missing or marked dirty in prefs, then resets and
 * prepares the MediaPlayer. The onPrepared callback starts sound, the image timer and the timing
 * clock. onCompletion replays for as long as mediaPlayerState stays MEDIA_PLAYING, and stop() ends
 * playback from the menu or onPause. play() and stop() both set the icon on the play menu item, so
 * onCreateOptionsMenu must have run before either is called.
 */
package com.FenmeLor.HeadacheHummer;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.FenmeLor.HeadacheHummer.util.DrawNotifyingImageView;
import com.FenmeLor.HeadacheHummer.util.ExceptionHandler;
import com.FenmeLor.HeadacheHummer.util.HummerPrefs;
import com.FenmeLor.HeadacheHummer.util.ImageViewTimer;
import com.FenmeLor.HeadacheHummer.util.SystemUiHider;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import thirdParty.com.leff.midi.MidiFile;
import thirdParty.com.leff.midi.MidiTrack;
import thirdParty.com.leff.midi.event.ProgramChange;
import thirdParty.com.leff.midi.event.meta.Tempo;
import thirdParty.com.leff.midi.event.meta.TimeSignature;

/**
 * 
 * Activity to play midi.
 *
 */
public class HummerActivity extends ActionBarActivity implements MediaPlayer.OnPreparedListener, 
																 MediaPlayer.OnCompletionListener, 
		                                                         MediaPlayer.OnErrorListener, 
		                                                         DrawNotifyingImageView.OnDrawListener
{
	/**
	 * GUI interface elements.
	 * 
	 */
	private SystemUiHider mSystemUiHider = null;
	
	/**
	 *	Sound instance.
	 *
	 */
	private MediaPlayer mediaPlayer = null;
	
	/**
	 * GUI elements.
	 * 
	 */
	ActionBar actionBar = null;
	
	/**
	 * Notation.
	 * 
	 */
	final int bpm = 120;
	/**
	 * Ticks per quarter note. The same value sets the MidiFile resolution and feeds
	 * ticksPerSecond, so both stay in step; at 120 bpm a quarter note lasts 0.5 s, so 480 ticks
	 * span half a second.
	 */
	private int PPQ = 480;
	
	/**
	 * State.
	 * 
	 */
	private static final int MEDIA_PLAYING = 0;
	private static final int MEDIA_STOPPED = 2;
	/**
	 * Starting as stopped makes the first play() read a position of 0 and take the full
	 * build-and-prepare path.
	 */
	int mediaPlayerState = MEDIA_STOPPED;
	
	/**
	 * The instance of the dedicated core class containing all
	 * data than needs to be serialized for the entire app.
	 * 
	 */
	HummerPrefs prefs = null;
	
	/**
	 * Display elements.
	 */
	ImageViewTimer imageViewTimer = null;
	/**
	 * Reused by loadImages as the buffer for the user's own image list; onResume passes a separate
	 * local list for the combined result.
	 */
	ArrayList<Uri> imageUris = null;
	
	/**
	 * Identifiers.
	 * 
	 */
	private final String deviceID = Build.MODEL + Build.MANUFACTURER;
	
	/**
	 * Graphics.
	 * 
	 */
	private DrawNotifyingImageView imageView = null;
	public boolean invalidate;
	
	/**
	 * Licensing
	 * 
	 */
	private static final String kAppLicenseKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	private static final byte[] SALT = new byte[] {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0
	};
	/**
	 * Created in checkLicense and released in onDestroy, so onDestroy relies on onCreate having
	 * run checkLicense.
	 */
	LicenseChecker licenseChecker;
	ServerManagedPolicy licensingPolicy;
	Handler licenseCheckHandler;
	
	/**
	 * Timing.
	 * 
	 */
	Long startTime;

	/**
	 * Support.
	 * 
	 */
	public static final String sSupportEmailAddress = Messages.getString("HummerActivity.1");

	/**
	 * For dynamic GUI.
	 * 
	 */
	static HummerActivity self = null;
	/**
	 * Name of the preferences file that onCreate hands to HummerPrefs.
	 */
	public static final String prefsFileName = Messages.getString("HummerActivity.2");
	private static final String LOG_TAG = Messages.getString("HummerActivity.0");
	public static final String kFilePrefix = Messages.getString("HummerActivity.24");
	
	/**
	 * 
	 * @return the preferences of the main activity, or null if there is none.
	 */
	static public HummerPrefs prefs() {
		// Returns null until an activity instance has set self in onCreate, and also in the short
		// gap between setting self and creating prefs.
		HummerPrefs prefs = null;
		if (null != self) {
			prefs = self.prefs;
		}
		return prefs;
	}
	
	/**
	 * Getter for main Activity. Care should be taken to ensure a null != return.
	 * @return
	 */
	public static HummerActivity mainContext() {
		return self;
	}
	
	/**
	 * Opens the Google Play store page, falling back to the web page.
	 */
	protected void launchGooglePlay() {
		// The market scheme opens the Play Store app; if no activity handles it,
		// ActivityNotFoundException switches to the equivalent web page.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, 
					Uri.parse("market://details?id=com.google.android.play.games")));
		}
		catch (ActivityNotFoundException ex) {
			startActivity(new Intent(Intent.ACTION_VIEW, 
				Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.play.games")));
		}
		
	}
	
	/**
	 * Starts the license check.
	 */
	protected void checkLicense() {
		AESObfuscator obfuscator = new AESObfuscator(SALT, getPackageName(), deviceID);
		licensingPolicy = new ServerManagedPolicy(this, obfuscator);
		licenseChecker = new LicenseChecker(this, licensingPolicy, kAppLicenseKey);
		// The spinner stays on until allow() hides it; dontAllow leaves it showing.
		setProgressBarIndeterminateVisibility(true);
		// The answer arrives later through the callback, possibly after the activity has begun
		// finishing, which is why each callback checks isFinishing first.
		licenseChecker.checkAccess(new MyLicenseCheckerCallback());
	}
	
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {

		@Override
		public void dontAllow(int reason) {
			if (isFinishing()) {
				return;
			}
			// On a retry response access is still allowed.
			if (reason != Policy.RETRY) {
				// Any refusal other than RETRY sends the user to the store page; nothing here
				// stops or blocks playback.
				launchGooglePlay();
			}
		}

		@Override
		public void applicationError(int errorCode) {
			// No error handling for licensing.
		}

		@Override
		public void allow(int reason) {
			if (isFinishing()) {
				return;
			}
			setProgressBarIndeterminateVisibility(false);
		}
	}
	

	/**
	 * Whether the system UI is hidden automatically after user interaction.
	 */
	private static final boolean AUTO_HIDE = true;

	/**
	 * If {@link #AUTO_HIDE} is set, the number of milliseconds to wait after
	 * user interaction before hiding the system UI.
	 */
	private static final int AUTO_HIDE_DELAY_MILLIS = 5000;

	/**
	 * Flags for the system UI hider.
	 */
	private static final int HIDER_FLAGS = 6;

	/**
	 * Whether a click toggles the system UI.
	 */
	private static final boolean TOGGLE_ON_CLICK = true;

	/**
	 * Whether the system UI is shown.
	 */
	private static final boolean SHOW_SYSTEM_UI = false;

	/**
	 * Delays the hiding of the system UI while the user touches a view.
	 */
	View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// Returning false lets the touch still reach the view's own handling.
			delayedHide(AUTO_HIDE_DELAY_MILLIS);
			return false;
		}
	};

	Handler imageHandler = new Handler();
	Runnable imageRunnable = new Runnable() {
		@Override
		public void run() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Licensing.
		
		checkLicense();
		
		// Set before prefs is created, so prefs() returns null for the instant between these two
		// lines.
		self = this;
		setContentView(R.layout.activity_hummer);
		prefs = new HummerPrefs(this, prefsFileName);
		
		/**
		    Register our core exception handler.
			The exception is stored in the preferences. If one was
			already stored the app quits, otherwise it restarts.
		 */
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				// The previous record is read before it is overwritten, so a second crash before
				// the user clears the first one quits instead of restarting again.
				String prevException;
				prevException = prefs.unhandledException();
				prefs.setUnhandledException(throwable);
				// A null or empty string means no earlier crash is waiting to be reported.
				if (null != prevException && 0 != prevException.length()) {
					ExceptionHandler.quitApp();
				}
				else {
					ExceptionHandler.restartApp();
				}
			}
		});

		findViewById(R.id.fullscreen_content);

		// Sound.
		mediaPlayer = new MediaPlayer();
		// All three listeners are registered before any prepare, so the prepare, completion and
		// error events for this player reach this activity.
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		
		// GUI "extras"
		actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.show();
		
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Schedule the initial hide shortly after the activity has been
		// created.
		delayedHide(100);
		
		// The crash record left by the exception handler is cleared only by a button press;
		// dismissing the dialog another way leaves it, and the dialog comes back on the next
		// onPostCreate.
		String unhandledExStr = prefs.unhandledException();
		if (null != unhandledExStr && 0 < unhandledExStr.length()) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(Messages.getString("HummerActivity.3")); //$NON-NLS-1$
				builder.setMessage(Messages.getString("HummerActivity.4")); //$NON-NLS-1$
				builder.setPositiveButton(Messages.getString("HummerActivity.5"), new DialogInterface.OnClickListener() { //$NON-NLS-1$
					@Override
					public void onClick(DialogInterface dialog, int id) {
						prefs.clearUnhandledException();
						sendPlainTextEmail(unhandledExStr);
						dialog.cancel();
					}
				});
				builder.setNegativeButton(Messages.getString("HummerActivity.6"), new DialogInterface.OnClickListener() { //$NON-NLS-1$
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						prefs.clearUnhandledException();
						dialog.cancel();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
			catch (Exception ex) {
				// A failure to build or show the dialog is only logged, and the record stays
				// stored.
				Log.e(LOG_TAG, null, ex);
			}
		}
	}
	

	Handler mHideHandler = new Handler();
	Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
		}
	};

	/**
	 * Schedules the hide runnable in [delayMillis] milliseconds, canceling any
	 * previously scheduled one.
	 */
	private void delayedHide(int delayMillis) {
		// Removing first keeps at most one hide pending, so repeated touches push the hide back
		// instead of stacking it.
		mHideHandler.removeCallbacks(mHideRunnable);
		mHideHandler.postDelayed(mHideRunnable, delayMillis);
	}
	
	/**
	 * True when the file is absent or prefs reports the MIDI data as dirty; play() clears that
	 * flag only after a successful write and check.
	 */
	protected boolean midiFileNeedsWrite(File outputFile) {
		return (! outputFile.exists() ||
				prefs.midiFileDirty());
	}
	
	protected void play() throws IOException {
		play.setIcon(R.drawable.ic_action_stop);
  		if (null != mediaPlayer) {
  			int currentMS = 0;
  			 // The position is read only when not stopped, because stop() has already reset the
  			 // player.
  			 if (MEDIA_STOPPED != mediaPlayerState) {
  				 currentMS = mediaPlayer.getCurrentPosition();
  			 }
  			// A position of 0 or 1 ms rebuilds and prepares from the start; 2 ms or more resumes
  			// with start(). After stop(), for example, the state is stopped, currentMS stays 0,
  			// and the full path runs.
  			if (2 > currentMS) {
  				File path = getFilesDir();
  				if (! path.isDirectory()) path.mkdirs();

  				File outputFile = new File(path, Messages.getString("HummerActivity.7"));
  				if (midiFileNeedsWrite(outputFile)) {
  					if (! outputFile.isFile()) {
  						// Throws IOException
  						outputFile.createNewFile();
  					}

  					MidiTrack tempoTrack = new MidiTrack();
  					MidiTrack noteTrack = new MidiTrack();

  					// The first track holds the tempo events.
  					TimeSignature ts = new TimeSignature();
  					// 4/4 time with 24 MIDI clocks per click and 8 thirty-second notes per
  					// quarter, the usual MIDI meta values.
  					ts.setTimeSignature(4, 4, 24, 8);

  					Tempo t = new Tempo();
  					t.setBpm(bpm);

  					tempoTrack.insertEvent(ts);
  					tempoTrack.insertEvent(t);

  					noteTrack.setMidiSound(0, 0, ProgramChange.MidiProgram.STRING_ENSEMBLE_2);

  					// Create the Song
  					int octave = (prefs.octaveRange() - 3) * 12;
  					// Both durations come from prefs in seconds and are handed to appendNote with
  					// bpm and ticksPerSecond for conversion.
  					int pauseSeconds = prefs.pauseDuration();
  					int duration = prefs.noteDuration();
    				int channel = 0;
    				int velocity = 127;
    				// octaveRange shifts every pitch by 12 semitones per step above or below 3.
    				// With octaveRange 3 the offset is 0 and this note is 59; with 4 it is +12 and
    				// the note is 71.
    				int pitchB3 = 59 + octave;
    				int pitchGb4 = 66 + octave;
    				int pitchDb3 = 61 + octave;
    				int ticksPerSecond = t.ticksPerSecond(bpm, PPQ);
    				// The sequence is these pitches in the order B, Gb, Db, B at full velocity
    				// 127, each followed by a velocity-0 note of the same pitch that acts as a
    				// silent rest; rests are skipped when pauseSeconds is 0 or less.
    				noteTrack.appendNote(channel, pitchB3, velocity, duration, bpm, ticksPerSecond);
    				if (0 < pauseSeconds) {
    					noteTrack.appendNote(channel, pitchB3, 0, pauseSeconds, bpm, ticksPerSecond);
    				}
    				noteTrack.appendNote(channel, pitchGb4, velocity, duration, bpm, ticksPerSecond);
    				if (0 < pauseSeconds) {
    					noteTrack.appendNote(channel, pitchGb4, 0, pauseSeconds, bpm, ticksPerSecond);
    				}
    				noteTrack.appendNote(channel, pitchDb3, velocity, duration, bpm, ticksPerSecond);
    				if (0 < pauseSeconds) {
    					noteTrack.appendNote(channel, pitchDb3, 0, pauseSeconds, bpm, ticksPerSecond);
    				}
    				noteTrack.appendNote(channel, pitchB3, velocity, duration, bpm, ticksPerSecond);
    				if (0 < pauseSeconds) {
    					noteTrack.appendNote(channel, pitchB3, 0, pauseSeconds, bpm, ticksPerSecond);
    				}
    				
    				// Create a MidiFile with the tracks we created
    				ArrayList<MidiTrack> tracks = new ArrayList<MidiTrack>();
    				// The tempo track is added first so the time signature and tempo come before
    				// the notes.
    				tracks.add(tempoTrack);
    				tracks.add(noteTrack);

    				MidiFile midi = new MidiFile(PPQ, tracks);

    				// Write the MIDI data to a file
    				try {
    					midi.writeToFile(outputFile);
    				}
    				catch(IOException e) {
    					// Deleting the partial file makes the next play() see it as missing and
    					// write it again.
    					outputFile.delete();
    					throw e;
    				}  					
  				}


  				// These checks cover both the freshly written file and one left from an earlier
  				// call.
  				if (! outputFile.isFile()) {
  					throw new IOException(Messages.getString("HummerActivity.8"));
  				}
  				if (!outputFile.canRead()) {
  					throw new IOException(Messages.getString("HummerActivity.9"));
  				}
  				
  				// The dirty flag is cleared only once a readable file is known to exist.
  				prefs.clearMidiFileDirty();

  				try {
  					// reset() returns the player to idle, which lets setDataSource be called
  					// whatever state the last play left it in.
  					mediaPlayer.reset();
  					FileInputStream in = new FileInputStream(outputFile);
  					mediaPlayer.setDataSource(in.getFD());
  					in.close();
  					mediaPlayer.prepare();  					
  				}
  				catch (Exception ex) {
  					// Every player setup failure is rethrown as IOException, so callers handle one
  					// type and then call stop().
  					throw new IOException(ex);
  				}
  			}
  			else if (1 < currentMS) {
  				mediaPlayer.start();
  			}
	  		// Set on both the rebuild and the resume paths; onCompletion uses it to decide whether
	  		// to loop.
	  		mediaPlayerState = MEDIA_PLAYING;
  		}
	}
	
	/**
	 * Calls mediaPlayer.stop() only when not already stopped, but always resets, so the next
	 * play() starts from position 0 with a fresh data source.
	 */
	protected void stop() {
		if (null != mediaPlayer) {
			if (MEDIA_STOPPED != mediaPlayerState) {
				mediaPlayer.stop();
			}
			mediaPlayerState = MEDIA_STOPPED;
			mediaPlayer.reset();
  		}
		if (null != imageViewTimer) {
			imageViewTimer.stop();
		}
		play.setIcon(R.drawable.ic_action_play);
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		// The image timer starts just before the sound, so pictures and notes begin together.
		if (null != imageViewTimer) imageViewTimer.start(this);
		
		if (null != mediaPlayer) {
			mediaPlayer.start();
			// Marks the start time that onCompletion uses to log how long the play ran.
			startTime = System.nanoTime();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Log duration of play.
		
		float intervalS = ((float)System.nanoTime() - startTime) / 1000000000.0f;
		// The nanosecond difference is divided by 1e9, so 2,500,000,000 ns logs as 2.5.
		Log.i(LOG_TAG,
			(Messages.getString("HummerActivity.10") + Float.toString(intervalS) + //$NON-NLS-1$
				Messages.getString("HummerActivity.11")));
		
		// Shut it down.
		
		if (null != mediaPlayer) mediaPlayer.reset();
		if (null != imageViewTimer) imageViewTimer.stop();
		// Still playing means looping. The state is set to stopped first, so play() reads position
		// 0 and rebuilds and prepares instead of resuming. If that fails, the error is reported
		// and stop() resets everything.
		if (MEDIA_PLAYING == mediaPlayerState) {
			try {
				mediaPlayerState = MEDIA_STOPPED;
				play();
			}
			catch (IOException ex) {
				ExceptionHandler.handleException(LOG_TAG, ex, Messages.getString("HummerActivity.12")); //$NON-NLS-1$
				stop();
			}
		}
		else {
			// Restores the play icon when playback ended after a stop.
			mediaPlayerState = MEDIA_STOPPED;
			play.setIcon(R.drawable.ic_action_play);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Reuses onCompletion to reset the player and timer, which also restarts playback if the
		// state was MEDIA_PLAYING. Returning true marks the error as handled, so the player does
		// not also send its own completion event.
		if (mp == mediaPlayer) {
			onCompletion(mp);
			StringBuilder s = new StringBuilder();
			// The text is built from the what code and then the extra code; codes not listed add
			// nothing, so the toast can be empty.
			if (MediaPlayer.MEDIA_ERROR_UNKNOWN == what) {
				s.append(Messages.getString("HummerActivity.13")); //$NON-NLS-1$
			}
			else if (MediaPlayer.MEDIA_ERROR_SERVER_DIED == what) {
				// Cannot imagine this happening with playing a locally generated midi file.
				s.append(Messages.getString("HummerActivity.14")); //$NON-NLS-1$
			}
			if (MediaPlayer.MEDIA_ERROR_IO == extra) {
				s.append(Messages.getString("HummerActivity.15")); //$NON-NLS-1$
			}
			else if (MediaPlayer.MEDIA_ERROR_MALFORMED == extra) {
				s.append(Messages.getString("HummerActivity.16")); //$NON-NLS-1$
			}
			else if (MediaPlayer.MEDIA_ERROR_UNSUPPORTED == extra) {
				s.append(Messages.getString("HummerActivity.17")); //$NON-NLS-1$
			}
			else if (MediaPlayer.MEDIA_ERROR_TIMED_OUT == extra) {
				s.append(Messages.getString("HummerActivity.18")); //$NON-NLS-1$
			}
			Toast.makeText(this, s.toString(), Toast.LENGTH_LONG).show();
		}
		return true;
	}
	/**
	 * Null until onCreateOptionsMenu inflates the menu; play() and stop() both use it.
	 */
	MenuItem play = null;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.action_bar_menu, menu);
		play = menu.findItem(R.id.play_item);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// True for the three items handled here; other items are passed on to the superclass.
		boolean swallow = true;
		switch (item.getItemId()) {
			case R.id.play_item: {
				// Handle possible exceptions during GUI.
				if (MEDIA_PLAYING != mediaPlayerState) {
					try {
						play();
					} catch (IOException e) {
						ExceptionHandler.handleException(LOG_TAG, e, Messages.getString("HummerActivity.19")); //$NON-NLS-1$
						stop();
					}
				}
				else {
					stop();
				}
			}
			break;
			case R.id.settings_item: {
				Intent i = new Intent(this, SettingsActivity.class);
				startActivity(i);
			}
			break;
			case R.id.contact_item: {
				// Opens the email flow with a fixed body text.
				sendPlainTextEmail(Messages.getString("HummerActivity.20")); //$NON-NLS-1$
			}
			break;
			default:
				swallow = super.onOptionsItemSelected(item);
				break;
		}
		return swallow;
	}


	/**
	 * 
	 * @param feedback
	 */
	public void sendPlainTextEmail(String feedback) {
		// Any failure to build or launch the send intent is only printed, so the user sees
		// nothing.
		try {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			String aEmailList[] = {
				sSupportEmailAddress
			};

			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Messages.getString("HummerActivity.21")); //$NON-NLS-1$
			emailIntent.setType(Messages.getString("HummerActivity.22")); //$NON-NLS-1$
			// The body is added only when there is feedback text; a null or empty value sends just
			// the recipient and subject.
			if (null != feedback && 0 < feedback.length()) {
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, feedback);
			}
			startActivity(emailIntent);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	final String kResourcePrefix = Messages.getString("HummerActivity.23"); //$NON-NLS-1$
	/**
	 * Joins the prefix, the package that owns the resource, a separator and the numeric resource
	 * id into a URI string.
	 */
	private Uri resourceUri(int resID) {
		return
			Uri.parse(kResourcePrefix + 
					getResources().getResourcePackageName(resID) +
					Messages.getString("HummerActivity.25") + //$NON-NLS-1$
					resID);
				
	}
	
	/**
	 * Appends the URIs in a fixed order: scenery, then colors and shapes, then the user's images,
	 * each group only when prefs enables it. With every option off the list stays empty.
	 */
	protected void loadImages(ArrayList<Uri> array) {
		if (prefs.useScenery()) {
			Uri uri = resourceUri(R.drawable.k0203_512);
			array.add(uri);
			uri = resourceUri(R.drawable.k0226_512);
			array.add(uri);
			uri = resourceUri(R.drawable.k0374_512);
			array.add(uri);
			uri = resourceUri(R.drawable.k0394_512);
			array.add(uri);
			uri = resourceUri(R.drawable.k0424_512);
			array.add(uri);
			uri = resourceUri(R.drawable.vivian);
			array.add(uri);
		}
		if (prefs.useColorsAndShapes()) {
			Uri uri = resourceUri(R.drawable.s3649);
			array.add(uri);
			uri = resourceUri(R.drawable.s3675);
			array.add(uri);
			uri = resourceUri(R.drawable.s3744);
			array.add(uri);
			uri = resourceUri(R.drawable.s3749);
			array.add(uri);
			uri = resourceUri(R.drawable.s3793);
			array.add(uri);
		}
		if (prefs.useMyImages()) {
			// The field list is allocated once and then filled by prefs on each call before it is
			// copied into array.
			if (null == imageUris) imageUris = new ArrayList<Uri>();
			// Gets the list of user's own images. This get call simply populates an
			// allocated array reference.
			prefs.getImageURIs(imageUris);
			for (Uri uri : imageUris) {
				array.add(uri);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		imageView = (DrawNotifyingImageView)findViewById(R.id.imageView_photos);
		imageView.setOnDrawListener(this);
		
		// Each image stays up for one note plus one pause; for example, with 2 and 1 seconds that
		// is (2 + 1) * 1000 = 3000 ms. The multiply is done in int before widening to long.
		long displayMS = (prefs.noteDuration() + prefs.pauseDuration()) * 1000;
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		loadImages(imageUris);
		
		// The old timer is stopped before it is replaced, so two timers never drive the same view.
		if (null != imageViewTimer) {
			imageViewTimer.stop();
		}
		imageViewTimer = new ImageViewTimer(displayMS, imageView, imageUris, this, true);
		
		// Show the first image right away.
		if (null != imageViewTimer.currBitMap) {
			// Shows the timer's first bitmap right away instead of waiting for the first tick.
			imageView.setImageBitmap(imageViewTimer.currBitMap);
			imageView.invalidate();
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen always stops sound and the image timer and resets the play icon.
		stop();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Expects onResume to have built the timer; setting it to null makes onResume build a new
		// one from the current prefs.
		imageViewTimer.stop();
		imageViewTimer = null;
	}
	
	@Override
	protected void onDestroy() {
		// The player is stopped only if it was running, then released; this activity does not use
		// it again after this point.
		if (null != mediaPlayer) {
			if (MEDIA_STOPPED != mediaPlayerState) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
		}
		licenseChecker.onDestroy();
		super.onDestroy();
	}

	@Override
	public void beforeDraw() {
	}

	@Override
	public void afterDraw() {
	}
	
}
