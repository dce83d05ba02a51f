package com.privirix.led;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads what ParcelWriter wrote. */
final class ParcelReader {

	static final int OBJECT_HEADER = 20293;

	public static final class ParcelException extends RuntimeException {
		public ParcelException(String message, Parcel parcel) {
			super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
		}
	}

	/** The size of the field whose header was just read; the reader is then at its data. */
	private static int readSize(Parcel parcel) {
		return parcel.readInt();
	}

	/** Reads an object's header and returns the position where the object ends. */
	static int readHeader(Parcel parcel) {
		int header = parcel.readInt();
		int size = readSize(parcel);
		int start = parcel.dataPosition();
		if ((header & 0xFFFF) != OBJECT_HEADER) {
			throw new ParcelException("Expected object header. Got 0x" + Integer.toHexString(header), parcel);
		}
		int end = start + size;
		if (size < 0 || end > parcel.dataSize()) {
			throw new ParcelException("Size read is invalid start=" + start + " end=" + end, parcel);
		}
		return end;
	}

	static int readInteger(Parcel parcel, int header) {
		int size = readSize(parcel);
		if (size != 4) {
			throw new ParcelException("Expected size 4 got " + size, parcel);
		}
		return parcel.readInt();
	}

	static <T extends Parcelable> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
		int size = readSize(parcel);
		int start = parcel.dataPosition();
		T value = creator.createFromParcel(parcel);
		parcel.setDataPosition(start + size);
		return value;
	}

	static void skipUnknownField(Parcel parcel, int header) {
		int size = readSize(parcel);
		parcel.setDataPosition(parcel.dataPosition() + size);
	}
}
