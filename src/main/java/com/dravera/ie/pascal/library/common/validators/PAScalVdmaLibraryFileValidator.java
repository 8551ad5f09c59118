/*
 * Validates a library XML file by streaming it through a SAX parser and asking a dedicated content
 * handler whether the parsed content is valid. The file and stream entry points build the same
 * parser, with external entities disabled. Any parse exception is logged and reported as invalid.
 */
package com.dravera.ie.pascal.library.common.validators;

import com.dravera.ie.application.log.ApplicationLogger;
import com.dravera.ie.pascal.library.common.validators.handlers.PAScalVdmaLibraryFileValidatorHandler;

import java.io.File;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

public class PAScalVdmaLibraryFileValidator implements ILibraryValidator
{

	private final ApplicationLogger logger = ApplicationLogger.getLogger(PAScalVdmaLibraryFileValidator.class);

	/**
	 * A path that does not exist yields false without throwing.
	 */
	@Override
	public boolean validate(String xmlFileName)
	{
		final File file = new File(xmlFileName);
		if (file.exists())
		{
			return validate(file);
		}
		return false;
	}

	/**
	 * A new factory, parser and handler are made on each call, so no state carries over between
	 * validations.
	 */
	@Override
	public boolean validate(File xmlFile)
	{
		boolean isValid = false;
		try
		{
			final SAXParserFactory factory = SAXParserFactory.newInstance();
			// do not resolve external entities of imported files
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			final SAXParser saxParser = factory.newSAXParser();
			final PAScalVdmaLibraryFileValidatorHandler handler = new PAScalVdmaLibraryFileValidatorHandler();
			// isValid is read only after parsing finishes; an exception skips it and leaves the
			// result false.
			saxParser.parse(xmlFile, handler);
			isValid = handler.isValid();

		}
		catch (final Exception ex)
		{
			logger.logError("Exception while parsing the file " + xmlFile.getName(), ex);
		}

		return isValid;
	}

	/**
	 * Same parse as the file variant, used for zip entries and other streams; the log line names
	 * no file because none is known here.
	 */
	@Override
	public boolean validate(InputStream xmlInputStream)
	{
		boolean isValid = false;
		try
		{
			final SAXParserFactory factory = SAXParserFactory.newInstance();
			// do not resolve external entities of imported files
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			final SAXParser saxParser = factory.newSAXParser();
			final PAScalVdmaLibraryFileValidatorHandler handler = new PAScalVdmaLibraryFileValidatorHandler();
			saxParser.parse(xmlInputStream, handler);
			isValid = handler.isValid();

		}
		catch (final Exception ex)
		{
			logger.logError("Exception while parsing the file ", ex);
		}

		return isValid;
	}

	private boolean validateAgainstSchema(File sourceFile)
	{
		try
		{
			final SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			final File schemaLocation = new File("/com/dravera/ie/pascal/library/schema/vdma/xsd");
			final Schema schema = schemaFactory.newSchema(schemaLocation);
			final Validator validator = schema.newValidator();

			final Source source = new StreamSource(sourceFile);
			validator.validate(source);

		}
		catch (final Exception ex)
		{
			logger.logError("Exception while validateAgainstSchema the file ", ex);
		}
		return false;
	}

	/**
	 * No error details are kept, so this method and getErrorType return null even after a failed
	 * validation.
	 */
	@Override
	public String getErrorMessage()
	{
		return null;
	}

	@Override
	public ValidationErrorType getErrorType() {
		return null;
	}

}
