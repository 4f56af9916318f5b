/*
 * Lazily created singleton that prints exception stack traces to ./pkitool.log, but only while its
 * public isLog flag is true. The constructor creates the file if it is absent and opens a
 * PrintStream on it once, which truncates any earlier content.
 */
package cn.com.talvevo.ida.util.log;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

/**
 * 日志输出类
 * 
 */
public class LogUtil {
	public boolean isLog = false; // 是否打印日志
	private String logFile = "./pkitool.log";
	private static LogUtil instance;
	private PrintStream fos;

	/**
	 * 单例
	 */
	private LogUtil() {
		// If the file cannot be created or opened, the exception is swallowed and fos stays null.
		try {
			File log = new File(logFile);
			if (!log.exists()) {
				log.createNewFile();
			}
			fos = new PrintStream(log);
		} catch (IOException e) {
			// ignore
		}
	}

	public static LogUtil getInstance() {
		if (instance == null) {
			// The lock is taken only while no instance exists, and the second null check stops two
			// threads from each constructing one.
			synchronized (LogUtil.class) {
				if (instance == null) {
					instance = new LogUtil();
				}
			}
		}
		return instance;
	}

	public void logError(Exception e) {
		if (isLog) {
			e.printStackTrace(fos);
		}
	}
}
