/*
 * A list entry that is a section heading; it answers true to the type "section" in any letter
 * case.
 */
package com.telrovo.listtable;

public class SectionItem implements Item {
	private final String title;

	public SectionItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public boolean isType(String type) {
		return "section".equalsIgnoreCase(type);
	}
}
