/*
 * Unchecked exception caught by EntryItem.isType, which then returns false.
 */
package com.telrovo.listtable;

public class EntryItemException extends RuntimeException {}
