/*
 * The CRC kinds that ICrcService calls accept; VDMA is the only one.
 */
package com.dravera.ie.pascal.crc;

/**
 * The kinds of CRC that the CRC service handles.
 */
public enum CrcType {
	VDMA
}
