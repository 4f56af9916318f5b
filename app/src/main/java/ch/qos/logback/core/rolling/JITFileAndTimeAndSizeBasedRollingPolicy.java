/*
 * Caps how many time-based archive files remain. After start and after each rollover, when maxFile
 * is nonzero, cleanFile lists the files in the pattern's folder whose names match its regex, sorts
 * them oldest first by modification time and deletes the oldest beyond maxFile.
 */
package ch.qos.logback.core.rolling;

import ch.qos.logback.core.rolling.helper.FileFilterUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class JITFileAndTimeAndSizeBasedRollingPolicy<E> extends TimeBasedRollingPolicy<E> {
	/**
	 * Zero turns cleanup off, since start and rollover skip cleanFile then.
	 */
	private int maxFile = 0;

	public int getMaxFile() {
		return maxFile;
	}

	public void setMaxFile(int maxFile) {
		this.maxFile = maxFile;
	}

	@Override
	public void start() {
		super.start();
		if (maxFile != 0) {
			cleanFile();
		}
	}

	@Override
	public void rollover() throws RolloverFailure {
		super.rollover();
		if (maxFile != 0) {
			cleanFile();
		}
	}

	private void cleanFile() {
		File[] files = getArchFiles();
		// delete files
		int fileSize = files.length;
		// With 7 matching archives and maxFile 5, delCount is 2, so files[0] and files[1] are
		// deleted.
		int delCount = fileSize - maxFile;
		if (delCount > 0) {
			// Files are ordered oldest first, so the newest maxFile survive.
			for (int i = 0; i < delCount; i++) {
				files[i].delete();
			}
		}
	}

	protected File[] getArchFiles() {
		String s = fileNamePattern.toRegex();

		// The folder is the regex text before its last slash; with no slash, lastIndexOf gives -1
		// and substring throws.
		File parentDir = new File(s.substring(0, s.lastIndexOf("/")));
		s = FileFilterUtil.afterLastSlash(s);
		// widen {1,2} quantifiers in the pattern to {1,3}
		s = s.replaceAll("1,2", "1,3");
		File[] files = FileFilterUtil.filesInFolderMatchingStemRegex(parentDir, s);
		sortFileArrayByName(files);
		return files;
	}

	// sorts oldest first, by last-modified time
	private static void sortFileArrayByName(File[] fileArray) {
		Arrays.sort(fileArray, new Comparator<File>() {
			public int compare(File o1, File o2) {
				long lastModified1 = o1.lastModified();
				long lastModified2 = o2.lastModified();
				if (lastModified1 == lastModified2) {
					return 0;
				} else if (lastModified1 < lastModified2) {
					return -1;
				} else {
					return 1;
				}
			}
		});
	}

}
