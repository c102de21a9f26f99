/*
 * Checked exception that only passes a message, a cause or both to Exception's matching
 * constructors.
 */
package com.calbevex.common.download.exception;

public class FileDirectoryException extends Exception {

    public FileDirectoryException() {
        super();
    }

    public FileDirectoryException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public FileDirectoryException(String exceptionString) {
        super(exceptionString);
    }

    public FileDirectoryException(Throwable throwable) {
        super(throwable);
    }

}
