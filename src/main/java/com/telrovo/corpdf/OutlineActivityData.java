/*
 * Holds one shared outline array, created on the first get, so one screen can fill items and
 * another can read them.
 */
package com.telrovo.corpdf;

/**
 * The open book's outline, handed from the reader to the table screen.
 */
public class OutlineActivityData {
	public OutlineItem items[];

	private static OutlineActivityData singleton;

	public static OutlineActivityData get() {
		if (singleton == null)
			singleton = new OutlineActivityData();
		return singleton;
	}
}
