/*
 * SAX error handler for one schema validation. Errors and fatal errors are both recorded, each as
 * a "Line n: message" entry. Each entry also sets a flag when its message starts with one of the
 * empty-or-missing codes, and warnings are ignored. Nothing resets the state, so one handler
 * serves one validation.
 */
package com.dravera.ie.pascal.library.common.validators.handlers;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Collects the errors of a schema validation, and tells the empty or missing tags from the other
 * errors.
 */
public class SchemaValidatorHandler implements ErrorHandler {

	/**
	 * Codes of the schema validator for an element that is missing from its parent, an attribute
	 * that is missing, and a value that is empty.
	 */
	private static final String[] EMPTY_OR_MISSING_TAG_CODES = { "cvc-complex-type.2.4.b", "cvc-complex-type.4",
			"cvc-minLength-valid" };

	private final StringBuilder errorMessage = new StringBuilder();

	private boolean hasError;

	private boolean hasEmptyOrMissingTagErrors;

	@Override
	public void warning(SAXParseException exception) throws SAXException {
		// warnings do not make a file invalid
	}

	@Override
	public void error(SAXParseException exception) throws SAXException {
		// Recorded without throwing, so parsing goes on and every recoverable error is collected.
		addError(exception);
	}

	@Override
	public void fatalError(SAXParseException exception) throws SAXException {
		addError(exception);
		// Rethrown after recording, which stops the parse at the first fatal error.
		throw exception;
	}

	private void addError(SAXParseException exception) {
		hasError = true;
		String message = exception.getMessage();
		for (String code : EMPTY_OR_MISSING_TAG_CODES) {
			// Requiring the colon after the code keeps "cvc-complex-type.4" from matching a longer
			// code such as "cvc-complex-type.4.x". A null message sets no flag but is still
			// appended as "null".
			if (message != null && message.startsWith(code + ":")) {
				hasEmptyOrMissingTagErrors = true;
			}
		}
		if (errorMessage.length() > 0) {
			errorMessage.append(System.lineSeparator());
		}
		errorMessage.append("Line ").append(exception.getLineNumber()).append(": ").append(message);
	}

	public boolean hasError() {
		return hasError;
	}

	public boolean hasEmptyOrMissingTagErrors() {
		return hasEmptyOrMissingTagErrors;
	}

	public String getErrorMessage() {
		return errorMessage.toString();
	}
}
