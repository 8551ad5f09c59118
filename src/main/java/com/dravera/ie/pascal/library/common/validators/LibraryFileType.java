/*
 * The library file kinds; the example, the validators and the file filter switch on them.
 */
package com.dravera.ie.pascal.library.common.validators;

/**
 * The kinds of library file.
 */
public enum LibraryFileType {
	LanguageFile, VdmaLibFile, PAScalPCLFile, PAScalPCLXFile, PAScalPilzOnlineLibFile, SistemaLibFile
}
