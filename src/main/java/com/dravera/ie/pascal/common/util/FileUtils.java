/*
 * Splits paths on either separator, so Windows and Unix paths behave alike. The extension comes
 * from the last dot of the file name only, and the is-file checks compare that dotted extension
 * with a FileExtension.
 */
package com.dravera.ie.pascal.common.util;

import java.io.File;

/**
 * File name helpers. File types are decided by the extension of the name.
 */
public class FileUtils {

	/**
	 * @return the name after the last "/" or "\"
	 */
	public static String getFileName(String path) {
		// lastIndexOf gives -1 when a separator is absent, so with neither present the start is 0
		// and the whole path is returned; e.g. "C:\dir/b.xml" gives "b.xml".
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}

	/**
	 * @return the extension of the file name with the dot, e.g. ".xml"; "" when it has none
	 */
	public static String getFileExtension(String path) {
		String fileName = getFileName(path);
		// Searching the name rather than the path keeps a dot in a folder, as in "/v1.2/lib", from
		// counting as an extension; "a." yields ".".
		int index = fileName.lastIndexOf('.');
		return index < 0 ? "" : fileName.substring(index);
	}

	/**
	 * @return the path without the extension of its file name, e.g. "/home/Library" for
	 *         "/home/Library.pclx"
	 */
	public static String getFileNameWithoutExtension(String path) {
		// Works because the extension is a suffix of the path; e.g. "/home/Library", which has
		// none, comes back unchanged.
		return path.substring(0, path.length() - getFileExtension(path).length());
	}

	public static boolean isXMLFile(File file) {
		return hasExtension(file, FileExtension.XML);
	}

	public static boolean isPCLFile(File file) {
		return hasExtension(file, FileExtension.PCL);
	}

	public static boolean isPCLXFile(File file) {
		return hasExtension(file, FileExtension.PCLX);
	}

	public static boolean isSistemaFile(File file) {
		return hasExtension(file, FileExtension.SLB);
	}

	private static boolean hasExtension(File file, FileExtension extension) {
		// A null file is never of any type; the whole extension is compared ignoring case, so
		// "LIB.PCL" is a PCL file and "a.pclx" is not.
		return file != null && getFileExtension(file.getName()).equalsIgnoreCase(extension.getFullExtension());
	}
}
