/*
 * The file path is built from the installation folder when the interface is first initialized, and
 * joined with "/" whatever the platform.
 */
package com.dravera.ie.pascal.library.common.util;

import com.dravera.ie.pascal.common.util.IPAScalConstants;

public interface ILibraryConstants {

	/**
	 * File in the installation folder that lists the supported SISTEMA versions beyond the built-in
	 * ones, one version a line.
	 */
	public static final String SUPPORTED_SLB_FILE_PATH = IPAScalConstants.PASCAL_INSTALLATION_PATH
			+ "/SupportedSistemaVersions.txt";
}
