/*
 * Stand-in for the Google sign-in options in this project: whether an ID token is wanted (for
 * which server client id), whether the email is wanted, and extra scopes.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GoogleSignInOptions {
    public static final Scope zau = new Scope("https://www.googleapis.com/auth/games_lite");
    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(null, false, Collections.emptyList());

    private final String serverClientId;
    private final boolean emailRequested;
    private final List<Scope> scopes;

    private GoogleSignInOptions(String serverClientId, boolean emailRequested, List<Scope> scopes) {
        this.serverClientId = serverClientId;
        this.emailRequested = emailRequested;
        this.scopes = Collections.unmodifiableList(new ArrayList<>(scopes));
    }

    public String getServerClientId() {
        return serverClientId;
    }

    public boolean isEmailRequested() {
        return emailRequested;
    }

    List<Scope> getScopes() {
        return scopes;
    }

    public static final class Builder {
        private String serverClientId;
        private boolean emailRequested;
        private final List<Scope> scopes;

        public Builder(GoogleSignInOptions base) {
            serverClientId = base.serverClientId;
            emailRequested = base.emailRequested;
            scopes = new ArrayList<>(base.scopes);
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            emailRequested = true;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            List<Scope> wanted = new ArrayList<>();
            wanted.add(scope);
            wanted.addAll(Arrays.asList(more));
            for (Scope s : wanted) {
                if (!scopes.contains(s)) {
                    scopes.add(s);
                }
            }
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, emailRequested, scopes);
        }
    }
}
