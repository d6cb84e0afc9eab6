/*
 * Unchecked exception type with no members of its own; only the background task that leaves a
 * hosted room catches it.
 */
package com.telrovo.corpdf;

public class HostQuitFault extends RuntimeException {

}
