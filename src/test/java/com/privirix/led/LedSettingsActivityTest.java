/*
 * Drives LedSettingsActivity through Robolectric: setup runs create, start and resume, and clicks
 * and seek bar changes act on the live LEDView, whose frames are read back through its text
 * bitmap. The tests check that settings persist across a destroy and a new open, and that the
 * picture dialogs set the dot images. They check that preview starts MusicTest with the settings
 * and counts toward the rate prompt. They also check that the buttons and menu start the wallpaper
 * chooser, store and policy screens. frame, litCells and firstLitColumn are shared with
 * LEDViewTest and LiveWallpaperTest.
 */
package com.privirix.led;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.infowork.PolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LedSettingsActivityTest {

	private static ActivityController<LedSettingsActivity> open() {
		return Robolectric.buildActivity(LedSettingsActivity.class).setup();
	}

	/** Draws one frame of the view and returns its one-pixel-per-cell text bitmap. */
	static Bitmap frame(LEDView view) {
		// Drawing advances the animation one step and refreshes textBitmap; the canvas bitmap
		// itself is thrown away.
		view.draw(new Canvas(Bitmap.createBitmap(view.viewWidth, view.viewHeight, Bitmap.Config.ARGB_8888)));
		// A copy, so the returned bitmap stays fixed while later frames are drawn.
		return view.textBitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	static int litCells(Bitmap cells) {
		int lit = 0;
		for (int x = 0; x < cells.getWidth(); x++) {
			for (int y = 0; y < cells.getHeight(); y++) {
				// Only pure Color.BLUE counts as a lit cell.
				lit += cells.getPixel(x, y) == Color.BLUE ? 1 : 0;
			}
		}
		return lit;
	}

	/** The leftmost lit column, or the width when none is lit. */
	static int firstLitColumn(Bitmap cells) {
		// Scans column by column, so the first hit is the leftmost lit column. Returning the width
		// lets a blank frame never equal a real column.
		for (int x = 0; x < cells.getWidth(); x++) {
			for (int y = 0; y < cells.getHeight(); y++) {
				if (cells.getPixel(x, y) == Color.BLUE) {
					return x;
				}
			}
		}
		return cells.getWidth();
	}

	private static boolean[] checked(LedSettingsActivity a) {
		// The order is left, up, down, right, which differs from the direction numbering: right is
		// index 3 here but direction 1 in the preview intent.
		return new boolean[] { a.leftBox.isChecked(), a.upBox.isChecked(), a.downBox.isChecked(),
				a.rightBox.isChecked() };
	}

	@Test
	public void settingsChangeTheLiveViewAndComeBackOnTheNextOpen() {
		ActivityController<LedSettingsActivity> controller = open();
		LedSettingsActivity a = controller.get();
		EditText text = a.findViewById(R.id.edittext);
		// Defaults on a first open: text (^m^), chart size 0.8 and only left checked.
		assertEquals("(^m^)", text.getText().toString());
		assertEquals(0.8f, a.chartSize, 0f);
		assertTrue(java.util.Arrays.equals(new boolean[] { true, false, false, false }, checked(a)));
		int defaultLit = litCells(frame(a.ledView));
		assertTrue(defaultLit > 0);

		text.setText("I");
		// One narrow letter lights fewer cells than the five-character default.
		assertTrue(litCells(frame(a.ledView)) < defaultLit);

		a.findViewById(R.id.right).performClick();
		assertTrue(java.util.Arrays.equals(new boolean[] { false, false, false, true }, checked(a)));
		int column = firstLitColumn(frame(a.ledView));
		// With right scrolling, two consecutive frames move the leftmost lit column by +1.
		assertEquals(column + 1, firstLitColumn(frame(a.ledView)));

		((SeekBar) a.findViewById(R.id.seekbarfont)).setProgress(5);
		assertEquals(5, a.ledView.fontSize);
		// Row count before the chart size change, for comparison after it.
		int rows = a.ledView.getNumberInHeight();
		((SeekBar) a.findViewById(R.id.seekbarchartsize)).setProgress(15);
		// Bar position 15 maps to chart size 2.0, which must raise the number of rows.
		assertEquals(2.0f, a.chartSize, 0f);
		assertTrue(a.ledView.getNumberInHeight() > rows);

		// The speed is the view's time per step: after the pending tick, the next is that far away.
		((SeekBar) a.findViewById(R.id.sb)).setProgress(40);
		assertEquals(70, a.speed);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
		assertEquals(70, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
				- android.os.SystemClock.uptimeMillis());

		// Teardown must remove the view's pending message 1 so that no tick outlives the activity.
		controller.pause().stop().destroy();
		assertFalse(a.ledView.handler.hasMessages(1));
		// A fresh activity reads everything back from Prefs: text, direction, speed, chart size
		// and all three bar positions.
		LedSettingsActivity b = open().get();
		assertEquals("I", ((EditText) b.findViewById(R.id.edittext)).getText().toString());
		assertTrue(java.util.Arrays.equals(new boolean[] { false, false, false, true }, checked(b)));
		assertEquals(70, b.speed);
		assertEquals(2.0f, b.chartSize, 0f);
		// The bars come back where they were left.
		assertEquals(40, ((SeekBar) b.findViewById(R.id.sb)).getProgress());
		assertEquals(15, ((SeekBar) b.findViewById(R.id.seekbarchartsize)).getProgress());
		// The font bar's progress is the font size itself, while the speed and chart size bars
		// store positions that map to values (40 to 70, 15 to 2.0).
		int fontSize = a.fontSize;
		assertEquals(fontSize, b.fontSize);
		assertEquals(fontSize, ((SeekBar) b.findViewById(R.id.seekbarfont)).getProgress());
		assertEquals(fontSize, b.ledView.fontSize);
	}

	/**
	 * Front dialog: the grid holds every picture, and tapping item 3 sets frontPicId and shows
	 * heart4, so pictureIds[3] is heart4.
	 */
	@Test
	public void pictureDialogsSetTheLitAndUnlitDots() {
		LedSettingsActivity a = open().get();
		a.findViewById(R.id.selectBtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		GridView grid = dialog.findViewById(R.id.myGrid);
		assertEquals(LedSettingsActivity.pictureIds.length, grid.getAdapter().getCount());
		// The view passed is null, so the item listener must act on the position alone.
		grid.performItemClick(null, 3, 3);
		assertEquals((int) LedSettingsActivity.pictureIds[3], a.frontPicId);
		assertEquals(R.drawable.heart4, shadowOf(((ImageView) a.findViewById(R.id.selectedImg)).getDrawable())
				.getCreatedFromResId());
		assertTrue(litCells(frame(a.ledView)) > 0);
		// The tap dropped the dialog: the next click builds a new one.
		a.findViewById(R.id.selectBtn).performClick();
		// A different dialog object shows that the first was not kept and shown again.
		assertNotEquals(dialog, ShadowDialog.getLatestDialog());

		// The back picture: a tap sets it, and OK and Cancel close the dialog.
		a.findViewById(R.id.selectBackBtn).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((GridView) dialog.findViewById(R.id.myGrid)).performItemClick(null, 0, 0);
		assertEquals(R.drawable.heart1, a.backPicId);
		assertEquals(R.drawable.heart1, shadowOf(((ImageView) a.findViewById(R.id.selectedBackImg)).getDrawable())
				.getCreatedFromResId());
		for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
			a.findViewById(R.id.selectBackBtn).performClick();
			AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(choice.isShowing());
			choice.getButton(button).performClick();
			// AlertDialog buttons dismiss through a posted message, so the looper must run before
			// isShowing turns false.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(choice.isShowing());
		}
		// Neither OK nor Cancel undoes the back picture that was tapped.
		assertEquals(R.drawable.heart1, a.backPicId);
	}

	/**
	 * Preview: choosing right becomes extra 1 in the intent, and the click count in Prefs goes
	 * from 0 to 1.
	 */
	@Test
	public void previewOpensFullScreenWithTheSettingsAndCountsItself() {
		LedSettingsActivity a = open().get();
		a.findViewById(R.id.right).performClick();
		a.findViewById(R.id.btnOk).performClick();
		Intent preview = shadowOf(a).getNextStartedActivity();
		assertEquals(MusicTest.class.getName(), preview.getComponent().getClassName());
		assertEquals(1, preview.getIntExtra("direction", -1));
		assertEquals("(^m^)", preview.getStringExtra("text"));
		assertEquals(R.drawable.pure4, preview.getIntExtra("front_pic)id", 0));
		assertEquals(1, Prefs.getInt(a, "clickpreview", 0));

		// MusicTest built from the same intent must show a full-screen LEDView that keeps the
		// screen on and spans the content width.
		MusicTest test = Robolectric.buildActivity(MusicTest.class, preview).setup().get();
		View content = test.findViewById(android.R.id.content);
		LEDView view = (LEDView) ((android.view.ViewGroup) content).getChildAt(0);
		assertTrue(view.getKeepScreenOn());
		assertTrue((test.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(content.getWidth(), view.viewWidth);
		assertTrue(litCells(frame(view)) > 0);
	}

	@Test
	public void rateAfterTheFifthPreviewOpensTheStorePage() {
		ActivityController<LedSettingsActivity> controller = open();
		LedSettingsActivity a = controller.get();
		for (int i = 0; i < 4; i++) {
			a.findViewById(R.id.btnOk).performClick();
			// A pause followed by a resume is how coming back from the preview looks to the
			// activity.
			controller.pause().resume();
		}
		// Robolectric clears the latest dialog between tests, so null means no prompt has appeared
		// in this test.
		assertNull(ShadowDialog.getLatestDialog());
		a.findViewById(R.id.btnOk).performClick();
		controller.pause().resume();
		AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		// Drops the five queued preview intents so that the next started activity is the store's.
		shadowOf(a).clearNextStartedActivities();
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The details URI carries this app's package name.
		assertEquals("market://details?id=com.privirix.led", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void buttonsAndMenuOpenTheWallpaperChooserStoreAndPolicy() {
		LedSettingsActivity a = open().get();
		a.findViewById(R.id.btnSetWp).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// The chooser intent names LiveWallpaper as the component to preselect.
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
		assertEquals(new ComponentName(a, LiveWallpaper.class),
				chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

		((Button) a.findViewById(R.id.btnMoreapp)).performClick();
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The space in the developer name arrives encoded as %20.
		assertEquals("market://search?q=pub:Example%20Studio", store.getDataString());

		// A menu item with id Menu.NONE (0) is the one the activity maps to the policy screen.
		MenuItem policy = new RoboMenuItem(android.view.Menu.NONE);
		a.onOptionsItemSelected(policy);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(PolicyActivity.class.getName(), open.getComponent().getClassName());
		PolicyActivity shown = Robolectric.buildActivity(PolicyActivity.class, open).setup().get();
		// The content holds PolicyActivity's ScrollView, whose only child is the TextView.
		TextView text = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) shown
				.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(shown.getString(R.string.policy_text), text.getText().toString());
		// Keeps an empty policy string from making the equality check pass trivially.
		assertFalse(text.getText().toString().isEmpty());
	}
}
