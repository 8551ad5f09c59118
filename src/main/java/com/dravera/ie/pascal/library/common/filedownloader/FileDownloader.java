/*
 * Downloads a list of URLs over HTTP into destination folders and reports progress to an optional
 * Eclipse progress monitor. downloadFiles calls downloadeFile once per URL. It records each
 * success in fileAndUrlMap and each failure in failedURLs, then carries on with the next URL. The
 * connection, stream and descriptor fields are per-instance state: they are reset at the start of
 * every downloadeFile call and nulled once closed, so one instance must not run two downloads at
 * the same time. Cancelling the monitor stops the copy loop and deletes the partial file. The
 * result is an InterruptedException, which ends the whole batch.
 */
package com.dravera.ie.pascal.library.common.filedownloader;

import com.dravera.ie.pascal.common.PilzCommonPlugin;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

public class FileDownloader {

	private IProgressMonitor progressMonitor;
	private String progressMessage;
	private HttpURLConnection con = null;
	private InputStream inStream;
	private FileOutputStream fOutStream;
	private FileDescriptor fd;
	private List<String> failedURLs;
	private int timeOut;
	private boolean hasFailedURLs;
	private static final String PILZ_URL = "http://updates.example/libraries/VDMA/Library.zip";
	private static final String PASCAL_PILZ_URL = "https://updates.example/libraries/PAScal/Library.zip";
	/**
	 * Name of an environment variable; when it is set, its value replaces PASCAL_PILZ_URL for the
	 * rewritten download.
	 */
	private static final String PASCAL_PILZ_LIB_URL_ENV = "PASCAL_PILZ_LIB_URL_ENV04102017";
	/**
	 * Maps the absolute path of each downloaded file to the URL actually fetched, after any
	 * rewrite. It grows across calls on one instance, and a later download to the same path
	 * overwrites the earlier entry.
	 */
	private final Map<String, String> fileAndUrlMap;

	public FileDownloader(IProgressMonitor monitor, String progressMessage) {
		this.progressMonitor = monitor;
		this.progressMessage = progressMessage;
		fileAndUrlMap = new HashMap<>();
	}

	public FileDownloader() {
		fileAndUrlMap = new HashMap<>();
	}

	/**
	 * Method to download files. While downloading files, the source path
	 * specified in the list of files will be downloaded to the destined
	 * location.
	 * 
	 * @param urls
	 *            url of the source file to be downloaded
	 * @param downloadDestination
	 *            destination folder
	 * @param pascalFormatDownloadDestination
	 *            destination folder for the PAScal format library
	 * @return list of downloaded files
	 * @throws InterruptedException
	 */
	public List<File> downloadFiles(List<String> urls, File downloadDestination, File pascalFormatDownloadDestination)
			throws InterruptedException {
		// Runs before the null check because initializeMonitorProgress guards null itself. It
		// opens a task with one unit per URL, and each downloadeFile call later reports one unit.
		initializeMonitorProgress(urls);
		List<File> downloadedFiles = null;
		File downloadedFile = null;
		// Null or empty input returns null, not an empty list.
		if ((urls == null || urls.isEmpty())) {
			return downloadedFiles;
		}
		downloadedFiles = new ArrayList<File>();
		for (String url : urls) {
			try {

				// Exact string match only. The rewritten URL is saved under
				// pascalFormatDownloadDestination, and every other URL is saved under
				// downloadDestination.
				if (url.equals(PILZ_URL)) {
					url = PASCAL_PILZ_URL;
					String customURL = System.getenv(PASCAL_PILZ_LIB_URL_ENV);
					if (customURL != null) {
						url = customURL;
					}
					downloadedFile = downloadeFile(url, pascalFormatDownloadDestination);
				}

				else {
					downloadedFile = downloadeFile(url, downloadDestination);
				}

				if (downloadedFile != null) {
					downloadedFiles.add(downloadedFile);
					fileAndUrlMap.put(downloadedFile.getAbsolutePath(), url);
				}
			} catch (InterruptedException e) {
				// Ends the loop, so the remaining URLs are skipped and files already fetched stay
				// on disk without being returned.
				throw new InterruptedException();
			} catch (FileDownloadException e) {

				// The loop variable was reassigned above, so for the rewritten case the failed
				// entry is the replacement URL, not the one passed in.
				addToFailedUrls(url);
			}
		}
		return downloadedFiles;
	}

	/**
	 * failedURLs stays null until the first failure, so getFailedURLs returns null when every URL
	 * succeeded.
	 */
	private void addToFailedUrls(String url) {
		if (failedURLs == null) {
			failedURLs = new ArrayList<String>();
		}
		failedURLs.add(url);
		hasFailedURLs = true;
	}

	private void initializeMonitorProgress(List<String> urls) {
		if (progressMonitor != null && urls != null) {
			progressMonitor.beginTask(progressMessage, urls.size());
		}
	}

