/*
 * Checks how the VDMA CRC is written, checked and reset through the shared ICrcService and
 * IVdmaCrcGenerator, and how the library validators and file filters judge files built from
 * TestLibraries. bindHost runs once before all tests, because CrcServiceConsumer holds its service
 * statically and writeWithCrc depends on it. The test that swaps the service rebinds the original
 * in a finally block, so later tests still see it. After every test, the preference that allows
 * regenerating the VDMA CRC is turned off again: one test turns it on, and the validators read it
 * from the shared preference store.
 */
package com.dravera.ie.pascal.library.common.validators;

import static com.dravera.ie.pascal.library.common.TestLibraries.LANGUAGE_FILE;
import static com.dravera.ie.pascal.library.common.TestLibraries.PASCAL_LIBRARY;
import static com.dravera.ie.pascal.library.common.TestLibraries.VDMA_LIBRARY;
import static com.dravera.ie.pascal.library.common.TestLibraries.write;
import static com.dravera.ie.pascal.library.common.TestLibraries.writeWithCrc;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravera.ie.pascal.common.PilzCommonPlugin;
import com.dravera.ie.pascal.common.util.CheckSumUtil;
import com.dravera.ie.pascal.common.util.FileExtension;
import com.dravera.ie.pascal.crc.CrcException;
import com.dravera.ie.pascal.crc.CrcType;
import com.dravera.ie.pascal.crc.ICrcService;
import com.dravera.ie.pascal.library.common.CrcServiceConsumer;
import com.dravera.ie.pascal.library.common.LibraryCommonUtil;
import com.dravera.ie.pascal.library.common.TestLibraries;
import com.dravera.ie.pascal.library.common.imports.ZipFileFilter;
import com.dravera.ie.pascal.library.common.resources.LibraryMessages;
import com.dravera.ie.pascal.library.common.validators.handlers.VDMAValidatorHandler;
import com.dravera.ie.pascal.library.common.vdma.crc.IVdmaCrcGenerator;
import com.dravera.ie.pascal.library.common.vdma.crc.VdmaCrcGenerator;
import com.dravera.ie.pascal.library.common.vdma.crc.VdmaCrcResultType;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The VDMA CRC through the bound CRC service and the CRC tool, and the validation of library files.
 */
class ValidationAndCrcTest {

	@TempDir
	Path dir;

	@BeforeAll
	static void bindHost() {
		TestLibraries.bindHost();
	}

	@AfterEach
	void defaultCrcNotAllowed() {
		PilzCommonPlugin.getDefault().getPreferenceStore().setValue("generalPreferences_regenerateCrcForVdma", false);
	}

	@Test
	void crcIsSetCheckedAndReset() throws Exception {
		// The service and the generator are two routes to the same VDMA CRC and must agree on each
		// file.
		ICrcService service = CrcServiceConsumer.getCrcService();
		IVdmaCrcGenerator generator = VdmaCrcGenerator.getCRCProcess();
		// writeWithCrc replaces the default Crc32 with the computed value, so the file is valid
		// right after writing.
		File file = writeWithCrc(dir, "lib.xml", VDMA_LIBRARY);
		String path = file.getAbsolutePath();
		assertTrue(service.isCrcValid(path, CrcType.VDMA));
		assertEquals(VdmaCrcResultType.OK, generator.getCRC(path).getResultType());
		assertFalse(Files.readString(file.toPath()).contains("0x00000000"));

		// Resetting writes the default value back into Crc32.
		LibraryCommonUtil.resetCRCValueToVDMAFile(file);
		assertTrue(Files.readString(file.toPath()).contains("Crc32=\"0x00000000\""));
		// The plain check now fails, but the overload given true and the default value accepts the
		// file, and so does hasValidCRC.
		assertFalse(service.isCrcValid(path, CrcType.VDMA));
		assertTrue(service.isCrcValid(path, CrcType.VDMA, true, "0x00000000"));
		assertTrue(generator.hasValidCRC(path));

		// After the CRC is set again, changing one word of text makes getCRC return DIFFERENT, so
		// the CRC covers the document content.
		assertTrue(generator.setCRCToFile(path));
		Files.writeString(file.toPath(), Files.readString(file.toPath()).replace("Relais", "Relay"));
		assertEquals(VdmaCrcResultType.DIFFERENT, generator.getCRC(path).getResultType());
		assertFalse(generator.hasValidCRC(path));
	}

