/*
 * Wraps any exception, such as a failed request, as a checked translation error.
 */
package com.caldenex.libgoogletranslator.exception;

public class TranslateException extends Exception {

	private static final long serialVersionUID = 221843528590808183L;

	public TranslateException(Exception exception) {
		super(exception);
	}
}
