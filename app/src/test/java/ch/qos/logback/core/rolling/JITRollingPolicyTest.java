/*
 * Checks how the two JIT rolling policies clean up old archives when they start, working in a
 * temporary folder. Five archive files with staggered modification times are created first. A
 * policy is then attached to a RollingFileAppender whose name pattern matches those files, and
 * started. Afterwards the sorted folder listing shows which archives survived. One test caps the
 * number of archives, and the other demands free disk space.
 */
package ch.qos.logback.core.rolling;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.ILoggingEvent;

public class JITRollingPolicyTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Five archives, oldest first, beside the active file. */
	private File[] archives() throws IOException {
		// Modification times are one minute apart, oldest first. For i=0 the time is five minutes
		// back, and for i=4 it is one minute back, so age order matches name order.
		File[] files = new File[5];
		long now = System.currentTimeMillis();
		for (int i = 0; i < files.length; i++) {
			files[i] = tmp.newFile("scms.2026-01-0" + (i + 1) + ".log");
			files[i].setLastModified(now - (files.length - i) * 60000L);
		}
		return files;
	}

	private void start(JITFileAndTimeAndSizeBasedRollingPolicy<ILoggingEvent> policy) {
		LoggerContext context = new LoggerContext();
		RollingFileAppender<ILoggingEvent> appender = new RollingFileAppender<ILoggingEvent>();
		appender.setContext(context);
		appender.setFile(new File(tmp.getRoot(), "scms.log").getPath());
		policy.setContext(context);
		policy.setParent(appender);
		// The date part of the pattern matches the archive names, so the policy treats the five
		// files as its own archives. The assertions expect nothing but archive names in the
		// folder.
		policy.setFileNamePattern(tmp.getRoot().getPath() + "/scms.%d{yyyy-MM-dd}.log");
		policy.start();
	}

	private String[] left() {
		String[] names = tmp.getRoot().list();
		Arrays.sort(names);
		return names;
	}

	@Test
	public void maxFileKeepsTheNewestArchives() throws IOException {
		archives();
		JITFileAndTimeAndSizeBasedRollingPolicy<ILoggingEvent> policy = new JITFileAndTimeAndSizeBasedRollingPolicy<ILoggingEvent>();
		policy.setMaxFile(3);
		start(policy);
		// With a limit of three, the first two archives, which are the oldest, are gone.
		assertArrayEquals(new String[] { "scms.2026-01-03.log", "scms.2026-01-04.log", "scms.2026-01-05.log" }, left());
	}

	@Test
	public void minSpaceDeletesOldestUntilReachedOrNoneLeft() throws IOException {
		archives();
		JITSpaceAndFileAndTimeAndSizeRollingPolicy<ILoggingEvent> enough = new JITSpaceAndFileAndTimeAndSizeRollingPolicy<ILoggingEvent>();
		// A 1KB free-space minimum is already met, so all five archives stay.
		enough.setMinSpace("1KB");
		start(enough);
		assertEquals(5, left().length);

		JITSpaceAndFileAndTimeAndSizeRollingPolicy<ILoggingEvent> tooMuch = new JITSpaceAndFileAndTimeAndSizeRollingPolicy<ILoggingEvent>();
		// This minimum can never be met, so archives are deleted oldest first until none is left.
		tooMuch.setMinSpace("100000000GB");
		start(tooMuch);
		assertEquals(0, left().length);
	}
}
