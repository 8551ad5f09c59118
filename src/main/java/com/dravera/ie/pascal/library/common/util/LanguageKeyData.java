package com.dravera.ie.pascal.library.common.util;

import java.util.Locale;

/**
 * This class holds the information about the language key and the language version.
 * 
 */
public class LanguageKeyData {
	private boolean isImportedLanguage = false;
	private String languageKey;
	private String languageVersion;
	private final String originalKey;

	/**
	 * Constructs the object for the language key passed as parameter
	 */
	public LanguageKeyData(String langKey) {
		originalKey = langKey;
		initializeData(langKey);
	}

	/**
	 * This method initializes the fields for language key passed in the constructor
	 */
	private void initializeData(String langKey) {
		// Keys with more than two '_'-separated parts carry the version in the third part
		if (langKey != null) {
			String[] keyData = langKey.split("_");
			// Example: "en_x_2" gives key "en", version "2" and imported. "de" or "en_US" are kept
			// whole with no version.
			if (keyData.length > 2) {
				languageKey = keyData[0];
				languageVersion = keyData[2];
				isImportedLanguage = true; // Imported language.
			} else {
				languageKey = langKey;
				isImportedLanguage = false; // Not imported language.
			}
		}
	}

	/**
	 * Returns true if this language was imported else false
	 */
	public boolean isImportedLanguage() {
		return isImportedLanguage;
	}

	/**
	 * Returns the language key only (without version)
	 */
	public String getLanguageKey() {
		return languageKey;
	}

	/**
	 * Returns the language version
	 */
	public String getLanguageVersion() {
		return languageVersion;
	}

	/**
	 * Returns the language key as passed to the constructor
	 */
	public String getOriginalKey() {
		return originalKey;
	}

	/**
	 * Returns the language name in the default locale, for example "German" for "de" under an
	 * English default. Returns "" when there is no key.
	 */
	public String getDisplayLanagugeKey() {
		String localeString = getLanguageKey();
		if (localeString == null) {
			return "";
		}
		localeString = localeString.trim();
		Locale locale = new Locale(localeString, "");
		return locale.getDisplayLanguage();
	}

}
