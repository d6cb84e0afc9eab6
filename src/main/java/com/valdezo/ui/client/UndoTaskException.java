/*
 * Unchecked exception type that declares no fields, constructors or methods.
 */
package com.valdezo.ui.client;

public class UndoTaskException extends RuntimeException {

}
