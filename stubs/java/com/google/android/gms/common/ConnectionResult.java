// Stand-in for Play services' ConnectionResult (the status code the project compares with).
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SIGN_IN_REQUIRED = 4;
}
