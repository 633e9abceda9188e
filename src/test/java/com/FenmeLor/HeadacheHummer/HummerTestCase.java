/*
 * Base for the Robolectric tests. Each test saves the JVM-wide default uncaught-exception handler
 * first and restores it afterwards, and every ShadowMediaPlayer source reports the hum file's
 * length as its duration. Static helpers start the main screen and drain the looper, read the
 * private player, take started intents by action, and list the hum's sounding notes.
 */
package com.FenmeLor.HeadacheHummer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * What the app's tests share: the main screen's start, the intents it sends and the hum it writes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HummerTestCase {
	private Thread.UncaughtExceptionHandler handler;

	@Before
	public void setUp() {
		// HummerActivity sets a handler that ends the process.
		handler = Thread.getDefaultUncaughtExceptionHandler();
		// MediaPlayer is told the length that the written file has.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			// The lambda cannot throw checked exceptions, so parse errors are rethrown unchecked,
			// and the file must exist when a source is set; 20000000 µs gives 20000 ms, with no
			// preparation delay.
			try {
				return new ShadowMediaPlayer.MediaInfo(
						(int) (MidiSystem.getSequence(midiFile()).getMicrosecondLength() / 1000), 0);
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
		});
	}

	@After
	public void tearDown() {
		// Restoring it keeps the handler that HummerActivity installed from ending the process
		// during later tests.
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	/**
	 * Starts the main screen and runs the main looper, which builds its action bar.
	 */
	static ActivityController<HummerActivity> start() {
		ActivityController<HummerActivity> controller = Robolectric.buildActivity(HummerActivity.class).setup();
		idle();
		return controller;
	}

	static void idle() {
		// Runs all main-looper work due now; Robolectric's paused looper runs nothing until told.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MediaPlayer player(HummerActivity activity) {
		// Reads the private mediaPlayer field by name, so renaming that field breaks these tests.
		return ReflectionHelpers.getField(activity, "mediaPlayer");
	}

	/**
	 * The next activity started with the action; those started before it are passed over.
	 */
	static Intent started(String action) {
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (intent != null && !action.equals(intent.getAction()));
		return intent;
	}

	static File midiFile() {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), Messages.getString("HummerActivity.7"));
	}

	/**
	 * The sounding notes of the hum as pitch@start+length, in ticks.
	 */
	static List<String> notes() throws Exception {
		Track track = MidiSystem.getSequence(midiFile()).getTracks()[1];
		List<String> notes = new ArrayList<>();
		Map<Integer, Long> on = new HashMap<>();
		for (int i = 0; i < track.size(); i++) {
			MidiEvent event = track.get(i);
			if (event.getMessage() instanceof ShortMessage m) {
				// Only velocity-127 note-ons count, so velocity-0 silences are skipped; each is
				// paired with the next note-off of its pitch, e.g. on at 0 and off at 3840 gives
				// 59@0+3840.
				if (m.getCommand() == ShortMessage.NOTE_ON && m.getData2() == 127) {
					on.put(m.getData1(), event.getTick());
				} else if (m.getCommand() == ShortMessage.NOTE_OFF && on.containsKey(m.getData1())) {
					long begin = on.remove(m.getData1());
					notes.add(m.getData1() + "@" + begin + "+" + (event.getTick() - begin));
				}
			}
		}
		return notes;
	}
}
