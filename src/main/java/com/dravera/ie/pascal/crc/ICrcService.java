/*
 * Every CRC operation takes a file path and a CrcType and may fail with CrcException. The
 * four-argument isCrcValid lets the caller also accept a given default CRC as valid.
 */
package com.dravera.ie.pascal.crc;

/**
 * The CRC service: writes, resets and checks the CRC embedded in a library file.
 */
public interface ICrcService {

	void setCrc(String filePath, CrcType crcType) throws CrcException;

	void resetCrc(String filePath, CrcType crcType, String defaultCrc) throws CrcException;

	boolean isCrcValid(String filePath, CrcType crcType) throws CrcException;

	/**
	 * @param isDefaultCrcAllowed
	 *            whether the default CRC counts as valid
	 * @param defaultCrc
	 *            the default CRC, e.g. "0x00000000"
	 */
	boolean isCrcValid(String filePath, CrcType crcType, boolean isDefaultCrcAllowed, String defaultCrc)
			throws CrcException;
}
