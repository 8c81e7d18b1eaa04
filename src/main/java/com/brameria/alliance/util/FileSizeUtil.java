package com.brameria.alliance.util;

import java.io.File;
import java.util.Locale;

public class FileSizeUtil {
	/** Size of a file or of everything in a folder, in the unit sizeType (1 B, 2 KB, 3 MB, 4 GB), to 2 decimals. */
	public static double getFileOrFilesSize(String path, int sizeType) {
		double size = sizeOf(new File(path)) / Math.pow(1024, sizeType - 1);
		return Math.round(size * 100) / 100.0;
	}

	public static String getAutoFileOrFilesSize(String path) {
		return FormetFileSize(sizeOf(new File(path)));
	}

	/** For example 512 gives "512B" and 1572864 gives "1.50MB". */
	public static String FormetFileSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		String[] units = {"KB", "MB", "GB"};
		double value = size / 1024.0;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.2f%s", value, units[unit]);
	}

	private static long sizeOf(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}
}
