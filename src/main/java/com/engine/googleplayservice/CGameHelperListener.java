package com.engine.googleplayservice;

/**
 * Failure callbacks run after m_errCode and m_errMsg are set, so getErrorCode and getErrorMsg can
 * be read inside them.
 */
public interface CGameHelperListener 
{
	/**
	 * Called when sign-in process is finished and "now signed in" or just "signed in".
	 */
    void onSignInSucceed() ;

	/**
	 * Called when sign-in fails.
	 */
    void onSignInFailed() ;
    
     /**
	 * Called when sign-out process is finished and "now signed out" or just "signed out" 
	 */
	void onSignOutSucceed() ;
    
    /**
	 * Called when sign out fails.
	 */
	void onSignOutFailed() ;
	
	/**
	 * Called when revoke process is finished and "now revoked" or just "revoked" 
	 */
	void onRevokeSucceed() ;

	/**
	 * Called when revoke fails.
	 */
	void onRevokeFailed() ;
}
