/*
 * Starts with empty data through super(0), then setBpm fills it; 120 bpm gives 500000 µs a
 * quarter, bytes 0x07 0xA1 0x20.
 */
package thirdParty.com.leff.midi.event.meta;

import thirdParty.com.leff.midi.event.MidiEvent;

/**
 * The tempo meta event at tick 0: microseconds per quarter note.
 */
public class Tempo extends MidiEvent {

	public Tempo() {
		super(0);
		setBpm(120);
	}

	public void setBpm(float bpm) {
		int mpqn = Math.round(60000000 / bpm);
		data = new byte[] { (byte) 0xFF, 0x51, 3, (byte) (mpqn >> 16), (byte) (mpqn >> 8), (byte) mpqn };
	}

	public int ticksPerSecond(int bpm, int ppq) {
		return bpm * ppq / 60;
	}
}
