// Stand-in for Play Games' GamesClient: where the sign-in popups would show.
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    private View m_view;
    private int m_gravity;

    GamesClient() {
    }

    public void setViewForPopups(View view) {
        m_view = view;
    }

    public void setGravityForPopups(int gravity) {
        m_gravity = gravity;
    }
}
