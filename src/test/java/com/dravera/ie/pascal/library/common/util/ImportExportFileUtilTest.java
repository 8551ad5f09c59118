/*
 * Exercises ImportExportFileUtil on real files under a JUnit temp folder: unzipping, unique
 * naming, copying, temp copies and recursive deletion, and schema lookup. It also covers the save
 * path of this package's ResourceImpl. The last test builds a one-class Ecore model in memory, so
 * ResourceImpl can be saved and reloaded without a generated model. It then compares the CRC that
 * ResourceImpl writes with the checksum of a plain XMLResourceImpl save of the same object.
 */
package com.dravera.ie.pascal.library.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravera.ie.pascal.common.util.CheckSumUtil;
import com.dravera.ie.pascal.library.common.LibraryCommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The import and export file utilities, and the PAScal-format resource.
 */
class ImportExportFileUtilTest {

	@TempDir
	Path dir;

	@Test
	void unzipKeepsEntriesInsideTheTargetFolder() throws Exception {
		File archive = dir.resolve("libs.zip").toFile();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
			zip.putNextEntry(new ZipEntry("libs/a.xml"));
			zip.write("a".getBytes());
			// This entry's name climbs one level above whatever folder it is unzipped into.
			zip.putNextEntry(new ZipEntry("../evil.xml"));
			zip.write("evil".getBytes());
		}
		File target = Files.createDirectory(dir.resolve("out")).toFile();
		try (ZipFile zipFile = new ZipFile(archive)) {
			// The unzip reports false because of that entry, yet the normal entry is still
			// extracted and nothing appears beside the target folder.
			assertFalse(ImportExportFileUtil.unzipFileIntoDirectory(zipFile, target));
		}
		assertEquals("a", Files.readString(target.toPath().resolve("libs/a.xml")));
		assertFalse(dir.resolve("evil.xml").toFile().exists());
	}

	@Test
	void filesGetUniqueNamesAndAreCopied() throws Exception {
		// Each call creates its file, so the next call with the same name finds it taken and adds
		// a counter before the extension: lib.xml, then lib(1).xml, then lib(2).xml.
		File first = ImportExportFileUtil.createFile("lib.xml", dir.toFile(), false);
		File second = ImportExportFileUtil.createFile("lib.xml", dir.toFile(), false);
		File third = ImportExportFileUtil.createFile("lib.xml", dir.toFile(), false);
		// With the directory flag set, the result is a folder.
		File folder = ImportExportFileUtil.createFile("lib", dir.toFile(), true);
		assertEquals("lib.xml", first.getName());
		assertEquals("lib(1).xml", second.getName());
		assertEquals("lib(2).xml", third.getName());
		assertTrue(folder.isDirectory());
		// The parent folder does not exist; the call must still return within five seconds, and
		// the File it gives back must not exist.
		assertFalse(assertTimeoutPreemptively(Duration.ofSeconds(5),
				() -> ImportExportFileUtil.createFile("lib", dir.resolve("none").toFile(), true)).exists());
		// Only the last extension is removed.
		assertEquals("a.b", ImportExportFileUtil.getFileNameWithoutExtension("a.b.xml"));

		Files.writeString(first.toPath(), "library");
		// copyFileToLocation takes both paths as strings and creates the target file.
		ImportExportFileUtil.copyFileToLocation(first.getPath(), dir.resolve("copy.xml").toString());
		assertEquals("library", Files.readString(dir.resolve("copy.xml")));
		// The name is built from the folder prefix, the base name, the fourth argument and the
		// upper-cased language, joined by underscores and ending in .slb: "out/" + "Lib" + "_SS" +
		// "_DE" + ".slb".
		assertEquals("out/Lib_SS_DE.slb", ImportExportFileUtil.generateSistemaFilename("out/", "Lib", "de", "SS"));
	}

	@Test
	void tempCopiesLandInANewTempFolder() throws Exception {
		// The space and the dot in the name exercise the renaming checked below.
		File library = Files.writeString(dir.resolve("my lib.slb"), "sistema").toFile();
		for (String copy : new String[] { ImportExportFileUtil.getTempCopyOfLibrary(library.getPath()),
				ImportExportFileUtil.getTempCopyOfSistemaLibrary(library.getPath()) }) {
			File copied = new File(copy);
			File tempDir = new File(System.getProperty("java.io.tmpdir"));
			// Both copies land in a fresh folder directly under java.io.tmpdir whose name starts
			// with "a".
			assertEquals(tempDir.getAbsoluteFile(), copied.getParentFile().getParentFile(), copy);
			assertTrue(copied.getParentFile().getName().startsWith("a"), copy);
			// The space and the dot each become "x", so "my lib.slb" is copied as "myxlibxslb"
			// with its content intact.
			assertEquals("myxlibxslb", copied.getName());
			assertEquals("sistema", Files.readString(copied.toPath()));
			// Deleting each temp folder keeps the loop from leaving copies in the system temp
			// directory.
			assertTrue(ImportExportFileUtil.deleteDirectory(copied.getParentFile()));
		}

		// createTempDir gives a new folder; deleteDirectory must remove nested folders and files,
		// return true and leave nothing behind.
		File tempDir = ImportExportFileUtil.createTempDir();
		Files.createDirectories(tempDir.toPath().resolve("a/b"));
		Files.writeString(tempDir.toPath().resolve("a/b/c.xml"), "c");
		assertTrue(ImportExportFileUtil.deleteDirectory(tempDir));
		assertFalse(tempDir.exists());
		// Given a plain file rather than a folder, deleteDirectory returns false.
		assertFalse(ImportExportFileUtil.deleteDirectory(library));
	}

	@Test
	void schemaFilesComeFromTheInstallationFolder() throws Exception {
		// Each getter must resolve to an existing regular file, so the schema files have to be
		// present where the tests run.
		assertTrue(ImportExportFileUtil.getVDMALibrarySchemaFile().isFile());
		assertTrue(ImportExportFileUtil.getRandomOrderVDMALibrarySchemaFile().isFile());
		assertTrue(ImportExportFileUtil.getVDMALanguageLibrarySchemaFile().isFile());
		assertTrue(ImportExportFileUtil.getPAScalPCLXLibrarySchemaFile().isFile());
		assertEquals("pascal_library.xsd", ImportExportFileUtil.getPCLXSchemaFileName());
		assertEquals("VDMA66413_2012-07_XML-Schema.xsd", ImportExportFileUtil.getVDMASchemaFileName());
		assertEquals("VDMA66413_2012-07_Language_XML-Schema.xsd", ImportExportFileUtil.getVDMALanguageSchemaFileName());

		File schema = ImportExportFileUtil.getVDMALibrarySchemaFile();
		// getFileFromPlugin accepts a file URI string and yields the same file; comparing
		// canonical forms absorbs differences in how the path is spelled.
		assertEquals(schema.getCanonicalFile(), ImportExportFileUtil.getFileFromPlugin(schema.toURI().toString()).getCanonicalFile());
	}

	@Test
	void pascalResourceSaveRefreshesTheRootCrc() throws Exception {
		// A dynamic package with one DeviceLibrary class holding a string crc32 is all the
		// resource needs to save and reload a root.
		EPackage ePackage = EcoreFactory.eINSTANCE.createEPackage();
		ePackage.setName("library");
		ePackage.setNsPrefix("library");
		ePackage.setNsURI("http://pascal.example/library");
		EClass libraryClass = EcoreFactory.eINSTANCE.createEClass();
		libraryClass.setName("DeviceLibrary");
		EAttribute crc32 = EcoreFactory.eINSTANCE.createEAttribute();
		crc32.setName("crc32");
		crc32.setEType(EcorePackage.Literals.ESTRING);
		libraryClass.getEStructuralFeatures().add(crc32);
		ePackage.getEClassifiers().add(libraryClass);
		EObject library = EcoreUtil.create(libraryClass);
		library.eSet(crc32, "0");

		File file = dir.resolve("lib.pclx").toFile();
		// ResourceImpl here is this package's class, not EMF's class of the same simple name,
		// which is not imported; it is the one that writes the CRC into the root.
		Resource resource = new ResourceImpl(URI.createFileURI(file.getAbsolutePath()));
		resource.getContents().add(library);
		// The crc32 of "0" set above is what appears in the plain save below; in this file it is
		// replaced by the checksum.
		resource.save(LibraryCommonUtil.getPAScalFormatSaveOptions());

		String saved = Files.readString(file.toPath());
		assertTrue(saved.contains("DeviceLibrary"), saved);
		// Pulls the digits of crc32 out of the saved text; the regex only matches a decimal value.
		String crc = saved.replaceAll("(?s).*crc32=\"(\\d+)\".*", "$1");
		// the checksum is that of the file as EMF writes it, before the root is written back
		File plain = dir.resolve("plain.pclx").toFile();
		// An XMLResourceImpl save of a copy, still holding crc32 "0" and using the same options,
		// reproduces the bytes the checksum was taken over.
		Resource plainResource = new XMLResourceImpl(URI.createFileURI(plain.getAbsolutePath()));
		plainResource.getContents().add(EcoreUtil.copy(library));
		plainResource.save(LibraryCommonUtil.getPAScalFormatSaveOptions());
		// CheckSumUtil.inputCheckSum of the plain file, as a decimal string, must equal the
		// written crc32.
		assertEquals(String.valueOf(new CheckSumUtil().inputCheckSum(plain.getPath())), crc, saved);

		// Registering the dynamic package under its namespace URI lets the load resolve
		// DeviceLibrary without a generated model.
		ResourceSet resourceSet = new ResourceSetImpl();
		resourceSet.getPackageRegistry().put(ePackage.getNsURI(), ePackage);
		Resource loaded = new ResourceImpl(URI.createFileURI(file.getAbsolutePath()));
		resourceSet.getResources().add(loaded);
		loaded.load(null);
		// The reloaded root carries the checksum, so the value was written to disk, not only set
		// in memory.
		assertEquals(crc, loaded.getContents().get(0).eGet(crc32));
	}
}
