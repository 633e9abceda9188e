package com.FenmeLor.HeadacheHummer.util;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableUriList extends ParcelableArrayList<Uri> {
	private static final long serialVersionUID = -5621571765143059143L;

	/**
	 * Construct a Uri list
	 */
	public ParcelableUriList() { }
	
	/**
	 * Construct a Uri list from a Parcel
	 */
	public ParcelableUriList(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Read the Uris from a Parcel
	 * @param in the Parcel to read from
	 */
	private void readFromParcel(Parcel in) {
		// The array size comes from this list's current size; when the list is empty nothing is
		// read from the Parcel.
		if (describeContents() > 0) {
			String[] strings = new String[this.describeContents()];
			// readStringArray fills the given array, whose length must match the written one.
			in.readStringArray(strings);
			this.clear();
			for (int ix=0; ix < this.describeContents(); ix++) {
				Uri uri = Uri.parse(strings[ix]);
				this.add(uri);
			}
		}
	}
	
	/**
	 * The Creator
	 */
	public final Parcelable.Creator<ParcelableUriList> CREATOR = new Parcelable.Creator<ParcelableUriList>() {
		@Override
		public ParcelableUriList createFromParcel(Parcel in) {
			return new ParcelableUriList(in);
		}

		@Override
		public ParcelableUriList[] newArray(int size) {
			return new ParcelableUriList[size];
		}
	};
	
}
