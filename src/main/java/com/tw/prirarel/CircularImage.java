/*
 * Clips the image to a circle centred in the view, with a radius of half the shorter side; a
 * 200×120 view gives centre (100, 60) and radius 60. Only onDraw is clipped, so a background drawn
 * by View.draw stays rectangular.
 */
package com.tw.prirarel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture cut to the largest circle that fits its bounds.
 */
public class CircularImage extends ImageView {

	/**
	 * Reused and reset on each draw so that no object is allocated per frame.
	 */
	private final Path mPath = new Path();

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		mPath.reset();
		mPath.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		// Restoring to the saved count keeps the clip from affecting anything drawn after the
		// image.
		int save = canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
