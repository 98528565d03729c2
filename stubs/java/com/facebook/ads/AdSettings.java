// Stand-in for Meta Audience Network's AdSettings (keeps the test device hashes it is given and logs them).
package com.facebook.ads;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    private static final Set<String> s_testDevices = new HashSet<>();

    public static void addTestDevice(String deviceIdHash) {
        s_testDevices.add(deviceIdHash);
        Log.i("AdSettings", "addTestDevice " + deviceIdHash);
    }
}
