package com.pelsator.ads;

import java.util.ArrayList;

import org.jsoup.parser.ParseError;

/**
 * A list of parse errors that tracks up to a maximum number of entries.
 */
public class ParseErrorList extends ArrayList<ParseError> {
	private final int maxSize;

	ParseErrorList(int initialCapacity, int maxSize) {
		super(initialCapacity);
		this.maxSize = maxSize;
	}

	/**
	 * add does not check maxSize; callers must test this before adding.
	 */
	public boolean hasRoom() {
		return size() < maxSize;
	}

	/**
	 * Create a new ParseErrorList with no tracking
	 */
	public static ParseErrorList empty() {
		// Max size 0 makes hasRoom always false, so nothing is tracked.
		return new ParseErrorList(0, 0);
	}

	/**
	 * Create a new ParseErrorList
	 *
	 * @param maxSize max number of errors to track
	 */
	public static ParseErrorList withMaxSize(int maxSize) {
		// Initial capacity 16 is independent of maxSize.
		return new ParseErrorList(16, maxSize);
	}
}
