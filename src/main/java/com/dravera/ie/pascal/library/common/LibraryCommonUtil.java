package com.dravera.ie.pascal.library.common;

import com.dravera.ie.application.log.ApplicationLogger;
import com.dravera.ie.pascal.common.PilzCommonPlugin;
import com.dravera.ie.pascal.common.languages.Language;
import com.dravera.ie.pascal.common.util.FileExtension;
import com.dravera.ie.pascal.common.util.FileUtils;
import com.dravera.ie.pascal.common.util.PAScalCommonUtil;
import com.dravera.ie.pascal.common.util.StringUtil;
import com.dravera.ie.pascal.crc.CrcException;
import com.dravera.ie.pascal.crc.CrcType;
import com.dravera.ie.pascal.crc.ICrcService;
import com.dravera.ie.pascal.library.common.util.ILibraryConstants;
import com.dravera.ie.pascal.library.constraints.ConstraintsManager;
import com.dravera.ie.pascal.library.constraints.model.Constraint;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * series of utility methods used in library module and all its related plug-ins
 * 
 */
public class LibraryCommonUtil implements ILibraryConstants {

	private static IPreferenceStore _store = null;
	private static IPreferenceStore getPreferenceStore() {
		// Cached after the first non-null lookup; a null result is looked up again on the next
		// call.
		if (_store == null) {
			_store = PilzCommonPlugin.getDefault().getPreferenceStore();
		}
		return _store;
	}

	private static ApplicationLogger logger = ApplicationLogger.getLogger(LibraryCommonUtil.class);

	public static String getFallbackLanguageKey() {
		IPreferenceStore preferenceStore = getPreferenceStore();

		// English is returned only when there is no preference store at all.
		if (preferenceStore != null) {
			return preferenceStore.getString("languages_fallbackLanguage");
		}

		return Language.ENGLISH.getLanguageKey();

	}

	/**
	 * This method is used to set the configure path of SISTEMA libraries.
	 * 
	 * @param path
	 *            - configure path of SISTEMA libraries.
	 */
	public static void setLibrariesPath(String path) {
		getPreferenceStore().setValue("UserDefinedLibraryPath", path);
	}

	/**
	 * This method returns -1 if libraryVersion1 is less than libraryVersion2,
	 * returns +1 if libraryVersion1 is greater than libraryVersion2, returns 0
	 * if both versions are equal, returns -100 if syntax of any of versions is
	 * invalid
	 * 
	 * Ex: "1.1.1" - syntax is correct Ex: "1.1" - syntax is wrong "1.1.a" -
	 * syntax is wrong "4.1.3" - syntax is correct
	 * 
	 * @param libraryVersion1
	 *            version of library
	 * @param libraryVersion2
	 *            version of library
	 * 
	 * @return result of the comparison
	 */
	public static int compareVersions(String libraryVersion1, String libraryVersion2) {
		int result = -100;
		// Both versions must be exactly three numeric parts, so libTwo[i] always exists and each
		// part fits an int, since nine digits stay below Integer.MAX_VALUE.
		if (isVersionSyntaxValid(libraryVersion1) && isVersionSyntaxValid(libraryVersion2)) {
			String[] libOne = libraryVersion1.split(Pattern.quote("."));
			String[] libTwo = libraryVersion2.split(Pattern.quote("."));

			// Parts compare as numbers, not text: "1.10.0" against "1.9.5" gives +1 at the second
			// part.
			for (int i = 0; i < libOne.length; i++) {
				int libOneDigit = Integer.parseInt(libOne[i]);
				int libTwoDigit = Integer.parseInt(libTwo[i]);

				result = compareDigits(libOneDigit, libTwoDigit);
				if (result != 0) {
					return result;
				}

			}
		} else {
			
			logger.logError("Comparing versions " + libraryVersion1 + " and " + libraryVersion2 + " does not match to VDMA version syntax", null);
		}

		return result;
	}

	private static boolean isVersionSyntaxValid(String version) {
		boolean isValidVersionSyntax = false;
		// Suffixed entries such as "1.1.0b" fail this pattern, so compareVersions returns -100 for
		// them.
		Pattern p = Pattern.compile("\\d{1,9}\\.\\d{1,9}\\.\\d{1,9}"); // \d{1,9}\.\d{1,9}\.\d{1,9}
		Matcher m = p.matcher(version);
		if (m.matches()) {
			isValidVersionSyntax = true;
		}
		return isValidVersionSyntax;
	}