	@Test
	void crcFailuresAreReported() throws Exception {
		// A root with no Crc32 attribute: set and reset both return false, the util method throws
		// CrcException, and getCRC reports MISSING_CRC32_ID.
		File noCrc = write(dir, "nocrc.xml", "<VDMA66413 Version=\"2012-07\"/>");
		assertFalse(VdmaCrcGenerator.getCRCProcess().setCRCToFile(noCrc.getAbsolutePath()));
		assertFalse(VdmaCrcGenerator.getCRCProcess().resetCRCToFile(noCrc.getAbsolutePath()));
		assertThrows(CrcException.class, () -> LibraryCommonUtil.writeCRCValueToVDMAFile(noCrc));
		assertEquals(VdmaCrcResultType.MISSING_CRC32_ID, VdmaCrcGenerator.getCRCProcess().getCRC(noCrc.getAbsolutePath()).getResultType());
		// For a file that does not exist, the service throws CrcException rather than returning
		// false.
		assertThrows(CrcException.class, () -> CrcServiceConsumer.getCrcService().isCrcValid(dir.resolve("none.xml").toString(), CrcType.VDMA));
		// get looks a result type up by its numeric code.
		assertEquals(VdmaCrcResultType.MISSING, VdmaCrcResultType.get(13));
	}

