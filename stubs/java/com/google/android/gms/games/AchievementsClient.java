// Stand-in for Play Games' AchievementsClient: keeps each player's unlocked achievements and steps in memory.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AchievementsClient {
    /** Player id -> achievement id -> {type, state, steps}. */
    private static final Map<String, Map<String, int[]>> s_players = new HashMap<>();
    private final GoogleSignInAccount m_account;

    AchievementsClient(GoogleSignInAccount account) {
        m_account = account;
    }

    private Map<String, int[]> player() throws Exception {
        Games.signedIn(m_account);
        if (!s_players.containsKey(m_account.getId())) s_players.put(m_account.getId(), new HashMap<String, int[]>());
        return s_players.get(m_account.getId());
    }

    public Task<Void> unlockImmediate(final String id) {
        return Task.call(() -> {
            int[] a = player().get(id);
            // An unknown id gets a new record here, where the SDK fails for ids the game does not
            // define.
            if (a == null) player().put(id, a = new int[] {0, 1, 0});
            a[1] = Achievement.STATE_UNLOCKED;
            return null;
        });
    }

    public Task<Boolean> setStepsImmediate(final String id, final int numSteps) {
        return Task.call(() -> {
            int[] a = player().get(id);
            if (a == null) player().put(id, a = new int[] {1, 1, 0});
            boolean changed = numSteps > a[2];
            // Steps only rise and never unlock, as no total is kept; the SDK unlocks at the total.
            a[2] = Math.max(a[2], numSteps);
            return changed;
        });
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        return Task.call(() -> {
            ArrayList<Achievement> list = new ArrayList<>();
            for (Map.Entry<String, int[]> e : player().entrySet()) {
                list.add(new Achievement(e.getKey(), e.getValue()[0], e.getValue()[1], e.getValue()[2]));
            }
            return new AnnotatedData<>(new AchievementBuffer(list));
        });
    }

    public Task<Intent> getAchievementsIntent() {
        return Task.call(() -> {
            player();
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        });
    }
}
