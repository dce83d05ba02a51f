/*
 * Live wallpaper whose engine draws an LEDView straight onto the wallpaper surface. The engine
 * copies the stored settings from Prefs, builds the view in setUp and sizes it in
 * onSurfaceChanged. Whenever it becomes visible, it reads the settings again and reapplies them if
 * the comparison with its cached copy finds a difference. drawFrame draws the view into the
 * surface canvas and re-posts itself every speed milliseconds while visible, and each draw
 * advances the scroll by one step. onDestroy stops both this loop and the view's own tick loop.
 */
package com.privirix.led;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

public class LiveWallpaper extends WallpaperService {
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public Engine onCreateEngine() {
		return new LedEngine();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	final class LedEngine extends Engine{
		/**
		 * Posts drawRunnable on the looper of the thread that builds the engine.
		 */
		private final Handler drawHandler = new Handler();
		private final Paint paint = new Paint();
		private final Runnable drawRunnable = new Runnable() {
			@Override
			public final void run() {
				drawFrame();
			}
		};
		private boolean horizontal = false;
		private int counter = 0;

		LEDView view;
		private boolean ready = true;
		private String shape = "smpte";
		/**
		 * Set by onVisibilityChanged and cleared in onSurfaceDestroyed; drawFrame only re-posts
		 * while it is true.
		 */
		private boolean visible;
		private Rect area;

		/**
		 * Cached settings; onVisibilityChanged compares them against a fresh read of Prefs to
		 * decide whether to reconfigure the view.
		 */
		float chartSize;
		int speed;
		int direction;
		String text;
		int frontPicId;
		int backPicId;
		int fontSize;

		LedEngine() {
			paint.setColor(Color.WHITE);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(2f);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStyle(Paint.Style.STROKE);
			setUp();
		}

		/**
		 * Keys and defaults must match those in onVisibilityChanged, or the comparison there sees
		 * a change every time the wallpaper becomes visible.
		 */
		private void loadPreferences() {
			chartSize = Prefs.getPref(getApplicationContext(), "chart_size", 0.8f);
			speed = Prefs.getPref(getApplicationContext(), "speed", 10);
			direction = Prefs.getPref(getApplicationContext(), "direction", 0);
			text = Prefs.getPrefString(getApplicationContext(), "text", "(^m^)");
			frontPicId = Prefs.getPref(getApplicationContext(), "front_pic)id", LedSettingsActivity.pictureIds[46]);
			backPicId = Prefs.getPref(getApplicationContext(), "back_oic_id", LedSettingsActivity.pictureIds[44]);
			fontSize = Prefs.getPref(getApplicationContext(), "text_font_size",16);
		}

		private void setUp() {
			loadPreferences();
			// A negative stored picture id falls back to other entries of pictureIds.
			if (frontPicId < 0) {
				frontPicId = LedSettingsActivity.pictureIds[68];
			}
			if (backPicId < 0) {
				backPicId = LedSettingsActivity.pictureIds[71];
			}
			final DisplayMetrics metrics = new DisplayMetrics();
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			display.getMetrics(metrics);
			area = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);

			// Rotations of 90 or 270 degrees count as horizontal.
			final int orientation = display.getOrientation();
			if (orientation != Surface.ROTATION_0 && orientation != Surface.ROTATION_180) {
				horizontal = true;
			} else {
				horizontal = false;
			}
			System.out.println("mHorizontal " + horizontal);

			System.out.println("mShape " + shape);
			if (shape.compareToIgnoreCase("smpte") == 0) {
				System.out.println("mShape == smpte");
			} else if (shape.compareToIgnoreCase("bars") == 0) {
				System.out.println("mShape == bars");
			} else {
				System.out.println("mShape == ebu");
			}
			// The view starts with the stored settings; later changes reach it through configure in
			// onVisibilityChanged.
			view = new LEDView(getApplicationContext(), direction, chartSize, text, speed, frontPicId, backPicId);
		}

		/**
		 * Errors while locking, drawing or posting are swallowed, so a failed frame does not end
		 * the loop.
		 */
		final void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				c = holder.lockCanvas();
				if (c != null) {
					this.view.draw(c);
				}
			} catch (Exception e) {
			} finally {
				if (c != null) {
					try {
						holder.unlockCanvasAndPost(c);
					} catch (Exception e) {
					}
				}
			}
			// Removing first keeps at most one pending frame, even when drawFrame is also called
			// from offset or visibility changes.
			this.drawHandler.removeCallbacks(this.drawRunnable);
			if (this.visible) {
				this.drawHandler.postDelayed(this.drawRunnable, speed);
			}
		}

		@Override
		public final void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			this.setTouchEventsEnabled(true);
		}

		@Override
		public final void onDestroy() {
			super.onDestroy();
			this.drawHandler.removeCallbacks(this.drawRunnable);
			// Also stops the view's TickHandler loop, which onSizeChanged started; the view is not
			// attached to a window, so onDetachedFromWindow would not stop it.
			this.view.handler.removeMessages(1);
		}

		@Override
		public final void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			// Each offset change draws an extra frame, which also moves the text one more step.
			drawFrame();
		}

		@Override
		public final void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			if (view == null) {
				setUp();
			}
			// setFontSize must run before onSizeChanged, which sizes the dot bitmap from fontSize
			// and builds nothing when it is 0. A stored size of 0 or less falls back to the view's
			// row count.
			if (fontSize <= 0) {
				fontSize = view.getNumberInHeight();
			}
			view.setFontSize(fontSize);
			view.onSizeChanged(width,height,width,height);
			// Reloaded with the default of loadPreferences, so that onVisibilityChanged sees no
			// change and a later surface change starts again from the stored size.
			fontSize = Prefs.getPref(getApplicationContext(), "text_font_size",16);
			this.drawFrame();
		}

		@Override
		public final void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public final void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			this.visible = false;
			// No frame is posted after the surface is gone.
			this.drawHandler.removeCallbacks(this.drawRunnable);
		}

		@Override
		public final void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible) {
				// Reads every setting again and compares it with the cached copy.
				if (this.chartSize != Prefs.getPref(getApplicationContext(), "chart_size", 0.8f)
						|| speed != Prefs.getPref(getApplicationContext(), "speed", 10)
						|| direction != Prefs.getPref(getApplicationContext(), "direction", 0)
						|| text != Prefs.getPrefString(getApplicationContext(), "text", "(^m^)")
						|| frontPicId != Prefs.getPref(getApplicationContext(), "front_pic)id", LedSettingsActivity.pictureIds[46])
						|| backPicId != Prefs.getPref(getApplicationContext(), "back_oic_id", LedSettingsActivity.pictureIds[44])
						|| fontSize != Prefs.getPref(getApplicationContext(), "text_font_size", 16)
						) {
					if (view != null) {
						loadPreferences();

						view.setFontSize(fontSize);
						view.configure(direction, chartSize, text, speed, frontPicId, backPicId);
						// Reruns the size logic with the last known size, so the new dot images,
						// grid and font size are built.
						view.onSizeChanged(view.viewWidth, view.viewHeight, view.viewWidth, view.viewHeight);
					}
				}
				// Restarts the frame loop, which stopped while the wallpaper was hidden.
				this.drawFrame();
			} else {
				this.drawHandler.removeCallbacks(this.drawRunnable);
			}
		}
	}
}
