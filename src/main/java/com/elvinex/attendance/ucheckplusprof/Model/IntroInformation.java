/*
 * Keeps one fixed byte array in a lazily created singleton and returns a fresh copy on each call,
 * so a caller that changes its array cannot change the kept bytes.
 */
package com.elvinex.attendance.ucheckplusprof.Model;

import java.nio.charset.Charset;

public class IntroInformation {
    private static IntroInformation sInstance;

    /** The 16-byte IV that login credentials are encrypted with. */
    private final byte[] mIntroImageName = "attend-intro-img".getBytes(Charset.forName("UTF-8"));

    public static synchronized IntroInformation getInstance() {
        if (sInstance == null) {
            sInstance = new IntroInformation();
        }
        return sInstance;
    }

    public byte[] getIntroImageName() {
        return mIntroImageName.clone();
    }
}
