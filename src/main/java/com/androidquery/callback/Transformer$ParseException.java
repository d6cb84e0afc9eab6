/*
 * Empty unchecked exception; throwing it records no message or cause, just the stack trace.
 */
package com.androidquery.callback;

@SuppressWarnings("serial")
public class Transformer$ParseException extends RuntimeException
{

}
