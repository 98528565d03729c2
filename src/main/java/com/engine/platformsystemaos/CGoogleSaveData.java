/*
 * Loads and saves a named cloud snapshot for the engine, reporting each finished operation as a
 * JSON event with result 1 or 0. Both entry points post their work onto MainActivity.mHandler and
 * check CGoogleLogin.IsLogin first. They then open the snapshot for the account from
 * CGoogleLogin.GetSignInAccount, so CGoogleLogin must be initialized and signed in for anything
 * beyond an immediate failure. Loaded bytes go to EngineBridge.OnGooglePlusLoadedData; a save
 * writes the given bytes and commits them before reporting.
 */
package com.engine.platformsystemaos;

import android.util.Log;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesResults;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CGoogleSaveData {

    protected static final String TAG = "Google+";

    private static byte[] m_SavedData;


	public static void LoadFromSnapshot( final String strName )
	{

		MainActivity.mHandler.post(new Runnable() {
			public void run() {
				//Step 1. Check Login status.
				if (!CGoogleLogin.IsLogin()) {
					// When not signed in, the load reports 0 at once and no snapshot is opened.
					SendEvent("onCloudLoadCompleted", 0);
				}
				else 
				{
					try {

						//Step 2. Open snapshot.
						Task<GamesResults.Result<Snapshot>> open = Games.d(MainActivity.GetThis(), CGoogleLogin.GetSignInAccount())
							.a(strName, true, 3);


						//error
						open.addOnFailureListener(new OnFailureListener() {

                    				@Override
                    				public void onFailure(Exception e)
                    				{
                        				// This listener only logs and sends no event itself.
                        				Log.e(TAG, "Error while opening Snapshot.", e);
                    				}
                			});

                			open.a(new Continuation<GamesResults.Result<Snapshot>, byte[]>() {

					    		@Override
					    		public byte[] then(Task<GamesResults.Result<Snapshot>> task)
											throws Exception {
					        				// getResult throws if the open task failed, which
					        				// makes this step fail as well.
					        				Snapshot snapshot = task.getResult().a();

					        				try {

										// Read snapshot data and hand it to the engine
								                EngineBridge.OnGooglePlusLoadedData(snapshot.db().eb());

								        } 
								        catch (IOException e)
								        {
										Log.e(TAG, "Error while reading Snapshot.", e);
										throw e; // fails the task, so the engine gets result 0
								        }

							        // The bytes go straight to the engine, so the chained task
							        // carries no value and only its success matters.
							        return null;
					    		}//then
                			}).addOnCompleteListener(new OnCompleteListener<byte[]>() {
														public void onComplete(
												Task<byte[]> task) {

												// Result is 1 only when isSuccessful() is true for the chained
												// task.
												int result = 0;
												if (task.isSuccessful()) {
														result = 1;
												}

												SendEvent("onCloudLoadCompleted", result );
			}

                });


					}//try
					catch (Exception e) 
					{
						// Covers exceptions thrown while starting the open or attaching listeners,
						// so the engine still gets a result of 0.
						e.printStackTrace();
						SendEvent("onCloudLoadCompleted", 0);
					}
				}//else
			}//run
		});//handler		
	}




	

	public static void SaveSnapshot( final String strName, final byte[] savedData )
	{
		// m_SavedData only keeps the latest bytes asked for. The write uses this call's own
		// bytes, so a later call that comes before it cannot replace them.
		m_SavedData = savedData;

		MainActivity.mHandler.post(new Runnable() {
				public void run() {
					//Step 1. Check Login status.
					if (!CGoogleLogin.IsLogin()) {
						// Same login gate as loading: result 0 is sent and nothing is written.
						SendEvent("onCloudSaveCompleted", 0);
					}
					else {
						try {

							//Step 2. Open snapshot.
							Task<GamesResults.Result<Snapshot>> open = Games.d(MainActivity.GetThis(), CGoogleLogin.GetSignInAccount())
								.a(strName, true, 3);

							//error
							open.addOnFailureListener(new OnFailureListener() {

    				                	            @Override
    				    				    public void onFailure(Exception e)
    				                            {
                            						// Only logs; the save's result event is sent by the
                            						// completion listeners.
                            						Log.e(TAG, "Error while opening Snapshot.", e);
                           				    	}
                								});

							//Step 3. write to snapshot.
		                	open.a(new Continuation<GamesResults.Result<Snapshot>, byte[]>() {

    		 				    		@Override
			    		    			public byte[] then(Task<GamesResults.Result<Snapshot>> task)
    				                	throws Exception {

        				    			Snapshot snapshot = task.getResult().a();

				        				snapshot.db().writeBytes(savedData);

				        				SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                                            .a();

				        				// Commit the written data and report the outcome.
				        				Games.d(MainActivity.GetThis(), CGoogleLogin.GetSignInAccount()).a(snapshot, metadataChange).addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
															public void onComplete(
																	Task<SnapshotMetadata> task) {

																// The save reports 1 only if the commit task
																// succeeds; if the write worked but the commit
																// failed, the result is 0.
																int result = 0;
																if (task.isSuccessful()) {
																	result = 1;
																}
																
																SendEvent("onCloudSaveCompleted", result );
															}

														});

								// Returning normally marks this step as successful, so the
								// listener below stays silent and the commit listener sends the
								// save's event.
								return null;
    		    				    		}//then
		                	}).addOnCompleteListener(new OnCompleteListener<byte[]>() {
														public void onComplete(
																Task<byte[]> task) {

															// A failed open or write; the commit's
															// listener above reports the rest.
															if (!task.isSuccessful()) {
																SendEvent("onCloudSaveCompleted", 0);
															}
														}

													});
						}//try
						catch (Exception e) 
						{
							e.printStackTrace();
							// Exceptions while starting the save also report 0.
							SendEvent("onCloudSaveCompleted", 0);
						}
					}//else
				}//run
			});//handler		
	}


	/**
	 * Cloud events carry only event and result, with no msg field unlike the login events; a JSON
	 * error is printed and nothing is sent.
	 */
	public static void SendEvent(String event, int result ) {
		try {
			JSONObject json = new JSONObject();
			json.put("event", event);
			json.put("result", result);
			
			EngineBridge.SendEvent(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
