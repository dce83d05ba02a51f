/*
 * Settings screen for a scrolling LED display. It loads the saved text, direction, speed, dot
 * size, font size and front and back pictures, and binds them to checkboxes, seek bars, a text
 * field and two picture-picker dialogs. Each change shows at once in the LEDView preview, because
 * every listener updates its field and then pushes the whole set of fields to ledView through
 * configure or refreshLedView. onPause writes the fields back under the same preference keys that
 * onCreate reads, and the preview button copies them into the intent that starts MusicTest.
 * Another button opens the system live-wallpaper screen for LiveWallpaper.
 */
package com.privirix.led;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.infowork.PolicyActivity;

public class LedSettingsActivity extends AppCompatActivity implements View.OnClickListener {

	static String appId = "YOUR_APP_ID";

	EditText textInput;
	SeekBar speedBar;
	SeekBar chartSizeBar;
	SeekBar fontSizeBar;
	CheckBox leftBox;
	CheckBox upBox;
	CheckBox downBox;
	CheckBox rightBox;
	LEDView ledView;
	Button selectButton;
	Button selectBackButton;
	Button okButton;

	ImageView selectedFrontImage;

	ImageView selectedBackImage;

	/**
	 * Live copy of the settings; onCreate fills these from Prefs before attaching any listener,
	 * and every listener sends the whole set to ledView.
	 */
	float chartSize;
	int direction;
	int speed;
	String text;
	int frontPicId;
	int backPicId;
	int fontSize;

	static final float[] chartSizeSteps = { 2.3f, 1.8f, 1.4f, 0.5f };

	static final int[] directionMap = { 0, 2, 3, 1 };

	private GridView imageGrid;

	/**
	 * Drawable resource ids offered in both picker dialogs, 62 in all; frontPicId and backPicId
	 * store the chosen resource id itself, not its index in this array.
	 */
	public static Integer[] pictureIds = { R.drawable.heart1,
			R.drawable.heart2, R.drawable.heart3, R.drawable.heart4,
			R.drawable.heart5, R.drawable.heart6, R.drawable.heart7,
			R.drawable.heart_dark1, R.drawable.heart_dark2,
			R.drawable.heart_dark3, R.drawable.heart_dark4,
			R.drawable.heart_dark5, R.drawable.heart_dark6,
			R.drawable.heart_dark7, R.drawable.music, R.drawable.mz,
			R.drawable.other1, R.drawable.other2, R.drawable.other3,
			R.drawable.other4, R.drawable.other5, R.drawable.other6,
			R.drawable.other7, R.drawable.other8, R.drawable.other9,
			R.drawable.other10, R.drawable.other11, R.drawable.other12,
			R.drawable.other13, R.drawable.other14, R.drawable.other15,
			R.drawable.other16, R.drawable.other17, R.drawable.other18,
			R.drawable.other19,R.drawable.other20,R.drawable.new1,R.drawable.new2,R.drawable.new3,
			R.drawable.new4,R.drawable.new5,R.drawable.new6,R.drawable.new7,
			R.drawable.pure1,R.drawable.pure2,R.drawable.pure3,
			R.drawable.pure4,R.drawable.pure5,R.drawable.pure6,
			R.drawable.pure7,R.drawable.pure8,R.drawable.pure9,
			R.drawable.pure10,R.drawable.pure11,R.drawable.pure21,
			R.drawable.pure31,R.drawable.pure41,R.drawable.pure51,
			R.drawable.pure61,R.drawable.pure71,R.drawable.pure81,
			R.drawable.pure91};
	
	/**
	 * Shows one image per resource id; getItem and getItemId both return only the position, so
	 * click handlers look the id up in the array themselves.
	 */
	static final class ImageGridAdapter extends BaseAdapter {
		private Context context;
		private Integer[] images;

		public ImageGridAdapter(Context localContext, Integer[] arr) {
			context = localContext;
			images = arr;
		}

		@Override
		public final int getCount() {
			return images.length;
		}

		@Override
		public final Object getItem(int position) {
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ImageView picturesView;
			// Reuses a recycled cell when the grid passes one in, so only new cells get the 50 by
			// 50 pixel size, scale type and padding.
			if (convertView == null) {
				picturesView = new ImageView(context);
				picturesView
						.setLayoutParams(new GridView.LayoutParams(50, 50));
				picturesView.setAdjustViewBounds(false);
				picturesView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				picturesView.setPadding(8, 8, 8, 8);
			} else {
				picturesView = (ImageView) convertView;
			}
			picturesView.setImageResource(images[position]);
			return picturesView;
		}
	}

	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Must come before setContentView, because requesting a window feature after content is
		 // set throws.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);

