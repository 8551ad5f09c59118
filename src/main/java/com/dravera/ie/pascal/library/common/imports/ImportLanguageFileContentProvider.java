/*
 * Extends the XML library provider. The parent's startElement handles every element first. Then
 * each Language element adds its Key to the language values and overwrites the language version,
 * so after parsing the version is that of the last Language element.
 */
package com.dravera.ie.pascal.library.common.imports;

import com.dravera.ie.pascal.library.common.validators.LibraryFileType;

import java.io.File;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the details of a VDMA language file: those of its library, and the key and version of
 * each language that it holds.
 */
public class ImportLanguageFileContentProvider extends ImportVdmaFileContentProvider {

	public ImportLanguageFileContentProvider(File file) {
		super(file, LibraryFileType.LanguageFile);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (qName.equalsIgnoreCase("Language")) {
			// The cast reaches setters that IImportDetails lacks; the details object comes from
			// the parent.
			ImportDetails details = (ImportDetails) getDetails();
			// getValue gives null for an absent attribute, so a Language element without Key
			// passes null on.
			details.addLanguageValue(attributes.getValue("Key"));
			details.setLanguageVersion(attributes.getValue("Version"));
		}
	}
}
