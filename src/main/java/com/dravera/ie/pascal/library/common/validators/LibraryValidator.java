/*
 * Shared base for library validators that check a file first against an XML schema and then
 * against a VDMA CRC. Subclasses supply the schema file and the validate entry points. The base
 * runs the schema check through one reusable error handler and asks the CRC service about a file
 * path. When only a stream is at hand, it first copies the stream to a temporary file.
 * getErrorType reads the state these checks leave behind, so it means something only after a
 * validate call.
 */
package com.dravera.ie.pascal.library.common.validators;

import com.dravera.ie.application.log.ApplicationLogger;
import com.dravera.ie.pascal.common.PilzCommonPlugin;
import com.dravera.ie.pascal.common.util.FileExtension;
import com.dravera.ie.pascal.crc.CrcException;
import com.dravera.ie.pascal.crc.CrcType;
import com.dravera.ie.pascal.crc.ICrcService;
import com.dravera.ie.pascal.library.common.CrcServiceConsumer;
import com.dravera.ie.pascal.library.common.validators.handlers.SchemaValidatorHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.eclipse.jface.preference.IPreferenceStore;
import org.xml.sax.SAXException;

public abstract class LibraryValidator implements ILibraryValidator
{

	private static final ApplicationLogger logger = ApplicationLogger.getLogger(LibraryValidator.class);

	/**
	 * Collects schema errors during isValidateAgainstSchema; getErrorType reads it afterwards.
	 */
	protected final SchemaValidatorHandler errorHandler = new SchemaValidatorHandler();

	/**
	 * Only validate(File) sets this, so on a fresh instance getErrorType reports CRC_ERROR.
	 */
	protected boolean hasValidCRC = false;

	protected LibraryFileType libraryFileType;

	public LibraryValidator(LibraryFileType libraryFileType) throws SAXException
	{
		this.libraryFileType = libraryFileType;
	}

	public LibraryValidator()
	{

	}

	@Override
	public abstract boolean validate(String xmlFileName) throws Exception ;

	/**
	 * An unreadable schema or source, or a parse error that is thrown, returns false at once.
	 * Otherwise the result depends on whether the handler recorded any error.
	 */
	protected boolean isValidateAgainstSchema(Source fileSource) throws Exception
	{
		try
		{
			final File schemaFile = getSchemaFile();
			final SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			final Schema schema = schemaFactory.newSchema(schemaFile);
			final Validator validator = schema.newValidator();
			validator.setErrorHandler(errorHandler);
			validator.validate(fileSource);
			logger.logDebug(fileSource.getSystemId() + " is valid");
		}
		catch (final IOException e)
		{
			logger.logError(fileSource.getSystemId() + " is NOT valid", null);
			logger.logError("Reason: " + e.getLocalizedMessage(), null);
			return false;
		}
		catch (final SAXException e)
		{
			logger.logError(fileSource.getSystemId() + " is NOT valid", null);
			logger.logError("Reason: " + e.getLocalizedMessage(), null);
			return false;
		}

		if (errorHandler.hasError())
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	protected abstract File getSchemaFile();

	@Override
	public abstract boolean validate(InputStream xmlInputStream) throws Exception;

	/**
	 * The subclass's validate(String) runs first; the CRC is checked, and hasValidCRC updated,
	 * only when that passes.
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

	@Override
	public abstract String getErrorMessage();

	/**
	 * The CRC service works on file names, so the stream is copied in 1024-byte chunks to a
	 * temporary file named after the current time in milliseconds. Whatever the outcome, the
	 * finally block closes the caller's stream and deletes the temporary file.
	 */
	protected boolean isCRCValidForInputStream(InputStream inputStream)
	{
		OutputStream outputStream = null;
		File tempFile = null;
		try
		{
			// write the inputStream to a FileOutputStream
			final long currTime = System.currentTimeMillis();
			tempFile = File.createTempFile(String.valueOf(currTime), FileExtension.XML.getFullExtension());
			outputStream = new FileOutputStream(tempFile);

			int read = 0;
			final byte[] bytes = new byte[1024];
			while ((read = inputStream.read(bytes)) != -1)
			{
				outputStream.write(bytes, 0, read);
			}
			return hasValidCRC(tempFile.getAbsolutePath());
		}
		catch (final IOException e)
		{
			logger.logError("Exception while validating CRC of a vdma file", e);
			return false;
		}
		finally
		{
			try
			{
				if (inputStream != null)
				{
					inputStream.close();
				}
				if (outputStream != null)
				{
					outputStream.close();
				}
				if (tempFile != null)
				{
					tempFile.delete();
				}
			}
			catch (final IOException e)
			{
				// its an ignorable error
				logger.logError("Ignorable Exception while validating vdma file", e);
			}
		}
	}

	/**
	 * Returns false when no CRC service is available or when the service throws a CrcException.
	 */
	protected boolean hasValidCRC(String fileName)
	{
		final ICrcService crcService = CrcServiceConsumer.getCrcService();
		boolean isValid = false;
		if (crcService != null)
		{
			try
			{
				// With the preference on, the four-argument overload is called with the extra
				// arguments shown; otherwise the plain two-argument check is used.
				if(isDefaultCRCAllowed())
				{
					isValid = crcService.isCrcValid(fileName, CrcType.VDMA, true, "0x00000000");
				}
				else
				{
					isValid = crcService.isCrcValid(fileName, CrcType.VDMA);
				}
			}
			catch (final CrcException crcException)
			{
				logger.logError("Exception while validating the CRC for the file " + fileName, crcException);
			}
		}

		return isValid;
	}

	/**
	 * Read on every CRC check, so a changed preference applies to the next validation.
	 */
	protected boolean isDefaultCRCAllowed()
	{
		IPreferenceStore preferenceStore = PilzCommonPlugin.getDefault().getPreferenceStore();
		
		return preferenceStore.getBoolean("generalPreferences_regenerateCrcForVdma");
	}

	/**
	 * Schema errors take precedence over CRC errors; null means neither was recorded.
	 */
	@Override
	public ValidationErrorType getErrorType() {
		if (errorHandler.hasError())
		{
			if(errorHandler.hasEmptyOrMissingTagErrors())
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
}
