/*
 * Runs an HTTP server on the loopback address, at the port taken from the URL in the environment
 * variable, and drives FileDownloader against it. startServer gives each test a fresh server and
 * stopServer frees the port for the next one. The handler answers every path with "content of "
 * plus the path. It returns 404 for paths containing "missing" and a truncated body for paths
 * containing "short", so one download list covers success and both kinds of failure.
 */
package com.dravera.ie.pascal.library.common.filedownloader;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * Downloads from a server on this machine; the PAScal library URL comes from
 * PASCAL_PILZ_LIB_URL_ENV04102017, which the build points at this machine.
 */
class FileDownloaderTest {

	/**
	 * The expected results show this URL is not fetched as written: its file comes from the
	 * environment URL and is stored in the second folder.
	 */
	private static final String VDMA_URL = "http://updates.example/libraries/VDMA/Library.zip";

	@TempDir
	Path dir;

	private HttpServer server;

	private String base;

	@BeforeEach
	void startServer() throws Exception {
		URL pascalUrl = new URL(System.getenv("PASCAL_PILZ_LIB_URL_ENV04102017"));
		// Using the same port as the environment URL is what lets the downloader's request for the
		// VDMA library reach this server.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", pascalUrl.getPort()), 0);
		server.createContext("/", exchange -> {
			byte[] body = ("content of " + exchange.getRequestURI().getPath()).getBytes();
			boolean missing = exchange.getRequestURI().getPath().contains("missing");
			// a short file announces more than it sends
			int announced = exchange.getRequestURI().getPath().contains("short") ? body.length + 10 : body.length;
			// A length of -1 sends no body with the 404. For short paths the announced length is
			// the body length plus 10, so the client gets fewer bytes than promised.
			exchange.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : announced);
			if (!missing) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + pascalUrl.getPort();
	}

	@AfterEach
	void stopServer() {
		server.stop(0);
	}

	@Test
	void filesAreDownloadedAndFailedUrlsKept() throws Exception {
		File vdmaFolder = Files.createDirectory(dir.resolve("vdma")).toFile();
		File pascalFolder = Files.createDirectory(dir.resolve("pascal")).toFile();
		FileDownloader downloader = new FileDownloader(new NullProgressMonitor(), "Downloading");
		// Mixes a good URL, both failure kinds and the VDMA URL; the space in the first name is
		// kept in the saved file name.
		List<String> urls = Arrays.asList(base + "/libs/Safety Library.xml", base + "/libs/missing.xml", base + "/libs/short.xml", VDMA_URL);

		List<File> files = downloader.downloadFiles(urls, vdmaFolder, pascalFolder);

		// Only the two successful downloads are returned, in request order: the plain URL's file
		// goes to the first folder, the VDMA file to the second.
		assertEquals(Arrays.asList(new File(vdmaFolder, "Safety Library.xml"), new File(pascalFolder, "Library.zip")), files);
		assertEquals("content of /libs/Safety Library.xml", Files.readString(files.get(0).toPath()));
		assertEquals("content of /pascal/Library.zip", Files.readString(files.get(1).toPath()));
		// getFileUrlMap is keyed by absolute path and maps the VDMA file to the environment URL,
		// not to VDMA_URL.
		assertEquals(System.getenv("PASCAL_PILZ_LIB_URL_ENV04102017"), downloader.getFileUrlMap().get(files.get(1).getAbsolutePath()));
		assertTrue(downloader.hasFailedURLs());
		// Failed URLs keep request order, and neither failure leaves a partial file behind.
		assertEquals(Arrays.asList(base + "/libs/missing.xml", base + "/libs/short.xml"), downloader.getFailedURLs());
		assertFalse(new File(vdmaFolder, "missing.xml").exists());
		assertFalse(new File(vdmaFolder, "short.xml").exists());
	}

	@Test
	void cancelStopsTheDownloadAndDropsTheFile() {
		NullProgressMonitor monitor = new NullProgressMonitor();
		// A monitor already cancelled makes downloadFiles throw InterruptedException, and nothing
		// may remain in the folder.
		monitor.setCanceled(true);
		FileDownloader downloader = new FileDownloader(monitor, "Downloading");
		assertThrows(InterruptedException.class,
				() -> downloader.downloadFiles(Arrays.asList(base + "/libs/lib.xml"), dir.toFile(), dir.toFile()));
		assertArrayEquals(new String[0], dir.toFile().list());
		// Text that is not a URL surfaces as FileDownloadException from the no-argument
		// downloader.
		assertThrows(FileDownloadException.class, () -> new FileDownloader().downloadeFile("no url", dir.toFile()));
	}
}
