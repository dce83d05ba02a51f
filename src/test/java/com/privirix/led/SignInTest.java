/*
 * Exercises the sign-in client builders, SignInResult parceling and ParcelReader's field handling,
 * all under Robolectric. Client answers arrive only when the test idles the main looper. The
 * callbacks append to the shared heard list, so later assertions read it by count and index.
 * Parcel tests rewind to position 0 before reading.
 */
package com.privirix.led;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * Holds every callback in arrival order: the string "connected" for a connection and the
	 * ConnectionResult itself for a failure.
	 */
	private final List<Object> heard = new ArrayList<>();
	private final ClientCallbacks.ConnectionCallbacks connected = () -> heard.add("connected");
	private final ClientCallbacks.ConnectionFailedListener failed = heard::add;

	@Test
	public void clientsAskTheServiceAndHearItsAnswer() {
		SignInClientImpl client = SignInApis.signInClientBuilder.buildClient(RuntimeEnvironment.getApplication(),
				Looper.getMainLooper(), new ClientSettings(), null, connected, failed);
		// With null as the options argument, the public builder gives the client the
		// DEFAULT_OPTIONS instance itself.
		assertSame(SignInOptions.DEFAULT_OPTIONS, client.options);
		client.connect();
		// Nothing is recorded until the looper is idled; the stub service then answers
		// SIGN_IN_REQUIRED, which reaches the failed listener.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, heard.size());
		assertEquals(ConnectionResult.SIGN_IN_REQUIRED, ((ConnectionResult) heard.get(0)).errorCode);

		SignInApis.SignInExtras extras = new SignInApis.SignInExtras();
		extras.extras = new Bundle();
		extras.extras.putString("hint", "led");
		SignInClientImpl internal = SignInApis.internalClientBuilder.buildClient(RuntimeEnvironment.getApplication(),
				Looper.getMainLooper(), new ClientSettings(), extras, connected, failed);
		// The internal builder keeps the caller's extras Bundle readable from the client.
		assertEquals("led", internal.extras.getString("hint"));
		internal.connect();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, heard.size());

		// An answer that comes after disconnect is not heard; a successful one reaches the callbacks.
		internal.connect();
		// Disconnecting before the looper runs drops the pending answer, so the count stays at 2.
		internal.disconnect();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, heard.size());
		internal.onSignInStatus(new ConnectionResult(ConnectionResult.SUCCESS), true);
		assertEquals("connected", heard.get(2));
	}

	private static SignInResult roundTrip(SignInResult result) {
		Parcel parcel = Parcel.obtain();
		result.writeToParcel(parcel, 0);
		// Without rewinding, CREATOR would start reading at the end of the written data.
		parcel.setDataPosition(0);
		return SignInResult.CREATOR.createFromParcel(parcel);
	}

	@Test
	public void resultsReadBackAsWritten() {
		SignInResult read = roundTrip(new SignInResult(2, 7, new Intent("led.SIGN_IN")));
		assertEquals(2, read.version);
		assertEquals(7, read.statusCode);
		assertEquals("led.SIGN_IN", read.resultIntent.getAction());
		assertSame(Status.RESULT_CANCELED, read.getStatus());

		// The no-argument constructor gives version 2 and a null intent, and the null survives the
		// round trip.
		read = roundTrip(new SignInResult());
		assertEquals(2, read.version);
		assertNull(read.resultIntent);
		assertSame(Status.RESULT_SUCCESS, read.getStatus());
	}

	@Test
	public void unknownFieldsAreSkippedAndOverreadsFail() {
		Parcel parcel = Parcel.obtain();
		int start = ParcelWriter.beginObjectHeader(parcel, ParcelReader.OBJECT_HEADER);
		// Field id 9 is unknown to SignInResult and is skipped; field 2 then supplies statusCode
		// 3.
		ParcelWriter.writeInt(parcel, 9, 5);
		ParcelWriter.writeInt(parcel, 2, 3);
		ParcelWriter.finishObjectHeader(parcel, start);
		parcel.setDataPosition(0);
		assertEquals(3, SignInResult.CREATOR.createFromParcel(parcel).statusCode);

		// The object claims 6 bytes, but its first field takes 12.
		parcel = Parcel.obtain();
		// 0xFFFF in the high half marks that the object's length follows as the next int, here 6.
		parcel.writeInt(0xFFFF0000 | ParcelReader.OBJECT_HEADER);
		parcel.writeInt(6);
		ParcelWriter.writeInt(parcel, 1, 2);
		parcel.setDataPosition(0);
		try {
			SignInResult.CREATOR.createFromParcel(parcel);
			fail();
		} catch (ParcelReader.ParcelException expected) {
		}
	}
}
