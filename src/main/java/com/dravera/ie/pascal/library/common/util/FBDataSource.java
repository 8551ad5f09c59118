/*
 * Opens embedded Firebird JDBC connections to one database path and remembers each one, so that
 * shutdown can close those still open. Callers pair getConnection with a later shutdown, as the
 * .slb import does in its finally block.
 */
package com.dravera.ie.pascal.library.common.util;

import com.dravera.ie.application.log.ApplicationLogger;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Data source of a Firebird database file (a SISTEMA library), opened with the embedded Firebird
 * engine.
 */
public class FBDataSource {

	private static final ApplicationLogger logger = ApplicationLogger.getLogger(FBDataSource.class);

	private final String path;

	private final List<Connection> connections = new ArrayList<Connection>();

	public FBDataSource(String path) {
		this.path = path;
	}

	public Connection getConnection() throws SQLException {
		Properties properties = new Properties();
		properties.setProperty("user", "SYSDBA");
		properties.setProperty("encoding", "UTF8");
		// Every call opens a new connection with UTF8 encoding; the path follows the embedded
		// prefix unchanged.
		Connection connection = DriverManager.getConnection("jdbc:firebirdsql:embedded:" + path, properties);
		// Recorded even when the caller closes it itself; shutdown skips connections that are
		// already closed.
		connections.add(connection);
		return connection;
	}

	/**
	 * Closes the connections that are still open, so that the engine releases the file.
	 */
	public void shutdown() {
		for (Connection connection : connections) {
			try {
				if (!connection.isClosed()) {
					connection.close();
				}
			} catch (SQLException e) {
				logger.logError("Exception while closing the connection to " + path, e);
			}
		}
		// After clearing, a later getConnection starts a fresh list, so the data source can be
		// used again.
		connections.clear();
	}
}
