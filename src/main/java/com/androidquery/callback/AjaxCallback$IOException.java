/*
 * Unchecked exception; only the implicit no-argument constructor exists, so it has no message.
 */
package com.androidquery.callback;

@SuppressWarnings("serial")
public class AjaxCallback$IOException extends RuntimeException
{

}
