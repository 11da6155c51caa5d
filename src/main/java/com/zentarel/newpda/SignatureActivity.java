/*
 * The activity lays out the pad and buttons from its layout, then adds a SignatureView built in
 * code to fill the pad frame. Finger touches build a single Path that is both drawn on screen and
 * rendered into a PNG on save. Saving refuses an empty pad, writes a timestamped file, and returns
 * RESULT_OK with the path. Back and the title leave without setting a result, so the caller gets
 * RESULT_CANCELED.
 */
package com.zentarel.newpda;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The driver signs on the screen with a finger. 確定 saves the signature as a picture in the
 * folder the callers upload from (/sdcard/PDA/Load_Truck/) and hands its path back in the
 * result's "file" extra; 清除 starts over; the title goes back without a signature.
 */
public class SignatureActivity extends Activity {
	/**
	 * Fixed folder that every saved signature is written to.
	 */
	private final String path = "/sdcard/PDA/Load_Truck/";
	private SignatureView signature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fullscreen flag and requestWindowFeature must come before setContentView, since a
		// window feature cannot be requested once content is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signature_pad);
		// The view is created in code and sized to fill the pad frame, so the signature area is as
		// large as that frame.
		signature = new SignatureView(this);
		((FrameLayout) findViewById(R.id.signature_pad)).addView(signature,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		findViewById(R.id.signature_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.signature_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signature.clear();
			}
		});
		findViewById(R.id.signature_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/** Writes the signature as a PNG and returns its path to the caller. */
	private void save() {
		// A pad with no strokes is refused with a toast, and the screen stays open.
		if (signature.isEmpty()) {
			Toast.makeText(this, "請先簽名", Toast.LENGTH_SHORT).show();
			return;
		}
		File dir = new File(path);
		// mkdirs creates any missing parent folders. When the folder already exists it returns
		// false, and that result is not checked.
		dir.mkdirs();
		// A millisecond timestamp in the name keeps each save from overwriting an earlier file.
		File file = new File(dir, "sign_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect on the output.
			signature.toBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			// On a write failure the user sees a toast, and the activity neither sets a result nor
			// finishes.
			Toast.makeText(this, getResources().getString(R.string.Upload_failed), Toast.LENGTH_SHORT).show();
			return;
		}
		// The caller reads the saved file's full path from the "file" extra.
		setResult(RESULT_OK, new Intent().putExtra("file", file.getPath()));
		finish();
	}

	/** Draws the strokes of a finger in black on white. */
	static class SignatureView extends View {
		/**
		 * One Path holds every stroke, so clearing resets all of them at once.
		 */
		private final Path strokes = new Path();
		private final Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);

		SignatureView(Context context) {
			super(context);
			setBackgroundColor(Color.WHITE);
			pen.setColor(Color.BLACK);
			pen.setStyle(Paint.Style.STROKE);
			pen.setStrokeWidth(6);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Each new touch-down starts a new subpath with moveTo, so separate strokes are not
			// joined by a line.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				strokes.moveTo(event.getX(), event.getY());
			} else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
				strokes.lineTo(event.getX(), event.getY());
			}
			invalidate();
			// Returning true claims the gesture, so the view keeps receiving the MOVE and UP
			// events that extend the stroke.
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawPath(strokes, pen);
		}

		boolean isEmpty() {
			// Empty until a touch has added a segment; clear() makes it empty again.
			return strokes.isEmpty();
		}

		void clear() {
			strokes.reset();
			invalidate();
		}

		Bitmap toBitmap() {
			// The size is clamped to at least 1 because createBitmap throws for a zero width or
			// height, which is what getWidth returns before layout.
			Bitmap b = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			// White is painted first because the view's background is not part of the path, and
			// the bitmap would otherwise start transparent.
			c.drawColor(Color.WHITE);
			c.drawPath(strokes, pen);
			return b;
		}
	}
}
