/*
 * A FileFilter for listing a folder. It maps a library file type to one extension and accepts the
 * regular files that have it. Each accepted file is recorded, so after File.listFiles the
 * getFilteredFiles list holds the matches.
 */
package com.dravera.ie.pascal.library.common.imports;

import com.dravera.ie.pascal.common.util.FileExtension;
import com.dravera.ie.pascal.library.common.validators.LibraryFileType;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Accepts the files of one library file type, judged by their extension, and collects them while
 * a folder is listed.
 */
public class ImportExportFileFilter implements FileFilter {

	private final ZipFileFilter extensionFilter;

	/**
	 * The list is never cleared, so one filter used on two folders collects the files of both; the
	 * list itself is returned, not a copy.
	 */
	private final List<File> filteredFiles = new ArrayList<File>();

	public ImportExportFileFilter(LibraryFileType fileType) {
		this.extensionFilter = new ZipFileFilter(getExtension(fileType));
	}

	private static FileExtension getExtension(LibraryFileType fileType) {
		// Each type maps to exactly one extension; several types share XML and can't be told apart
		// by this filter.
		switch (fileType) {
		case PAScalPCLFile:
			return FileExtension.PCL;
		case PAScalPCLXFile:
			return FileExtension.PCLX;
		case SistemaLibFile:
			return FileExtension.SLB;
		default:
			// language files, VDMA libraries and online libraries
			return FileExtension.XML;
		}
	}

	@Override
	public boolean accept(File file) {
		// isFile rejects folders, so a folder named "x.xml" is never taken.
		boolean accept = file.isFile() && extensionFilter.accept(file.getParentFile(), file.getName());
		if (accept) {
			filteredFiles.add(file);
		}
		return accept;
	}

	public List<File> getFilteredFiles() {
		return filteredFiles;
	}
}
