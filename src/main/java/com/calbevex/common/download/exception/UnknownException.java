/*
 * Checked exception with no fields or constructors of its own.
 */
package com.calbevex.common.download.exception;

public class UnknownException extends Exception {
}
