package com.cyrolio.photo.background.changer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import java.util.ArrayList;

/**
 * The canvas view that MainActivity adds into canvasView: shows the photo, erases it along the
 * finger in erase mode, and moves and scales it in zoom mode.
 */
public class DrawViewActivity extends View {

	/** An erase stroke in the photo's own coordinates, with the width it was made with. */
	static class Stroke extends Path {
		final float width;

		Stroke(float width) {
			this.width = width;
		}
	}

	/* Static, so they outlive the view that MainActivity rebuilds on undo and redo */
	public static ArrayList<Stroke> paths = new ArrayList<Stroke>();
	public static ArrayList<Stroke> undonePaths = new ArrayList<Stroke>();

	public boolean isManualSelected, isZoomSelected;

	private final Bitmap photo;
	private Bitmap erased;
	private Canvas eraseCanvas;
	private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Stroke stroke;
	private int cursorDistance, strokeWidth;
	private float moveX, moveY, scale = 1;
	private float lastX, lastY, startSpacing, startScale, cursorX, cursorY;

	public DrawViewActivity(Context context, Bitmap bitmap) {
		super(context);
		photo = bitmap;
		// a view rebuilt on undo, redo, reset or crop goes on with the seek bars' settings
		Activity editor = (Activity) context;
		cursorDistance = ((SeekBar) editor.findViewById(R.id.seekCursorDistance)).getProgress();
		strokeWidth = ((SeekBar) editor.findViewById(R.id.seekCursorStroke)).getProgress();
		erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		erasePaint.setStyle(Paint.Style.STROKE);
		erasePaint.setStrokeCap(Paint.Cap.ROUND);
		erasePaint.setStrokeJoin(Paint.Join.ROUND);
		cursorPaint.setStyle(Paint.Style.STROKE);
		cursorPaint.setColor(Color.RED);
		redraw();
	}

	/* The photo with every stroke in paths erased */
	private void redraw() {
		erased = photo.copy(Bitmap.Config.ARGB_8888, true);
		eraseCanvas = new Canvas(erased);
		for (Stroke s : paths) {
			erase(s);
		}
		invalidate();
	}

	private void erase(Stroke s) {
		erasePaint.setStrokeWidth(s.width);
		eraseCanvas.drawPath(s, erasePaint);
	}

	public void onCursorDistance(int distance) {
		cursorDistance = distance;
	}

	public void onStrokeWidth(int width) {
		strokeWidth = width;
	}

	/** Drops every stroke, the move and the scale: the photo shows whole, as loaded. */
	public void resetView() {
		paths.clear();
		undonePaths.clear();
		moveX = moveY = 0;
		scale = 1;
		redraw();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.translate(moveX, moveY);
		canvas.scale(scale, scale);
		canvas.drawBitmap(erased, 0, 0, null);
		canvas.restore();
		if (stroke != null) {
			canvas.drawCircle(cursorX, cursorY, strokeWidth / 2f, cursorPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isManualSelected) {
			// the erased point sits above the finger by the cursor distance
			cursorX = event.getX();
			cursorY = event.getY() - cursorDistance;
			float x = (cursorX - moveX) / scale, y = (cursorY - moveY) / scale;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				stroke = new Stroke(strokeWidth / scale);
				stroke.moveTo(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				stroke.lineTo(x, y);
				erase(stroke);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				paths.add(stroke);
				undonePaths.clear();
				stroke = null;
			}
		} else if (isZoomSelected) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_POINTER_DOWN:
				startSpacing = spacing(event);
				startScale = scale;
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() > 1) {
					scale = startScale * spacing(event) / startSpacing;
				} else {
					moveX += event.getX() - lastX;
					moveY += event.getY() - lastY;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// the finger that stays leads the drag from here
				int other = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(other);
				lastY = event.getY(other);
				invalidate();
				return true;
			}
			lastX = event.getX();
			lastY = event.getY();
		} else {
			return false;
		}
		invalidate();
		return true;
	}

	private static float spacing(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
