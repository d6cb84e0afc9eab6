/*
 * Unchecked exception caught by EntryAdapter's getPx and getView methods.
 */
package com.telrovo.listtable;

public class EntryAdapterException extends RuntimeException {}
