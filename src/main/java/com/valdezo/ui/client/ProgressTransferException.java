/*
 * Unchecked exception with no members; Download ignores it when a progress update throws it.
 */
package com.valdezo.ui.client;

@SuppressWarnings("serial")
public class ProgressTransferException extends RuntimeException {

}
