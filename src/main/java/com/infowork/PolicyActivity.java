/*
 * Shows the policy string from resources in a padded TextView inside a ScrollView, so long text
 * can scroll, with the view tree built in code and no layout file.
 */
package com.infowork;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privirix.led.R;

/** Shows the app's privacy policy. */
public class PolicyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView policy = new TextView(this);
		policy.setText(R.string.policy_text);
		// This is 16 dp in pixels: at density 2 the padding is 32 px on every side.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		policy.setPadding(padding, padding, padding, padding);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(policy);
		setContentView(scroll);
	}
}
