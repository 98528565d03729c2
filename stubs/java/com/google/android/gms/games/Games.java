// Stand-in for Play Games' Games entry point: clients bound to a signed-in account.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public final class Games {
    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient(check(account));
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(check(account));
    }

    public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account) {
        check(account);
        return new GamesClient();
    }

    private static GoogleSignInAccount check(GoogleSignInAccount account) {
        if (account == null) throw new NullPointerException("GoogleSignInAccount must not be null");
        return account;
    }

    /** A call made for an account that is no longer signed in fails with SIGN_IN_REQUIRED. */
    static void signedIn(GoogleSignInAccount account) throws ApiException {
        if (account != GoogleSignIn.getLastSignedInAccount(null)) throw new ApiException(new Status(4, null));
    }
}
