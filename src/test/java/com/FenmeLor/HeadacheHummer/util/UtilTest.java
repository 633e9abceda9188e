/*
 * Round-trips a ParcelableUriList through a Bundle and a Parcel, and checks that a MidiStream
 * survives a repeated start followed by stop.
 */
package com.FenmeLor.HeadacheHummer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void aUriListInABundleHoldsNoDescriptorsAndComesBackWhole() {
		ParcelableUriList list = new ParcelableUriList();
		list.add(Uri.parse("file:///sdcard/a.png"));
		Bundle bundle = new Bundle();
		bundle.putParcelable("images", list);
		assertFalse(bundle.hasFileDescriptors());

		Parcel parcel = Parcel.obtain();
		bundle.writeToParcel(parcel, 0);
		// The parcel must be rewound before reading; the class loader lets the Bundle rebuild the
		// custom Parcelable.
		parcel.setDataPosition(0);
		Bundle read = parcel.readBundle(ParcelableUriList.class.getClassLoader());
		assertEquals(list, read.getParcelable("images"));
	}

	@Test
	public void aStreamStartsAgainAndStops() {
		MidiStream stream = new MidiStream(0, 0, AudioTrack.MODE_STREAM);
		stream.start();
		stream.start();
		// The test passes if no call throws.
		stream.stop();
	}
}
