/*
 * Full-screen activity that shows one LEDView configured from intent extras, whose keys match the
 * wallpaper's preference keys, and keeps the screen on from resume until stop.
 */
package com.privirix.led;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class MusicTest extends Activity {

	private LEDView ledView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The extras must be present; a missing number reads as 0 and missing text as null, and
		// either a 0 font size or null text leaves the panel blank.
		Bundle extras = getIntent().getExtras();
		int direction = extras.getInt("direction");
		float chartSize = extras.getFloat("chart_size");
		int delay = extras.getInt("speed");
		String text = extras.getString("text");
		int fontSize = extras.getInt("text_font_size");
		int frontPicId = extras.getInt("front_pic)id");
		int backPicId = extras.getInt("back_oic_id");

		ledView = new LEDView(this, direction, chartSize, text, delay, frontPicId, backPicId);
		// Called before layout, so the first onSizeChanged already has a font size.
		ledView.setFontSize(fontSize);
		setContentView(ledView);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume(){
		super.onResume();
		ledView.setKeepScreenOn(true);
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		ledView.setKeepScreenOn(false);
	}
}
