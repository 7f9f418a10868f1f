/** Stand-in for the Google Sign-In client (outside service, not available here). */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** The account chooser's intent; it carries nothing, the answer comes from {@link GoogleSignIn#setAccount}. */
    public Intent getSignInIntent() {
        Log.d("GoogleSignInClient", "getSignInIntent, clientId: " + options.getServerClientId());
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<Void> signOut() {
        Log.d("GoogleSignInClient", "signOut");
        return Tasks.forResult(null);
    }
}
