/*
 * Callbacks through which GamesHelper reports sign-in, sign-out and revoke outcomes.
 */
package app.games;

public interface SignInCallback {
    void onSignInSucceed();
    void onSignInFailed();

    void onSignOutSucceed();
    void onSignOutFailed();

    void onRevokeSucceed();
    void onRevokeFailed();

}
