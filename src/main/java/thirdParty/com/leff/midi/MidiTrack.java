/*
 * Keeps one track's events sorted by tick as they are inserted, equal ticks in insertion order,
 * and writes them as delta times. appendNote starts at the current last tick, so successive calls
 * lay notes end to end.
 */
package thirdParty.com.leff.midi;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import thirdParty.com.leff.midi.event.MidiEvent;
import thirdParty.com.leff.midi.event.ProgramChange;

/**
 * The events of one track, in tick order; written as an MTrk chunk that ends with End of Track.
 */
public class MidiTrack {
	private final ArrayList<MidiEvent> events = new ArrayList<MidiEvent>();

	/**
	 * Inserts the event after every event at its tick or before.
	 */
	public void insertEvent(MidiEvent event) {
		int index = events.size();
		// Scanning back from the end keeps appends cheap and places a new event after existing
		// ones at the same tick.
		while (index > 0 && events.get(index - 1).getTick() > event.getTick()) {
			index--;
		}
		events.add(index, event);
	}

	public void setMidiSound(int channel, int tick, ProgramChange.MidiProgram program) {
		insertEvent(new ProgramChange(tick, channel, program));
	}

	/**
	 * Appends a note at the end of the track, lasting seconds. A velocity of 0 is a silence.
	 */
	public void appendNote(int channel, int pitch, int velocity, int seconds, int bpm, int ticksPerSecond) {
		long start = endTick();
		insertEvent(new MidiEvent(start, (byte) (0x90 | channel), (byte) pitch, (byte) velocity));
		// The note-off follows by seconds × ticksPerSecond; at 960 ticks a second a 4-second note
		// spans 3840 ticks.
		insertEvent(new MidiEvent(start + (long) seconds * ticksPerSecond, (byte) (0x80 | channel), (byte) pitch, (byte) 0));
	}

	/**
	 * The tick of the last event: the track's end.
	 */
	private long endTick() {
		return events.isEmpty() ? 0 : events.get(events.size() - 1).getTick();
	}

	void writeTo(DataOutputStream out) throws IOException {
		// Events go to a buffer first because the MTrk length field precedes them and must be
		// their exact byte count.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		long lastTick = 0;
		for (MidiEvent event : events) {
			writeVariableLength(body, event.getTick() - lastTick);
			body.write(event.getData());
			lastTick = event.getTick();
		}
		// End of Track, 0 ticks after the last event.
		body.write(new byte[] { 0, (byte) 0xFF, 0x2F, 0 });

		out.writeBytes("MTrk");
		out.writeInt(body.size());
		body.writeTo(out);
	}

	/**
	 * Seven bits a byte, most significant first; each byte but the last has its top bit set.
	 */
	private static void writeVariableLength(ByteArrayOutputStream out, long value) {
		// OR-ing in 1 makes zero count as one bit, so shift is 0 and a single 0 byte is written.
		// For 480 the top bit is 8, shift rounds down to 7, and the bytes are 0x83 then 0x60.
		int shift = 63 - Long.numberOfLeadingZeros(value | 1);
		for (shift -= shift % 7; shift > 0; shift -= 7) {
			out.write((int) ((value >> shift) & 0x7F) | 0x80);
		}
		out.write((int) (value & 0x7F));
	}
}
