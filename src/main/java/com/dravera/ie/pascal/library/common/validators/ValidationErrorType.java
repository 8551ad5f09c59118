/*
 * Failure kinds; the example treats the last two as schema failures and CRC_ERROR as not.
 */
package com.dravera.ie.pascal.library.common.validators;

/**
 * Why a library file failed its validation.
 */
public enum ValidationErrorType {
	CRC_ERROR, SCHEMA_ERROR, EMPTY_OR_MISSING_TAG_ERROR
}
