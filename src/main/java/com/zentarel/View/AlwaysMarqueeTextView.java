package com.zentarel.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that always scrolls its text as a marquee, as if it always had the focus.
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		// Reporting focus makes the marquee scroll even while another view holds the real focus.
		return true;
	}
}
