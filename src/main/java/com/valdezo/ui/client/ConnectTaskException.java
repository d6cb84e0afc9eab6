/*
 * Unchecked exception with no members; the service-connect task catches it.
 */
package com.valdezo.ui.client;

public class ConnectTaskException extends RuntimeException {

}
