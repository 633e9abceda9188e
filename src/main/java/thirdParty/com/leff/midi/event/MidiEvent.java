/*
 * Holds the given array itself, not a copy; subclasses replace it through the protected field.
 */
package thirdParty.com.leff.midi.event;

/**
 * An event at a tick of a track, held as the bytes that follow its delta time.
 */
public class MidiEvent {
	protected long tick;
	protected byte[] data;

	public MidiEvent(long _tick, byte... _data) {
		tick = _tick;
		data = _data;
	}

	public long getTick() {
		return tick;
	}

	public byte[] getData() {
		return data;
	}
}
