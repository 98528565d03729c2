/*
 * Wraps the Play Games achievements client for the engine: setting steps, unlocking, showing the
 * achievements screen, and loading a snapshot into a static map that IsUnlock and GetCurStep read.
 * Each Play Games call is made only when CAuthGoogle.IsLogin is true. When the user is not signed
 * in, report, unlock and show do nothing, while LoadAchievement sends onAchievementLoaded with
 * result 0. The query methods return real values only after a load has filled the map; until then
 * they log and return false or 0.
 */
package com.engine.platformsystemaos;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CGoogleAchievement {

    /**
     * Request code for startActivityForResult, kept apart from the leaderboard's 20001.
     */
    private static int REQUEST_ACHIEVEMENTS = 10001;

    public static class CAchieveData{
        public int type = 0; // 1 이면 스텝업적, 아닌것은 보통업적.
        /**
         * Filled only when type is 0, from Achievement.getState.
         */
        public int state = 0;
        /**
         * Filled only when type is not 0, from getCurrentSteps.
         */
        public int step = 0;
    };
    /**
     * Snapshot keyed by achievement id, cleared at the start of each successful load task and then
     * rebuilt.
     */
    private static HashMap<String, CAchieveData > m_map = new HashMap<String, CAchieveData >();

    /**
     * Sends an object with event and result to the engine; callers here use 1 for success and 0
     * for a failure or for no sign-in.
     */
    private static void SendEvent(String strEvent, int result){
        try{
            JSONObject jsonInfo = new JSONObject();
            jsonInfo.put("event", strEvent );
            jsonInfo.put("result", result);
            EngineBridge.SendEvent(jsonInfo.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Only exceptions thrown while making the call are caught; the returned task is not observed,
     * so the engine gets no result.
     */
    public static void ReportAchievement(String id, int step) {
        if (CAuthGoogle.IsLogin()) {
            try{
                Games.getAchievementsClient(MainActivity.GetThis(), CAuthGoogle.GetSignInAccount()).setStepsImmediate(id, step);
            }catch (Exception e){
                e.printStackTrace();
            }
        } // if login
    };

    public static void UnlockAchievement(String id) {
        if (CAuthGoogle.IsLogin()) {
            try{
                Games.getAchievementsClient(MainActivity.GetThis(), CAuthGoogle.GetSignInAccount()).unlockImmediate(id);
            }catch (Exception e){
                e.printStackTrace();
            }
        } // if login
    };

    public static void ShowAchievement() {
        // The login check runs inside the posted runnable, at the time MainActivity.mHandler
        // executes it, not when ShowAchievement is called.
        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (CAuthGoogle.IsLogin()) {
                    try {
                        Games.getAchievementsClient(MainActivity.GetThis(), CAuthGoogle.GetSignInAccount()).getAchievementsIntent()
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        try {
                                            MainActivity.GetThis().startActivityForResult(intent, REQUEST_ACHIEVEMENTS);
                                        } catch (Exception ne) {
                                            ne.printStackTrace();
                                        }
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        // A SIGN_IN_REQUIRED status code logs the user out through
                                        // CAuthGoogle; other failures are only printed.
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
    };

    public static void LoadAchievement() {
        if(CAuthGoogle.IsLogin() == false){
            SendEvent("onAchievementLoaded", 0);
            return;
        }

        Task<AnnotatedData<AchievementBuffer>> task = Games.getAchievementsClient(
                MainActivity.GetThis(), CAuthGoogle.GetSignInAccount()).load(true);
        if (task != null) {
            task.addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
                @Override
                public void onSuccess(AnnotatedData<AchievementBuffer> tAchievement) {
                    int result = 0;
                    try {
                        // Cleared first, so an exception partway through leaves a partial or empty
                        // map and result stays 0.
                        m_map.clear();

                        AchievementBuffer achiveBuff = tAchievement.get();
                        for(int i=0; i < achiveBuff.getCount(); i++){
                            Achievement achieve = achiveBuff.get(i);
                            CAchieveData  achieveData = new CAchieveData();
                            achieveData.type = achieve.getType();
                            // Type 0 is a standard achievement, which keeps its state; any other
                            // type, such as 1 for incremental, keeps its current step count.
                            if(0 == achieveData.type)
                                achieveData.state = achieve.getState();
                            else {
                                achieveData.step = achieve.getCurrentSteps();
                            }
                            m_map.put(achieve.getAchievementId(), achieveData);
                        } // for
                        // Releases the buffer's data once every entry has been copied into the
                        // map.
                        achiveBuff.release();
                        result = 1;
                    } catch (Exception ne) {
                        ne.printStackTrace();
                    }

                    // Sent whether the copy succeeded or not; result is 1 only when the loop and
                    // release both finished.
                    SendEvent("onAchievementLoaded", result);
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // A failed load task also reports result 0, matching the signed-out case.
                    SendEvent("onAchievementLoaded", 0);
                }
            });
        }
    }

    /**
     * True only for a loaded type 0 achievement in STATE_UNLOCKED; an incremental id or an id
     * missing from the map logs an error and returns false.
     */
    public static boolean IsUnlock(String id){
        boolean result = false;
        CAchieveData  achieveData = m_map.get(id);
        if(achieveData != null ) {
            if(0 == achieveData.type )
                result = (achieveData.state == Achievement.STATE_UNLOCKED)? true: false;
            else
                android.util.Log.e("Achievement","It's not unlock achievement id");
        } else {
            android.util.Log.e("Achievement","need load achievement");
        }
        return result;
    }

    /**
     * Returns the stored steps only for a loaded type 1 achievement; every other case logs an
     * error and returns 0, so a standard achievement's id gives 0.
     */
    public static int GetCurStep(String id){
        int result = 0;
        CAchieveData  achieveData = m_map.get(id);
        if(achieveData != null ) {
            if(1 == achieveData.type )
                result = achieveData.step;
            else
                android.util.Log.e("Achievement","It's not step achievement id");
        } else {
            android.util.Log.e("Achievement","need load achievement");
        }
        return result;
    }

}
