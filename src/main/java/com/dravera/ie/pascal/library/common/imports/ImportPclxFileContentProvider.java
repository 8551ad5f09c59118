/*
 * Adapts the XML library provider to the .pclx layout by overriding parent methods. These give the
 * root element name and the name of the CRC attribute, and say that the editable field is read but
 * the version field is not. startElement runs the parent's handling first, then takes the library
 * version and a cleaned file name from Manufacturer.
 */
package com.dravera.ie.pascal.library.common.imports;

import com.dravera.ie.pascal.library.common.LibraryCommonUtil;
import com.dravera.ie.pascal.library.common.validators.LibraryFileType;

import java.io.File;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the details of a library in the PAScal format: root "DeviceLibrary" with the "crc32" and
 * "isEditable" attributes, and a "Manufacturer" whose "dBFileName" and "version" attributes name the
 * library.
 */
public class ImportPclxFileContentProvider extends ImportVdmaFileContentProvider {

	public ImportPclxFileContentProvider(File file) {
		// Fixes the PAScalPCLXFile type; subclasses pass their own type through the protected
		// constructor instead.
		this(file, LibraryFileType.PAScalPCLXFile);
	}

	protected ImportPclxFileContentProvider(File file, LibraryFileType libraryFileType) {
		super(file, libraryFileType);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// The tag name is matched ignoring case, but the attribute names "version" and
		// "dBFileName" must match exactly.
		if (qName.equalsIgnoreCase("Manufacturer")) {
			ImportDetails details = (ImportDetails) getDetails();
			details.setLibraryVersion(attributes.getValue("version"));
			// formatToValidLibraryName drops characters a library name can't hold, e.g.
			// "Lib:<-[1]*?>" becomes "Lib-1" in the tests, and returns null for null. A
			// Manufacturer without dBFileName therefore leaves the file name null.
			details.setLibraryFileName(LibraryCommonUtil.formatToValidLibraryName(attributes.getValue("dBFileName")));
		}
	}

	@Override
	public String getRootElementName() {
		return "DeviceLibrary";
	}

	@Override
	protected String getCRC32Field() {
		return "crc32";
	}

	@Override
	public boolean canReadEditableField() {
		return true;
	}

	@Override
	public boolean canReadVDMAVersionField() {
		return false;
	}
}
