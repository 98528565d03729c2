// Stand-in for Play Games' LeaderboardsClient: logs submitted scores (tag "Leaderboards") and gives the leaderboard screen's intent.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

/**
 * Submitting a score returns a Task of Void here, while Play Games returns one carrying
 * ScoreSubmissionData.
 */
public class LeaderboardsClient {
    private final GoogleSignInAccount m_account;

    LeaderboardsClient(GoogleSignInAccount account) {
        m_account = account;
    }

    public Task<Void> submitScoreImmediate(final String leaderboardId, final long score) {
        return Task.call(() -> {
            Games.signedIn(m_account);
            Log.i("Leaderboards", m_account.getId() + " " + leaderboardId + " " + score);
            return null;
        });
    }

    public Task<Intent> getLeaderboardIntent(final String leaderboardId) {
        return Task.call(() -> {
            Games.signedIn(m_account);
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                    .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
        });
    }
}
