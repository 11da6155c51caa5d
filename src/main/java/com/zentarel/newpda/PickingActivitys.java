/*
 * Shows the pickings layout full screen with no title bar and adds no further behaviour.
 */
package com.zentarel.newpda;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

/**
 * 拣货
 */
public class PickingActivitys extends Activity {

	public static final String Tag = "PickingActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "PickingActivity");
		//隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The window flag and feature are set first because a feature must be requested before
		// content is added.
		setContentView(R.layout.pickings);
	};
}
