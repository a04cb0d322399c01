/*
 * Turns a list of genres into one display string of their distinct names. Both overloads collect
 * the names into a HashSet, so duplicates vanish and the output order follows the set, not the
 * list. The first overload joins with "/", the second with the given delimiter.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Genre implements Serializable {

	private static final transient Logger logger = LoggerFactory.getLogger(Genre.class);
	
	private static final long serialVersionUID = -7520787291322487981L;

	private static final transient String DELIMITER = "/";
	private static final transient String BLANK = "";

	public int id;
	public String name;

	/**
	 * 장르명으로 변환
	 * 
	 * @param genres
	 * @return 장르명
	 */
	public static String joinGenreName(ArrayList<Genre> genres) {

		String value = BLANK;
		// A null or empty list returns the empty string. For names Drama, Drama and Action, the
		// result holds two names in set order, such as Drama/Action. A null name joins as an empty
		// segment.
		if (genres != null && !genres.isEmpty()) {

			HashSet<String> nameSet = new HashSet<String>();
			for (Genre genre : genres) {
				nameSet.add(genre.name);
			}

			try {
				value = StringUtils.join(nameSet, DELIMITER);
			} finally {
				nameSet.clear();
			}
		}

		return value;
	}
	
	public static String joinGenreName(ArrayList<Genre> genres, String delimeter) {

		String value = BLANK;
		if (genres != null && !genres.isEmpty()) {

			HashSet<String> nameSet = new HashSet<String>();
			for (Genre genre : genres) {
				nameSet.add(genre.name);
			}

			try {
				value = StringUtils.join(nameSet, delimeter);
			} finally {
				nameSet.clear();
			}
		}

		return value;
	}
}
