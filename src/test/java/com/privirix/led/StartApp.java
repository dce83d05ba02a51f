/*
 * Locates the launcher activity through the package manager and builds it with Robolectric. It
 * advances the main looper, then draws the decor view into a bitmap saved as PNG.
 */
package com.privirix.led;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a launcher would, under Robolectric as its host, on a phone-sized screen, and
 * writes a picture of its window to target/app-window.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first launcher match is used; get(0) throws if the package declares no launcher
		// activity.
		ActivityInfo main = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0).activityInfo;
		// Naming the class makes the intent explicit, as a launcher's would be.
		launch.setClassName(main.packageName, main.name);
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Activity activity = Robolectric.buildActivity(Class.forName(main.name).asSubclass(Activity.class), launch)
				.setup().get();
		// Lets the LED text scroll for a moment, as it would on a screen.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View window = activity.getWindow().getDecorView();
		// The size comes from the layout done during setup; a zero width or height makes
		// createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		// The relative path resolves against the working directory, and the target folder must
		// already exist.
		File out = new File("target/app-window.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("App window: " + out.getAbsolutePath());
	}
}
