/*
 * Wraps Google Play Games sign-in for one activity. initClient builds the sign-in client from the
 * requested options and stores the callback. signIn starts the interactive flow, whose result must
 * be forwarded through onActivityResult, while signInSilently, signOut and revokeAccess run
 * asynchronous tasks. Outcomes are reported through SignInCallback methods, with errorCode and
 * errorMessage filled in before failure callbacks. The signInInProgress flag is set whenever a
 * sign-in starts and is cleared only by onDisconnected.
 */
package app.games;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class GamesHelper {
    /**
     * Stays null until initClient runs; while it is null, signIn, signInSilently, signOut and
     * revokeAccess return at once without calling the listener.
     */
    private GoogleSignInClient client = null;
    private SignInCallback listener = null;
    private Activity activity = null;
    /**
     * Details of the last failure, read through the getters; each failure path resets both before
     * filling them, and -1 marks a failure that carries no Google status code.
     */
    private String errorMessage = "";
    private int errorCode= -1;
    /**
     * Not cleared by a successful sign-in, so after one success it stays true until a sign-out,
     * revoke or failure calls onDisconnected.
     */
    private boolean signInInProgress = false;

    public GamesHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Anchors Games popups to the activity at top center, using the cached account. Any exception
     * is reported as a sign-in failure with code -1 and its message. Callers run this before their
     * success callback, so the listener can receive onSignInFailed and then onSignInSucceed.
     */
    private void configurePopups()
    {
        try
        {
            GoogleSignInAccount account = getSignedInAccount();
            GamesClient gamesClient = Games.getGamesClient(activity, account);

            // android.R.id.content is the frame holding the activity's layout, so popups are drawn
            // over whatever the activity shows.
            View viewForPopups = activity.findViewById(android.R.id.content);

            gamesClient.setViewForPopups(viewForPopups);
            gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            errorCode = -1;
            errorMessage = e.getMessage();

            if(null != listener)
            {
                listener.onSignInFailed();
            }
        }
    }

    /**
     * Returns the locally stored last account, or null when none; isSignedIn and configurePopups
     * both depend on it.
     */
    public GoogleSignInAccount getSignedInAccount() {
        return GoogleSignIn.getLastSignedInAccount(this.activity);
    }

    /**
     * Must run before any other sign-in call. Starts from the default games options and adds the
     * user ID, the email and the Drive app-folder scope only for flags that are true. Calling it
     * again replaces both the client and the listener.
     */
    public void initClient(boolean requestId, boolean requestEmail, boolean requestDriveAppFolderScope, SignInCallback listener) {
        this.listener = listener;

        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);

        if (true == requestId) {
            builder.requestId();
        }

        if (true == requestEmail) {
            builder.requestEmail();
        }

        if (true == requestDriveAppFolderScope) {
            builder.requestScopes(Drive.SCOPE_APPFOLDER);
        }

        client = GoogleSignIn.getClient(this.activity, builder.build());
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public boolean isSignedIn() {
        return getSignedInAccount() != null;
    }

    /**
     * Must be called from the activity's own onActivityResult; results with any other request code
     * are ignored. getResult either returns the account or throws ApiException, whose status code
     * picks the outcome below.
     */
    public void onActivityResult(int requestCode,int resultCode,Intent intent) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            try {
                onConnected(task.getResult(ApiException.class));

                if (this.listener != null) {
                    this.listener.onSignInSucceed();
                }
            } catch (ApiException apiException) {
                errorCode = -1;
                errorMessage = "";

                // Sign-in required: try to resolve it if possible
                if (apiException.getStatusCode() == 4) {
                    GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);

                    // A resolution is relaunched with the same request code, so its result comes
                    // back through this method, and the return skips the failure callback. Without
                    // a resolution, or if launching it fails, control falls through with code -1.
                    if (signInResult.getStatus().hasResolution()) {
                        try {
                            signInResult.getStatus().startResolutionForResult(this.activity, RC_SIGN_IN);
                            return;
                        } catch (IntentSender.SendIntentException e) {
                            errorMessage = e.getMessage();
                            e.printStackTrace();
                        }
                    }
                }
                else
                if(apiException.getStatusCode() == 12501)
                {
                    // The user canceled the login
                }
                else
                {
                    // Other statuses keep their code, and the message is the exception text
                    // followed by the name CommonStatusCodes gives that code.
                    errorCode = apiException.getStatusCode();
                    errorMessage = apiException.getMessage() + " " + CommonStatusCodes.getStatusCodeString(errorCode);
                }

                // Cancelled and unresolved sign-in-required cases also reach this point with code
                // -1, so the listener can only tell them apart by the message.
                if (this.listener != null) {
                    this.listener.onSignInFailed();
                }

                onDisconnected();
            }
        }
    }

    public void onDestroy() {
    }

    /**
     * The completion listener is bound to the activity, so it is dropped if the activity stops
     * first. When it runs, it clears the in-progress flag whether or not a listener is set, then
     * reports success or failure.
     */
    public void revokeAccess() {
        if (this.client == null) {
            return;
        }

        this.client.revokeAccess().addOnCompleteListener(this.activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                boolean successful = task.isSuccessful();
                Log.d("CGameHelper", "revoke(): " + (successful ? "success" : "failed"));

                onDisconnected();

                if (listener != null) {
                    if (true == successful) {
                        listener.onRevokeSucceed();
                    } else {
                        errorCode = -1;
                        errorMessage = "";

                        if (task.getException() != null) {
                            errorMessage = task.getException().getMessage();
                        }

                        listener.onRevokeFailed();
                    }
                }
            }
        });
    }

    /**
     * Runs on every successful sign-in path, before the success callback.
     */
    private void onConnected(GoogleSignInAccount account) {
        Log.d("CGameHelper", "onConnected(): connected to Google APIs");

        configurePopups();
    }

    private void onDisconnected() {
        Log.d("CGameHelper", "onDisconnected()");

        signInInProgress = false;
    }

    /**
     * Nothing is reported here; the result arrives only through onActivityResult with RC_SIGN_IN.
     */
    public void signIn() {
        if (client == null) {
            return;
        }

        signInInProgress = true;

        activity.startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
    }

    public void signInSilently() {
        Log.d("CGameHelper", "signInSilently()");

        if (client == null) {
            return;
        }

        // Short-circuits only when this helper already started a sign-in and an account is cached;
        // a cached account alone still issues silentSignIn.
        if (true == signInInProgress && isSignedIn()) {
            Log.d("CGameHelper", "already signed in");
            if (listener != null) {
                listener.onSignInSucceed();
            }
        } else {
            // silentSignIn shows no UI. On failure the flag is cleared, and the exception message,
            // if any, is stored with code -1 before onSignInFailed.
            signInInProgress = true;
            client.silentSignIn().addOnCompleteListener(this.activity, new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) {
                        Log.d("CGameHelper", "signInSilently(): success");

                        onConnected(task.getResult());

                        if (listener != null) {
                            listener.onSignInSucceed();
                        }
                    } else {
                        onDisconnected();

                        errorCode = -1;
                        errorMessage = "";

                        if (task.getException() != null) {
                            errorMessage = task.getException().getMessage();
                        }

                        if (listener != null) {
                            listener.onSignInFailed();
                        }
                    }
                }
            });
        }
    }

    public void signOut() {
        Log.d("CGameHelper", "signOut()");

        if (client == null) {
            return;
        }

        // With no cached account, success is reported at once. The flag is cleared only when a
        // listener exists, and nothing happens at all without one.
        if (false == isSignedIn()) {
            Log.w("CGameHelper", "signOut() called, but was not signed in!");
            if (listener != null) {
                onDisconnected();
                listener.onSignOutSucceed();
            }
            return;
        }

        // The completion clears the flag whatever the outcome; on failure the exception message,
        // if any, is stored before onSignOutFailed.
        client.signOut().addOnCompleteListener(this.activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                boolean successful = task.isSuccessful();
                Log.d("CGameHelper", "signOut(): " + (successful ? "success" : "failed"));

                onDisconnected();

                if (listener != null) {
                    if (true == successful) {
                        listener.onSignOutSucceed();
                    } else {
                        errorCode = -1;
                        errorMessage = "";

                        if (task.getException() != null) {
                            errorMessage = task.getException().getMessage();
                        }

                        listener.onSignOutFailed();
                    }
                }
            }
        });
    }

    // Request code used to invoke sign in user interactions.
    static final int RC_SIGN_IN = 9001;
}
