/*
 * Declares an unchecked exception type that DateTimeUtil catches around its formatting code.
 */
package com.valdezo.service;

public class DateTimeUtilException extends RuntimeException{

}
