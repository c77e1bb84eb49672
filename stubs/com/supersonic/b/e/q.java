// Stand-in for the Supersonic (ironSource) SDK as the code names it (obfuscated com.supersonic.b.*; the SDK is not served): the factory; a() gives the one SDK instance.
package com.supersonic.b.e;

public class q {
    private static p instance;

    public static synchronized p a() {
        if (instance == null)
            instance = new p();
        return instance;
    }
}
