package com.zentarel.newmodule;

import com.zentarel.newpda.R;

/**
 * 收貨: the menu of the area's screens, opened from NewMainActivity.
 */
public class ReceivingActivity extends AreaMenuActivity {

	@Override
	protected int layout() {
		// This layout must hold menu_tiles and menu_title, or onCreate fails.
		return R.layout.activity_receiving;
	}
}
