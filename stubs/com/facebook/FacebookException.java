/** Stand-in for the Facebook SDK's error type (outside service, not available here). */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
