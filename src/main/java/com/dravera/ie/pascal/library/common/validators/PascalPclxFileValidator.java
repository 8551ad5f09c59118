/*
 * Validates PCLX library files and language files in two steps: an XML schema check, then a VDMA
 * CRC check, which runs only when the schema passes. Path, File and stream inputs all keep that
 * order. After a call, the error getters report a schema error first and a CRC failure second.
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
 * libraryFileType and hasValidCRC belong to this class. The schema errors are those of the
 * superclass's errorHandler, which isValidateAgainstSchema fills.
 */
public class PascalPclxFileValidator extends VdmaLibraryFileValidator
{

	private LibraryFileType libraryFileType;

	private static final ApplicationLogger logger = ApplicationLogger.getLogger(PascalPclxFileValidator.class);

	private boolean hasValidCRC = false;

	public PascalPclxFileValidator(LibraryFileType libraryFileType) throws SAXException
	{
		this.libraryFileType = libraryFileType;
	}

	public PascalPclxFileValidator()
	{

	}

	/**
	 * Unlike the other validators, a missing file throws an IOException instead of returning
	 * false. The CRC result is stored so that the error getters can see it.
	 */
	@Override
	public boolean validate(String xmlFileName) throws Exception
	{
		final File file = new File(xmlFileName);
		if (!file.exists())
		{
			throw new IOException();
		}
		logger.logInfo("File source = " + file.toURI().toString());
		final StreamSource fileSource = new StreamSource(file);
		if (isValidateAgainstSchema(fileSource))
		{
			return hasValidCRC = hasValidCRC(file.getAbsolutePath());
		}
		return false;
	}

	/**
	 * Only LanguageFile selects the language schema; PAScalPCLXFile, every other type and null all
	 * use the library schema.
	 */
	@Override
	protected File getSchemaFile()
	{
		File schemaFile = null;
		if ((libraryFileType != null && libraryFileType.equals(LibraryFileType.LanguageFile)))
		{
			schemaFile = getLanguageLibrarySchemaFile();
		}
		else if(libraryFileType != null && libraryFileType.equals(LibraryFileType.PAScalPCLXFile))
		{
			schemaFile = getLibrarySchemaFile();
		}
		else
		{
			schemaFile = getLibrarySchemaFile();
		}
		return schemaFile;
	}

	@Override
	public boolean validate(InputStream xmlInputStream) throws Exception
	{
		// The content is read once, since both the schema and the CRC check read it.
		final byte[] content = xmlInputStream.readAllBytes();
		final StreamSource fileSource = new StreamSource();
		fileSource.setInputStream(new ByteArrayInputStream(content));
		if (isValidateAgainstSchema(fileSource))
		{
			// A second stream over the same bytes, because the schema check has consumed the
			// first; isCRCValidForInputStream closes it.
			return hasValidCRC = isCRCValidForInputStream(new ByteArrayInputStream(content));
		}
		return false;
	}

	/**
	 * validate(String) has already checked the CRC, so this repeats the check on the same path and
	 * stores the same result.
	 */
	@Override
	public boolean validate(File file) throws Exception
	{
		if (validate(file.getAbsolutePath()))
		{
			return hasValidCRC = hasValidCRC(file.getAbsolutePath());
		}
		return false;
	}

	/**
	 * With no schema error and a passing CRC, the method falls through to the handler's own
	 * message.
	 */
	@Override
	public String getErrorMessage()
	{
		if (errorHandler.hasError())
		{
			return errorHandler.getErrorMessage();
		}
		if (!hasValidCRC)
		{
			return LibraryMessages.Import_VDMALibrary_CRCValidationFailedMessage;
		}
		return errorHandler.getErrorMessage();
	}

	@Override
	public ValidationErrorType getErrorType()
	{
		if (errorHandler.hasError())
		{
			if (errorHandler.hasEmptyOrMissingTagErrors())
			{
				return ValidationErrorType.EMPTY_OR_MISSING_TAG_ERROR;
			}
			else
			{
				return ValidationErrorType.SCHEMA_ERROR;
			}
		}
		if (!hasValidCRC)
		{
			return ValidationErrorType.CRC_ERROR;
		}
		return null;
	}

	/**
	 * These two overrides supply the schema files that getSchemaFile chooses between.
	 */
	@Override
	protected File getLibrarySchemaFile()
	{
		return ImportExportFileUtil.getPAScalPCLXLibrarySchemaFile();
	}

	@Override
	protected File getLanguageLibrarySchemaFile()
	{
		return ImportExportFileUtil.getVDMALanguageLibrarySchemaFile();
	}

}
