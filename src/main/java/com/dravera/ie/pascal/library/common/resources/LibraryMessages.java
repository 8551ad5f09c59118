/*
 * Eclipse NLS message holder. The static block loads the messages bundle and fills each public
 * static String field whose name equals a key, so field names must match the bundle keys exactly.
 */
package com.dravera.ie.pascal.library.common.resources;

import org.eclipse.osgi.util.NLS;

public class LibraryMessages extends NLS {

	private static final String BUNDLE_NAME = "com.dravera.ie.pascal.library.common.resources.messages"; //$NON-NLS-1$

	public static String Import_VDMALibrary_CRCValidationFailedMessage;

	public static String ImportLibraryDialog_The_selected_file_is_an_unsupported_version;

	public static String Import_Sistema_Library_FileNotSupported;

	static {
		NLS.initializeMessages(BUNDLE_NAME, LibraryMessages.class);
	}

	private LibraryMessages() {
	}
}