	/**
	 * Downloads a single file from the given URL into the destination folder.
	 * @param urlString
	 * -URL of the file to download.
	 * @param downloadDestination
	 * -Folder the file is written to.
	 * @return the downloaded file
	 * @throws InterruptedException
	 * @throws FileDownloadException
	 */
	public File downloadeFile(String urlString, File downloadDestination) throws InterruptedException, FileDownloadException {
		File downloadedFile = null;
		// Clears leftovers from a previous call so the finally block closes only resources opened
		// by this call.
		con = null;
		inStream = null;
		fOutStream = null;
		fd = null;

		try {
			urlString = urlString.replaceAll("\\n", "").trim();
			String urlLink = urlString.replace(" ", "%20");
			URL url = new URL(urlLink);
			con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setUseCaches(false);
			con.setConnectTimeout(getTimeout());
			con.setReadTimeout(getTimeout());
			// HttpURLConnection raises FileNotFoundException here for a missing resource, before
			// the local file exists.
			inStream = con.getInputStream();
			// The substring keeps its leading slash, so destination "/tmp/lib" and
			// ".../Library.zip" give "/tmp/lib/Library.zip".
			downloadedFile = new File(downloadDestination+urlString.substring(urlString.lastIndexOf("/")));
			fOutStream = new FileOutputStream(downloadedFile);			
			fd = fOutStream.getFD();

			final int buflen = 1024;
			// This is -1 when the server sends no length, so dlMissing stays negative, no clipping
			// or early break happens, and the loop reads to end of stream.
			int lengthExp = con.getContentLength();
			int count = 0;
			int dlDataTotal = 0;
			int dlMissing = lengthExp;
			byte buf[] = new byte[buflen];
			String name = downloadedFile.getName().replaceAll("%20", " ");
			
			updateProgressMonitor(1, name);
			// Stop once the announced content length is reached (if known)
			while ((count = inStream.read(buf)) > 0 && !hasMonitorCancelled()) {
				// Example: with length 2500 and 1024-byte reads, two full writes leave 452
				// missing, so the third read is clipped to 452, dlMissing reaches 0 and the loop
				// breaks.
				if ((dlMissing >= 0) && (dlMissing <= count))
					count = dlMissing;
				fOutStream.write(buf, 0, count);
				dlMissing -= count;
				dlDataTotal += count;

				if (dlMissing == 0)
					break;
			}
			// The connection ended before the announced content length was received.
			if (dlMissing > 0 && !hasMonitorCancelled()) {
				throw new IOException("Incomplete download of " + urlString);
			}

			// Forces the written bytes to disk before the stream is closed.
			fd.sync();
			fOutStream.flush();
			fOutStream.close();
			inStream.close();
			con.disconnect();
			// Nulling the fields tells the finally block that these resources are already closed.
			fd = null;
			fOutStream = null;
			inStream = null;
			con = null;

			// Checked after closing so the file handle is released before the partial file is
			// deleted.
			if (hasMonitorCancelled()) {
				downloadedFile.delete();
				throw new InterruptedException();
			}
		} catch (MalformedURLException e) {
			throw new FileDownloadException(e);
		} catch (UnknownHostException e) {
			throw new FileDownloadException(e);
		}   catch (FileNotFoundException e) {
			if (downloadedFile != null) {
				downloadedFile.delete();
			}
			throw new FileDownloadException(e);
		}  catch (SocketTimeoutException e) {
			throw new FileDownloadException(e);
		} catch (IOException e) {
			if (downloadedFile != null) {
				downloadedFile.delete();
			}
			throw new FileDownloadException(e);
		} finally {
			// Reached with open resources only after an exception. Close errors are logged rather
			// than thrown, so the original exception still propagates.
			try {
				if (fd != null) {
					fd.sync();
					fd = null;
				}

				if (fOutStream != null) {
					fOutStream.flush();
					fOutStream.close();
					fOutStream = null;
				}
				if (inStream != null) {
					inStream.close();
					inStream = null;
				}
			} catch (IOException e) {
				PilzCommonPlugin.getDefault().log(e);
			}
			if (con != null) {
				con.disconnect();
				con = null;
			}
		}
		return downloadedFile;
	}

	/**
	 * Without a monitor the download can never be cancelled.
	 */
	private boolean hasMonitorCancelled() {
		if (progressMonitor != null) {
			return progressMonitor.isCanceled();
		}
		return false;
	}

	public boolean hasFailedURLs() {
		return this.hasFailedURLs;
	}

	public List<String> getFailedURLs() {
		return failedURLs;
	}

	private void updateProgressMonitor(int progressValues, String message) {
		if (progressMonitor != null) {
			progressMonitor.worked(progressValues);
			progressMonitor.setTaskName(message);
		}
	}

	public void setTimeOut(int timeOutInMiliSeconds) {
		this.timeOut = timeOutInMiliSeconds;
	}

	/**
	 * A timeout of zero, whether unset or set explicitly, is replaced once with 5000 ms and used
	 * for both connect and read.
	 */
	private int getTimeout() {
		if (this.timeOut == 0) {
			this.timeOut = 5000;
		}
		return this.timeOut;
	}

	/**
	 * Method is used to get the downloaded url and its corresponding
	 * downloaded file.
	 * 
	 * @return map: where key is the file path and value is the url.
	 */
	public Map<String, String> getFileUrlMap() {
		// Returns the live map, so later downloads on this instance keep changing what callers
		// see.
		return fileAndUrlMap;
	}

}
