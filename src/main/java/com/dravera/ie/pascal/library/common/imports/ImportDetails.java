/*
 * Mutable holder for the metadata of one library file being imported, tagged with its
 * LibraryFileType at construction. Most String getters replace null with "-", while the VDMA
 * version uses "N/A" and the root name uses an empty string. getLanguageName, getLanguageVersion
 * and getFileLocation can still return null. Language names can be set directly or collected with
 * addLanguageValue, and a non-empty collected list takes precedence.
 */
package com.dravera.ie.pascal.library.common.imports;

import com.dravera.ie.pascal.library.common.util.ILibraryConstants;
import com.dravera.ie.pascal.library.common.validators.LibraryFileType;

import java.util.ArrayList;
import java.util.List;

public class ImportDetails implements IImportDetails, ILibraryConstants{
	private String manufacturerName;
	private String libraryVersion;
	private String information;
	private String iconFileName;
	private String url;
	private boolean isEditable;
	private String libraryFileName;
	private String languageName;
	private String languageVersion;
	private boolean isLibraryCRCModified;
	private List<String> languageValues = null;
	private String vdmaVersion = null;
	private String crc32;
	/**
	 * Compared case-insensitively in setCRC32 to decide whether the library counts as
	 * CRC-modified.
	 */
	private final String CONSTANT_CRC = "0x00000000";
	private String fileLocation;
	private boolean isIgnored;
	private LibraryFileType libraryType;
	private String libraryRootName;


	public ImportDetails(LibraryFileType libraryType){
		this.libraryType = libraryType;
	}
	@Override
	public String getManufactureName() {
		return manufacturerName == null ? "-" : manufacturerName;
	}
	@Override
	public String getLibraryFileName() {
		return libraryFileName == null ? "-" : libraryFileName;
	}
	@Override
	public String getLibraryVersion() {
		return libraryVersion == null ? "-" : libraryVersion;
	}
	@Override
	public String getInformation() {
		return information == null ? "-" : information;
	}
	@Override
	public String getIconFileName() {
		return iconFileName == null ? "-" : iconFileName;
	}
	@Override
	public String getURL() {
		return url == null ? "-" : url;
	}
	@Override
	public boolean isEditable() {
		return isEditable;
	}
	public void setManufacurerName(String manufacturerName) {
		this.manufacturerName = manufacturerName;
	}
	public void setLibraryVersion(String version) {
		this.libraryVersion = version;
	}
	public void setInformation(String information) {
		this.information = information;
	}
	public void setIconFileName(String iconFileName) {
		this.iconFileName = iconFileName;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;		
	}
	public void setLibraryFileName(String libFileName) {
		this.libraryFileName = libFileName;
	}
	@Override
	public String getLanguageName() {
		// One value is returned as-is. Several are joined with a trailing separator, for example
		// ["en","de"] gives "en|de|". The result overwrites any name set through setLangagueName.
		if(languageValues != null && !languageValues.isEmpty()){
			if(languageValues.size() == 1) {
				languageName = languageValues.get(0);
			}
			else {
				StringBuilder buildString = new StringBuilder();
				for(String langs : languageValues){
					buildString.append(langs);
					buildString.append("|");
				}
				languageName = buildString.toString();
			}
		}			
		return languageName;
	}
	@Override
	public String getLanguageVersion() {
		return languageVersion;
	}
	/**
	 * Returns the same result as getURL.
	 */
	public String getUrl() {
		return url == null ? "-" : url;
	}
	public void setLangagueName(String languageName) {
		this.languageName = languageName;
	}
	public void setLanguageVersion(String languageVersion) {
		this.languageVersion = languageVersion;
	}

	/**
	 * The list is created lazily, so getLanguageValues returns null until the first value is
	 * added.
	 */
	public void addLanguageValue(String languageName) {
		if(languageValues == null) {
			languageValues = new ArrayList<>();
		}
		languageValues.add(languageName);
	}

	@Override
	public boolean isLibraryCRCModified() {	
		return isLibraryCRCModified;
	}

	public void setLibraryCRCModified(boolean isLibraryCRCModified) {
		this.isLibraryCRCModified = isLibraryCRCModified;
	}
	@Override
	public String getVDMAVersion() {
		return vdmaVersion == null ? "N/A" : vdmaVersion;
	}
	public void setVDMAVersion(String vdmaVersion) {
		this.vdmaVersion = vdmaVersion;
	}

	/**
	 * Writes the same field as setManufacurerName.
	 */
	@Override
	public void setManufactureName(String name) {
		this.manufacturerName = name;		
	}

	@Override
	public String getCRC32() {
		return crc32 == null ? "-" :crc32;
	}

	public void setCRC32(String crc32) {
		// A null argument does not match. The flag is only ever set here, never cleared by a later
		// different CRC.
		if(CONSTANT_CRC.equalsIgnoreCase(crc32)){
			setLibraryCRCModified(true);
		}
		this.crc32 = crc32;

	}
	@Override
	public List<String> getLanguageValues(){
		return this.languageValues;
	}
	@Override
	public void setFileLocation(String filePath) {
		this.fileLocation = filePath;
	}
	@Override
	public String getFileLocation() {
		return this.fileLocation;
	}
	@Override
	public void setIgnoreFlag(boolean ignoreFlag) {
		this.isIgnored = ignoreFlag;
	}
	@Override
	public boolean isIgnoredFile() {
		return this.isIgnored;
	}
	@Override
	public LibraryFileType getLibraryType() {
		return this.libraryType;
	}
	@Override
	public String getLibraryRootName() {
		return this.libraryRootName == null ? "" : libraryRootName;
	}
	@Override
	public void setLibraryRootName(String rootName) {
		this.libraryRootName = rootName;
	}


}
