package com.dravera.ie.pascal.library.common.vdma.crc;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This class gives the information on the type of CRC error with respect to the
 * executable crc generator VDMA66413_2011_11_CRC_Generator.exe.
 * 
 *
 */
public enum VdmaCrcResultType {

	/**
	 * Each constant pairs a numeric code reported by the CRC tool with a description. toString
	 * returns the description, not the constant name.
	 */
	OK(0, "OK"), EMPTY(1, "CRC is empty"), DIFFERENT(2, "CRC is different"), MISSING_CRC32_FIELD(
			11,
			"Missing CRC32-Identifier within the first 252 Bytes.'"), MISSING_CRC32_ID(
			12, "Missing CRC32-Identifier.'"), MISSING(13,
			"Missing [] in CRC32"), FILE_ERROR(21,
			"Could not open file exclusive for ReadWrite.1"), FILE_ERROR1(22,
			"File is to short.'"), UNKNOWN(99, "Unknown");

	/**
	 * These duplicate the enum codes so they can serve as switch labels in get(int), and they must
	 * match the constructor values.
	 */
	public static final int OK_VALUE = 0;
	public static final int EMPTY_VALUE = 1;
	public static final int DIFFERENT_VALUE = 2;
	public static final int MISSING_CRC32_FIELD_VALUE = 11;
	public static final int MISSING_CRC32_ID_VALUE = 12;
	public static final int MISSING_VALUE = 13;
	public static final int FILE_ERROR_ID_VALUE = 21;
	public static final int FILE_ERROR1_VALUE = 22;
	public static final int UNKNOWN_VALUE = 99;
	
	private final int value;
	private final String name;
	
	/*
	 * Array for the kind of values which has to be used for crc return values
	 */
	private static final VdmaCrcResultType[] VALUES_ARRAY = new VdmaCrcResultType[] { OK, EMPTY,
			DIFFERENT, MISSING_CRC32_FIELD, MISSING_CRC32_ID, MISSING, FILE_ERROR, FILE_ERROR1, UNKNOWN};
	
	/**
	 * The list of possible crc return type values
	 */
	public static final List<VdmaCrcResultType> VALUES = Collections
			.unmodifiableList(Arrays.asList(VALUES_ARRAY));
	
	

	private VdmaCrcResultType(int value, String name) {
		 this.value = value;
         this.name = name;
	}

	/**
	 * Gets the integer value
	 * @return the integer value of this enumeration instance
	 */
	public int getValue() {
		return value;
	}
	
	/**
	 * returns the name of this instance.
	 * @return the name of this enumeration instance
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Method to get the enumeration by passing the string value
	 * 
	 * @return the enumeration corresponding to the attribute value passed or
	 *         null if value cannot be mapped to enumeration
	 * @param name
	 *            string value for which enumeration is to be fetched.
	 */
	public static VdmaCrcResultType get(String name) {
		for (int i = 0; i < VALUES_ARRAY.length; i++) {
			VdmaCrcResultType result = VALUES_ARRAY[i];
			// This compares against toString, the description, so get("CRC is empty") returns
			// EMPTY but get("EMPTY") returns null.
			if (result.toString().equals(name)) {
				return result;
			}
		}
		return null;
	}
	

	/**
	 * Returns the enumeration for the name passed
	 * 
	 * @return the enumeration corresponding to the attribute value passed or
	 *         null if value cannot be mapped to enumeration
	 * @param name
	 *            name for which enumeration is to be fetched.
	 */
	public static VdmaCrcResultType getByName(String name) {
		for (int i = 0; i < VALUES_ARRAY.length; i++) {
			VdmaCrcResultType result = VALUES_ARRAY[i];
			if (result.getName().equals(name)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Method to get the enumeration by passing the integer value
	 * @return the enumeration corresponding to the attribute value passed or
	 *         null if value cannot be mapped to enumeration
	 * @param value
	 *            integer value for which enumeration is to be fetched.
	 */
	public static VdmaCrcResultType get(int value) {
		VdmaCrcResultType result = null;
		// Any code without a case yields null rather than UNKNOWN; UNKNOWN comes back only for 99.
		switch (value) {
		case OK_VALUE:
			result = OK;
			break;
			
		case DIFFERENT_VALUE:
			result = DIFFERENT;
			break;
			
		case EMPTY_VALUE:
			result = EMPTY;
			break;
			
		case MISSING_CRC32_FIELD_VALUE:
			result = MISSING_CRC32_FIELD;
			break;
			
		case MISSING_CRC32_ID_VALUE:
			result = MISSING_CRC32_ID;
			break;
			
		case MISSING_VALUE:
			result = MISSING;
			break;
			
		case FILE_ERROR_ID_VALUE:
			result = FILE_ERROR;
			break;
			
		case FILE_ERROR1_VALUE:
			result = FILE_ERROR1;
			break;
			
		case UNKNOWN_VALUE:
			result = UNKNOWN;
			break;

		default:
			break;
		}
		
		return result;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Enum#toString()
	 */
	@Override
	public String toString(){
		// CrcResult.getError returns this description text.
		return this.name;
	}
}
