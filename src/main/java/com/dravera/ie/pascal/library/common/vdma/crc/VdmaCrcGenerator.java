package com.dravera.ie.pascal.library.common.vdma.crc;

import com.dravera.ie.application.log.ApplicationLogger;
import com.dravera.ie.pascal.common.util.IPAScalConstants;
import com.dravera.ie.pascal.crc.CrcException;
import com.dravera.ie.pascal.crc.CrcType;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Singleton class which has the implementation for the CRC generator for VDMA library file
 * 
 *
 */
public class VdmaCrcGenerator implements IVdmaCrcGenerator {

	/**
	 * instance of this class
	 */
	private static IVdmaCrcGenerator crcGenerator = null;
	
	/**
	 * Instance of the logger class
	 */
	private static ApplicationLogger logger = ApplicationLogger
			.getLogger(VdmaCrcGenerator.class);

	/**
	 * executable of VdmaCrcGenerator
	 */
	private String vdmaCRCGeneratorExe = "VDMA66413_2011_11_CRC_Generator.exe";
	
	/**
	 * string used to determine which character is the starting of the error value
	 */
	private static String OPEN_BRACKET = "[";
	
	/**
	 * string used to determine which character is the end of the error value
	 */
	private static String CLOSE_BRACKET = "]";
	
	/**
	 * string used to check whether the crc output has an error
	 */
	private static String ERROR = "ERR";
	
	/**
	 * string used to check whether the crc output is ok
	 */
	private static String OK = "OK";
	
	/**
	 * string used to determine which character the crc is present in the crc output string
	 */
	private static String COLON_SEPARATOR = ":";
	
	/**
	 * installation directory which holds the executable
	 */
	private String installDir = IPAScalConstants.PASCAL_INSTALLATION_PATH;
	
	/**
	 * Constructs the {@link VdmaCrcGenerator} object.
	 */
	private VdmaCrcGenerator() {

	}

	/**
	 * Gets the crc generator if exists or else creates a new vdma crc generator singleton object.
	 * 
	 * @return {@link VdmaCrcGenerator} object.
	 */
	public static IVdmaCrcGenerator getCRCProcess() {

		// The instance is created on the first call, and no locking is done here.
		if (crcGenerator == null) {
			crcGenerator = new VdmaCrcGenerator();
		}
		return crcGenerator;
	}

	/* (non-Javadoc)
	 * @see com.dravera.ie.pascal.library.common.vdma.crc.IVdmaCrcGenerator#setCRCToFile(java.lang.String)
	 */
	@Override
	public boolean setCRCToFile(String filePath) {
		boolean isCRCSet = false;
		File file = new  File(filePath);
		// A missing file, or a tool that cannot be started, gives false without running anything.
		if(file.exists()){
			CrcResult processRequest = processRequest(VdmaCrcRequestType.SET, filePath);
			if (processRequest == null) {
				return isCRCSet;
			}
			isCRCSet = !processRequest.hasError();
		}
		return isCRCSet;
	}

	/* (non-Javadoc)
	 * @see com.dravera.ie.pascal.library.common.vdma.crc.IVdmaCrcGenerator#resetCRCToFile(java.lang.String)
	 */
	@Override
	public boolean resetCRCToFile(String filePath) {
		boolean isCRCReset = false;
		File file = new  File(filePath);
		if(file.exists()){
			CrcResult processRequest = processRequest(VdmaCrcRequestType.RESET, filePath);
			if (processRequest == null) {
				return isCRCReset;
			}
			isCRCReset = !processRequest.hasError();
		}
		return isCRCReset;
	}

