/*
 * Unchecked exception with no members; the exit icon's exitGroup task catches it.
 */
package com.valdezo.ui.client;

public class ExitGroupTaskException extends RuntimeException {

}
