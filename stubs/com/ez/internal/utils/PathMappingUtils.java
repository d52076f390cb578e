package com.ez.internal.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the path utilities of another plug-in, which this project does not hold: it
 * resolves paths and maps drive letters (such as X:) to folders of this machine.
 */
public class PathMappingUtils {

	private final static Logger L = LoggerFactory.getLogger(PathMappingUtils.class);

	/** system property naming the drives mapping file used when none is given */
	private static final String DRIVES_MAPPING_PROPERTY = "ez.drives.mapping"; //$NON-NLS-1$

	/**
	 * @param mappingFile properties file of drive-to-folder pairs, such as X\:=/data/x; null for
	 *            the file named by the system property ez.drives.mapping
	 * @return the mapping, empty when there is no file or it cannot be read
	 */
	public static Properties getDrivesMapping(String mappingFile) {
		Properties mapping = new Properties();
		if (mappingFile == null) {
			mappingFile = System.getProperty(DRIVES_MAPPING_PROPERTY);
		}
		if (mappingFile != null) {
			try (InputStream in = new FileInputStream(mappingFile)) {
				mapping.load(in);
			} catch (IOException e) {
				L.warn("cannot read drives mapping {}", mappingFile, e); //$NON-NLS-1$
			}
		}
		return mapping;
	}

	/**
	 * @param baseDir
	 * @param path
	 * @return path as it is when absolute here or with a drive letter, else resolved against baseDir
	 */
	public static String getAbsolutePath(String baseDir, String path) {
		if (new File(path).isAbsolute() || path.matches("[A-Za-z]:[/\\\\].*")) { //$NON-NLS-1$
			return path;
		}
		return new File(baseDir, path).getPath();
	}

	/**
	 * @param path
	 * @param mapping drive-to-folder pairs
	 * @return path with its mapped drive, in either case, replaced by the drive's folder
	 */
	public static String convertToMapped(String path, Properties mapping) {
		for (String drive : mapping.stringPropertyNames()) {
			if (path.regionMatches(true, 0, drive, 0, drive.length())) {
				String rest = path.substring(drive.length()).replace('\\', '/');
				return new File(mapping.getProperty(drive), rest).getPath();
			}
		}
		return path;
	}
}
