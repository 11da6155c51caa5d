/*
 * Shows the full-screen truck-loading layout with no title bar and no behaviour beyond inflating
 * it. The window flags and requestWindowFeature are set before setContentView, as the platform
 * requires.
 */
package com.zentarel.newpda;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class Load_TruckActivitys extends Activity{
	public static final String Tag = "Load_TruckActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "Load_TruckActivity");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_truck);
	}

}
