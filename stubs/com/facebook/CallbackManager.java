// Stand-in for com.facebook.CallbackManager (Facebook Android SDK), not on Maven Central: hands an
// activity result to the Facebook callback registered for its request code.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
