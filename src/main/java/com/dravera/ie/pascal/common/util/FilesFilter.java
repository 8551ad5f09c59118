/*
 * Accepts a name in one of two modes fixed at construction: a suffix test or a whole-name test,
 * both ignoring case. The directory argument is never used.
 */
package com.dravera.ie.pascal.common.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the file names that end with one of the given extensions (extension mode) or that equal
 * one of the given names, ignoring case.
 */
public class FilesFilter implements FilenameFilter {

	private final boolean isExtension;

	private final String[] names;

	public FilesFilter(boolean isExtension, String... names) {
		this.isExtension = isExtension;
		this.names = names;
	}

	@Override
	public boolean accept(File dir, String fileName) {
		for (String name : names) {
			// In extension mode a plain suffix test decides, so "xml" matches "lib.xml" and also
			// any name ending in those letters.
			if (isExtension ? fileName.toLowerCase().endsWith(name.toLowerCase()) : fileName.equalsIgnoreCase(name)) {
				return true;
			}
		}
		// Also reached when no names were given, so an empty filter rejects every file.
		return false;
	}
}
