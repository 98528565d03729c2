// Stand-in for Play services' CommonStatusCodes: names of status codes.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case 0: return "SUCCESS";
            case 4: return "SIGN_IN_REQUIRED";
            case 5: return "INVALID_ACCOUNT";
            case 7: return "NETWORK_ERROR";
            case 8: return "INTERNAL_ERROR";
            case 10: return "DEVELOPER_ERROR";
            case 13: return "ERROR";
            case 16: return "CANCELED";
            // Some codes the SDK names, such as 6, also land here.
            default: return "unknown status code: " + statusCode;
        }
    }
}
