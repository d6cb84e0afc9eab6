/*
 * Declares an unchecked exception type with no members of its own.
 */
package com.valdezo.service;

public class GroupsServiceException extends RuntimeException{

}
