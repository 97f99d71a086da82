package org.litepal.exceptions;

/**
 * Stand-in for LitePal's DataSupportException: the unchecked error DataSupport.saveThrows raises
 * when a row can't be written.
 */
public class DataSupportException extends RuntimeException {
    public DataSupportException(String message, Throwable cause) {
        super(message, cause);
    }
}
