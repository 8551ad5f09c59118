/*
 * Parses an XML file with SAX as soon as it is constructed and records whether VDMA66413,
 * Manufacturer and Language elements occur anywhere in it, matching names case-insensitively.
 * Because startElement replaces the parent's version without calling it, the inherited flags stay
 * false and isValid depends only on these three tags.
 */
package com.dravera.ie.pascal.library.common.validators.handlers;

import com.dravera.ie.application.log.ApplicationLogger;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This handler class is a sax parser which extends PAScalVdmaLibraryFileValidatorHandler. which has the VDMA specific tags 
 * which are extra needed than the PAScal specific tags. 
 * 
 *
 */
public class VDMAValidatorHandler extends PAScalVdmaLibraryFileValidatorHandler{

	private boolean hasVDMALibraryTag;
	private boolean hasManufacturerTag;
	private boolean hasLanguageTag;
	private final File fileToBeRead;

	/**
	 * The logger is an instance field set before the constructor body runs, so initialize can
	 * already use it.
	 */
	private final ApplicationLogger logger = ApplicationLogger.getLogger(VDMAValidatorHandler.class);

	public VDMAValidatorHandler(File file) {
		fileToBeRead = file;
		// Parsing runs in the constructor, so isValid can be called straight after construction.
		initialize();
	}

	private void initialize() {

		SAXParserFactory spfac = SAXParserFactory.newInstance();		
		try {
			// external entities and DTDs of the import file are not resolved
			spfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spfac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser sp = spfac.newSAXParser();
			sp.parse(fileToBeRead,this);
		} catch (IOException e) {
			// Failures are only logged, and the flags keep what was seen before the error, so
			// isValid can still be true for a file that did not parse to the end.
			logger.logError("Ignorable Exception while reading import file", e);
		} catch (ParserConfigurationException e) {
			logger.logError("Ignorable Exception while reading import file", e);
		} catch (SAXException e) {
			logger.logError("Ignorable Exception while reading import file", e);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (qName.equalsIgnoreCase("VDMA66413")) {
			hasVDMALibraryTag = true;
		}
		if (qName.equalsIgnoreCase("Manufacturer")) {
			hasManufacturerTag = true;
		}
		if (qName.equalsIgnoreCase("Language")) {
			hasLanguageTag = true;
		}
	}

	/*
	 *  (non-Javadoc)
	 * @see com.dravera.ie.pascal.library.common.validators.handlers.PAScalVdmaLibraryFileValidatorHandler#isValid()
	 */
	@Override
	public boolean isValid() {
		if(hasVDMALibraryTag && hasManufacturerTag && hasLanguageTag)
			return true;
		return false;
	}

}
