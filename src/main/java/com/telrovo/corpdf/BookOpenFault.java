/*
 * Unchecked exception type with no members of its own; only the PDF-opening click handler catches
 * it.
 */
package com.telrovo.corpdf;

public class BookOpenFault extends RuntimeException {

}
