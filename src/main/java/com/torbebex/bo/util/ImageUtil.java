package com.torbebex.bo.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

public class ImageUtil {

	/** Writes the bitmap to path as a JPEG. */
	public static void saveImage(Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (Exception e) {
		}
	}
}
