/*
 * Submits scores to Play Games leaderboards and opens them for the signed-in user, doing nothing
 * when CAuthGoogle reports no login. ShowLeaderBoards runs on MainActivity.mHandler, asks for the
 * intent of one leaderboard id and starts it for a result. It calls CAuthGoogle.Logout when that
 * request fails with SIGN_IN_REQUIRED.
 */
package com.engine.platformsystemaos;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class CGoogleLeaderboard {

    /**
     * Request code for the leaderboard screen, distinct from the achievements screen's 10001.
     */
    private static int REQUEST_LEADERBOARD = 20001;
    public static void ReportScore(String id, int score) {
        if (CAuthGoogle.IsLogin() ) {
            try{
                // Only exceptions thrown during the call are caught; the returned task is not
                // observed, so the engine learns nothing of the outcome.
                Games.getLeaderboardsClient(MainActivity.GetThis(), CAuthGoogle.GetSignInAccount()).submitScoreImmediate(id, score);
            }catch (Exception e){
                e.printStackTrace();
            }
        } // if login
    };

    public static void ShowLeaderBoards(final String id) {
        // The login check runs inside the posted runnable, at the time it executes.
        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (CAuthGoogle.IsLogin()) {
                    try {
                        Games.getLeaderboardsClient(MainActivity.GetThis(), CAuthGoogle.GetSignInAccount()).getLeaderboardIntent(id)
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        try {
                                            MainActivity.GetThis().startActivityForResult(intent, REQUEST_LEADERBOARD);
                                        } catch (Exception ne) {
                                            ne.printStackTrace();
                                        }
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // Other failure codes are only printed.
                                if(ConnectionResult.SIGN_IN_REQUIRED == ((ApiException)e).getStatusCode())
                                    CAuthGoogle.Logout();
                                e.printStackTrace();
                            }
                        });
                    } catch (Exception ne) {
                        ne.printStackTrace();
                    }
                } // if login
            } // run
        });
    }
}
