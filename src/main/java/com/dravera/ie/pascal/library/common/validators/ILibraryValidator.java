/*
 * Callers call a validate overload first and then read getErrorType and getErrorMessage, which
 * describe that last call. The example depends on this order to settle a file's type.
 */
package com.dravera.ie.pascal.library.common.validators;

import java.io.File;
import java.io.InputStream;

/**
 * Validates a library file.
 */
public interface ILibraryValidator {

	boolean validate(String fileName) throws Exception;

	boolean validate(File file) throws Exception;

	boolean validate(InputStream inputStream) throws Exception;

	/**
	 * @return why the last validation failed
	 */
	String getErrorMessage();

	/**
	 * @return the kind of error of the last validation, null when there is none
	 */
	ValidationErrorType getErrorType();
}
