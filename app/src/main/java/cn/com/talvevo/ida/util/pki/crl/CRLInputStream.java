/*
 * Reads the revoked-certificate entries of a CRL through a shared parser and returns only their
 * serial numbers, in batches sized by the caller's buffer. The parser must already sit at the
 * first entry. length bounds the whole list, and revokedCertReaded carries progress between calls
 * to read. Each entry is read as tag, length and INTEGER serial, and the rest of the entry is
 * skipped.
 */
package cn.com.talvevo.ida.util.pki.crl;

import cn.com.talvevo.ida.util.pki.PKIException;

import java.io.Closeable;
import java.io.IOException;
import java.math.BigInteger;

/**
 * 用于接收被吊销证书列表的流。
 *
 */
public class CRLInputStream implements Closeable {
	private X509CRLStreamParser parser;

	private X509CRLStreamParser.Length length;

	/**
	 * Counts the bytes consumed so far: each entry's tag byte, its length bytes and its content.
	 */
	private int revokedCertReaded = 0;

	CRLInputStream(X509CRLStreamParser parser, X509CRLStreamParser.Length length) {
		super();
		this.parser = parser;
		this.length = length;
	}

	/**
	 * 读取被吊销证书序列号到缓冲区
	 *
	 * @return 实际读取的序列号个数
	 */
	public int read(BigInteger[] buffer) throws IOException, PKIException {
		int index = 0;
		while (revokedCertReaded < length.getValue() && index < buffer.length) {
			parser.readTag();

			X509CRLStreamParser.Length entryLength = parser.readLength();
			// The entry, together with its tag byte and length bytes, must fit in the bytes still
			// left in the list.
			if (entryLength.getValue() < 0
					|| entryLength.getValue() > length.getValue() - revokedCertReaded - 1 - entryLength.getByteSize()) {
				throw new IOException("Invalid CRL entry length");
			}

			int entryReaded = 0;

			int snTag = parser.readTag();

			// 2 为 ASN.1 INTEGER 标签
			if (2 != snTag) {
				skip(length.getValue() - 1 - 1 - entryLength.getLenData().length);
				break; // 不符合格式，退出整个循环
			}

			X509CRLStreamParser.Length snLength = parser.readLength();
			if (snLength.getValue() < 0
					|| snLength.getValue() > entryLength.getValue() - 1 - snLength.getByteSize()) {
				throw new IOException("Invalid CRL serial number length");
			}
			byte[] snData = new byte[snLength.getValue()];
			parser.readFully(snData);

			// 已经读取的数据长度
			entryReaded += 1 + snLength.getByteSize() + snLength.getValue();

			BigInteger sn = new BigInteger(snData);
			buffer[index++] = sn;

			// 剩余长度不大于0，不读取
			int left = entryLength.getValue() - entryReaded;
			if (left > 0) {
				skip(left);
			}

			// For example, an entry with content length 20 and one length byte advances this count
			// by 22.
			revokedCertReaded += 1 + entryLength.getByteSize() + entryLength.getValue();

		}
		return index;
	}

	public void close() throws IOException {
		parser.closeInputStream();
	}

	private void skip(int count) throws IOException, PKIException {
		if (count < 0) {
			throw new IOException("Invalid CRL length");
		}
		// Reads in chunks of at most 4096 bytes; the last, shorter piece gets its own array so
		// exactly count bytes are consumed.
		byte[] buf = new byte[Math.min(count, 4096)];
		while (count > 0) {
			int n = Math.min(count, buf.length);
			byte[] chunk = (n == buf.length) ? buf : new byte[n];
			parser.readFully(chunk);
			count -= n;
		}
	}

}
