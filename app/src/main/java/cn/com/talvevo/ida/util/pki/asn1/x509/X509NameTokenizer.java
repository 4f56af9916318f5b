/*
 * Splits a comma-separated X.500 name into trimmed tokens one at a time; commas inside double
 * quotes or after a backslash do not split, and those quotes and backslashes are dropped.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

/**
 * Class for breaking up an X500 Name into it's component tokens, ala
 * java.util.StringTokenizer.
 */
public class X509NameTokenizer
{
	private String oid;

	private int index;

	private StringBuffer buf = new StringBuffer();

	public X509NameTokenizer(String oid)
	{
		this.oid = oid;
		// Starting at -1 makes the first token begin at 0; afterwards index sits on the comma that
		// ended the last token, or at the length once done.
		this.index = -1;
	}

	public boolean hasMoreTokens()
	{
		return (index != oid.length());
	}

	public String nextToken()
	{
		if (index == oid.length())
		{
			return null;
		}

		int end = index + 1;
		boolean quoted = false;
		boolean escaped = false;

		buf.setLength(0);

		while (end != oid.length())
		{
			char c = oid.charAt(end);

			if (c == '\"')
			{
				if (!escaped)
				{
					quoted = !quoted;
				}
				else
				{
					buf.append(c);
				}
				escaped = false;
			}
			else
			{
				if (escaped || quoted)
				{
					buf.append(c);
					escaped = false;
				}
				else if (c == '\\')
				{
					escaped = true;
				}
				else if (c == ',')
				{
					break;
				}
				else
				{
					buf.append(c);
				}
			}
			end++;
		}

		index = end;
		return buf.toString().trim();
	}
}