	/**
	 * result of comparison of digits at the same index of version-1 and
	 * version-2
	 * 
	 * @param libOneDigit
	 *            digit of the first version
	 * @param libTwoDigit
	 *            digit of the second version
	 * 
	 * @return int value
	 */
	private static int compareDigits(int libOneDigit, int libTwoDigit) {
		if (libOneDigit > libTwoDigit) {
			return +1;
		} else if (libOneDigit < libTwoDigit) {
			return -1;
		}

		return 0;
	}

	/**
	 * Method to get supported SISTEMA versions. This starts with the built-in
	 * SISTEMA versions and adds the versions listed in the supported versions
	 * file.
	 * 
	 * @return array of SISTEMA versions
	 */
	public static String[] getSupportedSistemaVersions() {
		FileInputStream slbIS = null;
		DataInputStream in = null;
		BufferedReader br = null;
		try {
			// Open the file
			slbIS = new FileInputStream(ILibraryConstants.SUPPORTED_SLB_FILE_PATH);

			// Get the object of DataInputStream
			in = new DataInputStream(slbIS);
			br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			// First add the constant values
			List<String> versions = getSistemaVersions();

			// then add the values read from the file
			while ((strLine = br.readLine()) != null) {
				// Lines are compared exactly, so a line with stray whitespace is added as a
				// separate version.
				if (!versions.contains(strLine)) {
					versions.add(strLine);
				}
			}

			String[] results = new String[versions.size()];
			results = versions.toArray(results);
			return results;
		} catch (Exception e) {// Catch exception if any
			logger.logError("Exception while reading a file" + ILibraryConstants.SUPPORTED_SLB_FILE_PATH, e);
			// Any read failure, including a missing file, returns an empty array rather than the
			// built-in list. Callers treat empty as "unknown".
			return new String[0];
		} finally {
			// Close the input stream
			try {
				if (br != null)
					br.close();
				if (in != null)
					in.close();
				if (slbIS != null)
					slbIS.close();
			} catch (Exception e) {
				logger.logError("Exception while closing a file" + ILibraryConstants.SUPPORTED_SLB_FILE_PATH, e);
			}

		}
	}

	/**
	 * This method deals with adding SISTEMA versions that are supported.
	 * 
	 * @return list of SISTEMA versions supported
	 */
	private static List<String> getSistemaVersions() {
		List<String> versions = new ArrayList<String>();

		// Support to SISTEMA 1.1.* and 2.0.* versions
		versions.add("1.1.0");
		versions.add("1.1.0b");
		versions.add("1.1.1");
		versions.add("1.1.2");
		versions.add("1.1.3");
		versions.add("1.1.4");
		versions.add("1.1.5");
		versions.add("1.1.6");
		versions.add("1.1.7");
		versions.add("1.1.8");
		versions.add("1.1.9");
		versions.add("2.0.3b");
		versions.add("2.0.6");
		versions.add("2.0.7");

		return versions;
	}

	/**
	 * This method builds the folder location in which a manufacturer's
	 * preference files are to be stored.
	 * 
	 * @param manufacturerName
	 *            name of manufacturer (Ex: "Manufacturer 1")
	 * 
	 * @return full path of manufacturer folder
	 */
	public static String getManufacturerFolderLocation(String manufacturerName) {
		// Example: with the libraries path "/libs" and "Manufacturer 1" this gives
		// "/libs/Manufacturer 1".
		return StringUtil.appendFileSeparator(PAScalCommonUtil.getLibrariesPath()) + manufacturerName;
	}

	/**
	 * This method builds the folder location in which a library's preference
	 * files are to be stored. This is within the manufacturer folder.
	 * 
	 * @param manufacturerName
	 *            name of manufacturer (Ex: "Manufacturer 1")
	 * @param libraryName
	 *            name of library (Ex: "Library 1")
	 * @param libraryVersion
	 *            version of library (Ex: "1.0.0")
	 * 
	 * @return full path of library folder
	 */
	public static String getLibraryFolderLocation(String manufacturerName, String libraryName, String libraryVersion) {
		// Example: "Manufacturer 1", "Library 1", "1.0.0" gives "<libraries>/Manufacturer
		// 1/Library 1_1.0.0".
		return getManufacturerFolderLocation(manufacturerName) + File.separator + libraryName + "_" + libraryVersion;
	}

