/*
 * A checked exception that carries only a message, so every method that throws it must declare it.
 */
package com.calbevex.common.download.exception;

/**
 * Checked exception for a download stopped by a lost network.
 */
public class NetworkErrorException extends Exception {

    public NetworkErrorException(String exceptionString) {
        super(exceptionString);
    }

}
