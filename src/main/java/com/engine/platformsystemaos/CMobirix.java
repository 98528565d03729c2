/*
 * Opens store pages from the running activity. callhome shows a developer page, using the
 * installed store app when its package info is found and otherwise a generic view intent on the
 * web URL. callshop builds a market search for a publisher and starts it. Both take the activity
 * from MainActivity.GetThis, so that activity must be live when they are called.
 */
package com.engine.platformsystemaos;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class CMobirix {
    
    public static final void callhome() {
        MainActivity activity = MainActivity.GetThis();
        Intent homePage = null;
        // A missing store package throws NameNotFoundException, which falls into the catch and
        // builds the plain URL intent, so whatever handles web links opens the same page.
        try {
            String packageName = "com.android.vending";
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(packageName, 0);
            if (ai.packageName.equals(packageName)) {
                homePage = activity.getPackageManager().getLaunchIntentForPackage("com.android.vending");
                homePage.setAction(Intent.ACTION_VIEW);
                homePage.addCategory(Intent.CATEGORY_BROWSABLE);
                homePage.setData(Uri.parse("http://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"));
            } else {
                Uri uri = Uri.parse("http://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID");
                homePage = new Intent(Intent.ACTION_VIEW, uri);
            }
        } catch(PackageManager.NameNotFoundException ne) {
            Uri uri = Uri.parse("http://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID");
            homePage = new Intent(Intent.ACTION_VIEW, uri);
        }
        activity.startActivity(homePage);
    }
    public static final void callshop() {
        MainActivity activity = MainActivity.GetThis();
        Intent searchIntent = shopSearchGoogle("examplepublisher");
        activity.startActivity(searchIntent);
    }

    public static final Intent shopSearchGoogle(String publisherName){
        Intent intent = null;
        try {
            Uri uri = Uri.parse("market://search?q=pub:" + publisherName);
            intent = new Intent(Intent.ACTION_VIEW, uri);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return intent;
    }
}
