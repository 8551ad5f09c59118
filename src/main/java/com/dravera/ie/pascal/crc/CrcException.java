/*
 * Checked exception that carries only a message; every ICrcService operation declares it.
 */
package com.dravera.ie.pascal.crc;

/**
 * Raised when a CRC can't be computed, written or checked.
 */
public class CrcException extends Exception {

	private static final long serialVersionUID = 1L;

	public CrcException(String message) {
		super(message);
	}
}
