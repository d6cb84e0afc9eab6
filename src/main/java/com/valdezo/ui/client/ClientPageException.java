/*
 * Unchecked exception that declares no members; the client page's try blocks catch it.
 */
package com.valdezo.ui.client;

public class ClientPageException extends RuntimeException {

}
