package com.dravera.ie.pascal.library.common.imports;

import com.dravera.ie.application.log.ApplicationLogger;
import com.dravera.ie.pascal.library.common.LibraryCommonUtil;
import com.dravera.ie.pascal.library.common.util.IVdmaLibraryAttributes;
import com.dravera.ie.pascal.library.common.validators.LibraryFileType;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that reads the header details of a VDMA library file into an ImportDetails. Parsing
 * runs inside the constructor, so getDetails is complete once construction returns. On a parse
 * error the error is logged and the details keep whatever was read before it.
 */
public class ImportVdmaFileContentProvider extends DefaultHandler implements IVdmaLibraryAttributes {

	private String temp;
	private final File fileToBeRead;
	private boolean isManufacturerTag;
	private String informationKey;
	private final String languageKey = "de";
	private boolean isInformationKey = false;
	private boolean readInformation = false;
	private final ImportDetails importDetails;
	private boolean isLanguageTag, isLanguageInformation, isLanguageInformations, isDevicesTag;
	private final ApplicationLogger logger = ApplicationLogger.getLogger(ImportVdmaFileContentProvider.class);

	public ImportVdmaFileContentProvider(File file) {
		this(file, LibraryFileType.VdmaLibFile);
	}

	/**
	 * For a subclass that reads another type of library file in the same way.
	 */
	protected ImportVdmaFileContentProvider(File file, LibraryFileType libraryFileType) {
		super();
		fileToBeRead = file;
		importDetails = new ImportDetails(libraryFileType);
		// Defaults to not editable. Only a subclass whose canReadEditableField returns true
		// replaces this from the root attribute.
		importDetails.setEditable(false);
		initialize();
	}

	private void initialize() {
		SAXParserFactory spfac = SAXParserFactory.newInstance();
		try {
			// Do not resolve external entities.
			spfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Create SAX parser.
			SAXParser sp = spfac.newSAXParser();
			// parse file and invoke handler object.
			sp.parse(fileToBeRead, this);

		} catch (IOException e) {
			logger.logError("Exception while reading import file", e);
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			logger.logError("Exception while reading import file", e);
			e.printStackTrace();
		} catch (SAXException e) {
			logger.logError("Exception while reading import file", e);
			e.printStackTrace();
		}
	}

