/*
 * Carries what an import reads from a library file. Content providers fill it in and callers read
 * it back. A few setters let a caller change the manufacturer name, file location, ignore flag and
 * root name after reading.
 */
package com.dravera.ie.pascal.library.common.imports;

import com.dravera.ie.pascal.library.common.validators.LibraryFileType;

import java.util.List;

/**
 * The details of a library file that is to be imported.
 */
public interface IImportDetails {

	String getManufactureName();

	void setManufactureName(String name);

	String getLibraryFileName();

	String getLibraryVersion();

	String getInformation();

	String getIconFileName();

	String getURL();

	boolean isEditable();

	String getLanguageName();

	String getLanguageVersion();

	List<String> getLanguageValues();

	boolean isLibraryCRCModified();

	String getVDMAVersion();

	String getCRC32();

	void setFileLocation(String filePath);

	String getFileLocation();

	void setIgnoreFlag(boolean ignoreFlag);

	boolean isIgnoredFile();

	LibraryFileType getLibraryType();

	String getLibraryRootName();

	void setLibraryRootName(String rootName);
}
