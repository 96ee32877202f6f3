/*
 * Carries a failure from the port library together with an integer type code that callers read
 * through getExceptionType. The code is either passed directly to the two-argument constructor or
 * parsed from a fixed-width tag at the start of a single message string, and the tag is removed
 * from the stored message.
 */
package com.starmicronics.jsharedport;

public class StarJSharedPortException extends Exception {

	public static final int	NATIVE_FN_CALL_FAILURE = 0;
	public static final int PRINTER_TYPE_NOT_SUPPORTED = 1;
	public static final int DEVICE_CONNECTION_CLOSED = 2;
	public static final int	CAN_NOT_OPEN_DEVICE = 3;
	public static final int	JNI_FAULT = 4;
	public static final int	TOO_MANY_PORTS_ALREADY_OPENED = 5;
	public static final int UNSUPPORTED_OPERATION = 6;
	public static final int PORT_SETTINGS_MALFORMED = 7;
	public static final int COMM_FAILURE = 8;
	public static final int PORT_NOT_OPENED = 9;
	public static final int NATIVE_LIBRARY_LOAD_FAILURE = 10;
	public static final int OS_TYPE_NOT_SUPPORTED = 11;

	/**
	 * Stays 0, the NATIVE_FN_CALL_FAILURE value, when the no-argument constructor is used or when
	 * a tagged message matches none of the known tags.
	 */
	private int		exceptionType;
	/**
	 * Every TAG__ string is padded with spaces to exactly this width, so tag and text split at one
	 * fixed index; TAG__TOO_MANY_PORTS_ALREADY_OPENED is exactly 29 characters and needs no
	 * padding.
	 */
	private static final int	TAG_LENGTH = 29;
	public static final String	TAG__NATIVE_FN_CALL_FAILURE = "NATIVE_FN_CALL_FAILURE       ";
	public static final String	TAG__PRINTER_TYPE_NOT_SUPPORTED = "PRINTER_TYPE_NOT_SUPPORTED   ";
	public static final String	TAG__DEVICE_CONNECTION_CLOSED = "DEVICE_CONNECTION_CLOSED     ";
	public static final String	TAG__CAN_NOT_OPEN_DEVICE = "CAN_NOT_OPEN_DEVICE          ";
	public static final String	TAG__JNI_FAULT = "JNI_FAULT                    ";
	public static final String	TAG__TOO_MANY_PORTS_ALREADY_OPENED = "TOO_MANY_PORTS_ALREADY_OPENED";
	public static final String	TAG__UNSUPPORTED_OPERATION = "UNSUPPORTED_OPERATION        ";
	public static final String	TAG__PORT_SETTINGS_MALFORMED = "PORT_SETTINGS_MALFORMED      ";
	public static final String	TAG__COMM_FAILURE = "COMM_FAILURE                 ";
	public static final String	TAG__PORT_NOT_OPENED = "PORT_NOT_OPENED              ";

	public StarJSharedPortException() {
	}
	/**
	* Builds the exception from a message that starts with a fixed-length type tag.
	*/
	public StarJSharedPortException(String msg) {
		// Strips the 29-character tag so getMessage returns only the text after it; a message
		// shorter than TAG_LENGTH makes substring throw StringIndexOutOfBoundsException. Example:
		// TAG__COMM_FAILURE followed by "timeout" gives the message "timeout" and the type
		// COMM_FAILURE.
		super(msg.substring(TAG_LENGTH));
		if ( msg.startsWith(TAG__NATIVE_FN_CALL_FAILURE) ) {
			this.exceptionType = NATIVE_FN_CALL_FAILURE;
		} else if ( msg.startsWith(TAG__PRINTER_TYPE_NOT_SUPPORTED) ) {
			this.exceptionType = PRINTER_TYPE_NOT_SUPPORTED;
		} else if( msg.startsWith(TAG__DEVICE_CONNECTION_CLOSED) ) {
			this.exceptionType = DEVICE_CONNECTION_CLOSED;
		} else if( msg.startsWith(TAG__CAN_NOT_OPEN_DEVICE) ) {
			this.exceptionType = CAN_NOT_OPEN_DEVICE;
		} else if( msg.startsWith(TAG__JNI_FAULT) ) {
			this.exceptionType = JNI_FAULT;
		} else if( msg.startsWith(TAG__TOO_MANY_PORTS_ALREADY_OPENED) ) {
			this.exceptionType = TOO_MANY_PORTS_ALREADY_OPENED;
		} else if ( msg.startsWith(TAG__UNSUPPORTED_OPERATION) ) {
			this.exceptionType = UNSUPPORTED_OPERATION;
		} else if ( msg.startsWith(TAG__PORT_SETTINGS_MALFORMED) ) {
			this.exceptionType = PORT_SETTINGS_MALFORMED;
		} else if ( msg.startsWith(TAG__COMM_FAILURE) ) {
			this.exceptionType = COMM_FAILURE;
		} else if ( msg.startsWith(TAG__PORT_NOT_OPENED) ) {
			this.exceptionType = PORT_NOT_OPENED;
		}
	}
	public StarJSharedPortException(String msg, int exceptionType) {
		super(msg);
		this.exceptionType = exceptionType;
	}
	public int getExceptionType() {
		return( exceptionType );
	}

}