	/**
	 * Method to write constraints of VDMA library into a file.
	 * 
	 * @param manufacturerName
	 * @param libraryName
	 * @param libraryVersion
	 * @param constraints
	 */
	public static void writeLibraryConstants(String manufacturerName, String libraryName, String libraryVersion, List<Constraint> constraints) {
		File parent = new File(getLibraryFolderLocation(manufacturerName, libraryName, libraryVersion));
		// The folder is never created here; if it is missing, nothing is written.
		if (parent.exists()) {
			ConstraintsManager.INSTANCE.writeConstraintsFile(parent, constraints);
		}
	}

	/**
	 * Checks whether the constraints file exists in the library folder.
	 * 
	 * @param manufacturerName
	 *            name of manufacturer
	 * @param libraryName
	 *            name of library
	 * @param libraryVersion
	 *            version of library
	 * @return true if the library folder exists and contains a constraints
	 *         file, false otherwise.
	 */
	public static boolean isLibraryConstraintsFileExist(String manufacturerName, String libraryName, String libraryVersion) {
		File file = new File(getLibraryFolderLocation(manufacturerName, libraryName, libraryVersion));

		if (file.exists()) {
			return ConstraintsManager.INSTANCE.isLibraryConstraintsFileExist(file);
		}
		return false;
	}

	/**
	 * Method to load constraints list of VDMA library
	 * 
	 * @param manufacturerName
	 *            - name of manufacturer (Ex: "Manufacturer 1")
	 * @param libraryName
	 *            - name of library (Ex: "Library 1")
	 * @param libraryVersion
	 *            - version of library (Ex: "1.0.0")
	 * 
	 * @return list of all constraints
	 */
	public static List<Constraint> getLibraryConstraints(String manufacturerName, String libraryName, String libraryVersion) {
		File file = new File(getLibraryFolderLocation(manufacturerName, libraryName, libraryVersion));
		// When the library folder is missing, the no-argument variant is used instead.
		if (file.exists())
			return ConstraintsManager.INSTANCE.getAllConstraints(file);
		else
			return ConstraintsManager.INSTANCE.getAllConstraints();
	}
	
	/**
	 * Method to get most recent SISTEMA version supported by PAScal
	 * 
	 * @return string of SISTEMA version (Ex: "1.1.9")
	 */
	public static String getMostRecentSistemaVersionSupported() {
		// Used only when the supported list is empty. With no extra file lines the result is
		// "2.0.7".
		String version = "1.1.9";
		String[] supportedVersionsList = getSupportedSistemaVersions();
		if (supportedVersionsList.length > 0) {
			version = supportedVersionsList[supportedVersionsList.length - 1];
		}
		return version;
	}

	/**
	 * This method returns a file path whose extension defaults to .pclx.
	 * 
	 * @see #getLibraryFileNameWithoutExtension(String)
	 * @see #getLibraryFileNameWithXmlExtension(String)
	 * @param dbFileName
	 *            The library file name with or without extension
	 * @return Modified library file path with the default extension as .pclx
	 *         e.g /home/Library.pclx
	 */
	public static String getLibraryFileNameWithPclxExtension(String dbFileName) {
		return getLibraryFileNameWithExtension(dbFileName, FileExtension.PCLX);
	}

	/**
	 * This function changes the filename to have given extension.
	 */
	public static String getLibraryFileNameWithExtension(String dBFileName, FileExtension extension) {
		// This check is case-sensitive, but stripping ignores case. "Lib.XML" becomes "Lib.pclx",
		// and an unknown extension is kept: "Lib.txt" becomes "Lib.txt.pclx".
		if (!dBFileName.endsWith(extension.getFullExtension())) {
			dBFileName = getLibraryFileNameWithoutExtension(dBFileName) + extension.getFullExtension();
		}
		return dBFileName;
	}

	/**
	 * Gets the library file name with out the suffix. Suffix can be ".pclx" or
	 * ".pcl" or ".xml" or ".slb" extension
	 * 
	 * @param dBFileName
	 *            The library file name with or without extension
	 * @return the file name without a known library extension
	 */
	public static String getLibraryFileNameWithoutExtension(String dBFileName) {
		String fileExtension = FileUtils.getFileExtension(dBFileName);

		if (fileExtension != null && (fileExtension.equalsIgnoreCase(FileExtension.PCLX.getFullExtension()) || fileExtension.equalsIgnoreCase(FileExtension.PCL.getFullExtension())
				|| fileExtension.equalsIgnoreCase(FileExtension.SLB.getFullExtension()) || fileExtension.equalsIgnoreCase(FileExtension.XML.getFullExtension()))) {

			String fileNameWithoutExtension = FileUtils.getFileNameWithoutExtension(dBFileName);
			// Falls back to the unchanged name if no base name can be taken.
			return (fileNameWithoutExtension == null ? dBFileName : fileNameWithoutExtension);
		}
		return dBFileName;
	}

