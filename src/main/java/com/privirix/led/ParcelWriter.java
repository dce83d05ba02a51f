/*
 * Produces the size-prefixed layout by pairing two calls. beginObjectHeader opens a field or
 * object, and finishObjectHeader fills in its size once the data is written. writeInt and
 * writeParcelable each wrap one value in that pair.
 */
package com.privirix.led;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes an object field by field. Each field starts with a header whose low 16 bits hold the
 * field number, followed by the field's size in bytes, so that a reader can skip a field it does
 * not know.
 */
final class ParcelWriter {

	/** Opens a field (or, with an object's id, the whole object) and returns where its data starts. */
	static int beginObjectHeader(Parcel parcel, int id) {
		// Sets the high 16 bits and puts the id in the low bits, then writes 0 as a size
		// placeholder. For example, writeInt(parcel, 2, 7) writes 0xFFFF0002, 0, 7, and finishing
		// turns the 0 into 4.
		parcel.writeInt(0xFFFF0000 | id);
		parcel.writeInt(0);
		return parcel.dataPosition();
	}

	/** Writes the size of what was written since start in front of it. */
	static void finishObjectHeader(Parcel parcel, int start) {
		int end = parcel.dataPosition();
		// start - 4 is the placeholder that beginObjectHeader wrote. Moving back to end lets later
		// writes follow the field.
		parcel.setDataPosition(start - 4);
		parcel.writeInt(end - start);
		parcel.setDataPosition(end);
	}

	static void writeInt(Parcel parcel, int id, int value) {
		int start = beginObjectHeader(parcel, id);
		parcel.writeInt(value);
		finishObjectHeader(parcel, start);
	}

	/** A null value is not written, so it reads back as absent. */
	static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
		if (value == null) {
			return;
		}
		int start = beginObjectHeader(parcel, id);
		value.writeToParcel(parcel, flags);
		finishObjectHeader(parcel, start);
	}
}
