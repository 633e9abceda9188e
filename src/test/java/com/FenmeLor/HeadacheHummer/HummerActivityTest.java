/*
 * Checks the main screen under the stub licence client, the hum file that play writes, its looping
 * playback and media-error reporting. The MIDI file is read back with javax.sound.midi, so an
 * independent parser checks its structure.
 */
package com.FenmeLor.HeadacheHummer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.ActionMenuView;
import android.view.Menu;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

public class HummerActivityTest extends HummerTestCase {

	@Test
	public void startsBehindTheRefusedLicenceWithAnImageAndTheActionBar() {
		HummerActivity activity = start().get();

		// The stub LicenseChecker refuses every check at once, so start has already sent a view
		// intent to a store page.
		assertTrue(started(Intent.ACTION_VIEW).getData().toString().startsWith("market://details"));
		assertNotNull(((ImageView) activity.findViewById(R.id.imageView_photos)).getDrawable());
		// The visible action sits in an ActionMenuView whose menu must also hold the settings and
		// contact items.
		Menu menu = ((ActionMenuView) activity.findViewById(R.id.play_item).getParent()).getMenu();
		assertNotNull(menu.findItem(R.id.settings_item));
		assertNotNull(menu.findItem(R.id.contact_item));
	}

	@Test
	public void playWritesTheHumAndPlaysItAgainUntilStopped() throws Exception {
		HummerActivity activity = start().get();
		activity.onOptionsItemSelected(activity.play);
		idle();

		Sequence sequence = MidiSystem.getSequence(midiFile());
		assertEquals(Sequence.PPQ, sequence.getDivisionType(), 0);
		assertEquals(480, sequence.getResolution());
		// At 120 bpm and 480 ticks a quarter a second is 960 ticks, so 20 s is 19200 ticks, one
		// second past the last sounding note's end at 18240.
		assertEquals(20000000, sequence.getMicrosecondLength());
		Track[] tracks = sequence.getTracks();
		assertEquals(2, tracks.length);
		MetaMessage timeSignature = (MetaMessage) tracks[0].get(0).getMessage();
		assertArrayEquals(new byte[] { 4, 2, 24, 8 }, timeSignature.getData());
		// Both meta events are at tick 0, so the file keeps them in insertion order.
		MetaMessage tempo = (MetaMessage) tracks[0].get(1).getMessage();
		assertArrayEquals(new byte[] { 0x07, (byte) 0xA1, 0x20 }, tempo.getData());
		ShortMessage program = (ShortMessage) tracks[1].get(0).getMessage();
		assertEquals(ShortMessage.PROGRAM_CHANGE, program.getCommand());
		assertEquals(0, program.getChannel());
		assertEquals(49, program.getData1());
		// Each note lasts 3840 ticks, 4 s, and the next starts 960 ticks, 1 s, after it ends.
		assertEquals(Arrays.asList("59@0+3840", "66@4800+3840", "61@9600+3840", "59@14400+3840"), notes());

		MediaPlayer player = player(activity);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		assertEquals(R.drawable.ic_action_stop, shadowOf(activity.play.getIcon()).getCreatedFromResId());
		// It ends after 20 s and plays again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		// The 20 s matches the duration that HummerTestCase's media info provider reads from this
		// file.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

		activity.onOptionsItemSelected(activity.play);
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
		assertEquals(R.drawable.ic_action_play, shadowOf(activity.play.getIcon()).getCreatedFromResId());
	}

	@Test
	public void aMediaErrorShowsAToastThatNamesIt() {
		HummerActivity activity = start().get();
		activity.onOptionsItemSelected(activity.play);
		idle();

		// The shadow calls the activity's error listener as the framework would, with the what and
		// extra codes.
		shadowOf(player(activity)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);

		// The expected text is two Messages strings joined with no separator.
		assertEquals(Messages.getString("HummerActivity.13") + Messages.getString("HummerActivity.15"),
				ShadowToast.getTextOfLatestToast());
	}
}
