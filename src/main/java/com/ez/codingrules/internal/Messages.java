/*
 * Looks up externalized message strings for the coding rules plug-in by passing each key, its
 * resource class and optional arguments to ExternalizeMessages, with a shared builder for loading
 * bundles.
 */
package com.ez.codingrules.internal;

import com.ez.mu.utils.ExternalizeMessages;

import java.util.ResourceBundle;

/**
 * Access to the externalized messages of the coding rules plug-in.
 */
public class Messages extends ExternalizeMessages {

	public static final String COPYRIGHT = "\n\n" +  //$NON-NLS-1$
		      "Licensed Materials - Property of Sample Vendor\n" + //$NON-NLS-1$
		      "5737-B16\n" + //$NON-NLS-1$
		      "\ufffd\ufffd Copyright Sample Vendor 2003, 2016.\n" + //$NON-NLS-1$
		      "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
		      "restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n"; //$NON-NLS-1$

	/**
	 * Shared by both getString overloads; ResourceBundle.getBundle uses the default locale and
	 * throws MissingResourceException when no bundle matches the path.
	 */
	static ResourceBundleBuilder builder = new ResourceBundleBuilder(){
		public ResourceBundle getBundle(String bundlePath) {
			return ResourceBundle.getBundle(bundlePath);
		}
	};

    public static final String PLUGIN_ID = "com.ez.codingrules";

	/**
	 * Private so the class is only used through its static members.
	 */
	private Messages() {}

    /**
     * Passes null for the message arguments.
     */
    public static String getString(Class resourceClass, String key) {
      return ExternalizeMessages.getString(resourceClass, key, null, builder);
    }

    /**
     * The arguments array is handed on unchanged with the same builder.
     */
    public static String getString(Class resourceClass, String key, Object[] messageArguments) {
      return ExternalizeMessages.getString(resourceClass, key, messageArguments, builder);
    }    

}
