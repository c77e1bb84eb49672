/*
 * Reads a whole UTF-8 stream into one string, line by line, then closes the stream.
 */
package alberen.sdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Profile helpers; the SDK uses its stream-to-text conversion for server replies.
 */
public class UserProfileManager {

	public static String convertInputStreamToString(InputStream inputStream) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		StringBuilder result = new StringBuilder();
		String line;
		// readLine drops each line ending and a "\n" is added back, so "a\r\nb" becomes "a\nb\n";
		// an empty stream gives "".
		while ((line = reader.readLine()) != null) {
			result.append(line).append("\n");
		}
		inputStream.close();
		return result.toString();
	}
}
