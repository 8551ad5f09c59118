/*
 * Makes a path end with the platform separator so a file name can be appended directly; a path
 * that already ends with it is returned as is.
 */
package com.dravera.ie.pascal.common.util;

import java.io.File;

public class StringUtil {

	/**
	 * @return the path ending with the file separator
	 */
	public static String appendFileSeparator(String path) {
		return path.endsWith(File.separator) ? path : path + File.separator;
	}
}
