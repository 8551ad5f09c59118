package com.dravera.ie.pascal.library.common.util;

/**
 * Marks the handlers that read the tags and attributes of a VDMA or PAScal library file.
 */
public interface IVdmaLibraryAttributes {
}
