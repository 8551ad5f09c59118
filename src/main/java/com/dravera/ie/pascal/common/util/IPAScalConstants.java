/*
 * The installation folder is read once, when the interface is initialized, so later changes to the
 * system property are not seen.
 */
package com.dravera.ie.pascal.common.util;

public interface IPAScalConstants {

	/**
	 * The installation folder, from the system property "pascal.installation.path"; the working
	 * directory when it is not set.
	 */
	public static final String PASCAL_INSTALLATION_PATH = System.getProperty("pascal.installation.path",
			System.getProperty("user.dir"));
}
