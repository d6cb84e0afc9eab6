/*
 * Unchecked exception with no members, named by the catch blocks in the host quit task.
 */
package com.valdezo.ui.client;

public class ShareBroadcastGuardException extends RuntimeException {

}
