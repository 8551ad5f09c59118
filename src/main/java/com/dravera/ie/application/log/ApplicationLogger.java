/*
 * Wraps a java.util.logging logger named after the class. Every getLogger call makes a new
 * wrapper, but Logger.getLogger returns the same logger for the same name, so levels and handlers
 * are shared.
 */
package com.dravera.ie.application.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger of the application: one logger for each class, written through java.util.logging.
 */
public class ApplicationLogger {

	private final Logger logger;

	private ApplicationLogger(Class<?> clazz) {
		logger = Logger.getLogger(clazz.getName());
	}

	public static ApplicationLogger getLogger(Class<?> clazz) {
		return new ApplicationLogger(clazz);
	}

	public void logError(String message, Throwable throwable) {
		logger.log(Level.SEVERE, message, throwable);
	}

	public void logInfo(String message) {
		logger.log(Level.INFO, message);
	}

	public void logDebug(String message) {
		// FINE lies below the INFO level that java.util.logging uses by default, so debug messages
		// are dropped unless the logging configuration lowers the level.
		logger.log(Level.FINE, message);
	}
}
