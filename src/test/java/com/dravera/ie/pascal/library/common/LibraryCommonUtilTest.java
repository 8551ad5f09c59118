/*
 * Checks LibraryCommonUtil and LanguageKeyData through their public results. It covers version
 * comparison, the supported .slb versions, folder and file locations under a temporary libraries
 * path, and the fallback language preference. It also covers the file-name helpers, the
 * online-update URL check against a local HTTP server, and language keys. The fallback-language
 * and default-locale tests change shared state and restore it at the end.
 */
package com.dravera.ie.pascal.library.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravera.ie.pascal.common.PilzCommonPlugin;
import com.dravera.ie.pascal.common.util.FileExtension;
import com.dravera.ie.pascal.library.common.util.LanguageKeyData;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * Versions, SISTEMA versions, library folders and preferences, file names, the online-update URL
 * check and languages.
 */
class LibraryCommonUtilTest {

	/**
	 * JUnit makes a fresh temporary folder for each test and deletes it afterwards.
	 */
	@TempDir
	Path dir;

	@Test
	void versionsCompareByNumber() {
		// Parts compare as numbers, so 10 beats 9 and "1.10.0" is newer, although as text it sorts
		// before "1.9.5".
		assertEquals(1, LibraryCommonUtil.compareVersions("1.10.0", "1.9.5"));
		assertEquals(-1, LibraryCommonUtil.compareVersions("1.2.3", "1.2.4"));
		assertEquals(0, LibraryCommonUtil.compareVersions("4.1.3", "4.1.3"));
		// -100 comes back instead of an order when the part counts differ or a part is not
		// numeric.
		assertEquals(-100, LibraryCommonUtil.compareVersions("1.1", "1.1.0"));
		assertEquals(-100, LibraryCommonUtil.compareVersions("1.1.0", "1.1.a"));
	}

	@Test
	void supportedSistemaVersionsAreTheBuiltInOnesAndTheFilesLines() {
		String[] versions = LibraryCommonUtil.getSupportedSistemaVersions();
		assertEquals("1.1.0", versions[0]);
		assertEquals("2.0.8", versions[versions.length - 1]);
		// The count covers the built-in versions plus the lines of the supported-versions file
		// under the installation path, so it depends on that file.
		assertEquals(15, versions.length);
		assertEquals("2.0.8", LibraryCommonUtil.getMostRecentSistemaVersionSupported());
		// A letter after a supported version is accepted, while 2.0.9, newer than the most recent
		// one, is not.
		assertTrue(LibraryCommonUtil.isSistemaLibraryVersionSupported("1.1.0b"));
		assertFalse(LibraryCommonUtil.isSistemaLibraryVersionSupported("2.0.9"));
	}

	@Test
	void libraryFoldersFollowTheLibrariesPathPreference() {
		LibraryCommonUtil.setLibrariesPath(dir.toString());
		// The manufacturer folder is the libraries path, a separator and the name, spaces kept.
		String manufacturer = dir + File.separator + "Manufacturer 1";
		assertEquals(manufacturer, LibraryCommonUtil.getManufacturerFolderLocation("Manufacturer 1"));
		// The library folder joins name and version with "_" inside the manufacturer folder.
		assertEquals(manufacturer + File.separator + "Library 1_1.0.0",
				LibraryCommonUtil.getLibraryFolderLocation("Manufacturer 1", "Library 1", "1.0.0"));

		// When the first folder exists, the result is name_version inside it. Otherwise the last
		// folder is returned if it exists, and null when it is null.
		assertEquals(new File(dir.toFile().getAbsolutePath(), "Lib_1.0.0"),
				LibraryCommonUtil.getLibraryFileLocation("Lib", "1.0.0", dir.toString(), dir.resolve("none").toString()));
		assertEquals(dir.toFile(), LibraryCommonUtil.getLibraryFileLocation("Lib", "1.0.0", "none", dir.toString()));
		assertNull(LibraryCommonUtil.getLibraryFileLocation("Lib", "1.0.0", dir.resolve("none").toString(), null));

		// "en" comes from the default the plug-in sets; a stored value overrides it. setToDefault
		// undoes the change for later tests, since the store is shared.
		assertEquals("en", LibraryCommonUtil.getFallbackLanguageKey());
		PilzCommonPlugin.getDefault().getPreferenceStore().setValue("languages_fallbackLanguage", "de");
		assertEquals("de", LibraryCommonUtil.getFallbackLanguageKey());
		PilzCommonPlugin.getDefault().getPreferenceStore().setToDefault("languages_fallbackLanguage");
	}

