package com.zentarel.Common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers shared by the screens: the loading dialog, a short message dialog, the network
 * state, photo files and number checks.
 */
public class CommonM {

	/** Shows the given layout as a modal loading dialog and returns it, so the caller can dismiss it. */
	public static Dialog addDialog(Context context, int layout) {
		Dialog dialog = new Dialog(context);
		// This must come before setContentView, or Android throws.
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.setContentView(LayoutInflater.from(context).inflate(layout, null));
		// Back does not close it, so the caller must dismiss the returned dialog or the screen
		// stays blocked.
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/** A small dialog with an icon and a message, closed by touching outside it. */
	public static Dialog ShowSmallDialog(Context context, String message, int icon) {
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(20, 20, 20, 20);
		ImageView image = new ImageView(context);
		image.setImageResource(icon);
		TextView text = new TextView(context);
		text.setText(message);
		text.setPadding(20, 0, 0, 0);
		layout.addView(image);
		layout.addView(text);
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		// Touching outside closes it, so a caller may find it already dismissed.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	/** The name of the connected network type (WIFI, MOBILE, ...), or "" when offline. */
	public static String CheckNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// Returns an empty string, not null, when offline, so callers test for empty.
		return info != null && info.isConnected() ? info.getTypeName() : "";
	}

	/** Decodes a picture file scaled down to fit within width x height. */
	public static Bitmap convertToBitmap(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the picture's size; no pixels are decoded.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int scale = 1;
		// Doubles the sample size while the halved picture still covers both width and height, so
		// sampling stops before either side drops below the target. Example: a 4000x3000 picture
		// for 1000x750 gives scale 4 and a 1000x750 result. A picture already smaller than the
		// target keeps scale 1.
		while (opts.outWidth / (scale * 2) >= width && opts.outHeight / (scale * 2) >= height) {
			scale *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = scale;
		// decodeFile returns null when the file cannot be decoded.
		return BitmapFactory.decodeFile(path, opts);
	}

	/** The names of the picture files in a folder, or null when the folder does not exist. */
	public static String[] getImageNames(String folderPath) {
		File[] files = new File(folderPath).listFiles();
		// listFiles gives null when the path is not a readable folder. An empty folder gives an
		// empty array, and this returns an empty list of names.
		if (files == null) {
			return null;
		}
		List<String> names = new ArrayList<String>();
		for (File file : files) {
			// Lower-cased with a fixed locale, so the extension test ignores case under any device
			// language. The name added keeps its own case.
			String name = file.getName().toLowerCase(Locale.US);
			if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
				names.add(file.getName());
			}
		}
		return names.toArray(new String[0]);
	}

	/**
	 * The current time as text: 1 date, 2 date and time, 3 time, 4 a compact stamp for file names
	 * (yyyyMMddHHmmss).
	 */
	public static String gettomorrowDate(int type) {
		String pattern;
		switch (type) {
		case 1:
			pattern = "yyyy-MM-dd";
			break;
		case 2:
			pattern = "yyyy-MM-dd HH:mm:ss";
			break;
		case 3:
			pattern = "HH:mm:ss";
			break;
		default:
			pattern = "yyyyMMddHHmmss";
		}
		// Each call makes a new formatter because SimpleDateFormat is not thread-safe. Any type
		// other than 1 to 3 gives the compact stamp.
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	/** True when the text is a whole number or a decimal. */
	public static boolean isNumeric(String str) {
		// Accepts digits with an optional leading minus and one decimal part: "12" and "-3.5"
		// pass, while "+1", "1.", ".5" and "" fail.
		return str != null && str.matches("-?\\d+(\\.\\d+)?");
	}
}