	/**
	 * This method returns a file path whose extension defaults to .xml.
	 * 
	 * @see #getLibraryFileNameWithoutExtension(String)
	 * @see #getLibraryFileNameWithPclxExtension(String)
	 * @param dbFileName
	 *            The library file name with or without extension
	 * @return Modified library file path with the default extension as .xml
	 *         e.g. /home/Library.xml
	 */
	public static String getLibraryFileNameWithXmlExtension(String dbFileName) {
		return getLibraryFileNameWithExtension(dbFileName, FileExtension.XML);
	}

	/**
	 * This method is used to check whether Sistema Library xml version is
	 * supported by PAScal.
	 * 
	 * @see #getSupportedSistemaVersions()
	 * @param version
	 *            The library file sistema version
	 * @return boolean value based on version supported property->true if
	 *         supported, else vice-versa
	 */
	public static boolean isSistemaLibraryVersionSupported(String version) {
		boolean supported = false;
		String[] supportedVersions = getSupportedSistemaVersions();
		// An empty list means the supported file could not be read, so every version is accepted.
		if (supportedVersions.length == 0) {
			return true;// Return true so we don't stop the import process
		}
		for (String supportedVersion : supportedVersions) {
			// Exact, case-sensitive match; a null version throws NullPointerException.
			if (version.equals(supportedVersion)) {
				supported = true;
				break;
			}
		}
		return supported;
	}

	/**
	 * Verifies the given URL is valid to add to Manage library->Online Update
	 * page or not. The URL must point to .slb, .zip or .xml file. It must be
	 * accessible.
	 * 
	 * This method returns true if
	 * <ul>
	 * <li>The URL is NOT malformed and must be accessible</li>
	 * <li>The URL is to a .slb, .zip or .xml file and an accessible URL</li>
	 * </ul>
	 * If any of the above conditions fails, then this method will return false.
	 * 
	 * @param urlString
	 *            URl to be verified
	 * @return true if the given URL is valid for showing in Online update page
	 */
	public static boolean isValidURLToAddToOnlineUpdate(String urlString) {
		// Applies separately to connect and read, so one check can block for about 20 seconds.
		final int TIMEOUT = 10 * 1000;
		boolean isContentsValid = false;
		try {
			// Replace spaces with %20 to make the URL valid, because URL(String
			// spec) does not validate or reformat the URL in any
			// way...For further info take a look at class declaration of URL
			urlString = urlString.replace(" ", "%20"); //$NON-NLS-1$ //$NON-NLS-2$
			HttpURLConnection con = null;
			// The request is sent even when the extension is wrong; both checks must pass.
			URL url = new URL(urlString);
			con = (HttpURLConnection) url.openConnection();

			con.setDoInput(true);
			con.setUseCaches(false);
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			con.setRequestMethod("GET"); //$NON-NLS-1$

			con.setRequestProperty("Connection", "Keep-Alive"); //$NON-NLS-1$ //$NON-NLS-2$
			con.setRequestProperty("Content-Length", Integer.toString(Integer.MAX_VALUE)); //$NON-NLS-1$
			con.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) "); //$NON-NLS-1$ //$NON-NLS-2$
			con.setRequestProperty("Accept", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
			// Only 200 counts as reachable; any other code is logged and the URL is rejected.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				logger.logInfo("Response code: " + con.getResponseCode());
			} else {
				// Got a proper response code, which means got contents
				isContentsValid = true;
			}
			con.disconnect();
		} catch (MalformedURLException e) {
			// in case of malformed URL, we don not need to do anything.
			// contents valid will remain false
		} catch (IOException e) {
			// The given URL is not accessible, contents valid will remain
			// false
		}

