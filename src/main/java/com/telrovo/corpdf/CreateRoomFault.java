/*
 * Unchecked exception type with no fields, constructors or methods beyond those inherited from
 * RuntimeException.
 */
package com.telrovo.corpdf;

public class CreateRoomFault extends RuntimeException {

}
