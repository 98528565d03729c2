// Stand-in for Play Games' Achievement: one loaded achievement.
package com.google.android.gms.games.achievement;

/**
 * This is a constructible class here, while in Play Games Achievement is an interface.
 */
public final class Achievement {
    public static final int STATE_UNLOCKED = 0;
    private final String m_id;
    private final int m_type;
    private final int m_state;
    private final int m_steps;

    public Achievement(String id, int type, int state, int steps) {
        m_id = id;
        m_type = type;
        m_state = state;
        m_steps = steps;
    }

    public String getAchievementId() {
        return m_id;
    }

    public int getType() {
        return m_type;
    }

    public int getState() {
        return m_state;
    }

    public int getCurrentSteps() {
        return m_steps;
    }
}
