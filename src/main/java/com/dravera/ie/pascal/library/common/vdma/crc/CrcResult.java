package com.dravera.ie.pascal.library.common.vdma.crc;

/**
 * An instance of this class contains the results of the CRC process. This contains the details
 * on the CRC value value, error and its type
 *
 */
public class CrcResult {
	/** This is the CRC value    */
	private String crcValue;
	/** This has information whether the process has any errors */
	private boolean hasError;
	/**This contains the result type of the CRC Process {@link VdmaCrcResultType} */
	private VdmaCrcResultType resultType;

	/**
	 * Constructs an object of the {@link CrcResult} class
	 */
	public CrcResult() {

	}

	/**
	 * @param crcValue
	 * @param hasError
	 * @param error
	 */
	public CrcResult(String crcValue, boolean hasError, String error) {
		// Neither constructor sets resultType, so it stays null until setResultType is called.
		this.crcValue = crcValue;
		this.hasError = hasError;
	}

	/**
	 * Returns the crc value from the generator output, starting with the colon separator.
	 * 
	 * @return String
	 */
	public String getCrcValue() {
		return crcValue;
	}

	/**
	 * @param crcValue
	 */
	public void setCrcValue(String crcValue) {
		this.crcValue = crcValue;
	}

	/**
	 * @return boolean
	 */
	public boolean hasError() {
		return hasError;
	}

	/**
	 * @param hasError
	 */
	public void setHasError(boolean hasError) {
		this.hasError = hasError;
	}

	/**
	 * @return String
	 */
	public String getError() {
		// This needs a result type to be set first. With none, getResultType() is null and this
		// call fails.
		return getResultType().toString();
	}

	/**
	 * Gets the type of the crc result depending on what the Vdma crc exe gives.
	 * 
	 * @return {@link VdmaCrcResultType}
	 */
	public VdmaCrcResultType getResultType() {
		return resultType;
	}

	/**
	 * @param resultType
	 */
	public void setResultType(VdmaCrcResultType resultType) {
		this.resultType = resultType;
	}
}
