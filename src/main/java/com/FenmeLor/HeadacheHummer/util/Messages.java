/*
 * Looks up display strings by key in a resource bundle that is loaded once, when the class is
 * initialized.
 */
package com.FenmeLor.HeadacheHummer.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.FenmeLor.HeadacheHummer.util.messages"; //$NON-NLS-1$
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);
	private Messages() { }
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key is returned wrapped in exclamation marks, such as "!MidiStream.0!",
			// instead of throwing.
			return '!' + key + '!';
		}
	}
}
