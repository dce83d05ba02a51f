package com.privirix.led;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class SignInResultCreator implements
		Parcelable.Creator<SignInResult> {

	/**
	 * Write the object values to the given {@link Parcel}
	 * 
	 * @param parcel
	 *            the out parcel
	 * @param flags
	 *            write flags
	 */
	static void writeSignInResult(SignInResult object, Parcel parcel, int flags) {
		// Field numbers 1 to 3 must match the cases in createFromParcel. finishObjectHeader closes
		// the object that was opened at position.
		int position = ParcelWriter.beginObjectHeader(parcel, ParcelReader.OBJECT_HEADER);
		ParcelWriter.writeInt(parcel, 1, object.version);
		ParcelWriter.writeInt(parcel, 2, object.statusCode);
		ParcelWriter.writeParcelable(parcel, 3,
				object.resultIntent, flags);
		ParcelWriter.finishObjectHeader(parcel, position);

	}

	/**
	 * Read the {@link SignInResult} values from the given {@code parcel} object.
	 * 
	 * @param parcel
	 *            the in parcel
	 * @return the {@link SignInResult} read
	 */
		@Override
	public SignInResult createFromParcel(
			final Parcel parcel) {

		int parcelSize = ParcelReader.readHeader(parcel);

		// setup defaults
		int versionCode = 0;
		int status = 0;
		Intent intent = null;

		// The low 16 bits of each header hold the field number. Unknown fields are skipped, and
		// fields that are absent keep the defaults 0, 0 and null.
		while (parcel.dataPosition() < parcelSize) {

			int header = parcel.readInt();
			switch (0xffff & header) {
			case 1:
				versionCode = ParcelReader.readInteger(parcel, header);
				break;
			case 2:
				status = ParcelReader.readInteger(parcel, header);
				break;
			case 3:
				intent = ParcelReader.readParcelable(parcel, header, Intent.CREATOR);
				break;

			default:
				ParcelReader.skipUnknownField(parcel, header);

			}

		}
		// Reading past the declared end means a field was overread, so parsing fails rather than
		// returning a partial result.
		if (parcel.dataPosition() != parcelSize) {
			throw new ParcelReader.ParcelException(("Overread allowed size end=" + parcelSize),
					parcel);
		}
		
		return new SignInResult(versionCode, status, intent);
	}

	/**
	 * Returns a new array of the given size
	 * 
	 * @param size
	 *            the size
	 * @return a new array of size {@code size}
	 */
	@Override
	public SignInResult[] newArray(int size) {
		return new SignInResult[size];
	}
}
