/*
 * Builds IX509Cert objects from either a byte array or an input stream, each call taking a type
 * string alongside the data.
 */
package cn.com.talvevo.ida.util.pki.cert;

import java.io.InputStream;

public abstract interface IX509CertFactory
{
  public abstract IX509Cert getX509CertInstance(byte[] certData, String type);

  public abstract IX509Cert getX509CertInstance(InputStream certStream, String type);
}
