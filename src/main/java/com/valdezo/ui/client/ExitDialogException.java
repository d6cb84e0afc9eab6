/*
 * Unchecked exception with no members; the exit dialog's button handlers catch it.
 */
package com.valdezo.ui.client;

public class ExitDialogException extends RuntimeException {

}
