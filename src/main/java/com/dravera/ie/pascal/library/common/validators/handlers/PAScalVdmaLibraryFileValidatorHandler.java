package com.dravera.ie.pascal.library.common.validators.handlers;

import com.dravera.ie.pascal.library.common.util.IVdmaLibraryAttributes;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This handler class is a sax parser which extends the superclass DefaultHandler and also implements the interface
 * {@link IVdmaLibraryAttributes} to validate the required XML specific attributes/tags  for the import file.
 * 
 *
 */
public class PAScalVdmaLibraryFileValidatorHandler extends DefaultHandler implements IVdmaLibraryAttributes{

	private boolean isManufacture;

	private boolean isPAScalLibrary;

	private boolean isLibraryName;

	private boolean isLibraryVersion;

	private boolean isDevices;

	private boolean isLanguages;


	public PAScalVdmaLibraryFileValidatorHandler(){
	}

	/**
	 * Tags are matched on qName ignoring case. Flags only ever change from false to true, so each
	 * one records whether the element appeared anywhere in the document.
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (qName.equalsIgnoreCase("Manufacturer")) {
			isManufacture = true;
			// Library name and version count only as attributes of a Manufacturer element. A
			// Manufacturer without them does not clear flags set by an earlier one.
			if (attributes.getValue("dBFileName") != null) {
				isLibraryName = true;
			} 
			if (attributes.getValue("version") != null) {
				isLibraryVersion = true;
			}
		}
		if (qName.equalsIgnoreCase("DeviceLibrary")) {
			isPAScalLibrary = true;
		}

		if (qName.equalsIgnoreCase("devices")) {
			isDevices = true;
		}
		if (qName.equalsIgnoreCase("language")) {
			isLanguages = true;
		}

	}

	/**
	 * All six flags must have been set, and none is ever reset, so one instance serves one parse.
	 */
	public boolean isValid(){
		if(isPAScalLibrary &&
				isManufacture &&
				isLibraryName && 
				isLibraryVersion && 
				isLanguages && 
				isDevices){	
			return true;
		}
		return false;
	}

}
