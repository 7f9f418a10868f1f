/**
 * Stand-in for the Facebook SDK's CallbackManager (outside service, not available here).
 * The stand-in login and share answer at once through their callbacks, so no activity result ever waits here.
 */
package com.facebook;

import android.content.Intent;
import android.util.Log;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    Log.d("CallbackManager", "onActivityResult(" + requestCode + ", " + resultCode + "): nothing pending");
                    return false;
                }
            };
        }
    }
}
