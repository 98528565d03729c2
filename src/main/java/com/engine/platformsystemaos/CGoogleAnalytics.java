/*
 * Provides Init, SendScreen, SendEvent and SendTransaction entry points with empty bodies, so each
 * call returns at once without recording anything.
 */
package com.engine.platformsystemaos;

public class CGoogleAnalytics {
    public static void Init( String tracker){
    }

    public static void SendScreen(String name){
    }

    public static void SendEvent(String category, String action, String label, long value){
    }

    public static void SendTransaction(String pid, String productName, String sku, float price, int quantity){
    }
}
