package com.ralvalor.pki.service.openapi.pwdConver;

import java.io.ByteArrayOutputStream;

/**
 * Byte buffer that the SKF blobs write their fields into, in order, before taking the bytes.
 */
class ByteArrayBufferUtils extends ByteArrayOutputStream {
}
