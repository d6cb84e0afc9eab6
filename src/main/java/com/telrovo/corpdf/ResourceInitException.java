package com.telrovo.corpdf;

/**
 * Unchecked exception guarded against while building the styleable arrays.
 */
public class ResourceInitException extends RuntimeException {

}
