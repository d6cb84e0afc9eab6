/*
 * Unchecked exception with no state, caught around the exit button's quit steps.
 */
package com.valdezo.ui;

public class ExitTaskException extends RuntimeException {
	
}