		AppInfo.developer="Example Studio";
		Prefs.init(this);
		this.ledHandler = new LedHandler(this);
		chartSize = Prefs.getFloat(getApplicationContext(), "chart_size",
				0.8F);
		speed = Prefs.getInt(getApplicationContext(), "speed", 10);
		direction = Prefs.getInt(getApplicationContext(), "direction",
				0);
		text = Prefs.getString(getApplicationContext(), "text", "(^m^)");
		// Defaults are entries 46 and 44 of pictureIds. The front and back picture keys are
		// spelled identically here, in onPause and in the preview bundle, so all three places must
		// change together.
		frontPicId = Prefs.getInt(getApplicationContext(), "front_pic)id",
				pictureIds[46]);
		backPicId = Prefs.getInt(getApplicationContext(), "back_oic_id",
				pictureIds[44]);
		fontSize = Prefs.getInt(getApplicationContext(), "text_font_size", 16);
		// 方向面板
		leftBox = (CheckBox) findViewById(R.id.left);
		upBox = (CheckBox) findViewById(R.id.up);
		downBox = (CheckBox) findViewById(R.id.down);
		rightBox = (CheckBox) findViewById(R.id.right);
		leftBox.setOnClickListener(this);
		upBox.setOnClickListener(this);
		downBox.setOnClickListener(this);
		rightBox.setOnClickListener(this);
		selectDirection(direction);

