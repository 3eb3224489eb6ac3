/*
 * Stand-in for the Facebook "SDK not initialised" error in this project.
 */
package com.facebook;

public class FacebookSdkNotInitializedException extends FacebookException {
    public FacebookSdkNotInitializedException(String message) {
        super(message);
    }
}
