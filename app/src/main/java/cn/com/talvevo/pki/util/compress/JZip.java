/*
 * Packs a byte array into an in-memory ZIP archive holding a single entry named "data", and
 * unpacks the first entry of such an archive back into bytes. Both methods wrap any exception in a
 * RuntimeException.
 */
package cn.com.talvevo.pki.util.compress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 压缩工具
 *
 */
public class JZip {

	/**
	 * 压缩数据
	 * @param data 要压缩的字节
	 * @return 返回压缩后的字节
	 */
	public static byte[] compress(byte[] data) {
		byte[] ret = null;
		
		ZipEntry entry = new ZipEntry("data");
		// A fixed entry time, instead of the clock, keeps the archive bytes the same for the same
		// input.
		entry.setTime(10935096116000L);
		
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ZipOutputStream out = new ZipOutputStream(byteOut);
			out.setMethod(ZipOutputStream.DEFLATED); // 压缩法
			out.putNextEntry(entry);
			out.write(data);
			out.close();
			
			ret = byteOut.toByteArray();
			byteOut.close();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		
		return ret;
	}

	/**
	 * 解压数据
	 * @param data 要解压的字节
	 * @return 返回解压后的字节数组
	 */
	public static byte[] decompress(byte[] data) {
		byte[] ret = null;
		try {
			ByteArrayInputStream bin = new ByteArrayInputStream(data);
			ZipInputStream in = new ZipInputStream(bin);
			// 定位到压缩条目，否则读取始终返回-1
			in.getNextEntry();
			
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			// ZipInputStream.available() reports 0 once the end of the current entry is reached,
			// so only the first entry is read, in 128-byte chunks.
			while (in.available() > 0) {
				byte[] temp = new byte[128];
				int n = in.read(temp);
				if (n>0) {
					bout.write(temp, 0, n);
				} else if (n < 0) {
					break;
				}
			}
			ret = bout.toByteArray();
			bout.close();
			in.close();
			bin.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		
		return ret;
	}

}