	@Test
	void unbindingAReplacedServiceKeepsTheNewOne() {
		ICrcService bound = CrcServiceConsumer.getCrcService();
		// A proxy that answers null to every call gives a second, distinct ICrcService instance.
		ICrcService replacement = (ICrcService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ICrcService.class }, (proxy, method, args) -> null);
		new CrcServiceConsumer().bindCrcService(replacement);
		// Unbinding the earlier service after the replacement is bound must leave the replacement
		// in place.
		new CrcServiceConsumer().unBindCrcService(bound);
		try {
			assertSame(replacement, CrcServiceConsumer.getCrcService());
		} finally {
			// Rebinding the original restores the working service for the other tests, even when
			// the assertion fails.
			new CrcServiceConsumer().bindCrcService(bound);
		}
	}

	@Test
	void vdmaLibraryAndLanguageFiles() throws Exception {
		VdmaLibraryFileValidator validator = new VdmaLibraryFileValidator(LibraryFileType.VdmaLibFile);
		assertTrue(validator.validate(writeWithCrc(dir, "lib.xml", VDMA_LIBRARY)));
		// A successful validation leaves the error type null.
		assertNull(validator.getErrorType());

		// a language file may keep the default CRC, a library only where the preference allows it
		assertTrue(new VdmaLibraryFileValidator(LibraryFileType.LanguageFile).validate(write(dir, "fr.xml", LANGUAGE_FILE)));
		// Written without a CRC, so Crc32 keeps the default value that the language file above was
		// allowed to keep.
		File zeroCrc = write(dir, "zero.xml", VDMA_LIBRARY);
		validator = new VdmaLibraryFileValidator(LibraryFileType.VdmaLibFile);
		assertFalse(validator.validate(zeroCrc));
		assertEquals(ValidationErrorType.CRC_ERROR, validator.getErrorType());
		// The CRC failure carries the fixed text from LibraryMessages.
		assertEquals(LibraryMessages.Import_VDMALibrary_CRCValidationFailedMessage, validator.getErrorMessage());
		// With this preference on, the same file passes; defaultCrcNotAllowed turns it off after
		// the test.
		PilzCommonPlugin.getDefault().getPreferenceStore().setValue("generalPreferences_regenerateCrcForVdma", true);
		assertTrue(new VdmaLibraryFileValidator(LibraryFileType.VdmaLibFile).validate(zeroCrc));

		// For a path to a missing file, the String overload throws instead of returning false.
		assertThrows(Exception.class, () -> new VdmaLibraryFileValidator().validate(dir.resolve("none.xml").toString()));
	}

	@Test
	void schemaErrorsAreTold() throws Exception {
		// Removing Name, emptying it or removing the Manufacturer Version attribute counts as an
		// empty or missing tag; an unknown Site element before URL is a general schema error.
		assertSchemaError(ValidationErrorType.EMPTY_OR_MISSING_TAG_ERROR, VDMA_LIBRARY.replace("<Name>Acme</Name>", ""));
		assertSchemaError(ValidationErrorType.EMPTY_OR_MISSING_TAG_ERROR, VDMA_LIBRARY.replace("Acme</Name>", "</Name>"));
		assertSchemaError(ValidationErrorType.EMPTY_OR_MISSING_TAG_ERROR, VDMA_LIBRARY.replace(" Version=\"1.2.0\"", ""));
		assertSchemaError(ValidationErrorType.SCHEMA_ERROR, VDMA_LIBRARY.replace("<URL>", "<Site>x</Site><URL>"));

		PascalPclxFileValidator pclx = new PascalPclxFileValidator(LibraryFileType.PAScalPCLXFile);
		// The CRC is computed over the edited text, so only the missing Devices element can fail
		// it, and the message must name that element.
		assertFalse(pclx.validate(writeWithCrc(dir, "bad.pclx", PASCAL_LIBRARY.replace("<Devices />", ""))));
		assertEquals(ValidationErrorType.EMPTY_OR_MISSING_TAG_ERROR, pclx.getErrorType());
		assertTrue(pclx.getErrorMessage().contains("Devices"), pclx.getErrorMessage());
	}

	/**
	 * Writing with a correct CRC means a failure can only come from the schema check; the message
	 * must not be empty.
	 */
	private void assertSchemaError(ValidationErrorType expected, String content) throws Exception {
		VdmaLibraryFileValidator validator = new VdmaLibraryFileValidator(LibraryFileType.VdmaLibFile);
		assertFalse(validator.validate(writeWithCrc(dir, "bad.xml", content)));
		assertEquals(expected, validator.getErrorType());
		assertFalse(validator.getErrorMessage().isEmpty());
	}

	@Test
	void pascalLibraries() throws Exception {
		File pclx = writeWithCrc(dir, "lib.pclx", PASCAL_LIBRARY);
		PascalPclxFileValidator validator = new PascalPclxFileValidator(LibraryFileType.PAScalPCLXFile);
		assertTrue(validator.validate(pclx));
		assertNull(validator.getErrorType());

		// PAScalVdmaLibraryFileValidator accepts the DeviceLibrary file and rejects the VDMA one,
		// while VDMAValidatorHandler judges the two the other way round.
		assertTrue(new PAScalVdmaLibraryFileValidator().validate(pclx));
		assertFalse(new PAScalVdmaLibraryFileValidator().validate(write(dir, "lib.xml", VDMA_LIBRARY)));
		assertTrue(new VDMAValidatorHandler(dir.resolve("lib.xml").toFile()).isValid());
		assertFalse(new VDMAValidatorHandler(pclx).isValid());

		File pcl = write(dir, "lib.pcl", PASCAL_LIBRARY);
		PascalPclFileValidator pclValidator = new PascalPclFileValidator();
		// Without a lib.plk beside it, the .pcl file fails with CRC_ERROR.
		assertFalse(pclValidator.validate(pcl));
		assertEquals(ValidationErrorType.CRC_ERROR, pclValidator.getErrorType());
		// lib.plk holds the decimal CheckSumUtil checksum of lib.pcl; once that file exists,
		// validation passes.
		write(dir, "lib.plk", String.valueOf(new CheckSumUtil().inputCheckSum(pcl.getPath())));
		assertTrue(new PascalPclFileValidator().validate(pcl));
	}

	@Test
	void libraryFilesAreListedByValidation() throws Exception {
		// good.xml has a valid CRC; bad.xml has no computed CRC and leaves a Device element
		// unclosed.
		File good = writeWithCrc(dir, "good.xml", VDMA_LIBRARY);
		write(dir, "bad.xml", VDMA_LIBRARY.replace("<Devices>", "<Devices><Device>"));
		// The archive holds a copy of the good library under a subfolder.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(dir.resolve("libs.zip").toFile()))) {
			zip.putNextEntry(new ZipEntry("libs/inner.xml"));
			zip.write(Files.readAllBytes(good.toPath()));
		}
		write(dir, "notes.txt", "-");
		// With the flag true, names must carry a listed extension and pass the check, so bad.xml
		// and notes.txt are dropped.
		String[] listed = dir.toFile().list(new LibraryFilesFilter(true, ".xml", ".zip"));
		Arrays.sort(listed);
		assertEquals(Arrays.asList("good.xml", "libs.zip"), Arrays.asList(listed));
		// /proc/self/fd lists this process's open descriptors; none may point at the archive, so
		// the filter must close it after reading.
		for (File handle : new File("/proc/self/fd").listFiles()) {
			assertFalse(handle.getCanonicalPath().endsWith("libs.zip"), "the archive is left open");
		}

		writeWithCrc(dir, "lib.pclx", PASCAL_LIBRARY);
		// Given a LibraryFileType, the filter lists the valid .pclx file alone.
		assertEquals(Arrays.asList("lib.pclx"), Arrays.asList(dir.toFile().list(new LibraryFilesFilter(true, ".pclx", LibraryFileType.PAScalPCLXFile))));
		// With the flag false there is no content check, and the suffix NOTES.TXT matches
		// notes.txt regardless of letter case.
		assertEquals(Arrays.asList("notes.txt"), Arrays.asList(dir.toFile().list(new LibraryFilesFilter(false, "NOTES.TXT"))));
		// Matching any one of several suffixes is enough.
		assertTrue(new LibraryFilesFilter(false, "NOTES.TXT", "good.xml").accept(dir.toFile(), "notes.txt"));

		// The XML filter accepts good.xml and rejects lib.pclx, and the ZIP filter must still
		// reject libs.zip.
		assertTrue(new ZipFileFilter(FileExtension.XML).accept(dir.toFile(), "good.xml"));
		assertFalse(new ZipFileFilter(FileExtension.XML).accept(dir.toFile(), "lib.pclx"));
		assertFalse(new ZipFileFilter(FileExtension.ZIP).accept(dir.toFile(), "libs.zip"));
	}
}
