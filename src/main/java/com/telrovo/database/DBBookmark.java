/*
 * Stores bookmarks in a SQLite table of uri, name and page. Each add inserts a new row with no
 * uniqueness check, so the same page can be bookmarked twice. Callers must open, then use, then
 * close: open fetches the writable database that the other methods need, and close closes the
 * helper.
 */
package com.telrovo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Bookmarks of the books, keyed by the book's uri.
 */
public class DBBookmark {
	private static final String TABLE = "bookmark";
	private final Helper helper;
	private SQLiteDatabase db;

	public DBBookmark(Context context) {
		helper = new Helper(context);
	}

	public DBBookmark open() {
		db = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		helper.close();
	}

	public long addBookmark(String uri, String bookmarkName, int page) {
		ContentValues values = new ContentValues();
		values.put("uri", uri);
		values.put("name", bookmarkName);
		values.put("page", page);
		// Returns the new row id, or -1 when the insert fails.
		return db.insert(TABLE, null, values);
	}

	public ArrayList<BookmarkEntry> getAllBookmark(String uri) {
		ArrayList<BookmarkEntry> list = new ArrayList<BookmarkEntry>();
		// Returns the rows for one uri in ascending page order; an unknown uri gives an empty
		// list.
		Cursor c = db.query(TABLE, new String[] { "name", "page" }, "uri = ?",
				new String[] { uri }, null, null, "page");
		while (c.moveToNext()) {
			BookmarkEntry e = new BookmarkEntry();
			e.bookmarkName = c.getString(0);
			e.page = c.getInt(1);
			list.add(e);
		}
		c.close();
		return list;
	}

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "bookmark.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT NOT NULL, name TEXT, page INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