	@Test
	void libraryFileNames() {
		// A .xml extension is replaced by .pclx, a missing one is appended, and .pclx is kept
		// unchanged.
		assertEquals("/home/Library.pclx", LibraryCommonUtil.getLibraryFileNameWithPclxExtension("/home/Library.xml"));
		assertEquals("/home/Library.pclx", LibraryCommonUtil.getLibraryFileNameWithPclxExtension("/home/Library"));
		assertEquals("Lib.pclx", LibraryCommonUtil.getLibraryFileNameWithPclxExtension("Lib.pclx"));
		// ".txt" is not a library extension, so it stays and ".xml" is appended; ".SLB" is
		// recognised despite its case and replaced.
		assertEquals("Lib.txt.xml", LibraryCommonUtil.getLibraryFileNameWithXmlExtension("Lib.txt"));
		assertEquals("Lib.xml", LibraryCommonUtil.getLibraryFileNameWithExtension("Lib.SLB", FileExtension.XML));
		assertEquals("Lib", LibraryCommonUtil.getLibraryFileNameWithoutExtension("Lib.PCL"));
		// ".zip" is not stripped, while ".PCL" is.
		assertEquals("Lib.zip", LibraryCommonUtil.getLibraryFileNameWithoutExtension("Lib.zip"));
		// Characters such as ":<[]*?>" are dropped and "-" is kept; a non-ASCII letter such as "è"
		// is removed too.
		assertEquals("Lib-1", LibraryCommonUtil.formatToValidLibraryName("Lib:<-[1]*?>"));
		assertEquals("Bibliothk", LibraryCommonUtil.formatToValidLibraryName("Bibliothèk"));
		assertNull(LibraryCommonUtil.formatToValidLibraryName(null));
	}

	@Test
	void onlineUpdateUrlMustAnswerAndNameALibraryFile() throws Exception {
		// Port 0 lets the system choose a free port, which is read back to build the base URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			// like a server of static files, which refuses a POST
			boolean refused = !"GET".equals(exchange.getRequestMethod()) || exchange.getRequestURI().getPath().startsWith("/missing");
			// A response length of -1 means no body follows: 405 for refused requests, 200
			// otherwise.
			exchange.sendResponseHeaders(refused ? 405 : 200, -1);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			// These pass only if the check uses GET, since the server answers any other method
			// with 405; a space in the path and an upper-case extension are accepted.
			assertTrue(LibraryCommonUtil.isValidURLToAddToOnlineUpdate(base + "/libs/Safety Library.XML"));
			assertTrue(LibraryCommonUtil.isValidURLToAddToOnlineUpdate(base + "/libs/lib.slb"));
			assertTrue(LibraryCommonUtil.isValidURLToAddToOnlineUpdate(base + "/libs/lib.zip"));
			// The server would answer 200 here, so the extension alone rejects the PDF.
			assertFalse(LibraryCommonUtil.isValidURLToAddToOnlineUpdate(base + "/libs/lib.pdf"));
			assertFalse(LibraryCommonUtil.isValidURLToAddToOnlineUpdate(base + "/missing/lib.xml"));
			// Text that is no URL yields false rather than an exception.
			assertFalse(LibraryCommonUtil.isValidURLToAddToOnlineUpdate("no url.xml"));
		} finally {
			// Stopped in finally so that the port is freed even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	void languages() {
		Locale defaultLocale = Locale.getDefault();
		// Display names follow the default locale, so it is fixed to English for "French" and
		// "German" and restored in finally.
		Locale.setDefault(Locale.ENGLISH);
		try {
			// Surrounding spaces are trimmed before the display name is mapped to its code; an
			// unknown name gives null.
			assertEquals("de", LibraryCommonUtil.getLanguageLocaleCode(" German "));
			assertNull(LibraryCommonUtil.getLanguageLocaleCode("Klingon"));

			// "fr_x_2" splits into key "fr" and version "2" and is marked imported; "en_US" has no
			// such marker, so it stays whole as the key, with no version.
			LanguageKeyData imported = new LanguageKeyData("fr_x_2");
			assertTrue(imported.isImportedLanguage());
			assertEquals("fr", imported.getLanguageKey());
			assertEquals("2", imported.getLanguageVersion());
			assertEquals("French", imported.getDisplayLanagugeKey());
			LanguageKeyData plain = new LanguageKeyData("en_US");
			assertFalse(plain.isImportedLanguage());
			assertEquals("en_US", plain.getLanguageKey());
			assertNull(plain.getLanguageVersion());
			assertEquals("", new LanguageKeyData(null).getDisplayLanagugeKey());
		} finally {
			Locale.setDefault(defaultLocale);
		}
	}
}
