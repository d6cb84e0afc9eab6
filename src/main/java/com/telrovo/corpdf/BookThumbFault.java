/*
 * Unchecked exception type with no members of its own; only the delayed cover-image load catches
 * it.
 */
package com.telrovo.corpdf;

public class BookThumbFault extends RuntimeException {

}
