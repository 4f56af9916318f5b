/*
 * Runs a command through sh -c and returns its combined standard and error output.
 */
package com.ralvalor.pki.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

/**
 * 执行shell命令
 */
public class ScriptUtils {

    /**
     * 执行命令并等待结束，返回标准输出（含错误输出）
     */
    public static String executeScript(String command) {
        try {
            Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
            InputStream in = process.getInputStream();
            try {
                // The output is drained before waiting because a process can block on a full pipe,
                // and with stderr merged one stream is enough; the exit status is not read.
                String output = IOUtils.toString(in, StandardCharsets.UTF_8);
                process.waitFor();
                return output;
            } finally {
                in.close();
            }
        } catch (IOException | InterruptedException e) {
            throw new RuntimeException("执行命令失败：" + command, e);
        }
    }
}
