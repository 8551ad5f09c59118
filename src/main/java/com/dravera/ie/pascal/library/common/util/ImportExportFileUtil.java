package com.dravera.ie.pascal.library.common.util;

import com.dravera.ie.application.log.ApplicationLogger;
import com.dravera.ie.pascal.common.util.FileExtension;
import com.dravera.ie.pascal.common.util.FileUtils;
import com.dravera.ie.pascal.common.util.IPAScalConstants;
import com.dravera.ie.pascal.library.common.imports.ImportExportFileFilter;
import com.dravera.ie.pascal.library.common.validators.LibraryFileType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.FileLocator;

public class ImportExportFileUtil implements ILibraryConstants {

	private static final String libraryschemaSourceFileName = "/schema_files/libraries/VDMA66413_2012-07_XML-Schema.xsd";
	private static final String pascalPCLXlibraryschemaSourceFileName = "/schema_files/libraries/pascal_library.xsd";
	private static final String languageSchemaSourceFileName = "/schema_files/libraries/VDMA66413_2012-07_Language_XML-Schema.xsd";
	private static final String libraryschema_random_order_FileName = "/schema_files/libraries/Random_Order_VDMA66413_2012-07_XML-Schema.xsd";
	private static ApplicationLogger logger = ApplicationLogger.getLogger(ImportExportFileUtil.class);

