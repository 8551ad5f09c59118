/*
 * Checks that a file is a Sistema library that can be imported. It must first pass
 * FileUtils.isSistemaFile. Then it is opened as an FBDataSource, and the version in its
 * LIBMETADATA table must be one that LibraryCommonUtil supports. The stream overload always
 * answers false. A failed check leaves a message for getErrorMessage.
 */
package com.dravera.ie.pascal.library.common.validators;

import com.dravera.ie.application.log.ApplicationLogger;
import com.dravera.ie.pascal.common.util.FileUtils;
import com.dravera.ie.pascal.library.common.LibraryCommonUtil;
import com.dravera.ie.pascal.library.common.resources.LibraryMessages;
import com.dravera.ie.pascal.library.common.util.FBDataSource;
import com.dravera.ie.pascal.library.common.util.ImportExportFileUtil;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;

import org.eclipse.osgi.util.NLS;

public class SistemaFileValidator implements ILibraryValidator {

	private final ApplicationLogger logger = ApplicationLogger.getLogger(SistemaFileValidator.class);
	private String errorMessage = "";
	/**
	 * JDBC column indexes start at 1, so the version comes from the eighth column of the first
	 * LIBMETADATA row.
	 */
	private static int SSMVERSION = 8;
	 
	@Override
	public boolean validate(String fileName) throws Exception {
		File file = new File(fileName);
		return validate(file);
	}

	@Override
	public boolean validate(File file) throws Exception {
		if (FileUtils.isSistemaFile(file)) {
			return canConnectToDataSource(file);
		}
		return false;
	}

	@Deprecated
	@Override
	public boolean validate(InputStream xmlFile) throws Exception {
		return false;
	}

	private boolean canConnectToDataSource(File file) {

		FBDataSource dataSource = null;
		Connection connection = null;
		Statement stmt = null;
		ResultSet resultSet = null;
		boolean connectToDataSource = false;

		try {
			// The data source opens the path returned by
			// ImportExportFileUtil.getTempCopyOfLibrary, not the selected file's own path.
			dataSource = new FBDataSource(ImportExportFileUtil.getTempCopyOfLibrary(file.getAbsolutePath()));

			try {

				 connection = dataSource.getConnection();
				 stmt = connection.createStatement();
				 resultSet = stmt.executeQuery("SELECT * FROM LIBMETADATA");
				 resultSet.next();
				 String sistemaFileVersion = resultSet.getString(SSMVERSION);
				 // The flag turns true only after the version was read without an SQLException,
				 // and an unsupported version sets it back to false.
				 connectToDataSource = true;
				 if (!LibraryCommonUtil.isSistemaLibraryVersionSupported(sistemaFileVersion)) {
					 connectToDataSource = false;
					 String[] allVersionsSupported = LibraryCommonUtil.getSupportedSistemaVersions();
					 StringBuilder supportedVersions = new StringBuilder();
					 // Each version gets a trailing separator, so versions v1 and v2 give "v1 | v2
					 // | ".
					 for (String supportedVersion : allVersionsSupported) {
						 supportedVersions.append(supportedVersion).append(" | ");
					 }
					 errorMessage = MessageFormat.format(LibraryMessages.ImportLibraryDialog_The_selected_file_is_an_unsupported_version, 
							 supportedVersions);
					 // Returning here still runs the finally block, so the resources are released
					 // on this path too.
					 return connectToDataSource;
				 }
				 
			} catch (SQLException exception) {
				logger.logError("Exception while creating the connection", exception);
				// Any SQL failure while connecting, querying or reading the version leads to false
				// with a file-not-supported message.
				errorMessage = NLS.bind(LibraryMessages.Import_Sistema_Library_FileNotSupported, new Object[] { file });
			}

		} finally {

			// Resources close in reverse order of opening, each in its own try, so one failing
			// close does not block the others or the data source shutdown.
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException e) {
					logger.logError("Exception while closing the connection", e);
				}
			}

			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					logger.logError("Exception while closing the stmt", e);
				}
			}

			if (connection != null) {
				
				try {
					connection.close();
				} catch (SQLException e) {
					logger.logError("Exception while closing the conn", e);
				}
			}

			if (dataSource != null) {
				dataSource.shutdown();
			}
		}

		return connectToDataSource;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public ValidationErrorType getErrorType() {
		return null;
	}

}
