/*
 * Parses exactly like a .pclx library. The protected constructor only gives the details the
 * PAScalPCLFile type.
 */
package com.dravera.ie.pascal.library.common.imports;

import com.dravera.ie.pascal.library.common.validators.LibraryFileType;

import java.io.File;

/**
 * Reads the details of a ".pcl" library, which is in the PAScal format.
 */
public class ImportPclFileContentProvider extends ImportPclxFileContentProvider {

	public ImportPclFileContentProvider(File file) {
		super(file, LibraryFileType.PAScalPCLFile);
	}
}
