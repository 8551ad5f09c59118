/*
 * Checked exception for a failed download. Only the constructor taking a message, a file name and
 * a cause records a file name, so getFileName returns null for exceptions built any other way.
 */
package com.dravera.ie.pascal.library.common.filedownloader;

public class FileDownloadException extends Exception {

	private static final long serialVersionUID = -791655114043698481L;

	private String fileName;

	public FileDownloadException(String message) {
		super(message);

	}

	public FileDownloadException(String message, String fileName,
			Throwable cause) {
		super(message, cause);
		this.fileName = fileName;
	}

	public FileDownloadException(Throwable cause) {
		super(cause);
	}

	public FileDownloadException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public String getFileName() {
		return fileName;
	}
	
}
