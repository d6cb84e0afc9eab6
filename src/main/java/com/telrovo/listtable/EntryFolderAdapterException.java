/*
 * Unchecked exception caught by EntryFolderAdapter's getPx method and its delayed thumbnail load.
 */
package com.telrovo.listtable;

public class EntryFolderAdapterException extends RuntimeException {}
