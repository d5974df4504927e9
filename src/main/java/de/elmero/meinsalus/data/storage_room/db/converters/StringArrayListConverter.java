package de.elmero.meinsalus.data.storage_room.db.converters;

import androidx.room.TypeConverter;

import java.util.ArrayList;
import java.util.Arrays;

public class StringArrayListConverter {

	// split by comma and put to ArrayList<String> and vice versa. Should handle null-Values

	/**
	 * Transforms the given string into an Array
	 * 
	 * @param string to be split
	 * @return Array of strings
	 */
	@TypeConverter
	public static ArrayList<String> fromString(final String string) {
		if (string == null) {
			return new ArrayList<>();
		}

		// String.split drops trailing empty parts, so "a,b," gives [a, b], while "" gives one
		// empty element. An element that contains a comma comes back as two elements.
		String[] array = string.split(",");
		return new ArrayList<>(Arrays.asList(array));
	}

	/**
	 * Converts the given array of strings into a single string
	 * 
	 * @param strings to join
	 * @return String of joined elements
	 */
	@TypeConverter
	public static String toString(ArrayList<String> strings) {
		// An empty list and a null list both store null, which fromString reads back as an empty
		// list.
		if (strings == null || strings.size() == 0) {
			return null;
		}

		StringBuilder result = new StringBuilder();

		for (int i = 0; i < strings.size(); i++) {
			result.append(strings.get(i));
			if (i + 1 < strings.size()) {
				result.append(",");
			}
		}
		return result.toString();
	}
}