		boolean fileTypeValid = false;
		// Check the file extension
		String fileTypeCheck = urlString.toLowerCase();
		// Lower-cased first, so ".SLB", ".ZIP" and ".XML" are accepted as well.
		if (fileTypeCheck.trim().endsWith(FileExtension.SLB.getFullExtension()) || fileTypeCheck.endsWith(FileExtension.ZIP.getFullExtension()) || fileTypeCheck.endsWith(FileExtension.XML.getFullExtension())) {
			fileTypeValid = true;
		}

		// IF the contents and file type both are valid, then we consider this
		// to be a valid
		// URL. If any of them fails, we consider it as an invalid one
		if (isContentsValid && fileTypeValid) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This method gives a Locale code of the given language.
	 * 
	 * @param language
	 *            Language for which code need to be returned.
	 * @return language Locale code.
	 */
	public static String getLanguageLocaleCode(String language) {
		Locale[] availableLocales = Locale.getAvailableLocales();
		for (Locale locale : availableLocales) {
			// Display names are in the JVM default locale. "German" gives "de" on an English
			// default, but not on a German one. The first match wins, and no match returns null.
			if (locale.getDisplayLanguage().equalsIgnoreCase(language.trim())) {
				return locale.getLanguage();
			}
		}
		return null;
	}

	/**
	 * This function returns the library file location.
	 * 
	 * @param libraryName
	 *            :name of the library
	 * @param libraryVersion
	 *            :version of the library
	 * @param dir
	 *            :the directory containing the library
	 * @param resourcePath
	 *            :name of the resource path
	 * @return file :the library file
	 */
	public static File getLibraryFileLocation(String libraryName, String libraryVersion, String dir, String resourcePath) {
		File file = null;

		// If there is already a resource path available, then no need to do
		// anything
		if (resourcePath != null) {
			file = new File(resourcePath);
			if (file.exists()) {
				return file;
			}
		}

		file = new File(dir);

		if (file.exists()) {
			// Only dir must exist. The returned library file itself may not exist.
			return new File(file.getAbsolutePath() + File.separator + libraryName + "_" + libraryVersion);
		}
		return null;
	}

	public static HashMap getPAScalFormatSaveOptions() {
		// A new map on every call, so callers may add or change options.
		HashMap options = new HashMap();
		options.put("ENCODING", "UTF-8");//$NON-NLS-1$
		options.put("SCHEMA_LOCATION", Boolean.FALSE);
		options.put("EXTENDED_META_DATA", Boolean.FALSE);
		return options;
	}

	/**
	 * this method computes the CRC value of the VDMA library and embeds it in
	 * the file
	 * 
	 * @param file
	 * @throws CrcException
	 */
	public static void writeCRCValueToVDMAFile(File file) throws CrcException {
		if (file != null && file.exists()) {
			ICrcService crcService = CrcServiceConsumer.getCrcService();
			// Without a bound CRC service, no CRC is written and no error is raised.
			if (crcService != null) {
				crcService.setCrc(file.getAbsolutePath(), CrcType.VDMA);
			}
		}
	}

	/**
	 * Resets the CRC value embedded in the VDMA library file to zero.
	 * 
	 * @param file
	 * @throws CrcException
	 */
	public static void resetCRCValueToVDMAFile(File file) throws CrcException {
		if (file != null && file.exists()) {

			ICrcService crcService = CrcServiceConsumer.getCrcService();
			if (crcService != null) {
				// Writes an all-zero CRC in the given hexadecimal form instead of computing one.
				crcService.resetCrc(file.getAbsolutePath(), CrcType.VDMA, "0x00000000");
			}
		}
	}

	/**
	 * Deletes all the special characters that are invalid characters and those
	 * are not supported by PAScal to form a valid library name
	 * 
	 * @param libraryName
	 *            -name of the library (Ex: "Library 1")
	 * @return String- valid library name
	 */
	public static String formatToValidLibraryName(String libraryName) {
		if (libraryName != null) {
			// Letters, digits, '.', '\', space, '-', '_' and '=' stay; punctuation such as ':', '?',
			// '<' and '*' is dropped. Non-ASCII letters are dropped, so "Bibliothèk" gives
			// "Bibliothk".
			libraryName = libraryName.replaceAll("[^A-Za-z0-9\\.\\\\ \\-_=]", "");
			// Second pass removes the backslash. Example: "Lib[1]*?" becomes "Lib1".
			libraryName = libraryName.replaceAll("[\\[\\]\\\\//\\*\"\']", "");
		}

		// A null name is returned as null.
		return libraryName;
	}

}
