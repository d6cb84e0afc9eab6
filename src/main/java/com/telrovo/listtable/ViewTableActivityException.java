/*
 * Unchecked exception caught in ViewTableActivity.onCreate, which then returns early.
 */
package com.telrovo.listtable;

public class ViewTableActivityException extends RuntimeException {}
