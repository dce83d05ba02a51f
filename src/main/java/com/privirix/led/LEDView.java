/*
 * Shows text as a scrolling panel of dot images. Each frame, onDraw draws the text in blue onto
 * textBitmap, one pixel per dot (columnCount wide and fontSize tall), and shifts it one pixel in
 * the chosen direction. It then paints the on or off dot image for every pixel onto ledBitmap and
 * draws that into the view. onSizeChanged derives the dot grid from the view size and rowCount,
 * builds the bitmaps and dot images, and starts TickHandler, which invalidates the view every
 * delay milliseconds. Nothing is built unless setFontSize has first given a positive size.
 */
package com.privirix.led;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class LEDView extends View {
	/**
	 * Requested rows of dots, 20 times scale truncated, so a scale of 0.8 asks for 16;
	 * onSizeChanged recomputes it from the real cell height, and it caps fontSize.
	 */
	private int rowCount = 20;
	private String text;
	private int delay;
	/**
	 * 0 scrolls left, 1 right, 2 up and 3 down, as handled in onDraw.
	 */
	private int direction;
	private float scale;
	private int onResId, offResId;

	public LEDView(Context context) {
		super(context);
		initHandler();
	}

	public LEDView(Context context, int direction, float scale, String text, int delay, int onResId, int offResId) {
		super(context);
		this.onResId = onResId;
		this.offResId = offResId;
		this.delay = delay;
		this.scale = scale;
		rowCount = (int) (20 * scale);
		this.direction = direction;
		this.text = text;
		scrollOffset = 0;
		initHandler();
	}

	public LEDView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHandler();
	}

	public LEDView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		initHandler();
	}

	private void initHandler() {
		this.handler = new TickHandler();
	}

	/**
	 * Text, direction and delay apply from the next frame; the row count, scale and dot images
	 * only take effect when onSizeChanged rebuilds the grid.
	 */
	public final void configure(int direction, float scale, String text, int delay, int onResId, int offResId) {
		this.delay = delay;
		this.scale = scale;
		rowCount = (int) (20 * scale);
		this.direction = direction;
		this.text = text;
		this.onResId = onResId;
		this.offResId = offResId;
	}

	public int getNumberInHeight() {
		return rowCount;
	}

	public TickHandler handler;

	/**
	 * Removing any queued tick before sending the new one keeps at most one pending, so the loop
	 * runs until message 1 is removed.
	 */
	final class TickHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			invalidate();
			Message newMsg = handler.obtainMessage(1);
			handler.removeMessages(1);
			handler.sendMessageDelayed(newMsg, delay);
		}
	}

	private Bitmap ledBitmap;
	Bitmap textBitmap;
	/**
	 * Height of the text in dots, which sets the height of textBitmap and the number of dot rows
	 * drawn.
	 */
	public int fontSize;
	/**
	 * Kept across frames: the x of the text start for directions 0 and 1, the baseline y for 2 and
	 * 3.
	 */
	private int scrollOffset = 0;
	private Canvas ledCanvas;
	Canvas textCanvas;
	private Paint dotPaint;

	private int cellHeight;
	private int cellWidth;

	private int columnCount = 20;

	private Bitmap offDotBitmap;

	private Bitmap onDotBitmap;

	Rect textBounds = new Rect();
	Paint textPaint = new Paint();

	@Override
	protected void onDraw(Canvas canvas) {
		if (ledCanvas == null || viewWidth == 0 || text == null) {
			return;
		}
		if (columnCount <= 0 || rowCount <= 0 || fontSize <= 0) {
			return;
		}

		textPaint.setTextSize(fontSize);
		if (textBitmap == null) {
			textBitmap = Bitmap.createBitmap(columnCount, fontSize, Bitmap.Config.RGB_565);
			textCanvas = new Canvas(textBitmap);
		}
		textCanvas.drawColor(Color.BLACK);

		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		// Baseline that centres the text bounds in fontSize rows: with fontSize 16, bounds height
		// 10 and bottom 2, (16 - 10) / 2 + 10 - 2 = 11, so the glyphs span rows 3 to 13.
		int y1Origin = (fontSize - textBounds.height()) / 2 + textBounds.height() - textBounds.bottom;
		int x = (columnCount - textBounds.width()) / 2;

		switch (direction) {
		case 0:
			scrollOffset--;
			// Once the whole measured width has passed the left edge, the text restarts just right
			// of the panel; with 30 columns and a 40 pixel wide text, the offset runs from 30 down
			// to -41, then back to 30.
			if (scrollOffset < -textPaint.measureText(text)) {
				scrollOffset = columnCount;
			}
			textCanvas.drawText(text, scrollOffset, y1Origin, textPaint);
			break;
		case 1:
			scrollOffset++;
			if (scrollOffset > columnCount) {
				scrollOffset = -(int) textPaint.measureText(text);
			}
			textCanvas.drawText(text, scrollOffset, y1Origin, textPaint);
			break;
		case 2:
			scrollOffset--;
			if (scrollOffset < 0) {
				scrollOffset = fontSize + textBounds.height() - textBounds.bottom;
			}
			textCanvas.drawText(text, x, scrollOffset, textPaint);
			break;
		case 3:
			scrollOffset++;
			if (scrollOffset > fontSize + textBounds.height() - textBounds.bottom) {
				scrollOffset = -textBounds.height() - textBounds.bottom;
			}
			textCanvas.drawText(text, x, scrollOffset, textPaint);
		// Any other direction draws no text, so every dot stays off.
		default:
		}

		ledCanvas.drawColor(Color.BLACK);

		// Every blue pixel of the text bitmap becomes a lit dot
		for (int row = 0; row < fontSize; row++) {
			for (int col = 0; col < columnCount; col++) {
				// Only pixels exactly equal to Color.BLUE light a dot, so blended edge pixels stay
				// dark. The size checks matter because setFontSize can raise fontSize above the
				// height of an existing textBitmap.
				if (col < textBitmap.getWidth() && row < textBitmap.getHeight() && textBitmap.getPixel(col, row) == Color.BLUE) {
					ledCanvas.drawBitmap(onDotBitmap, cellWidth * col, cellHeight * row, dotPaint);
				} else {
					ledCanvas.drawBitmap(offDotBitmap, cellWidth * col, cellHeight * row, dotPaint);
				}
			}
		}

		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(ledBitmap, 0, (viewHeight - ledBitmap.getHeight()) / 2, dotPaint);
	}

	public int viewWidth, viewHeight;

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);

		viewWidth = width;
		viewHeight = height;

		final float heightFactor = 0.8f;

		// With a 1000 pixel high view and rowCount 16, cells are (int)(800 / 16) = 50 pixels
		// square, a 720 pixel width gives 14 columns, and rowCount becomes 16 again.
		cellHeight = (int) (viewHeight * heightFactor / rowCount);
		cellWidth = cellHeight;

		if (cellHeight != 0) {
			columnCount= width / cellHeight;
			rowCount = (int) (viewHeight * heightFactor / cellHeight);

			textPaint.setColor(Color.BLUE);
			// Blended edges are never exactly blue, so the text is drawn without antialiasing.
			textPaint.setAntiAlias(false);
			textPaint.setTypeface(Typeface.DEFAULT);

			final Bitmap.Config conf = Bitmap.Config.RGB_565;

			// fontSize is 0 until setFontSize runs, and in that case no bitmaps are built and no
			// ticks start.
			if (cellWidth * columnCount > 0 && fontSize * cellHeight > 0) {

				if(ledBitmap != null){
					ledBitmap.recycle();
				}
				// Create a bitmap 
				ledBitmap = Bitmap.createBitmap(cellWidth * columnCount, cellHeight * fontSize, conf);
				// Create a canvas
				ledCanvas = new Canvas(ledBitmap);

				// Create a paint
				dotPaint = new Paint();
				dotPaint.setColor(Color.BLACK);

				BitmapFactory.Options opt = new BitmapFactory.Options();
				// BitmapFactory treats values below 1 as 1, so scales under 2 decode at full size.
				opt.inSampleSize = (int) scale;
				opt.inPreferredConfig = Bitmap.Config.RGB_565;

				if(onDotBitmap != null){
					onDotBitmap.recycle();
				}
				onDotBitmap = BitmapFactory.decodeResource(getResources(), onResId, opt);
				onDotBitmap = Bitmap.createScaledBitmap(onDotBitmap, cellWidth, cellHeight, true);
				if(offDotBitmap != null){
					offDotBitmap.recycle();
				}
				offDotBitmap = BitmapFactory.decodeResource(getResources(), offResId, opt);
				offDotBitmap = Bitmap.createScaledBitmap(offDotBitmap, cellWidth, cellHeight, true);

				// Dropped so onDraw recreates it at the new column count and font size.
				if(textBitmap != null){
					textBitmap.recycle();
					textBitmap = null;
				}

				if (fontSize > getNumberInHeight()) {
					fontSize = getNumberInHeight();
				}

				// Restarts the tick loop; removing a pending tick keeps repeated size changes from
				// stacking loops.
				Message newMsg = handler.obtainMessage(1);
				handler.removeMessages(1);
				handler.sendMessageDelayed(newMsg, delay);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the redraw ticks, which would otherwise re-post themselves forever.
		handler.removeMessages(1);
	}

	/**
	 * Before onSizeChanged, cellWidth is 0, so only the size is stored; afterwards ledBitmap and
	 * its canvas are rebuilt at the new height.
	 */
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
		if(ledBitmap != null){
			ledBitmap.recycle();
		}
		if (columnCount * cellWidth != 0) {
			ledBitmap = Bitmap.createBitmap(cellWidth * columnCount, cellHeight * fontSize, Bitmap.Config.RGB_565);
			ledCanvas = new Canvas(ledBitmap);
		}

	}
}
