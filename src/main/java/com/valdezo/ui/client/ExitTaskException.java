/*
 * Unchecked exception with no members; the back-button exit task catches it.
 */
package com.valdezo.ui.client;

public class ExitTaskException extends RuntimeException {

}
