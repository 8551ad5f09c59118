/*
 * Checks a VDMA library XML import in two stages: schema validation against a schema chosen by the
 * library file type, then a CRC check that runs only when the schema passes. The CRC outcome is
 * kept in the inherited hasValidCRC flag. getErrorMessage and getErrorType read that flag together
 * with the inherited errorHandler, so they describe the last validate call.
 */
package com.dravera.ie.pascal.library.common.validators;

import com.dravera.ie.application.log.ApplicationLogger;
import com.dravera.ie.pascal.library.common.resources.LibraryMessages;
import com.dravera.ie.pascal.library.common.util.ImportExportFileUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.transform.stream.StreamSource;

import org.xml.sax.SAXException;

/**
 * This class is validator class for xml import file
 *
 *
 */
public class VdmaLibraryFileValidator extends LibraryValidator {

	private static final ApplicationLogger logger = ApplicationLogger
			.getLogger(VdmaLibraryFileValidator.class);

	public VdmaLibraryFileValidator(LibraryFileType libType) throws SAXException {
		super(libType);
	}
	
	public VdmaLibraryFileValidator() {
		//default constructor
	}

	@Override
	public boolean validate(String xmlFileName) throws Exception {

		File file = new File(xmlFileName);
		if (!file.exists()) {
			// A missing file raises an IOException with no message rather than returning false.
			throw new IOException();
		}
		logger.logInfo("File source = " + file.toURI().toString());
		if (isValidateAgainstSchema(new StreamSource(file))) {
			hasValidCRC = hasValidCRC(file.getAbsolutePath());
			return hasValidCRC;
		}

		return false;
	}

	@Override
	protected File getSchemaFile() {
		// Only LanguageFile selects the language schema, while VdmaLibFile, any other type and
		// null all use the random-order library schema.
		if (libraryFileType != null && libraryFileType.equals(LibraryFileType.LanguageFile)) {
			return getLanguageLibrarySchemaFile();
		} else if (libraryFileType != null && libraryFileType.equals(LibraryFileType.VdmaLibFile)) {
			return getLibrarySchemaFile();
		} else {
			return getLibrarySchemaFile();
		}
	}
	
	/*
	 * Method returns the default library schema file that allows a random attribute order
	 */
	protected File getLibrarySchemaFile() {
		return ImportExportFileUtil.getRandomOrderVDMALibrarySchemaFile();
	}
	
	/*
	 * Method returns the language Library schemaFile
	 */
	protected File getLanguageLibrarySchemaFile() {
		return ImportExportFileUtil.getVDMALanguageLibrarySchemaFile();
	}

	@Override
	public boolean validate(InputStream xmlInputStream) throws Exception {

		// The content is read once, since both the schema and the CRC check read it.
		byte[] content = xmlInputStream.readAllBytes();
		StreamSource fileSource = new StreamSource();
		fileSource.setInputStream(new ByteArrayInputStream(content));

		if (isValidateAgainstSchema(fileSource)) {
			// A fresh stream over the same bytes is needed here because the schema stage has
			// already read the first one to its end.
			hasValidCRC = isCRCValidForInputStream(new ByteArrayInputStream(content));
			return hasValidCRC;
		}

		return false;
	}

	@Override
	public String getErrorMessage() {

		// Schema errors take priority over a CRC failure. The CRC flag is checked only when the
		// handler reports none, and with neither the handler's own message is returned.
		if (errorHandler.hasError()) {
			return errorHandler.getErrorMessage();
		} else if (!hasValidCRC) {
			return LibraryMessages.Import_VDMALibrary_CRCValidationFailedMessage;
		} else {
			return errorHandler.getErrorMessage();
		}
	}

	@Override
	public ValidationErrorType getErrorType() {
		if (errorHandler.hasError()) {
			// Empty or missing tag errors are a more specific kind of schema error, so they are
			// tested before the general case.
			if(errorHandler.hasEmptyOrMissingTagErrors()){
				return ValidationErrorType.EMPTY_OR_MISSING_TAG_ERROR;
			}
			return ValidationErrorType.SCHEMA_ERROR;
		} else if (!hasValidCRC) {
			return ValidationErrorType.CRC_ERROR;
		} else {
			return null;
		}
	}
	
	@Override
	protected boolean isDefaultCRCAllowed() {
		// Language files always accept the default CRC, and every other type follows the
		// superclass rule.
		if(libraryFileType != null && libraryFileType.equals(LibraryFileType.LanguageFile)) {
			return true;
		}
		else
			return super.isDefaultCRCAllowed();
	}
}
