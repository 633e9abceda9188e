/*
 * The status byte is 0xC0 ORed with the channel, so the channel must be 0 to 15; the program byte
 * counts from zero.
 */
package thirdParty.com.leff.midi.event;

/**
 * Chooses the sound (General MIDI program) of a channel.
 */
public class ProgramChange extends MidiEvent {

	public enum MidiProgram {
		// General MIDI program 50.
		STRING_ENSEMBLE_2(49);

		private final int value;

		MidiProgram(int _value) {
			value = _value;
		}
	}

	public ProgramChange(long tick, int channel, MidiProgram program) {
		super(tick, (byte) (0xC0 | channel), (byte) program.value);
	}
}
