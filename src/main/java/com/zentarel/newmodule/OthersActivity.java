package com.zentarel.newmodule;

import com.zentarel.newpda.R;

/**
 * 其他: the menu of the area's screens, opened from NewMainActivity.
 */
public class OthersActivity extends AreaMenuActivity {

	@Override
	protected int layout() {
		// This layout must hold menu_tiles and menu_title, or onCreate fails.
		return R.layout.activity_others;
	}
}
