package com.dravera.ie.pascal.library.common.imports;

import com.dravera.ie.pascal.common.util.FileUtils;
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

	private final LibraryFileType fileType;

	private final List<File> filteredFiles = new ArrayList<File>();

	public ImportExportFileFilter(LibraryFileType fileType) {
		this.fileType = fileType;
	}

	@Override
	public boolean accept(File file) {
		boolean accept = false;
		if (file.isFile()) {
			switch (fileType) {
			case LanguageFile:
			case VdmaLibFile:
			case PAScalPilzOnlineLibFile:
				accept = FileUtils.isXMLFile(file);
				break;
			case PAScalPCLFile:
				accept = FileUtils.isPCLFile(file);
				break;
			case PAScalPCLXFile:
				accept = FileUtils.isPCLXFile(file);
				break;
			case SistemaLibFile:
				accept = FileUtils.isSistemaFile(file);
				break;
			}
		}
		if (accept) {
			filteredFiles.add(file);
		}
		return accept;
	}

	public List<File> getFilteredFiles() {
		return filteredFiles;
	}
}
