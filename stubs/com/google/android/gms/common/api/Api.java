/*
 * Stand-in for a Google Play services API key in this project: a named handle that a
 * GoogleApiClient is built with, together with the options of type O for that API.
 */
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Api{" + name + "}";
    }
}
