package com.brameria.alliance.util;

import android.graphics.Bitmap;

import com.brameria.alliance.constant.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
	/** Writes the bitmap as PNG into the app's image folder and returns the file's path. */
	public static String saveFile(String fileName, Bitmap bitmap) {
		File dir = new File(Constants.LOGO_DIR);
		dir.mkdirs();
		File file = new File(dir, fileName);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			LogUtil.e("saveFile failed: " + e.getMessage());
		}
		return file.getAbsolutePath();
	}
}
