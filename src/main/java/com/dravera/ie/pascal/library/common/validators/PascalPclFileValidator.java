/*
 * Accepts a library file only when a checksum computed over it matches a stored number, and
 * records any mismatch or failure as a CRC error. Streams are always rejected, because the check
 * needs the file's directory.
 */
package com.dravera.ie.pascal.library.common.validators;

import com.dravera.ie.application.log.ApplicationLogger;
import com.dravera.ie.pascal.common.util.CheckSumUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class PascalPclFileValidator implements ILibraryValidator
{

	private final ApplicationLogger logger = ApplicationLogger.getLogger(PascalPclFileValidator.class);

	/**
	 * Null until a validation fails, then CRC_ERROR; a later successful call does not reset it.
	 */
	private ValidationErrorType errorType;

	@Override
	public boolean validate(String xmlFileName) throws Exception
	{
		final File file = new File(xmlFileName);
		if (file.exists())
		{
			return validate(file);
		}
		return false;
	}

	@Override
	public boolean validate(File xmlFile) throws Exception
	{
		boolean isValid = false;
		try
		{
			isValid = isPAScalLibraryFileValid(xmlFile);
			if(!isValid)
			{
				errorType = ValidationErrorType.CRC_ERROR;
			}

		}
		catch (final Exception ex)
		{
			logger.logError("Exception while parsing the file " + xmlFile.getName(), ex);
		}

		return isValid;
	}

	@Override
	public boolean validate(InputStream xmlFile) throws Exception
	{
		return false;
	}

	/**
	 * Compares the checksum of the library file with the one stored in the
	 * "lib.plk" file of the same directory.
	 */
	private boolean isPAScalLibraryFileValid(File libraryFile)
	{

		// Computed outside the try, so any exception here reaches the catch in validate and leaves
		// errorType unset.
		final long checksum = new CheckSumUtil().inputCheckSum(libraryFile.getPath());
		boolean validLibrary;
		InputStream in = null;
		try
		{

			final File parentDirectory = new File(libraryFile.getParent());
			final File librarySumFile = new File(parentDirectory, "lib.plk");
			in = new FileInputStream(librarySumFile);
			final byte[] tempBuf = new byte[in.available()];
			in.read(tempBuf);

			// The whole lib.plk content must parse as a decimal long. For example, "12345" matches
			// a checksum of 12345, while "12345\n" throws NumberFormatException and counts as
			// invalid.
			validLibrary = checksum == Long.parseLong(new String(tempBuf));

		}
		catch (final Exception e)
		{
			validLibrary = false;
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
			}
			catch (final Exception ex)
			{
				// A failure to close the stream also marks the library invalid.
				validLibrary = false;
			}
		}

		return validLibrary;
	}

	@Override
	public String getErrorMessage()
	{
		return null;
	}

	@Override
	public ValidationErrorType getErrorType() {
		return errorType;
	}

}
