package com.cyrolio.photo.background.changer.constant;

import android.graphics.Bitmap;

import com.cyrolio.photo.background.changer.ScalingUtilities.ScalingLogic;

/**
 * State shared by the screens: the photo being edited and the background picked in the grid.
 */
public class Constant {

	/**
	 * Below 12: the number of the background picked in the grid, not yet shown.
	 */
	public static int selectedImageNumber = 12;

	private static Bitmap bitmap;

	public static void insertBitmap(Bitmap b) {
		bitmap = b;
	}

	public static Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * FIT keeps the whole bitmap inside dstWidth by dstHeight; CROP fills it, overflowing one side.
	 * The aspect ratio is kept either way.
	 */
	public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, ScalingLogic scalingLogic,
			int dstWidth, int dstHeight) {
		float scaleX = (float) dstWidth / unscaledBitmap.getWidth();
		float scaleY = (float) dstHeight / unscaledBitmap.getHeight();
		float scale = scalingLogic == ScalingLogic.FIT ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
		return Bitmap.createScaledBitmap(unscaledBitmap, Math.round(unscaledBitmap.getWidth() * scale),
				Math.round(unscaledBitmap.getHeight() * scale), true);
	}
}
