/*
 * Measures and empties cache folders that are given as path strings. Both walks recurse through
 * subfolders. A path that is not a folder gives a null listing and counts as empty. getFormatSize
 * turns the byte total into text using the largest unit that keeps the number under 1024.
 */
package com.valsalix.blh.utils;

import android.content.Context;

import java.io.File;

/**
 * 缓存大小的计算和清除
 */
public class CleanDataCacheUtil {

	/**
	 * Total size of every file under dirPath, formatted with a unit, e.g. "3.20MB". A folder that
	 * does not exist counts as 0.
	 */
	public static String getTotalCacheSize(String dirPath) {
		long size = getFolderSize(new File(dirPath));
		return getFormatSize(size);
	}

	/**
	 * Deletes everything inside each of the given folders. The folders themselves are kept.
	 */
	public static void cleanApplicationData(Context context, String... dirs) {
		for (String dir : dirs) {
			deleteFolderContents(new File(dir));
		}
	}

	private static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		// listFiles returns null for a missing path, a plain file or an unreadable folder, so all
		// of these add 0.
		if (files == null) {
			return size;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				size = size + getFolderSize(f);
			} else {
				size = size + f.length();
			}
		}
		return size;
	}

	private static void deleteFolderContents(File file) {
		File[] files = file.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteFolderContents(f);
			}
			// Subfolders are emptied first, because File.delete removes a folder only when it is
			// empty. A failed delete is not reported.
			f.delete();
		}
	}

	private static String getFormatSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		// Example: 3355443 bytes is 3276.8 KB, which is over 1024, so the result is 3.20MB.
		// Anything under 1024 bytes is a whole number, such as "512B".
		double kb = size / 1024.0;
		if (kb < 1024) {
			return String.format("%.2fKB", kb);
		}
		double mb = kb / 1024;
		if (mb < 1024) {
			return String.format("%.2fMB", mb);
		}
		return String.format("%.2fGB", mb / 1024);
	}
}
