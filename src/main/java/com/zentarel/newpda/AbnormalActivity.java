/*
 * Full-screen, title-less screen that only logs its start and shows the abnormal layout.
 */
package com.zentarel.newpda;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class AbnormalActivity extends Activity {
	public static final String Tag = "AbnormalActivity";

	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "AbnormalActivity");
		// Window flags and the no-title feature are set before super.onCreate and setContentView,
		// because requestWindowFeature must run before any content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abnormal);
	}

}