	/* (non-Javadoc)
	 * @see com.dravera.ie.pascal.library.common.vdma.crc.IVdmaCrcGenerator#getCRC(java.lang.String)
	 */
	@Override
	public CrcResult getCRC(String filePath) {
		CrcResult result = null;
		File file = new  File(filePath);
		if(file.exists()){
			// The result is null when the file is missing or the tool cannot be started.
			result = processRequest(VdmaCrcRequestType.CHECK, filePath);
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.dravera.ie.pascal.library.common.vdma.crc.IVdmaCrcGenerator#hasValidCRC(java.lang.String)
	 */
	@Override
	public boolean hasValidCRC(String filePath) {
		boolean hasValidCRC = false;
		File file = new  File(filePath);
		if(file.exists()){
			try {
				ProcessBuilder crcProcessor = getCRCProcessor(VdmaCrcRequestType.CHECK,filePath);
				Process process = crcProcessor.start();
				CrcResult processResult = getProcessResult(process);
				if (processResult == null) {
					return hasValidCRC;
				}
				
				// An EMPTY CRC is accepted as valid as well as OK.
				if (VdmaCrcResultType.OK.equals(processResult.getResultType()) || VdmaCrcResultType.EMPTY.equals(processResult.getResultType())) {
					hasValidCRC = true;
				}
			} catch (IOException e) {
				logger.logError(
						"Exception while executing CRC check for the file "
								+ filePath, e);
			}
		}
		return hasValidCRC;
	}

	@Override
	public void setCrc(String filePath, CrcType crcType) throws CrcException {
		if (!setCRCToFile(filePath)) {
			throw new CrcException("The CRC could not be set to the file " + filePath);
		}
	}

	@Override
	public void resetCrc(String filePath, CrcType crcType, String defaultCrc) throws CrcException {
		if (!resetCRCToFile(filePath)) {
			throw new CrcException("The CRC of the file " + filePath + " could not be reset");
		}
	}

	@Override
	public boolean isCrcValid(String filePath, CrcType crcType) throws CrcException {
		return isCrcValid(filePath, crcType, false, null);
	}

	/**
	 * The CRC is valid when the tool finds it right, or, where the default CRC is allowed, when the
	 * file holds the default CRC.
	 */
	@Override
	public boolean isCrcValid(String filePath, CrcType crcType, boolean isDefaultCrcAllowed, String defaultCrc) throws CrcException {
		CrcResult result = getCRC(filePath);
		if (result == null) {
			throw new CrcException("The CRC of the file " + filePath + " could not be checked");
		}
		String crc = result.getCrcValue() == null ? "" : result.getCrcValue().substring(1).trim();
		return VdmaCrcResultType.OK.equals(result.getResultType()) || (isDefaultCrcAllowed && crc.equalsIgnoreCase(defaultCrc));
	}

	/**
	 * Process the CRC request depending the {@link VdmaCrcRequestType}
	 * @param requestType
	 * {@link VdmaCrcRequestType}
	 * @param filePath
	 * @return {@link CrcResult}
	 */
	private CrcResult processRequest(VdmaCrcRequestType requestType, String filePath) {
		
		try {
			ProcessBuilder crcProcessor = getCRCProcessor(requestType,filePath);
			Process process = crcProcessor.start();
			return getProcessResult(process);
		} catch (IOException e) {
			logger.logError(
					"Exception while executing CRC check for the file "
							+ filePath, e);
			return null;
		}
	}

	/**
	 * Gets the crc process for the given {@code operationType} to process crc on the given file specified by the {@code filepath}
	 * 
	 * @return {@link ProcessBuilder}
	 * @param operationType
	 * @param filepath
	 */

	private ProcessBuilder getCRCProcessor(VdmaCrcRequestType operationType, String filepath) {

		ProcessBuilder processBuilder = null;
		
		// The trailing separator is added to the field itself, so this happens once and later
		// calls reuse it; for "dir" this gives "dir/" on Unix.
		if(!installDir.endsWith(File.separator)) {
			installDir = installDir + File.separator;
		}
			
		// The request type's toString and the file path are separate arguments, so a path with
		// spaces needs no quoting. The tool runs with the install directory as its working
		// directory.
		processBuilder = new ProcessBuilder(installDir + vdmaCRCGeneratorExe,operationType.toString(),
				filepath);
		
		processBuilder.directory(new File(installDir));
		
		return processBuilder;
	}

	/**
	 * Gets the result for the kind of CRC process and returns depending on the reults from the process
	 * @param process
	 * @return {@link CrcResult}
	 */
	private CrcResult getProcessResult(Process process) {
		CrcResult result = null;
		if (process != null) {
			result = new CrcResult();
			// The result is built only from standard output, which is read to the end before
			// standard error. The exit code is not consulted.
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(
					process.getInputStream()));

			BufferedReader stdError = new BufferedReader(new InputStreamReader(
					process.getErrorStream()));

			// read the output from the command
			String outputString = null;
			String crcString = null;
			String errorString = null;
			int lineNumber = 0;
			try {

				while ((outputString = stdInput.readLine()) != null) {

					switch (lineNumber) {
					case 2:
						crcString = outputString;
						int indexOfCRC = crcString.indexOf(COLON_SEPARATOR);
						if (indexOfCRC != -1) {
							result.setCrcValue(crcString.substring(indexOfCRC));
						}
						break;

					case 3:
						errorString = outputString;
						// "OK" is matched ignoring case, but "ERR" below is matched
						// case-sensitively.
						if(errorString.equalsIgnoreCase(OK)) {
							result.setHasError(false);
							result.setResultType(VdmaCrcResultType.OK);
							break;
						}
						// The number between the first "[" and the first "]" is mapped through
						// get(int); "ERR [12]" gives MISSING_CRC32_ID. Codes with no mapping leave
						// the type null.
						if (errorString != null && !errorString.isEmpty()
								&& errorString.contains(ERROR)) {
							result.setHasError(true);
							int indexofOpenBracket = errorString
									.indexOf(OPEN_BRACKET);
							int indexofCloseBracket = errorString
									.indexOf(CLOSE_BRACKET);

							// With neither bracket present, the error flag stays set and the type
							// stays unset.
							if (indexofOpenBracket == -1
									&& indexofCloseBracket == -1) {
								break;
							}
							String substring = errorString.substring(
									indexofOpenBracket + 1,
									indexofCloseBracket);
							VdmaCrcResultType vdmacrcError = VdmaCrcResultType
									.get(Integer.parseInt(substring));
							result.setResultType(vdmacrcError);
						}
						break;					
					}
					lineNumber++;
				}

				// Standard error lines are only logged and never affect the result.
				while ((outputString = stdError.readLine()) != null) {
					logger.logError(outputString,null);
				}
				stdInput.close();
				stdError.close();
				process.getOutputStream().close();
			} catch (IOException e) {
				logger.logError("Exception while reading CRC output ", e);
			}
		}
		// The result is null only when there is no process. Otherwise, fields missing from the
		// output keep their defaults.
		return result;
	}
		

}
