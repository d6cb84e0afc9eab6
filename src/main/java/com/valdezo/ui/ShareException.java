/*
 * Unchecked exception with no state, caught throughout the share screen's handlers.
 */
package com.valdezo.ui;

public class ShareException extends RuntimeException {
	
}
