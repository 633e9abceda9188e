/*
 * Plays 16-bit stereo PCM through an AudioTrack on the music stream. execute starts the given
 * Runnable on a named thread and keeps it in the thread field. start keeps writing its buffer
 * while that field is non-null. stop clears the field so the write loop ends, then waits for the
 * old thread to finish and releases the track.
 */
package com.FenmeLor.HeadacheHummer.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.Executor;

public class MidiStream implements Executor {
	private static final int DEFAULT_SAMPLE_RATE = 22050;
	private static final int DEFAULT_BUFFER_SIZE = 4096;
	private int sampleRate;
	private int bufferSize;
	private int creationMode; 
	private AudioTrack audioTrack;
	private Thread thread;
	private short[] buffer;

	public MidiStream(int _sampleRate, int _bufferSize, int _creationMode) {
		// A zero argument picks the default, so a rate of 0 and a size of 0 give 22050 Hz and 4096
		// bytes.
		sampleRate = (_sampleRate == 0) ? DEFAULT_SAMPLE_RATE : _sampleRate;
		bufferSize = (_bufferSize == 0) ? DEFAULT_BUFFER_SIZE : _bufferSize;
		creationMode = _creationMode;
	}

	/**
	 * Start playing sound. Ensure any previously-started sound ends.
	 */
	public void start() {
		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack.release();
		}
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, 
					AudioFormat.CHANNEL_OUT_STEREO, 
					AudioFormat.ENCODING_PCM_16BIT, 
					bufferSize, creationMode);
		
		if (audioTrack != null) {
			// The buffer size is in bytes and each 16-bit sample takes two, so 4096 bytes gives
			// 2048 shorts; the new array holds zeros.
			int length = bufferSize / 2;
			buffer = new short[length];
			audioTrack.play();
			// The loop ends once stop has set thread to null or write returns zero or a negative
			// error code.
			while ((thread != null) && (0 < length)) {
				length = audioTrack.write(buffer, 0, buffer.length);
			}
			audioTrack.release();
			audioTrack = null;
		}
	}

	/**
	 * Stop playing sound
	 */
	public void stop() {
		Thread t = thread;
		// Clearing the field first is what lets the write loop in start see null and exit.
		thread = null;
		while ((t != null) && t.isAlive()) {
			Thread.yield();
		}
		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack.release();
		}
	}

	/**
	 * Pause playing sound
	 */
	public void pause() {
		audioTrack.pause();
	}

	/**
	 * Increase the sound volume
	 */
	public void increaseVolume() {
	}

	/**
	 * Decrease the sound volume
	 */
	public void decreaseVolume() {
	}

	@Override
	public void execute(Runnable r) {
		thread = new Thread(r, Messages.getString("MidiStream.0")); //$NON-NLS-1$
		thread.start();
	}

}
