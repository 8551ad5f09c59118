/*
 * Parses exactly like a .pclx library. The protected constructor only tags the details with the
 * PAScalPilzOnlineLibFile type.
 */
package com.dravera.ie.pascal.library.common.imports;

import com.dravera.ie.pascal.library.common.validators.LibraryFileType;

import java.io.File;

/**
 * Reads the details of a library downloaded by the online update, which comes in the PAScal format.
 */
public class ImportOnlinePilzLibFileContentProvider extends ImportPclxFileContentProvider {

	public ImportOnlinePilzLibFileContentProvider(File file) {
		super(file, LibraryFileType.PAScalPilzOnlineLibFile);
	}
}
