/*
 * Looks up gallery display strings by key in this package's resource bundle, which is loaded once
 * at class initialization.
 */
package thirdParty.com.isummation.gallery;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "thirdParty.com.isummation.gallery.messages"; //$NON-NLS-1$
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);
	private Messages() { }
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back as the key wrapped in exclamation marks instead of an
			// exception.
			return '!' + key + '!';
		}
	}
}
