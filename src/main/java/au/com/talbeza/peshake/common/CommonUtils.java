/*
 * Holds a static helper that reads a whole byte stream as UTF-8 text, line by line, into one
 * string.
 */
package au.com.talbeza.peshake.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class CommonUtils {

	/**
	 * Reads the whole stream as UTF-8 text and closes it. Its lines are joined by the separator.
	 */
	public static String streamToString(InputStream in, String separator) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// The check is on the builder's length, so empty leading lines add no separator:
				// lines "", "a" give "a".
				if (sb.length() > 0) {
					sb.append(separator);
				}
				sb.append(line);
			}
			return sb.toString();
		} finally {
			// Closing the reader in finally also closes the wrapped stream, even when a read
			// throws.
			reader.close();
		}
	}

}
