/*
 * Holds English as the only language, with key "en"; the common plug-in uses that key as the
 * default fallback language.
 */
package com.dravera.ie.pascal.common.languages;

/**
 * Languages of the application with their language keys.
 */
public enum Language {

	ENGLISH("en");

	private final String languageKey;

	private Language(String languageKey) {
		this.languageKey = languageKey;
	}

	public String getLanguageKey() {
		return languageKey;
	}
}
