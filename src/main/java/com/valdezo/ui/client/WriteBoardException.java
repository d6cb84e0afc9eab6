/*
 * Unchecked exception type with no members of its own.
 */
package com.valdezo.ui.client;

@SuppressWarnings("serial")
public class WriteBoardException extends RuntimeException {

}
