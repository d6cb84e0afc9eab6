/*
 * One folder's name and the matching files that sit directly in it.
 */
package com.valdezo.io;

import java.io.File;
import java.util.ArrayList;

/**
 * One folder that holds books: its name and its files.
 */
public class SearchEntry {
	public String DirName;
	public ArrayList<File> ListFiles = new ArrayList<File>();
}
