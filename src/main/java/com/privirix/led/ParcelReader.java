/*
 * Thin wrappers over SafeParcelReader for the layout that ParcelWriter produces. readHeader checks
 * the object header and gives the object's end position. The other methods read, build or skip the
 * one field whose header is passed in. Parse failures come out as SafeParcelReader.ParseException,
 * which ParcelException extends.
 */
package com.privirix.led;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads what ParcelWriter wrote, through Play services' SafeParcelReader, which reads that format. */
final class ParcelReader {

	static final int OBJECT_HEADER = 20293;

	public static final class ParcelException extends SafeParcelReader.ParseException {
		public ParcelException(String message, Parcel parcel) {
			super(message, parcel);
		}
	}

	/** Reads an object's header and returns the position where the object ends. */
	static int readHeader(Parcel parcel) {
		return SafeParcelReader.validateObjectHeader(parcel);
	}

	static int readInteger(Parcel parcel, int header) {
		return SafeParcelReader.readInt(parcel, header);
	}

	static <T extends Parcelable> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
		return SafeParcelReader.createParcelable(parcel, header, creator);
	}

	/**
	 * Uses the size stored in the field header to jump past the field's data.
	 */
	static void skipUnknownField(Parcel parcel, int header) {
		SafeParcelReader.skipUnknownField(parcel, header);
	}
}
