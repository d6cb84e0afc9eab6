/*
 * Unchecked exception type that declares no members of its own.
 */
package com.telrovo.listtable;

public class ItemException extends RuntimeException {

}
