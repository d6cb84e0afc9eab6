/*
 * Defines an unchecked exception type with no members of its own.
 */
package com.slidingmenu.lib;

/**
 * Declares no constructors, so only the implicit no-argument one exists.
 */
public class R$ArrayOutOfBoundsException extends RuntimeException {
}
