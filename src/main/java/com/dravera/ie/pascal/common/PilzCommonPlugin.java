/*
 * Keeps one eagerly created instance whose preference store every caller reads and writes, so a
 * value set anywhere is seen everywhere until it is reset. The store is created without a file
 * name.
 */
package com.dravera.ie.pascal.common;

import com.dravera.ie.application.log.ApplicationLogger;
import com.dravera.ie.pascal.common.languages.Language;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

/**
 * The common plug-in of the application: one instance with one preference store, shared by every
 * caller.
 */
public class PilzCommonPlugin {

	private static final PilzCommonPlugin plugin = new PilzCommonPlugin();

	private final ApplicationLogger logger = ApplicationLogger.getLogger(PilzCommonPlugin.class);

	private final IPreferenceStore preferenceStore = new PreferenceStore();

	private PilzCommonPlugin() {
		// Only the default is set here; setToDefault, as the tests use it, brings the fallback
		// back to the English key.
		preferenceStore.setDefault("languages_fallbackLanguage", Language.ENGLISH.getLanguageKey());
	}

	public static PilzCommonPlugin getDefault() {
		return plugin;
	}

	public IPreferenceStore getPreferenceStore() {
		return preferenceStore;
	}

	public void log(Exception exception) {
		// The exception's own message becomes the log message, and the exception goes with it for
		// its stack trace.
		logger.logError(exception.getMessage(), exception);
	}
}
