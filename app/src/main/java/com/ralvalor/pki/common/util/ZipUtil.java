/*
 * Writes named byte arrays as the entries of one zip archive, in the map's iteration order.
 */
package com.ralvalor.pki.common.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩工具
 */
public class ZipUtil {

    /**
     * 以文件名为键、内容为值写入zip输出流（不关闭outputStream）
     */
    public static void toZip(Map<String, byte[]> files, OutputStream outputStream) throws IOException {
        ZipOutputStream zip = new ZipOutputStream(outputStream);
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            zip.putNextEntry(new ZipEntry(file.getKey()));
            zip.write(file.getValue());
            zip.closeEntry();
        }
        // finish writes the central directory but leaves the stream open, because closing zip here
        // would also close the caller's stream.
        zip.finish();
    }
}
