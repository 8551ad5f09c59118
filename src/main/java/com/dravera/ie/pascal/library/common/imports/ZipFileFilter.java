/*
 * Accepts a directory entry only when the file it names passes the FileUtils check for the
 * extension chosen at construction, so one filter class serves File.list or listFiles for XML,
 * PCL, PCLX and SLB files.
 */
package com.dravera.ie.pascal.library.common.imports;

import com.dravera.ie.pascal.common.util.FileExtension;
import com.dravera.ie.pascal.common.util.FileUtils;

import java.io.File;
import java.io.FilenameFilter;

public class ZipFileFilter implements FilenameFilter {
	private FileExtension fileExtension;

	public ZipFileFilter(FileExtension fileExtension) {
		super();
		this.fileExtension = fileExtension;
	}

	@Override
	public boolean accept(File filePath, String fileName) {
		File file = getFile(filePath, fileName);
		return validateAndAcceptFile(file);
	}

	private File getFile(File filePath, String fileName) {
		// Joins the directory and entry name with the platform separator to form the full path
		// that the type checks receive.
		return new File(filePath + File.separator + fileName);
	}

	private boolean validateAndAcceptFile(File file) {
		boolean isValid = false;
		// Any other FileExtension value reaches default and leaves isValid false, so every file is
		// rejected.
		switch (fileExtension) {
		case XML:
			if (FileUtils.isXMLFile(file)) {
				isValid = true;
			}
			break;
		case PCL:
			if (FileUtils.isPCLFile(file)) {
				isValid = true;
			}
			break;
		case PCLX:
			if (FileUtils.isPCLXFile(file)) {
				isValid = true;
			}
			break;
		case SLB:
			if (FileUtils.isSistemaFile(file)) {
				isValid = true;
			}
			break;
		default:
			break;
		}

		return isValid;
	}

}
