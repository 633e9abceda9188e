/*
 * setTimeSignature replaces the whole byte array; the tick is always 0.
 */
package thirdParty.com.leff.midi.event.meta;

import thirdParty.com.leff.midi.event.MidiEvent;

/**
 * The time signature meta event at tick 0.
 */
public class TimeSignature extends MidiEvent {

	public TimeSignature() {
		super(0);
		// The denominator must be a power of two: 4 is stored as 2, so the data after the length
		// reads 4, 2, 24, 8.
		setTimeSignature(4, 4, 24, 8);
	}

	/**
	 * @param meter MIDI clocks per metronome click
	 * @param division notated 32nd notes per quarter note
	 */
	public void setTimeSignature(int numerator, int denominator, int meter, int division) {
		// The denominator is stored as a power of two.
		data = new byte[] { (byte) 0xFF, 0x58, 4, (byte) numerator,
				(byte) Integer.numberOfTrailingZeros(denominator), (byte) meter, (byte) division };
	}
}
