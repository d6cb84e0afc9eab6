/*
 * Unchecked exception carrying no message or cause, built only without arguments.
 */
package com.telrovo.corpdf;

public class ThumbnailException extends RuntimeException 
{
	public ThumbnailException(){
		super();
	}
}
