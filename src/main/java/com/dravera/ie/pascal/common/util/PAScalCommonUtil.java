/*
 * Reads the libraries folder from the preference store shared through the common plug-in's single
 * instance. It returns whatever value that store holds at the time of the call.
 */
package com.dravera.ie.pascal.common.util;

import com.dravera.ie.pascal.common.PilzCommonPlugin;

public class PAScalCommonUtil {

	/**
	 * @return the libraries path that the preference "UserDefinedLibraryPath" holds
	 */
	public static String getLibrariesPath() {
		return PilzCommonPlugin.getDefault().getPreferenceStore().getString("UserDefinedLibraryPath");
	}
}
