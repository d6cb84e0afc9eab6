/*
 * Unchecked exception with no members; callers need not declare or catch it.
 */
package com.androidquery;

public class AQuery$IOException extends RuntimeException
{

}
