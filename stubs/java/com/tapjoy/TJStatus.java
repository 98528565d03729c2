// Stand-in for Tapjoy's TJStatus (a privacy flag's value).
package com.tapjoy;

public enum TJStatus {
    TRUE, FALSE
}
