/*
 * Draws LEDView into real bitmaps for two checks. Every lit cell of the one-pixel-per-cell text
 * bitmap must show as a lit dot on screen. Each frame must shift the text one cell in the chosen
 * direction.
 */
package com.privirix.led;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LEDViewTest {

	/** Scale 1 on an 80x100 view: 20 rows and 20 columns of 4-pixel cells, 16 of them drawn. */
	private static LEDView view(int direction) {
		LEDView view = new LEDView(RuntimeEnvironment.getApplication(), direction, 1f, "H", 10, R.drawable.pure4,
				R.drawable.pure2);
		view.setFontSize(16);
		// Old and new sizes are the same, so the grid is sized from 80x100 directly, with no
		// layout pass.
		view.onSizeChanged(80, 100, 80, 100);
		return view;
	}

	@Test
	public void eachTextPixelLightsItsCell() {
		LEDView view = view(0);
		// A font size set after sizing replaces the dot bitmap, which must still be drawn into.
		view.setFontSize(16);
		Bitmap screen = Bitmap.createBitmap(80, 100, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		int lit = 0;
		for (int col = 0; col < 20; col++) {
			for (int row = 0; row < 16; row++) {
				// The 80x64 dot bitmap is centred: rows start at y 18; a cell's centre pixel shows its dot.
				int dot = screen.getPixel(col * 4 + 2, 18 + row * 4 + 2);
				boolean textPixel = view.textBitmap.getPixel(col, row) == Color.BLUE;
				// A lit cell must look strongly red with little green, and an unlit one must stay
				// low in red.
				assertEquals("cell " + col + "," + row, textPixel, Color.red(dot) > 200 && Color.green(dot) < 100);
				assertTrue(textPixel || Color.red(dot) < 100);
				lit += textPixel ? 1 : 0;
			}
		}
		// Ensures the comparison ran against real text rather than an empty panel.
		assertTrue(lit > 0);
	}

	@Test
	public void eachFrameMovesTheTextOneCellInItsDirection() {
		// Indexed by direction as {dx, dy}: 0 moves left, 1 right, 2 up, 3 down.
		int[][] steps = { { -1, 0 }, { 1, 0 }, { 0, -1 }, { 0, 1 } };
		for (int direction = 0; direction < 4; direction++) {
			LEDView view = view(direction);
			int[] before = litBox(view);
			// Frames go on until the whole letter is inside the 20x16 panel.
			for (int frame = 0; before == null || before[0] == 0 || before[1] == 0 || before[2] == 19
					|| before[3] == 15; frame++) {
				assertTrue(frame < 100);
				before = litBox(view);
			}
			int[] after = litBox(view);
			for (int side = 0; side < 4; side++) {
				// side % 2 picks dx for the left and right edges (0, 2) and dy for the top and
				// bottom (1, 3). For example, direction 1 turns {5, 3, 9, 12} into {6, 3, 10, 12}.
				assertEquals("direction " + direction, before[side] + steps[direction][side % 2], after[side]);
			}
		}
	}

	/** Draws a frame and returns the left, top, right and bottom lit cells, or null when none is lit. */
	private static int[] litBox(LEDView view) {
		Bitmap cells = LedSettingsActivityTest.frame(view);
		int[] box = null;
		for (int x = 0; x < cells.getWidth(); x++) {
			for (int y = 0; y < cells.getHeight(); y++) {
				if (cells.getPixel(x, y) == Color.BLUE) {
					// The first blue pixel starts the box, and later ones widen it through min and
					// max.
					box = box == null ? new int[] { x, y, x, y }
							: new int[] { Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x), Math.max(box[3], y) };
				}
			}
		}
		return box;
	}
}
