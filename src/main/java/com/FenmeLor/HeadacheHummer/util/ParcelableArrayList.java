/*
 * Lets an ArrayList go into a Parcel by writing each element's toString, in list order, as one
 * string array. A subclass supplies the reading side and its Creator, which rebuild the elements
 * from those strings.
 */
package com.FenmeLor.HeadacheHummer.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

public class ParcelableArrayList<E> extends ArrayList<E> implements
		Parcelable {
	private static final long serialVersionUID = -1908178244246865780L;

	@Override
	public int describeContents() {
		// No file descriptors: the elements are written as strings.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Construct the String array
		ArrayList<String> strings = new ArrayList<String>();
		Iterator<E> iter = this.iterator();
		while (iter.hasNext()) {
			strings.add(iter.next().toString());
		}
		String[] stringRep = strings.toArray(new String[strings.size()]);
		dest.writeStringArray(stringRep);
	}
}
