/*
 * One bookmark as read back: its name and its zero-based page.
 */
package com.telrovo.database;

public class BookmarkEntry {
	public String bookmarkName;
	public int page;
}
