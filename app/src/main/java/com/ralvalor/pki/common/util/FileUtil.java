/*
 * Thin wrappers over commons-io and fastjson that read and write files as UTF-8 text or raw bytes.
 * The string and JSON readers go through readBytesFromFile, and writeStringToFile goes through
 * writeBytesToFile.
 */
package com.ralvalor.pki.common.util;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * 文件读写工具，文本按UTF-8处理；读失败抛出IOException，写失败抛出RuntimeException
 */
public class FileUtil {

    public static byte[] readBytesFromFile(String path) throws IOException {
        return FileUtils.readFileToByteArray(new File(path));
    }

    public static String readStringFromFile(String path) throws IOException {
        return new String(readBytesFromFile(path), StandardCharsets.UTF_8);
    }

    /**
     * Line terminators are stripped from each returned element.
     */
    public static List<String> readLines(String path) throws IOException {
        return FileUtils.readLines(new File(path), StandardCharsets.UTF_8);
    }

    /**
     * Reads the stream to its end without closing it, so the caller still owns the stream and must
     * close it.
     */
    public static String readFile(InputStream inputStream) throws IOException {
        return IOUtils.toString(inputStream, StandardCharsets.UTF_8);
    }

    public static <T> T readJsonObjectFromFile(String path, Class<T> clazz) throws IOException {
        return JSON.parseObject(readStringFromFile(path), clazz);
    }

    /**
     * 写入文件，父目录不存在时创建
     */
    public static void writeBytesToFile(String path, byte[] bytes) {
        try {
            FileUtils.writeByteArrayToFile(new File(path), bytes);
        } catch (IOException e) {
            // Converts the checked exception so that callers such as GmUtil need not declare
            // IOException; the path and the cause are kept.
            throw new RuntimeException("写入文件失败：" + path, e);
        }
    }

    public static void writeStringToFile(String path, String content) {
        writeBytesToFile(path, content.getBytes(StandardCharsets.UTF_8));
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false for a missing path or a directory, so true means a regular file was
        // actually removed.
        return file.isFile() && file.delete();
    }

    /**
     * 删除目录（或文件）及其内容，不存在时忽略
     */
    public static void deleteDirectory(String path) {
        // Errors are swallowed, so a failed deletion is not reported to the caller.
        FileUtils.deleteQuietly(new File(path));
    }
}
