/*
 * Declares an unchecked exception type with only inherited behaviour.
 */
package com.valdezo.lib.followme;

public class IGroupsRemoteException extends RuntimeException{

}
