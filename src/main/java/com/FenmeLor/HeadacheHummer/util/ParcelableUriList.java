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
		// createStringArray reads the length that writeToParcel wrote before the strings.
		String[] strings = in.createStringArray();
		if (strings != null) {
			this.clear();
			for (int ix=0; ix < strings.length; ix++) {
				Uri uri = Uri.parse(strings[ix]);
				this.add(uri);
			}
		}
	}
	
	/**
	 * The Creator
	 */
	public static final Parcelable.Creator<ParcelableUriList> CREATOR = new Parcelable.Creator<ParcelableUriList>() {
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
