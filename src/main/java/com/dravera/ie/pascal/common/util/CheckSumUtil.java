/*
 * Computes the CRC-32 over a file's whole content by streaming it through a checking stream into
 * an output that discards the bytes.
 */
package com.dravera.ie.pascal.common.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

/**
 * Checksum of a file's content.
 */
public class CheckSumUtil {

	/**
	 * @return the CRC-32 of the file's bytes; -1 when the file cannot be read
	 */
	public long inputCheckSum(String filePath) {
		try (CheckedInputStream in = new CheckedInputStream(new FileInputStream(filePath), new CRC32())) {
			// Every byte must pass through the checked stream, because the checksum only covers
			// what was read.
			in.transferTo(OutputStream.nullOutputStream());
			return in.getChecksum().getValue();
		} catch (IOException e) {
			// A missing file also ends here, since FileNotFoundException is an IOException; -1
			// lies outside the 0 to 4294967295 range of CRC-32 values.
			return -1;
		}
	}
}
