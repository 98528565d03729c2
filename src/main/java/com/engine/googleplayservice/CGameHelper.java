/*
 * Wraps Google Sign-In for Play Games. Init builds a GoogleSignInClient, and signIn,
 * signInSilently, signOut and revoke then start asynchronous work whose outcome reaches a
 * CGameHelperListener. Interactive sign-in completes only when the host activity passes its result
 * to onActivityResult with the RC_SIGN_IN request code. Failure paths fill m_errCode and m_errMsg
 * before calling the listener's failure method, so the listener can read getErrorCode and
 * getErrorMsg there. A successful sign-in also anchors Play Games popups to the activity's content
 * view.
 */
package com.engine.googleplayservice;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class CGameHelper
{
	static public final String TAG = "CGameHelper" ;
	/**
	 * Activity used to build the client, launch the sign-in intent, scope task listeners and find
	 * the popup view.
	 */
	public Activity 			m_context = null;
	/**
	 * Stays null until Init runs; the sign-in, sign-out and revoke methods return without any
	 * callback while it is null.
	 */
	public GoogleSignInClient 	m_client = null ;
	public CGameHelperListener m_listener = null ;
	/**
	 * Shared by all failure paths and never reset on success, so it only means something inside a
	 * failure callback.
	 */
	public String 				m_errMsg = "" ;
	/**
	 * Stays -1 except in the generic ApiException branch of onActivityResult.
	 */
	public int 				m_errCode = -1 ;
	/**
	 * Set by signIn and signInSilently and cleared only by onDisconnected; signInSilently combines
	 * it with isSignedIn to skip a new attempt.
	 */
	public boolean				m_reqLogin = false ;
	
	public CGameHelper(Activity context)
	{
		m_context = context ;
	}
	
	/**
	 * Must run before the other actions; each flag adds to the default games options, e.g.
	 * Init(true, false, true, l) requests the user ID and Drive app-folder scope but not email.
	 */
	public void Init( boolean bKeyId, boolean bEmail, boolean bDrive, CGameHelperListener listener )
	{
		m_listener = listener ;
        // Create the client used to sign in.
		
		// Configure games sign-in, optionally requesting the user's ID, email address
		// and access to the Drive app folder.
		GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
		
		if( true == bKeyId )
		{
			builder.requestId();
		}
		
		if( true == bEmail )
		{
            builder.requestEmail();			
		}
		
		if( true == bDrive )
		{
			builder.requestScopes(Drive.SCOPE_APPFOLDER);
		}
		
		m_client = GoogleSignIn.getClient(m_context, builder.build());
    }

	/**
	 * Reads the account GoogleSignIn has cached, not m_reqLogin, so it can be true from an earlier
	 * session before any call here.
	 */
	public boolean isSignedIn()
	{
		return (null != GetSignInAccount());
    }
	
	/**
	 * Ties both the sign-in result and any resolution result back to onActivityResult.
	 */
	public static final int RC_SIGN_IN = 9001 ;
	
	public void signIn()
	{
		if( null == m_client )
		{
			return ;
		}
		
		m_reqLogin = true ;
		
		Intent intent = m_client.getSignInIntent() ;

		// start the asynchronous sign in flow
		m_context.startActivityForResult(intent, RC_SIGN_IN) ;
	}
	
	public void onResume()
	{
	
	}

	public void signOut() 
	{
		Log.d(TAG, "signOut()") ;
		if( null == m_client )
		{
			return ;
		}
			
		// With no cached account the client is not asked to sign out; success is reported
		// directly, and only when a listener is set.
		if (!isSignedIn()) 
		{
			Log.w(TAG, "signOut() called, but was not signed in!");
			if( null != m_listener )
			{
				onDisconnected();
				m_listener.onSignOutSucceed() ;
			}
			return;
        }

		Task<Void> task = m_client.signOut() ;
		// Because the listener is registered with the activity, it is removed when the activity
		// stops, so a later completion goes unreported.
		task.addOnCompleteListener(m_context, new OnCompleteListener<Void>() 
		{
			@Override
			public void onComplete(@NonNull Task<Void> task) 
			{
				boolean successful = task.isSuccessful();
				Log.d(TAG, "signOut(): " + (successful ? "success" : "failed") ) ;

				onDisconnected();
                if( null != m_listener )
				{
					if( true == successful )
					{
                		m_listener.onSignOutSucceed() ;
					}
					else
					{
						// Reset first so a task without an exception reports -1 with an empty
						// message rather than a stale one.
						m_errCode = -1 ;
                		m_errMsg = "" ;
						if( null != task.getException() )
						{
							m_errMsg = task.getException().getMessage() ;
						}
						m_listener.onSignOutFailed() ;
					}
				}
			}
		});	
	}

	public void signInSilently()
	{
		Log.d(TAG, "signInSilently()");
		if( null == m_client )
		{
			return ;
		}

		// A cached account alone does not skip the call: with m_reqLogin false, such as on the
		// first call, a silent sign-in still runs and onConnected sets up popups.
		if( true == m_reqLogin && true == isSignedIn() )
		{
			Log.d(TAG, "already signed in") ;
			if( null != m_listener )
			{
                m_listener.onSignInSucceed() ;
			}
			return ;
		}

		m_reqLogin = true ;

		Task<GoogleSignInAccount> task = m_client.silentSignIn() ;
		task.addOnCompleteListener(m_context, new OnCompleteListener<GoogleSignInAccount>()
		{
			@Override
			public void onComplete(@NonNull Task<GoogleSignInAccount> task)
			{
				if (task.isSuccessful())
				{
					Log.d(TAG, "signInSilently(): success");
					// Popups are configured before the listener hears of success.
					onConnected(task.getResult()) ;
					
					if( null != m_listener )
					{
                		m_listener.onSignInSucceed() ;
					}
				}
				else
				{
					onDisconnected() ;
					
					m_errCode = -1 ;
                	m_errMsg = "" ;
					if( null != task.getException() )
					{
						m_errMsg = task.getException().getMessage() ;
					}
					
					if( null != m_listener )
					{
						m_listener.onSignInFailed() ;
					}
				}
			}
		});
	}

	public void revoke()
	{
		if( null == m_client )
		{	
			return ;
		}
			
		// Unlike signOut, this is sent even when no account is cached.
		Task<Void> task = m_client.revokeAccess() ;
		task.addOnCompleteListener(m_context, new OnCompleteListener<Void>() {
			@Override
			public void onComplete(@NonNull Task<Void> task)
			{
				boolean successful = task.isSuccessful();
				Log.d(TAG, "revoke(): " + (successful ? "success" : "failed") ) ;

				onDisconnected();
				
				if( null != m_listener )
				{
					if( true == successful )
					{
						m_listener.onRevokeSucceed() ;
					}
					else
					{
						m_errCode = -1 ;
                		m_errMsg = "" ;
						if( null != task.getException() )
						{
							m_errMsg = task.getException().getMessage() ;
						}
						m_listener.onRevokeFailed() ;
					}
				}
			}
		});	
	}


	public final void onConnected(GoogleSignInAccount googleSignInAccount)
	{
		Log.d(TAG, "onConnected(): connected to Google APIs");
		SetViewPopup() ;
	}

	/**
	 * Any exception here is reported as a sign-in failure with code -1 and the exception's
	 * message.
	 */
	public final void SetViewPopup()
	{
		try
		{
			GamesClient client = Games.getGamesClient(m_context, GetSignInAccount()) ;
			client.setViewForPopups(m_context.findViewById(android.R.id.content)) ;
			client.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL) ;
		}
		catch(Exception e)
		{
			e.printStackTrace() ;
			m_errCode = -1 ;
			m_errMsg = e.getMessage() ;
			
			if( null != m_listener )
			{
                m_listener.onSignInFailed() ;
			}
		}
	}

	public final void onDisconnected()
	{
		Log.d(TAG, "onDisconnected()");
		// Only clears the local flag; the client's sign-in state is untouched.
		m_reqLogin = false ;
	}

	/**
	 * Returns null when no account is cached; isSignedIn and SetViewPopup both depend on it.
	 */
	public GoogleSignInAccount GetSignInAccount()
	{
		return GoogleSignIn.getLastSignedInAccount(m_context) ;
	}

	/**
	 * Must be called by the host activity; results with other request codes are ignored.
	 */
	public void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
		if( requestCode == RC_SIGN_IN )
		{
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent) ;

			try
			{
				// getResult(ApiException.class) rethrows a failed sign-in as ApiException, so all
				// error handling sits in the one catch below.
				onConnected(task.getResult(ApiException.class));
				
				if( null != m_listener )
				{
            		m_listener.onSignInSucceed() ;
				}
			}
			catch(ApiException apiException)
			{
				m_errCode = -1 ;
				m_errMsg = "" ;
				if( apiException.getStatusCode() == 4 )
				{
					// needs authentication
					GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent) ;
					
					Status status = result.getStatus() ;
					if( true == status.hasResolution() )
					{
						try
						{
							// Reuses RC_SIGN_IN so the resolution's outcome re-enters this method;
							// the return skips failure reporting while it runs.
							status.startResolutionForResult(m_context, RC_SIGN_IN) ;
							return ;
						}
						catch (IntentSender.SendIntentException e)
						{
							// If the resolution cannot start, failure is reported below with code
							// -1 and this message.
							m_errMsg = e.getMessage() ;
							e.printStackTrace() ;
						}
					}
				}
				else if( apiException.getStatusCode() == 12501 )
				{
				
				}
				else
				{
					m_errCode = apiException.getStatusCode() ;
					// Joins the exception text with the name CommonStatusCodes gives the status
					// code.
					m_errMsg = apiException.getMessage() + " " + CommonStatusCodes.getStatusCodeString(m_errCode) ;
				}
				
				if( null != m_listener )
				{
					m_listener.onSignInFailed() ;
				}
				
				// Runs after the listener, so m_reqLogin still reads true inside onSignInFailed.
				onDisconnected() ;
			}
        }
	}
	
	public String getErrorMsg()
	{
		return m_errMsg ;
	}
	
	public int getErrorCode()
	{
		return m_errCode ;
	}
}
