/*
 * Reads the metadata of a .slb database library entirely in the constructor. It opens a Firebird
 * connection on a temporary copy of the file, copies the first LIBMETADATA row into the details,
 * and shuts the data source down on every path. Column names come from the constants of
 * ISistema_2_0_TableAttributes. A failure is logged, and the details keep only what was set before
 * it, so getDetails always returns the same object, filled or not.
 */
package com.dravera.ie.pascal.library.common.imports;

import com.dravera.ie.application.log.ApplicationLogger;
import com.dravera.ie.pascal.library.common.LibraryCommonUtil;
import com.dravera.ie.pascal.library.common.util.FBDataSource;
import com.dravera.ie.pascal.library.common.util.ImportExportFileUtil;
import com.dravera.ie.pascal.library.common.validators.LibraryFileType;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Reads the details of a SISTEMA library from the LIBMETADATA table of a temporary copy of it. On
 * an error the error is logged and the details keep whatever was read before it.
 */
public class ImportSistemaFileContentProvider implements ISistema_2_0_TableAttributes {

	private final ApplicationLogger logger = ApplicationLogger.getLogger(ImportSistemaFileContentProvider.class);

	private final ImportDetails importDetails = new ImportDetails(LibraryFileType.SistemaLibFile);

	public ImportSistemaFileContentProvider(File file) {
		// The connection opens the path returned by getTempCopyOfSistemaLibrary, not the file the
		// caller passed.
		FBDataSource dataSource = new FBDataSource(ImportExportFileUtil.getTempCopyOfSistemaLibrary(file.getAbsolutePath()));
		try (Connection connection = dataSource.getConnection();
				Statement stmt = connection.createStatement();
				ResultSet resultSet = stmt.executeQuery("SELECT * FROM LIBMETADATA")) {
			// Only the first row is read; an empty table leaves every field unset apart from the
			// library type.
			if (resultSet.next()) {
				importDetails.setManufacurerName(resultSet.getString(OWNER));
				importDetails.setLibraryFileName(LibraryCommonUtil.formatToValidLibraryName(resultSet.getString(NAME)));
				importDetails.setLibraryVersion(resultSet.getString(REVISION));
				importDetails.setInformation(resultSet.getString(INFO));
				// The library is editable exactly when ISPROTECTED is false. JDBC getBoolean gives
				// false for SQL NULL, so a null flag reads as editable.
				importDetails.setEditable(!resultSet.getBoolean(ISPROTECTED));
			}
		} catch (SQLException e) {
			logger.logError("Exception while reading the SISTEMA library " + file, e);
		} finally {
			// Runs after the try-with-resources has closed the connection, so shutdown mostly
			// finds it closed and just empties the list; it also runs when a runtime exception
			// escapes.
			dataSource.shutdown();
		}
	}

	public IImportDetails getDetails() {
		return importDetails;
	}
}
