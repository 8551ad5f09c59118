/*
 * Adds path-based forms of the CRC operations on top of ICrcService: boolean results for setting,
 * resetting and checking, and a full CrcResult. The example binds the generator from
 * VdmaCrcGenerator.getCRCProcess as the CRC service.
 */
package com.dravera.ie.pascal.library.common.vdma.crc;

import com.dravera.ie.pascal.crc.ICrcService;

/**
 * Sets, resets and checks the CRC of a VDMA library file. It is the CRC service that the host binds.
 */
public interface IVdmaCrcGenerator extends ICrcService {

	/**
	 * @return true when the CRC was written to the file
	 */
	boolean setCRCToFile(String filePath);

	/**
	 * @return true when the CRC of the file was reset to zero
	 */
	boolean resetCRCToFile(String filePath);

	/**
	 * @return the result of checking the file's CRC, null when the check could not run
	 */
	CrcResult getCRC(String filePath);

	boolean hasValidCRC(String filePath);
}
