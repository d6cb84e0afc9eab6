/*
 * Declares an unchecked exception, so methods throwing it need no throws clause.
 */
package net.londatiga.android;

public class ResourceException extends RuntimeException {}
