/*
 * Common row contract: each row reports whether it has a given type tag.
 */
package com.telrovo.listtable;

public interface Item {
	public boolean isType(String type);
}
