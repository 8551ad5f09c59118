/*
 * Picks the import content provider for a LibraryFileType, builds it on the given file and returns
 * its details; each call creates a new provider.
 */
package com.dravera.ie.pascal.library.common.imports;

import com.dravera.ie.pascal.library.common.validators.LibraryFileType;

import java.io.File;

public class ImportContentProviderFactory {


	/*
	 * Returns an instance of IImportDetails
	 * 
	 * based on the file type
	 */
	public static IImportDetails getImportDetails(LibraryFileType fileType,File file){

		IImportDetails details = null;
		// A null fileType makes this enum switch throw NullPointerException.
		switch (fileType) {
		case LanguageFile:
			details =new ImportLanguageFileContentProvider(file).getDetails();
			break;  
		case VdmaLibFile:
			details =new ImportVdmaFileContentProvider(file).getDetails();
			break;
		case PAScalPCLFile:
			details =new ImportPclFileContentProvider(file).getDetails();
			break;
		case PAScalPCLXFile:
			details =new ImportPclxFileContentProvider(file).getDetails();
			break;
		case PAScalPilzOnlineLibFile:
			details =new ImportOnlinePilzLibFileContentProvider(file).getDetails();
			break;
		case SistemaLibFile:
			details =new ImportSistemaFileContentProvider(file).getDetails();
			break;
		// File types without a case leave details null, so callers must handle a null result.
		default:
			break;
		}
		return details;
	}
}