	/**
	 * Extracts every entry below destinationDir. A failing entry sets the result to false, but the
	 * remaining entries are still tried.
	 */
	public static boolean unzipFileIntoDirectory(ZipFile zipFile, File destinationDir) {
		Enumeration<? extends ZipEntry> files = zipFile.entries();
		File f = null;
		FileOutputStream fos = null;
		boolean isUnzipped = true;

		while (files.hasMoreElements()) {
			try {
				ZipEntry entry = files.nextElement();
				InputStream eis = zipFile.getInputStream(entry);

				if (entry != null && eis != null) {
					byte[] buffer = new byte[1024];
					int bytesRead = 0;
					f = new File(destinationDir.getAbsolutePath() + File.separator + entry.getName());
					String destinationPath = destinationDir.getCanonicalPath();
					String entryPath = f.getCanonicalPath();
					// The separator is appended so that a sibling such as "/tmp/out2" does not
					// pass as inside "/tmp/out". An entry like "../x" resolves outside and is
					// rejected.
					if (!entryPath.equals(destinationPath)
							&& !entryPath.startsWith(destinationPath.endsWith(File.separator) ? destinationPath
									: destinationPath + File.separator)) {
						throw new IOException("Zip entry is outside of the target directory: " + entry.getName());
					}

					if (entry.isDirectory()) {
						f.mkdirs();
						eis.close();
						continue;
					} else {
						// Parent folders are created here because a file entry may come before its
						// directory entry.
						f.getParentFile().mkdirs();
						f.createNewFile();
					}

					fos = new FileOutputStream(f);

					while ((bytesRead = eis.read(buffer)) != -1) {
						fos.write(buffer, 0, bytesRead);
					}
					eis.close();
				}
			} catch (IOException e) {
				isUnzipped = false;
				e.printStackTrace();
			} catch (Exception e) {
				isUnzipped = false;
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						isUnzipped = false;
					}
				}
			}
		}
		return isUnzipped;
	}

	/**
	 * Creates a file, or a directory when isDirectory is set, in destinationDir named
	 * sourceFileName. If the name is taken, it tries "name(1)", "name(2)" and so on, each followed
	 * by the extension. Returns the last File tried, even when an IOException ended the loop.
	 */
	public static File createFile(String sourceFileName, File destinationDir, boolean isDirectory) {
		File newFileCreated = null;
		try {
			boolean isFileCreated = false;
			boolean firstAttempt = true;
			int count = 1;

			while (isFileCreated == false) {
				String newFilePath;

				if (firstAttempt) {
					newFilePath = destinationDir.getAbsolutePath() + File.separator + sourceFileName;
					newFileCreated = new File(newFilePath);
					firstAttempt = false;

				} else {

					newFilePath = destinationDir.getAbsolutePath() + File.separator
							+ ImportExportFileUtil.getUniqueFileName(sourceFileName, count);

					newFileCreated = new File(newFilePath);
					++count;
				}

				if (isDirectory) {
					isFileCreated = newFileCreated.mkdir();
					// Like createNewFile, a failure for any reason other than a taken name ends the
					// loop.
					if (!isFileCreated && !newFileCreated.exists()) {
						throw new IOException("Could not create the directory " + newFilePath);
					}
				} else {
					isFileCreated = newFileCreated.createNewFile();
				}
				// returns false if the specified directory path is an existing
				// file.
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return newFileCreated;
	}

	/**
	 * For "lib.xml" and count 2 this gives "lib(2)" followed by what FileUtils.getFileExtension
	 * returns for "lib.xml".
	 */
	private static String getUniqueFileName(String sourceFileName, int count) {
		String fileName = ImportExportFileUtil.getFileNameWithoutExtension(sourceFileName);
		String ext = FileUtils.getFileExtension(sourceFileName);
		fileName += "(" + count + ")" + ext;
		return fileName;
	}

	/**
	 * Cuts at the last dot, so "a.b.xml" gives "a.b". A name without a dot is returned unchanged.
	 */
	public static String getFileNameWithoutExtension(String fileName) {
		if (fileName.contains(".")) {
			fileName = fileName.substring(0, fileName.lastIndexOf("."));
		}
		return fileName;
	}

	/**
	 * Name is "tempDir" plus a random int under java.io.tmpdir. An existing folder of that name is
	 * reused. deleteOnExit removes the folder only if it is empty at exit.
	 */
	public static File createTempDir() {
		String baseTempPath = System.getProperty("java.io.tmpdir");

		Random rand = new Random();
		int randomInt = 1 + rand.nextInt();

		File tempDir = new File(baseTempPath + File.separator + "tempDir" + randomInt);

		if (!tempDir.exists()) {
			tempDir.mkdir();
		}
		tempDir.deleteOnExit();
		return tempDir;
	}

	/**
	 * Deletes recursively. The result is whether dir itself was deleted, which fails if any child
	 * remained. Returns false for a missing path or a plain file.
	 */
	public static boolean deleteDirectory(File dir) {
		if (dir.exists() && dir.isDirectory()) {
			String[] files = dir.list();
			int len = files.length;

			for (int i = 0; i < len; i++) {
				File f = new File(dir, files[i]);
				if (f.isDirectory()) {
					ImportExportFileUtil.deleteDirectory(f);
				} else {
					f.delete();
				}
			}
			return dir.delete();
		} else {
			return false;
		}
	}

	public static String generateSistemaFilename(String path, String name, String language_code,
			String subsystem_label) {
		// Plain concatenation, so path must end with a separator. Example: "out/", "Lib", "de",
		// "SS" gives "out/Lib_SS_DE" plus the SLB extension.
		String output_path = path + name + "_" + subsystem_label
				+ "_" + language_code.toUpperCase() + FileExtension.SLB.getFullExtension();

		return output_path;
	}

	public static List<File> getLibraryFilesFromFolder(File libFileDir, LibraryFileType fileType) {
		ImportExportFileFilter filter = new ImportExportFileFilter(fileType);
		// The returned array is not needed. The filter collects the accepted files while listFiles
		// runs.
		libFileDir.listFiles(filter);
		return filter.getFilteredFiles();
	}

	public static File getFileFromPlugin(String fileName) {
		File file = null;
		URL fileURL = null;
		try {
			fileURL = new URL(fileName);
			// FileLocator.resolve turns a plugin or bundle URL into a local file URL. fileName
			// must therefore be a URL string. file stays null if resolution fails.
			file = new File(FileLocator.resolve(fileURL).toURI());
			if (!file.exists()) {
				return file;
			}
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return file;
	}

	/**
	 * Copies file from the srcPath to the destPath
	 * 
	 * @param srcPath The path of the file to be copied.
	 * @param destPath The destination path where the file should be copied to.
	 * @throws IOException
	 */
	public static void copyFileToLocation(String srcPath, String destPath) throws IOException {
		File sourceFile = new File(srcPath);
		File destFile = new File(destPath);
		copyFileToLocation(sourceFile, destFile);
	}

	private static void copyFileToLocation(File sourceFile, File destFile) throws IOException {
		// The destination is created when missing. The copy then overwrites its content from
		// position 0 for source.size() bytes.
		if (!destFile.exists()) {
			destFile.createNewFile();
		}
		FileChannel source = null;
		FileChannel destination = null;

		try {
			source = new FileInputStream(sourceFile).getChannel();
			destination = new FileOutputStream(destFile).getChannel();
			destination.transferFrom(source, 0, source.size());
		} finally {
			if (source != null) {
				source.close();
			}
			if (destination != null) {
				destination.close();
			}
		}
	}

	public static String getTempCopyOfSistemaLibrary(String path) {
		// The file name follows the last "\" or "/", so both separator styles work. Without a
		// separator the index is -1 and the whole path is used.
		int terminatingSlash = Math.max(path.lastIndexOf("\\"), path.lastIndexOf("/"));
		String fileName = path.substring(terminatingSlash + 1);
		String tempFile = null;
		try {
			String tempdir = System.getProperty("java.io.tmpdir");
			if (!(tempdir.endsWith("/") || tempdir.endsWith("\\"))) {
				tempdir = tempdir + System.getProperty("file.separator");
			}

			// A new folder named "a" plus System.nanoTime() keeps copies made at different times
			// apart.
			tempdir = tempdir + "a" + System.nanoTime() + File.separator;
			File newTempFolder = new File(tempdir);
			newTempFolder.mkdirs();

			newTempFolder.deleteOnExit();
			tempFile = tempdir + fileName.replaceAll("\\W", "x");

			copyFileToLocation(path, tempFile);

		} catch (IOException e) {
			e.printStackTrace();
		}
		// tempFile is set before the copy, so the path is returned even when copying failed.
		return tempFile;
	}

	/**
	 * Get the XML Schema file associated with the PAScal application.
	 * 
	 * @return schema file
	 */
	public static File getVDMALibrarySchemaFile() {
		// Schema paths are resolved against the installation path, not the working directory.
		return new File(IPAScalConstants.PASCAL_INSTALLATION_PATH + libraryschemaSourceFileName);
	}

	/**
	 * This is used for reading VDMA library with any random order of nodes
	 */
	public static File getRandomOrderVDMALibrarySchemaFile() {
		return new File(IPAScalConstants.PASCAL_INSTALLATION_PATH + libraryschema_random_order_FileName);
	}

	/**
	 * Get the XML Schema file name associated with the vdma library.
	 * 
	 * @return schema file name
	 */
	public static String getVDMASchemaFileName() {
		return FileUtils.getFileName(libraryschemaSourceFileName);
	}

	/**
	 * Get the XML Schema file for the PCLX library associated with the PAScal
	 * application.
	 * 
	 * @return schema file
	 */
	public static File getPAScalPCLXLibrarySchemaFile() {
		return new File(IPAScalConstants.PASCAL_INSTALLATION_PATH + pascalPCLXlibraryschemaSourceFileName);
	}

	/**
	 * Get the XML Schema file name associated with the PCLX library.
	 * 
	 * @return schema file name
	 */
	public static String getPCLXSchemaFileName() {
		return FileUtils.getFileName(pascalPCLXlibraryschemaSourceFileName);
	}

	/**
	 * Get the XML Schema file associated with the PAScal application.
	 * 
	 * @return schema file
	 */
	public static File getVDMALanguageLibrarySchemaFile() {
		return new File(IPAScalConstants.PASCAL_INSTALLATION_PATH + languageSchemaSourceFileName);
	}

	/**
	 * Get the XML Schema file name associated with the vdma language library.
	 * 
	 * @return schema file name
	 */
	public static String getVDMALanguageSchemaFileName() {
		return FileUtils.getFileName(languageSchemaSourceFileName);
	}

	/**
	 * Same as getTempCopyOfSistemaLibrary, except that failures are logged.
	 */
	public static String getTempCopyOfLibrary(String path) {
		int terminatingSlash = Math.max(path.lastIndexOf("\\"), path.lastIndexOf("/"));
		String fileName = path.substring(terminatingSlash + 1);
		String tempFile = null;
		try {
			String tempdir = System.getProperty("java.io.tmpdir");
			if (!(tempdir.endsWith("/") || tempdir.endsWith("\\"))) {
				tempdir = tempdir + System.getProperty("file.separator");
			}

			tempdir = tempdir + "a" + System.nanoTime() + File.separator;
			File newTempFolder = new File(tempdir);
			newTempFolder.mkdirs();

			newTempFolder.deleteOnExit();
			tempFile = tempdir + fileName.replaceAll("\\W", "x");

			copyFileToLocation(path, tempFile);

		} catch (IOException e) {
			logger.logError("Tried to copy file to: " + tempFile, e);
		}
		return tempFile;
	}
}
