/*
 * A checked exception that keeps both a message and the underlying cause.
 */
package com.ad.config;

/** A failed task: the request could not be made, the server refused it, or the reply was bad. */
public class ApiException extends Exception {

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
