// Stand-in for a Play services Api descriptor: just a named token handed to the
// API client builder.
package com.google.android.gms.common.api;

public class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Api(" + name + ")";
    }
}
