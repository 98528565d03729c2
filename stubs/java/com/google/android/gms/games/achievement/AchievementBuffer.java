// Stand-in for Play Games' AchievementBuffer: the loaded achievements.
package com.google.android.gms.games.achievement;

import java.util.List;

public final class AchievementBuffer {
    private final List<Achievement> m_list;

    public AchievementBuffer(List<Achievement> list) {
        m_list = list;
    }

    public int getCount() {
        return m_list.size();
    }

    public Achievement get(int position) {
        return m_list.get(position);
    }

    /**
     * This method is empty here, while in Play Games release frees the buffer's underlying data.
     */
    public void release() {
    }
}
