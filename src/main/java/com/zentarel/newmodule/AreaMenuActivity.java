package com.zentarel.newmodule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zentarel.newpda.R;

/**
 * An area menu opened from a tile of NewMainActivity: full screen, no title, one tile per screen.
 * Each tile of the layout's menu_tiles names the screen it opens in its tag; a tap starts it with
 * the slide animation.
 */
public abstract class AreaMenuActivity extends Activity implements View.OnClickListener {

	/** The menu's layout, holding the tiles in menu_tiles. */
	protected abstract int layout();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 無title全屏
		// Both window changes must come before setContentView, because requestWindowFeature throws
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(layout());
		ViewGroup tiles = (ViewGroup) findViewById(R.id.menu_tiles);
		// Every child of menu_tiles gets this listener, so each child needs a tag that names a
		// screen class.
		for (int i = 0; i < tiles.getChildCount(); i++) {
			tiles.getChildAt(i).setOnClickListener(this);
		}
		findViewById(R.id.menu_title).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.menu_title) {
			finish();
			return;
		}
		try {
			// The tag must be a full class name such as
			// "com.zentarel.newpda.BinNoQrCodeOpenClose". With no tag, the null passed to
			// Class.forName throws.
			startActivity(new Intent(this, Class.forName((String) v.getTag())));
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} catch (ClassNotFoundException e) {
			// A tag that names no class crashes at tap time instead of being ignored.
			throw new IllegalStateException("menu tile names no screen: " + v.getTag(), e);
		}
	}
}
