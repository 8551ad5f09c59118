/*
 * Builds Firebird database files with Jaybird's embedded manager and checks that
 * SistemaFileValidator accepts or rejects them and that ImportContentProviderFactory reads their
 * metadata row. makeLibrary always creates an empty database first and, only when given a version,
 * adds a LIBMETADATA table holding one row. The second test reuses one validator, so each message
 * it reads belongs to the validate call just before it.
 */
package com.dravera.ie.pascal.library.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravera.ie.pascal.library.common.imports.IImportDetails;
import com.dravera.ie.pascal.library.common.imports.ImportContentProviderFactory;
import com.dravera.ie.pascal.library.common.validators.LibraryFileType;
import com.dravera.ie.pascal.library.common.validators.SistemaFileValidator;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Properties;

import org.firebirdsql.management.FBManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SISTEMA libraries: Firebird files made here with Jaybird, validated and imported.
 */
class SistemaLibraryTest {

	@TempDir
	Path dir;

	/** Makes a SISTEMA library; with a null version it has no LIBMETADATA table. */
	private File makeLibrary(String name, String ssmVersion) throws Exception {
		File file = dir.resolve(name).toFile();
		// The embedded type runs the engine inside this JVM, so no server is needed. The manager
		// is stopped before the JDBC connection opens the same file.
		FBManager manager = new FBManager("EMBEDDED");
		manager.start();
		manager.createDatabase(file.getAbsolutePath(), "SYSDBA", "");
		manager.stop();
		// A null version leaves a database with no LIBMETADATA table, which the second test passes
		// as a foreign file.
		if (ssmVersion != null) {
			Properties user = new Properties();
			user.setProperty("user", "SYSDBA");
			try (Connection connection = DriverManager.getConnection("jdbc:firebirdsql:embedded:" + file, user)) {
				// SSMVERSION is the eighth column, where the validator reads it
				connection.createStatement().execute("CREATE TABLE LIBMETADATA (OID INTEGER, NAME VARCHAR(100), OWNER VARCHAR(100), "
						+ "AUTHOR VARCHAR(100), INFO VARCHAR(200), DATETIME TIMESTAMP, NORMVERSION VARCHAR(20), "
						+ "SSMVERSION VARCHAR(20), REVISION VARCHAR(20), ISPROTECTED SMALLINT)");
				// DATETIME is left out of the insert, so it stays null. Parameter indexes follow
				// this column list, not the table order, so index 7 fills SSMVERSION and index 8
				// fills REVISION.
				PreparedStatement insert = connection.prepareStatement("INSERT INTO LIBMETADATA "
						+ "(OID, NAME, OWNER, AUTHOR, INFO, NORMVERSION, SSMVERSION, REVISION, ISPROTECTED) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
				insert.setInt(1, 1);
				insert.setString(2, "Safety Relays");
				insert.setString(3, "Acme");
				insert.setString(4, "J. Doe");
				insert.setString(5, "Relays for safety functions");
				insert.setString(6, "EN ISO 13849-1");
				insert.setString(7, ssmVersion);
				// The first test expects this revision, not the version passed in, to be reported
				// as the library version.
				insert.setString(8, "3.1.0");
				// ISPROTECTED is 0, and the first test expects such a library to be editable.
				insert.setInt(9, 0);
				insert.executeUpdate();
			}
		}
		return file;
	}

	@Test
	void supportedLibraryValidatesAndImportsItsDetails() throws Exception {
		File library = makeLibrary("relays.slb", "2.0.7");
		assertTrue(new SistemaFileValidator().validate(library));

		IImportDetails details = ImportContentProviderFactory.getImportDetails(LibraryFileType.SistemaLibFile, library);
		assertEquals(LibraryFileType.SistemaLibFile, details.getLibraryType());
		assertEquals("Acme", details.getManufactureName());
		assertEquals("Safety Relays", details.getLibraryFileName());
		assertEquals("3.1.0", details.getLibraryVersion());
		assertEquals("Relays for safety functions", details.getInformation());
		assertTrue(details.isEditable());
	}

	@Test
	void unsupportedOrForeignFilesAreRejectedWithTheirMessage() throws Exception {
		SistemaFileValidator validator = new SistemaFileValidator();
		assertFalse(validator.validate(makeLibrary("old.slb", "1.0.0")));
		// For an unsupported version such as 1.0.0, the message lists the accepted versions, each
		// followed by " | ".
		assertTrue(validator.getErrorMessage().contains("2.0.7 | 2.0.8 | "), validator.getErrorMessage());

		File noMetadata = makeLibrary("empty.slb", null);
		assertFalse(validator.validate(noMetadata));
		// Without LIBMETADATA, the message names the file path instead.
		assertTrue(validator.getErrorMessage().contains(noMetadata.toString()), validator.getErrorMessage());

		// A valid library copied under a .fdb name is still rejected, so the validator checks the
		// extension as well as the content.
		File notSlb = Files.copy(makeLibrary("other.slb", "2.0.7").toPath(), dir.resolve("other.fdb")).toFile();
		assertFalse(new SistemaFileValidator().validate(notSlb));
	}
}
