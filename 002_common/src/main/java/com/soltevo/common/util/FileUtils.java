package com.soltevo.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for reading files.
 */
public final class FileUtils {

	private FileUtils() {
	}

	/**
	 * Matches each line of a text file against a pattern.
	 * 
	 * @param pattern the pattern a whole line must match
	 * @param file the file to read
	 * @return one matcher per matching line, in file order, ready for {@link Matcher#group(int)}
	 * @throws IOException when the file cannot be read
	 */
	public static List<Matcher> matchLines(Pattern pattern, File file) throws IOException {
		List<Matcher> matches = new ArrayList<Matcher>();
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				Matcher matcher = pattern.matcher(line);
				if (matcher.matches()) {
					matches.add(matcher);
				}
			}
		} finally {
			reader.close();
		}
		return matches;
	}
}
