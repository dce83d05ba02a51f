/*
 * Checks that the wallpaper engine draws what the settings screen saved, queues frames only while
 * visible, and rereads the settings each time it becomes visible. Private engine fields are read
 * through reflection to see whether the next frame is queued.
 */
package com.privirix.led;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField finds only fields declared on the object's own class, not inherited
		// ones.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Whether the engine has its next frame queued. */
	private static boolean frameQueued(LiveWallpaper.LedEngine engine) throws Exception {
		return ((Handler) field(engine, "drawHandler")).hasCallbacks((Runnable) field(engine, "drawRunnable"));
	}

	@Test
	public void engineDrawsTheSavedSettingsWhileVisibleAndReloadsThem() throws Exception {
		ActivityController<LedSettingsActivity> settings = Robolectric.buildActivity(LedSettingsActivity.class)
				.setup();
		((EditText) settings.get().findViewById(R.id.edittext)).setText("W");
		settings.get().findViewById(R.id.right).performClick();
		// Pausing the settings screen saves the text and direction that the engine will read.
		settings.pause();

		LiveWallpaper.LedEngine engine = (LiveWallpaper.LedEngine) Robolectric.buildService(LiveWallpaper.class)
				.create().get().onCreateEngine();
		engine.onCreate(null);
		// A null holder with a size of 400x800 is enough for the engine to size its view.
		engine.onSurfaceChanged(null, 0, 400, 800);
		engine.onVisibilityChanged(true);
		LEDView view = engine.view;
		assertEquals("W", engine.text);
		assertEquals(400, view.viewWidth);
		int[] column = { LedSettingsActivityTest.firstLitColumn(LedSettingsActivityTest.frame(view)) };
		// Saved direction 1 scrolls right.
		assertEquals(column[0] + 1, LedSettingsActivityTest.firstLitColumn(LedSettingsActivityTest.frame(view)));
		// While visible, the draw loop's next frame is already posted.
		assertTrue(frameQueued(engine));

		engine.onVisibilityChanged(false);
		assertFalse(frameQueued(engine));

		// Settings changed while hidden are loaded when the wallpaper shows again.
		settings.resume();
		((EditText) settings.get().findViewById(R.id.edittext)).setText("");
		// Empty text and left, saved by the pause below, must replace W and right when the
		// wallpaper next shows.
		settings.get().findViewById(R.id.left).performClick();
		settings.pause();
		engine.onVisibilityChanged(true);
		assertEquals(0, engine.direction);
		// Empty text leaves no cell lit.
		assertEquals(0, LedSettingsActivityTest.litCells(LedSettingsActivityTest.frame(view)));
		assertTrue(frameQueued(engine));
		engine.onDestroy();
		assertFalse(frameQueued(engine));
		// Destroy clears both the engine's queued frame and the view's own tick message 1.
		assertFalse(view.handler.hasMessages(1));
	}
}
