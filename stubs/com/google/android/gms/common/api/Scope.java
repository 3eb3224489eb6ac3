/*
 * Stand-in for a Google OAuth scope in this project: a scope URI that sign-in options can ask
 * for (the URI is accepted and not kept).
 */
package com.google.android.gms.common.api;

public final class Scope {

    public Scope(String uri) {
    }
}
