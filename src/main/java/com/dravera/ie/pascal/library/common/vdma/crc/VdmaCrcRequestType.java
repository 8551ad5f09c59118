/*
 * One constant for each operation of the tool: set, reset or check.
 */
package com.dravera.ie.pascal.library.common.vdma.crc;

/**
 * The requests of the VDMA CRC tool. The name of a request is the tool's first argument.
 */
public enum VdmaCrcRequestType {
	SET, RESET, CHECK
}
