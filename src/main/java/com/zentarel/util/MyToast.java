package com.zentarel.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast with an optional icon. The second argument is either a Toast duration
 * (LENGTH_SHORT/LENGTH_LONG) or a drawable resource shown beside the text.
 */
public class MyToast {

	public static void showToast(Context context, int iconOrDuration, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		// Toast durations are 0 (short) and 1 (long). Any larger value is taken as a drawable id,
		// and that toast stays short.
		if (iconOrDuration > Toast.LENGTH_LONG) {
			LinearLayout layout = new LinearLayout(context);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			ImageView image = new ImageView(context);
			image.setImageResource(iconOrDuration);
			TextView view = new TextView(context);
			view.setText(text);
			layout.addView(image);
			layout.addView(view);
			toast.setView(layout);
		} else {
			toast.setDuration(iconOrDuration);
		}
		toast.show();
	}
}
