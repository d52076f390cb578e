package com.ez.mu.utils;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Stand-in for the externalized messages support of another plug-in, which this project does not
 * hold: it gives the texts of a plug-in's "messages" bundle.
 */
public class ExternalizeMessages {

	/**
	 * Loads a bundle, so that a plug-in resolves it through its own class loader.
	 */
	public interface ResourceBundleBuilder {
		ResourceBundle getBundle(String bundlePath);
	}

	/**
	 * @param resourceClass a class of the package holding the "messages" bundle
	 * @param key
	 * @param messageArguments arguments filled into the text, or null
	 * @param builder loads the bundle
	 * @return the text for key
	 */
	public static String getString(Class resourceClass, String key, Object[] messageArguments, ResourceBundleBuilder builder) {
		String bundlePath = resourceClass.getPackage().getName() + ".messages"; //$NON-NLS-1$
		String text = builder.getBundle(bundlePath).getString(key);
		if (messageArguments != null) {
			text = MessageFormat.format(text, messageArguments);
		}
		return text;
	}
}