		// [预览] 按钮
		okButton = (Button) findViewById(R.id.btnOk);
		okButton.setOnClickListener(this);
		findViewById(R.id.btnMoreapp).setOnClickListener(this);
		findViewById(R.id.btnSetWp).setOnClickListener(this);
		// [内容设置]
		textInput = (EditText) findViewById(R.id.edittext);
		// The text is set before the watcher is attached, so no callback fires here; this matters
		// because the watcher uses ledView, which is only looked up further down.
		textInput.setText(text);
		textInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the text field current, because onPause saves this field rather than
				// reading the EditText.
				text = s.toString();
				ledView.configure(direction, chartSize, text, speed,
						frontPicId, backPicId);
			}
		});

		// [LED View]
		ledView = ((LEDView) findViewById(R.id.ledview));
		// [速度设置]
		speedBar = (SeekBar) findViewById(R.id.sb);
		// The bar runs opposite to the value, so higher progress means a smaller speed. The
		// listener adds 10, so the smallest speed it writes is 10, at full progress, and the
		// starting progress takes that 10 off again.
		speedBar.setProgress(speedBar.getMax() - speed + 10);// 刚好相反
		speedBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// For example, with a maximum of 100, progress 0 gives speed 110 and
						// progress 100 gives speed 10.
						speed = speedBar.getMax() - progress + 10;
						ledView.configure(direction, chartSize, text, speed,
								frontPicId, backPicId);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});

		// [字体大小]
		fontSizeBar = (SeekBar) findViewById(R.id.seekbarfont);
		// Set before the listener is attached, so onProgressChanged does not run here; onResume
		// later clamps both the value and the maximum.
		fontSizeBar.setProgress(fontSize);
		fontSizeBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// The progress is the font size, as everywhere else the bar is set, but never
						// below 1.
						fontSize = Math.max(progress, 1);
						ledView.setFontSize(fontSize);
						refreshLedView();
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});
		// [点阵大小]
		chartSizeBar = (SeekBar) findViewById(R.id.seekbarchartsize);
		// Starting progress inverts the listener's mapping, so 0.8 gives 3.
		chartSizeBar.setProgress(Math.round(chartSize * 10) - 5);
		chartSizeBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// Progress 0 maps to 0.5 and each step adds 0.1, so progress 3 gives 0.8.
						chartSize = (progress + 5) / 10.0F;
						// The view is refreshed with the new dot size before updateFontSizeBar
						// reads getNumberInHeight, then refreshed again once fontSize has been
						// taken from the adjusted bar.
						refreshLedView();
						updateFontSizeBar(true);
						fontSize = fontSizeBar.getProgress();
						ledView.setFontSize(fontSize);
						refreshLedView();
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});

		// [选择前景图] 设置
		selectButton = (Button) findViewById(R.id.selectBtn);
		selectButton.setOnClickListener(this);
		selectedFrontImage = (ImageView) this.findViewById(R.id.selectedImg);
		selectedFrontImage.setImageResource(frontPicId);

		// [选择背景图] 设置
		selectBackButton = (Button) findViewById(R.id.selectBackBtn);
		selectBackButton.setOnClickListener(this);
		selectedBackImage = (ImageView) this.findViewById(R.id.selectedBackImg);
		selectedBackImage.setImageResource(backPicId);

		selectBackButton.requestFocus();

	}

	/**
	 * Pushes every setting to ledView, then calls onSizeChanged with the layout size as both old
	 * and new size, so the view reruns its size handling without a real layout change; onResume
	 * sets that layout size.
	 */
	private void refreshLedView() {
		ledView.configure(direction, chartSize, text, speed, frontPicId,
				backPicId);
		ledView.onSizeChanged(ledView.getLayoutParams().width,
				ledView.getLayoutParams().height,
				ledView.getLayoutParams().width,
				ledView.getLayoutParams().height);
	}

	// directions: 0 = left, 1 = right, 2 = up, 3 = down
	private void selectDirection(int newDirection) {
		// All four boxes are cleared first because the click has already toggled the clicked box.
		// After the switch exactly one box is checked, or none if newDirection is outside 0 to 3.
		leftBox.setChecked(false);
		upBox.setChecked(false);
		downBox.setChecked(false);
		rightBox.setChecked(false);

		switch (newDirection) {
		case 1:
			rightBox.setChecked(true);
			break;
		case 0:
			leftBox.setChecked(true);
			break;
		case 2:
			upBox.setChecked(true);
			break;
		case 3:
			downBox.setChecked(true);
			break;
		}
	}

	/**
	 * Builds the picker for front pictures (type 1) or back pictures (type 2); any other type
	 * returns null. Tapping a picture applies it at once, so Cancel only closes the dialog and
	 * does not undo a choice.
	 */
	private Dialog createSelectDialog(int dialogType) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		LayoutInflater factory = this.getLayoutInflater();
		final View gridDialogView = factory.inflate(R.layout.grid_dialog, null);
		imageGrid = (GridView) gridDialogView.findViewById(R.id.myGrid);
		Resources res = getResources();
		switch (dialogType) {
		case 1:
			imageGrid.setAdapter(new ImageGridAdapter(this, pictureIds));

			imageGrid
					.setOnItemClickListener(new GridView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v,
								int position, long id) {
							frontPicId = pictureIds[position];
							selectedFrontImage.setImageResource(frontPicId);
							refreshLedView();
							// removeDialog discards the cached managed dialog, so the next
							// showDialog builds a fresh one through onCreateDialog.
							removeDialog(1);
						}
					});

			dialogBuilder.setView(gridDialogView);
			dialogBuilder.setPositiveButton(res.getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							removeDialog(1);
						}

					});

			dialogBuilder.setNegativeButton(res.getString(R.string.cancle),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							removeDialog(1);
						}

					});

			AlertDialog dialog = dialogBuilder.create();
			// Touching outside does not dismiss the dialog; only a pick or one of the two buttons
			// closes it, and each of those calls removeDialog.
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		case 2:
			imageGrid.setAdapter(new ImageGridAdapter(this, pictureIds));
			imageGrid
					.setOnItemClickListener(new GridView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v,
								int position, long id) {
							backPicId = pictureIds[position];
							selectedBackImage.setImageResource(backPicId);
							refreshLedView();
							removeDialog(2);
						}
					});
			dialogBuilder.setView(gridDialogView);
			dialogBuilder.setPositiveButton(res.getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							removeDialog(2);
						}

					});

			dialogBuilder.setNegativeButton(res.getString(R.string.cancle),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							removeDialog(2);
						}

					});

			AlertDialog dialog2 = dialogBuilder.create();
			dialog2.setCanceledOnTouchOutside(false);
			return dialog2;
		default:
			return null;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			dialog = createSelectDialog(1);
			break;
		case 2:
			dialog = createSelectDialog(2);
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.up:
			direction = 2;
			selectDirection(direction);
			refreshLedView();
			break;
		case R.id.left:
			direction = 0;
			selectDirection(direction);
			refreshLedView();
			break;
		case R.id.down:
			direction = 3;
			selectDirection(direction);
			refreshLedView();
			break;
		case R.id.right:
			direction = 1;
			selectDirection(direction);
			refreshLedView();
			break;
		case R.id.selectBtn:
			showDialog(1);
			break;
		case R.id.selectBackBtn:
			showDialog(2);
			break;

		case R.id.btnOk:
			 // Counts preview clicks; onResume shows the rating prompt while this count is exactly
			 // 5.
			 Prefs.putInt(this, "clickpreview",Prefs.getInt(this, "clickpreview",0)+1);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(this, MusicTest.class);
			bundle.putInt("direction", direction);
			bundle.putFloat("chart_size", chartSize);
			bundle.putInt("speed", speed);
			bundle.putInt("front_pic)id", frontPicId);
			bundle.putInt("back_oic_id", backPicId);
			bundle.putInt("text_font_size", fontSize);
			// The text is read from the EditText itself. The other keys match the preference keys,
			// so the preview sees the same names.
			bundle.putString("text", textInput.getText().toString());
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		case R.id.btnMoreapp:
			Prefs.showMoreApps(this);
			break;
		
		case R.id.btnSetWp:
		 	Intent setIntent = new Intent();  
		 	// SDK_INT above 15 means API 16 or later, which can open the live-wallpaper screen
		 	// with LiveWallpaper preselected. Older versions only get the general chooser, so a
		 	// toast tells the user which entry to pick.
		 	if  (Build.VERSION.SDK_INT >  15 ) {  
		 		setIntent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);  
			    setIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new  
			    ComponentName(LedSettingsActivity. this , LiveWallpaper. class ));  
			    }  
			    else  
			    {  
			    	setIntent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);  
			    	Toast.makeText( this,"Choose "  +  getApplicationInfo().loadLabel(getPackageManager()) +  " from the list to start the Live Wallpaper.", Toast.LENGTH_LONG).show();  
			    }  
		    	startActivity(setIntent);  
				break;
		    
		}
	}

	private LedHandler ledHandler;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// message codes that may still be queued on the handler
		int whats[] = { 0, 5, 101, 103, 105, 8 };
		for (int what : whats) {
			ledHandler.handler.removeMessages(what);
		}
	}
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        super.onCreateOptionsMenu(menu);
	       // The single item uses Menu.NONE (0) as its id, which is the case onOptionsItemSelected
	       // matches.
	       menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.privacy_policy);
	       return true;
	    }
	    
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        super.onOptionsItemSelected(item);
	        switch (item.getItemId()) {
	            
	            case Menu.NONE:
	            	Intent policyIntent = new Intent(this, PolicyActivity.class);
            		startActivity(policyIntent);
	            
	                break;
	            default:
	                break;
	        }
	        return true;
	    }
	@Override
	protected void onPause() {
		// Saves each field under the key onCreate reads it from.
		Prefs.putFloat(getApplicationContext(), "chart_size",
				chartSize);
		Prefs.putInt(getApplicationContext(), "speed", speed);
		Prefs.putInt(getApplicationContext(), "text_font_size", fontSize);
		Prefs.putInt(getApplicationContext(), "direction", direction);
		Prefs.putString(getApplicationContext(), "text", text);
		Prefs.putInt(getApplicationContext(), "front_pic)id", frontPicId);
		Prefs.putInt(getApplicationContext(), "back_oic_id", backPicId);
		super.onPause();
		AdManager.pause(this);
		LedHandler.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sizes ledView to 90% of the display width and 35% of its height; refreshLedView passes
		// these layout sizes to onSizeChanged.
		ledView.getLayoutParams().width = (int) (getWindowManager()
				.getDefaultDisplay().getWidth() * 0.90F);
		ledView.getLayoutParams().height = (int) (getWindowManager()
				.getDefaultDisplay().getHeight() * 0.35F);
		// With no saved value, the font size defaults to the number getNumberInHeight reports.
		fontSize = Prefs.getInt(getApplicationContext(), "text_font_size", ledView.getNumberInHeight());
		ledView.setFontSize(fontSize);
		refreshLedView();
		// Passing false keeps the saved font size, clamped to the new maximum, instead of
		// rescaling the old progress.
		updateFontSizeBar(false);

		AdManager.resume(this);
		ledHandler.active=false;
		 // Because the test is for exactly 5, the prompt appears on every resume while the count
		 // stays at 5 and stops once more previews push it past 5.
		 if (Prefs.getInt(this,"clickpreview", 0)==5){
		    Prefs.showRatePrompt(this);
		  }
	}

	/**
	 * Refits fontSizeBar after getNumberInHeight may have changed. fontSize is first clamped to
	 * that value, and the old progress fraction is taken before the maximum changes. With
	 * setProgress true the bar keeps its relative position: progress 8 of 16 is 0.5, so a new
	 * maximum of 10 gives 5, and a result of 0 is raised to 1. With false the progress is set to
	 * fontSize. Each setProgress that changes the value calls the bar's listener, which also
	 * updates fontSize and the view.
	 */
	public final void updateFontSizeBar(boolean setProgress) {
		if(fontSize>ledView.getNumberInHeight()){
			fontSize=ledView.getNumberInHeight();
			fontSizeBar.setProgress(fontSize);
		}
		float oldProgress = ((float) fontSizeBar.getProgress())
				/ fontSizeBar.getMax();
		fontSizeBar.setMax(ledView.getNumberInHeight());
		if (setProgress) {
			fontSizeBar
					.setProgress((int) (oldProgress * fontSizeBar.getMax()));
			fontSize=fontSizeBar.getProgress();
			if (fontSize<=0){
				fontSize=1;
				fontSizeBar.setProgress(1);
			}
		} else {
			fontSizeBar.setProgress(fontSize);
		}
		fontSizeBar.invalidate();
	}

}
