/*
 * An immutable outline entry holding its nesting level, title and page number.
 */
package com.telrovo.corpdf;

public class OutlineItem {
	public final int level;
	public final String title;
	public final int page;

	OutlineItem(int _level, String _title, int _page) {
		level = _level;
		title = _title;
		page = _page;
	}
}
