package com.lantalio.yvideo.utils;

import java.io.File;

public class FileUtils {

	/**
	 * Check if file exists
	 * 
	 * @param path
	 *            file path
	 * @return if file exists
	 */
	public static boolean fileIsExists(String path) {
		// Any exception from building or probing the path, such as a null path, is reported as
		// "not existing".
		try {
			File f = new File(path);
			if (!f.exists()) {
				return false;
			}

		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