	@Override
	public void characters(char[] buffer, int start, int length) {
		// One element's text can arrive in several chunks, so chunks are appended until the next
		// startElement resets temp.
		if (temp != null && !temp.isEmpty()) {
			temp = temp + new String(buffer, start, length);
		} else {
			temp = new String(buffer, start, length);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Reset temp to empty whenever a new xml element starts.
		temp = "";

		// Read manufacturer tag details
		if (qName.equalsIgnoreCase("Manufacturer")) {
			importDetails.setLibraryVersion(attributes.getValue("Version"));
			isManufacturerTag = true;
			return;
		}
		// save the root element details
		if (qName.equalsIgnoreCase(getRootElementName())) {
			String crc32 = attributes.getValue(getCRC32Field());
			importDetails.setCRC32(crc32);
			if (canReadVDMAVersionField()) {
				String version = attributes.getValue("Version");
				if (version != null && !version.isEmpty()) {
					importDetails.setVDMAVersion(version);
				}
			}
			if (canReadEditableField()) {
				importDetails.setEditable(getBooleanValueFromString(attributes.getValue("isEditable")));
			}
			return;
		}
		// Read information key only outside the devices and language tags
		if (qName.equalsIgnoreCase("Information") && !isDevicesTag && !isLanguageTag) {
			// This key is matched later against Information keys inside Language. If several such
			// elements appear, the last one wins.
			informationKey = attributes.getValue("Key");
			return;
		}
		// Check for other tags to be read
		if (qName.equalsIgnoreCase("devices")) {
			isDevicesTag = true;
			return;
		}
		// Language, Informations and devices only set flags here. Their content is handled by the
		// branches below and in endElement.
		if (qName.equalsIgnoreCase("Language")) {
			isLanguageTag = true;
			return;
		}
		if (qName.equalsIgnoreCase("Informations")) {
			isLanguageInformations = true;
			return;
		}
		if (qName.equalsIgnoreCase("Information") && isLanguageTag && isLanguageInformations) {
			isLanguageInformation = true;
			// The keys are compared without regard to case.
			if (attributes.getValue("Key").equalsIgnoreCase(informationKey)) {
				isInformationKey = true;
			}
			return;
		}
		// read information only if matches specific key
		if (qName.equalsIgnoreCase("Text") && isLanguageTag && isLanguageInformations && isLanguageInformation
				&& isInformationKey) {
			// Check if the information is of the specific language selected.
			if (attributes.getValue("LanguageKey").equalsIgnoreCase(languageKey)) {
				// languageKey is fixed to "de", so only German text is captured.
				readInformation = true;
			}
		}
	}

	/**
	 * Attribute of the root element that holds the checksum. Subclasses override it when their
	 * format uses another name.
	 */
	protected String getCRC32Field() {
		return "Crc32";
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

		// Read manufacturer details tag
		if (qName.equalsIgnoreCase("Name")) {
			// A Name element counts only while inside Manufacturer. The flag is then cleared, so
			// later Name elements are ignored.
			if (isManufacturerTag) {
				importDetails.setManufacurerName(temp);
				isManufacturerTag = false;
				return;
			}
		}
		// Get the library file name
		if (qName.equalsIgnoreCase("DBFileName")) {
			// The name is normalised by LibraryCommonUtil before it is stored.
			String libName = LibraryCommonUtil.formatToValidLibraryName(temp);
			importDetails.setLibraryFileName(libName);
			return;
		}
		// Get the icon file name
		if (qName.equalsIgnoreCase("IconFileName") && !isDevicesTag) {
			importDetails.setIconFileName(temp);
			return;
		}
		// URL Tag
		if (qName.equalsIgnoreCase("URL")) {
			importDetails.setUrl(temp);
			return;
		}
		// Other tags
		if (qName.equalsIgnoreCase("devices")) {
			isDevicesTag = false;
			return;
		}
		// Language Tags
		if (qName.equalsIgnoreCase("Language")) {
			isLanguageTag = false;
			return;
		}
		if (qName.equalsIgnoreCase("Informations")) {
			isLanguageInformations = false;
			return;
		}
		// An Information end outside Language leaves the flags unchanged. Inside it, the key match
		// ends with its Information, so later entries do not overwrite the information.
		if (qName.equalsIgnoreCase("Information") && isLanguageTag) {
			isLanguageInformation = false;
			isInformationKey = false;
			return;
		}
		if (qName.equalsIgnoreCase("Text") && isLanguageTag && isLanguageInformations && isLanguageInformation
				&& isInformationKey) {
			// readInformation is set only when the Text's LanguageKey matched. Each matching Text
			// overwrites the previous one, so the last one wins.
			if (readInformation) {
				importDetails.setInformation(temp);
				readInformation = false;
			}
			return;
		}
	}

	public IImportDetails getDetails() {
		return importDetails;
	}

	// meta attributes
	public boolean canReadEditableField() {
		return false;
	}

	public boolean canReadVDMAVersionField() {
		return true;
	}

	/**
	 * Only "true" in any case gives true. Null or any other value gives false.
	 */
	private boolean getBooleanValueFromString(String stringVal) {
		if (stringVal != null) {
			return stringVal.equalsIgnoreCase(Boolean.TRUE.toString());
		} else {
			return false;
		}
	}

	/**
	 * The root element whose attributes supply the checksum and version. Subclasses may override
	 * it.
	 */
	public String getRootElementName() {
		return "VDMA66413";
	}
}
