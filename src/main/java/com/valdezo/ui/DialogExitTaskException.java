/*
 * Unchecked exception with no state, caught around the exit dialog's quit steps.
 */
package com.valdezo.ui;

public class DialogExitTaskException extends RuntimeException {
	
}
