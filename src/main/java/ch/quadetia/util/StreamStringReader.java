package ch.quadetia.util;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Utility class that reads a String from an InputStream.
 *
 */
public final class StreamStringReader
{
	/**
	 * Reads a String from the given InputStream.
	 *
	 * @param inputStream input stream to read from
	 * @return output string
	 */
	public static synchronized String readString(InputStream inputStream) throws Exception
	{
		// This decodes with the platform default charset.
		InputStreamReader isr = new InputStreamReader(inputStream);

		StringBuffer source = new StringBuffer();
		char[] buf = new char[1024];
		int bufLength;
		
		while ((bufLength = isr.read(buf, 0, 1024)) != -1)
		{
			source.append(buf, 0, bufLength);
		}
		
		// Closing the reader also closes inputStream, so callers must not reuse the stream.
		isr.close();
		return source.toString();
	}
}
