/*
 * Unchecked exception type with no members of its own; the shelf activity catches it around most
 * of its lifecycle and UI callbacks.
 */
package com.telrovo.corpdf;

public class ShelfFault extends RuntimeException {

}
