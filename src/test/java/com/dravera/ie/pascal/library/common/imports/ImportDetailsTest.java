/*
 * Checks what ImportContentProviderFactory.getImportDetails reports for a VDMA library, a VDMA
 * language file and the three DeviceLibrary-based types, each written from the TestLibraries texts
 * into a temp folder. The type is passed in explicitly, so one file can be read as several types.
 * The last test checks that ImportExportFileUtil.getLibraryFilesFromFolder picks files by
 * extension for each type, ignoring letter case and skipping directories.
 */
package com.dravera.ie.pascal.library.common.imports;

import static com.dravera.ie.pascal.library.common.TestLibraries.LANGUAGE_FILE;
import static com.dravera.ie.pascal.library.common.TestLibraries.PASCAL_LIBRARY;
import static com.dravera.ie.pascal.library.common.TestLibraries.VDMA_LIBRARY;
import static com.dravera.ie.pascal.library.common.TestLibraries.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravera.ie.pascal.library.common.util.ImportExportFileUtil;
import com.dravera.ie.pascal.library.common.validators.LibraryFileType;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Import details of each type of library file, and the listing of a folder by type. The SISTEMA
 * library is in SistemaLibraryTest.
 */
class ImportDetailsTest {

	@TempDir
	Path dir;

	@Test
	void vdmaLibrary() throws Exception {
		// A non-default CRC is swapped in so getCRC32 can be seen returning the attribute text
		// unchanged.
		IImportDetails details = ImportContentProviderFactory.getImportDetails(LibraryFileType.VdmaLibFile,
				write(dir, "lib.xml", VDMA_LIBRARY.replace("0x00000000", "0x1A2B3C4D")));
		assertEquals(LibraryFileType.VdmaLibFile, details.getLibraryType());
		assertEquals("Acme", details.getManufactureName());
		// The trailing asterisk of DBFileName is dropped from the reported name.
		assertEquals("Acme Relays", details.getLibraryFileName());
		assertEquals("1.2.0", details.getLibraryVersion());
		// The VDMA version comes from the root Version attribute, the library version from the
		// Manufacturer's.
		assertEquals("2012-07", details.getVDMAVersion());
		assertEquals("0x1A2B3C4D", details.getCRC32());
		// Here the Crc32 is not the default value and the flag is false; in languageFile, where
		// Crc32 keeps the default, the flag is true.
		assertFalse(details.isLibraryCRCModified());
		assertEquals("acme.png", details.getIconFileName());
		assertEquals("http://www.acme.example", details.getURL());
		// The German text of the "about" key is chosen over its English text and over the "other"
		// key.
		assertEquals("Relais", details.getInformation());
		// VDMA libraries report not editable, while the DeviceLibrary text with isEditable="true"
		// reports editable below.
		assertFalse(details.isEditable());
		// With no Crc32 attribute at all, getCRC32 reports "-".
		assertEquals("-", ImportContentProviderFactory.getImportDetails(LibraryFileType.VdmaLibFile,
				write(dir, "nocrc.xml", VDMA_LIBRARY.replace(" Crc32=\"0x00000000\"", ""))).getCRC32());
	}

	@Test
	void languageFile() throws Exception {
		IImportDetails details = ImportContentProviderFactory.getImportDetails(LibraryFileType.LanguageFile,
				write(dir, "fr.xml", LANGUAGE_FILE));
		assertEquals(LibraryFileType.LanguageFile, details.getLibraryType());
		assertEquals("Acme", details.getManufactureName());
		assertEquals("Acme Relays", details.getLibraryFileName());
		// Keys keep document order; getLanguageName joins them with a trailing "|", giving
		// "fr|it|", and the version is the "2" both elements carry.
		assertEquals(Arrays.asList("fr", "it"), details.getLanguageValues());
		assertEquals("fr|it|", details.getLanguageName());
		assertEquals("2", details.getLanguageVersion());
		assertTrue(details.isLibraryCRCModified());
	}

	@Test
	void pascalFormatLibraries() throws Exception {
		// The same .pclx file is read as each of the three types; the reported type follows the
		// argument, not the extension.
		File file = write(dir, "lib.pclx", PASCAL_LIBRARY.replace("0x00000000", "12345"));
		for (LibraryFileType type : new LibraryFileType[] { LibraryFileType.PAScalPCLXFile, LibraryFileType.PAScalPCLFile,
				LibraryFileType.PAScalPilzOnlineLibFile }) {
			IImportDetails details = ImportContentProviderFactory.getImportDetails(type, file);
			assertEquals(type, details.getLibraryType());
			assertEquals("Acme", details.getManufactureName());
			assertEquals("Acme Valves", details.getLibraryFileName());
			assertEquals("2.0.1", details.getLibraryVersion());
			assertEquals("12345", details.getCRC32());
			// These formats have no VDMA version, so "N/A" is reported, and their CRC is the text
			// of crc32.
			assertEquals("N/A", details.getVDMAVersion());
			assertEquals("Ventile", details.getInformation());
			assertTrue(details.isEditable());
		}
	}

	@Test
	void folderIsListedByType() throws Exception {
		// Every file holds only "-", so the listing has to go by name, not content.
		for (String name : new String[] { "a.xml", "b.XML", "c.pcl", "d.pclx", "e.slb", "f.zip" }) {
			write(dir, name, "-");
		}
		// A directory with an .xml name must not be listed.
		Files.createDirectory(dir.resolve("g.xml"));
		// Two files match here, so sets make the comparison independent of listing order; the
		// upper-case .XML counts as VDMA.
		assertEquals(new HashSet<>(Arrays.asList(dir.resolve("a.xml").toFile(), dir.resolve("b.XML").toFile())),
				new HashSet<>(ImportExportFileUtil.getLibraryFilesFromFolder(dir.toFile(), LibraryFileType.VdmaLibFile)));
		// .pcl and .pclx are told apart, and f.zip matches none of the four types.
		assertEquals(Arrays.asList(dir.resolve("c.pcl").toFile()),
				ImportExportFileUtil.getLibraryFilesFromFolder(dir.toFile(), LibraryFileType.PAScalPCLFile));
		assertEquals(Arrays.asList(dir.resolve("d.pclx").toFile()),
				ImportExportFileUtil.getLibraryFilesFromFolder(dir.toFile(), LibraryFileType.PAScalPCLXFile));
		assertEquals(Arrays.asList(dir.resolve("e.slb").toFile()),
				ImportExportFileUtil.getLibraryFilesFromFolder(dir.toFile(), LibraryFileType.SistemaLibFile));
	}
}
