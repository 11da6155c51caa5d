package com.zentarel.newpda;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 儲位二維碼開/關: opened from the scan screens' QR-code button (no extras); tap the title to go
 * back to the scan screen.
 */
public class BinNoQrCodeOpenClose extends Activity {
	public static final String Tag = "BinNoQrCodeOpenClose";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Logs with the literal tag "Tag" and the class name as the message.
		Log.i("Tag", Tag);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The full-screen flags and the no-title request must both precede setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binno_qrcode_openclose);
		((TextView) findViewById(R.id.title)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the title does the same as the back key and returns to the screen below.
				onBackPressed();
			}
		});
	}
}
