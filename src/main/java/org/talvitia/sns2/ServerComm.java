package org.talvitia.sns2;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Reads server replies.
 */
public class ServerComm {

	public static String readAll(BufferedReader reader) throws IOException {
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append('\n');
		}
		reader.close();
		return sb.toString();
	}
}
