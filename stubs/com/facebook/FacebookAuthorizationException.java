/*
 * Stand-in for the Facebook authorization error in this project: a login failure caused by the
 * authorization itself (e.g. a stale token).
 */
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
