/*
 * Writes a format 1 Standard MIDI File: the 14-byte MThd header with the track count and ticks per
 * quarter, then each track's MTrk chunk in list order.
 */
package thirdParty.com.leff.midi;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A Standard MIDI File of format 1: its tracks play together, the first holding the tempo.
 */
public class MidiFile {
	private final int resolution;
	private final ArrayList<MidiTrack> tracks;

	/**
	 * @param _resolution ticks per quarter note
	 */
	public MidiFile(int _resolution, ArrayList<MidiTrack> _tracks) {
		resolution = _resolution;
		tracks = _tracks;
	}

	public void writeToFile(File file) throws IOException {
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
		try {
			out.writeBytes("MThd");
			out.writeInt(6);
			out.writeShort(1);
			out.writeShort(tracks.size());
			out.writeShort(resolution);
			for (MidiTrack track : tracks) {
				track.writeTo(out);
			}
		}
		finally {
			// Closing in finally releases the file even when a track write throws, though the
			// partial file stays on disk.
			out.close();
		}
	}
}
