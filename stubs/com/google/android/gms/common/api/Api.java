/* Stand-in for Google Play services' Api (com.google.android.gms.common.api): a named API a client adds. */
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String mName;

    public Api(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
