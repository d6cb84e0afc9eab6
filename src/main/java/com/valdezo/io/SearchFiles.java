/*
 * Finds files by extension across external storage, depth-first, and groups the matches by the
 * folder that directly holds them.
 */
package com.valdezo.io;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class SearchFiles {

	/**
	 * Walks external storage (into subfolders when subFolders is true) and returns one entry per
	 * folder that holds files ending with ext, folders and files in name order.
	 */
	public static ArrayList<SearchEntry> findInSDcard(String ext, boolean subFolders) {
		ArrayList<SearchEntry> result = new ArrayList<SearchEntry>();
		find(Environment.getExternalStorageDirectory(), ext.toLowerCase(), subFolders, result);
		return result;
	}

	private static void find(File dir, String ext, boolean subFolders, ArrayList<SearchEntry> result) {
		// listFiles gives null for a folder it cannot read, and that folder is skipped along with
		// its subfolders.
		File[] files = dir.listFiles();
		if (files == null)
			return;
		// Sorting once serves both loops: files come out in name order, and subfolders are visited
		// in name order.
		Arrays.sort(files);
		SearchEntry entry = new SearchEntry();
		entry.DirName = dir.getName();
		for (File f : files) {
			// The match ignores case, so BOOK.PDF counts for .pdf. A folder with no match adds no
			// entry, but its subfolders are still searched.
			if (f.isFile() && f.getName().toLowerCase().endsWith(ext))
				entry.ListFiles.add(f);
		}
		if (!entry.ListFiles.isEmpty())
			result.add(entry);
		if (subFolders) {
			for (File f : files) {
				// Hidden folders are never entered.
				if (f.isDirectory() && !f.isHidden())
					find(f, ext, true, result);
			}
		}
	}
}
