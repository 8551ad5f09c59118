/*
 * Lists the library-related extensions and maps a string back to its constant. Callers can pass
 * either the dotted form that FileUtils returns or the bare form.
 */
package com.dravera.ie.pascal.common.util;

/**
 * File extensions of the library files.
 */
public enum FileExtension {

	PCLX("pclx"), PCL("pcl"), SLB("slb"), XML("xml"), ZIP("zip");

	private final String extension;

	private FileExtension(String extension) {
		this.extension = extension;
	}

	/**
	 * @return the extension without the dot, e.g. "xml"
	 */
	public String getExtension() {
		return extension;
	}

	/**
	 * @return the extension with the dot, e.g. ".xml"
	 */
	public String getFullExtension() {
		return "." + extension;
	}

	/**
	 * @return the extension named with or without the dot, ignoring case; null when none matches
	 */
	public static FileExtension type(String extension) {
		// Constants are tried in declaration order with whole-string comparison, so "pcl" never
		// matches PCLX. Both "PCLX" and ".pclx" give PCLX, while null or an unlisted string gives
		// null.
		for (FileExtension fileExtension : values()) {
			if (fileExtension.getExtension().equalsIgnoreCase(extension)
					|| fileExtension.getFullExtension().equalsIgnoreCase(extension)) {
				return fileExtension;
			}
		}
		return null;
	}
}
