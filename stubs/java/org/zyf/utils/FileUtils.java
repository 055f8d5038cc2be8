// Stand-in for org.zyf.utils.FileUtils (a small utility library that can't be had): files and folders, and the emoji lists in assets.
package org.zyf.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

	private static final String TAG = "FileUtils";

	public static boolean isFileExist(String filePath) {
		File file = new File(filePath);
		return file.exists() && file.isFile();
	}

	/**
	 * Makes the folder and any missing parents.
	 * 
	 * @return true if the folder exists afterwards
	 */
	public static boolean creatDir(String dirPath) {
		File folder = new File(dirPath);
		return folder.isDirectory() || folder.mkdirs();
	}

	/**
	 * Writes content to filePath, making the parent folders first.
	 * 
	 * @param append true to add to the end of the file, false to replace it
	 * @return false if the file can't be written
	 */
	public static boolean writeFile(String filePath, String content, boolean append) {
		FileWriter fileWriter = null;
		try {
			new File(filePath).getParentFile().mkdirs();
			fileWriter = new FileWriter(filePath, append);
			fileWriter.write(content);
			return true;
		} catch (IOException e) {
			LogUtil.e(e);
			return false;
		} finally {
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException e) {
					LogUtil.e(e);
				}
			}
		}
	}

	/**
	 * Reads the emoji list of one set from the UTF-8 asset file "emoji" + type (emoji1, emoji3),
	 * one face a line: "<drawable file name>,<text>", e.g. "d_haha.png,[哈哈]".
	 * 
	 * @return the lines, or null if the file can't be read
	 */
	public static List<String> getEmojiFile(Context context, int type) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open("emoji" + type), "UTF-8"));
			List<String> list = new ArrayList<String>();
			String line;
			while ((line = reader.readLine()) != null) {
				list.add(line);
			}
			return list;
		} catch (IOException e) {
			LogUtil.e(TAG, "can't read emoji" + type + ": " + e);
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LogUtil.e(e);
				}
			}
		}
	}
}
