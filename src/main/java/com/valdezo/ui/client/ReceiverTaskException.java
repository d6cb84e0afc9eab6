/*
 * Unchecked exception with no members; the broadcast receiver's background tasks catch it.
 */
package com.valdezo.ui.client;

public class ReceiverTaskException extends RuntimeException {

}
