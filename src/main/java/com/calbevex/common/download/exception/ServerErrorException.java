/*
 * A checked exception that carries only a message, kept apart from NetworkErrorException so
 * callers can treat server failures differently from a lost network.
 */
package com.calbevex.common.download.exception;

/**
 * Checked exception for a server answer that cannot be downloaded: an error status, no body or a
 * short body.
 */
public class ServerErrorException extends Exception {

    public ServerErrorException(String exceptionString) {
        super(exceptionString);
    }

}
