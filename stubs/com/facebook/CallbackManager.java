/*
 * Stand-in for the Facebook callback manager in this project: an activity forwards its
 * onActivityResult here, and the manager hands it to the login or share callback registered for
 * that request code.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            if (!FacebookSdk.isInitialized()) {
                throw new FacebookSdkNotInitializedException("FacebookSdk.sdkInitialize has not been called");
            }
            return new CallbackManagerImpl();
        }
    }
}
