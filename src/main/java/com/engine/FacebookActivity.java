/*
 * Connects a game activity to the Facebook SDK. It logs in through a hidden login button and
 * fetches the user's profile, friend list and app score list in one request batch. The results are
 * kept in fields that the static C2J methods read. Static methods that start work (share, invite,
 * report score, refetch) post a message to a static Handler created in onCreate, so the work runs
 * on that handler's thread rather than the caller's. Score uploads go through a pending action: if
 * the token lacks the publish permission, the action is stored, a publish login is started, and
 * the login callback runs it. Until onCreate has run, mFBActivity and mFBhandler are null, and the
 * static methods return empty values or do nothing.
 */
package com.engine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onCreate stores each new instance in the static mFBActivity, so every static method below acts
 * on the most recently created instance.
 */
public class FacebookActivity extends GooglePayActive {
	private static FacebookActivity mFBActivity;
	/**
	 * These fields are never assigned in this class. mFBAppID forms the scores request path,
	 * mFBAppLink and mFBAppInvitImg build the invite, and mFBAppName, mFBAppLink and mFBAppDes
	 * build the shared link.
	 */
	protected String  mFBAppID 			= "";
	protected String  mFBAppName 		= ""; 
	protected String  mFBAppDes 		= "";  
	protected String  mFBAppLink 		= ""; 
	protected String  mFBAppInvitImg 	= ""; 
	protected String  mFBInviteMessage  = "";
	private static final String   FB_TAG            = "FacebookActivity"; 
	/**
	 * Only FBPerformPublish requests this permission, and only when a score upload is queued.
	 */
	private static final String   FB_PUBLISHPERMISSION = "publish_actions";
	/**
	 * Set on the hidden login button, so a plain login asks only for these.
	 */
	private static final List<String> FB_READPERMISSIONS = Arrays.asList("user_friends", "public_profile");
	/**
	 * Static copy of the current token, refreshed each time FetchFacebookInfo sees a token. The
	 * profile request in onCreate reads it and gets null if no fetch has run yet in this process.
	 */
	private static AccessToken accessToken;

	/**
	 * Only STATUS_SCORES leads to any work in handleFBPendingAction; the other values are cleared
	 * and dropped.
	 */
	private enum PendingAction {
		NONE, POST_PHOTO, POST_STATUS_UPDATE , STATUS_SCORES
	}
	
	
	
	/**
	 * Receives the results that onActivityResult forwards and routes them to the login, share and
	 * invite callbacks registered on it.
	 */
	private CallbackManager callbackManager;
	private ShareDialog      shareDialog ;
	private AppInviteDialog  mFBInviteDialog;
	private ProfileTracker   profileTracker;
	//facebook fetch login
	private boolean     mbFBFetchAllReady;
    private boolean     mbFBFetchingWaiting;
    private int         muFBFetchErrorTimes;
    private JSONObject  mFBCurrentFBUser;
    private JSONArray   mFBFriends;                                                      //friend of   user 
    /**
     * The score text sent by FBActionUploadScores. FBReportScores overwrites it before queuing the
     * upload.
     */
    private String      mFBReportScore;
    /**
     * The scores callback sets this true on a successful response, even if parsing the data then
     * fails. The batch callback reads it as the score part of its success test.
     */
    private boolean     mbFBFetchingFriendsScores;
    /**
     * Each single call is synchronized. The getters, however, call containsKey and then get, which
     * are two separate calls.
     */
    private Map<String, String> mFBListFriendsScoresMap = Collections.synchronizedMap(new HashMap<String, String>()); //key is FBid,value is the score
    
    //handler thread flag
    private static final int HANDLER_FB_SHARE     		= 1;
    private static final int HANDLER_FB_INVITE_REQUEST  = 2;
    private static final int HANDLER_FB_REPORT_SCORE    = 3;
    private static final int HANDLER_FB_REGET_INFO      = 4;
    /**
     * Static so the static entry points can post to it. It is created in onCreate and bound to
     * that thread's looper.
     */
    private static Handler mFBhandler;
    
    
	/**
	 * Key under which onSaveInstanceState stores pendingAction; onCreate sets it to the package
	 * name.
	 */
	private String 		     PENDING_ACTION_BUNDLE_KEY;
	/**
	 * mFBpendingAction is what handleFBPendingAction runs and clears. pendingAction is only reset
	 * by the login callback and written by onSaveInstanceState.
	 */
	private PendingAction    mFBpendingAction = PendingAction.NONE;
	private PendingAction 		pendingAction = PendingAction.NONE;
	private boolean 		mFBcanPresentShareDialog;
	/**
	 * Never shown on screen; FacebookLogin and FacebookLogout only call performClick on it.
	 */
	private LoginButton 	mLoginButton;
	
	
	private boolean 		mFBpermissionSessionOpening ;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDK setup comes first because the callback manager, dialogs, tracker and requests
        // created below depend on it.
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // From this point on, the static methods see this instance.
        mFBActivity              = this;
        
        // initial framework param
        mbFBFetchAllReady        = false;
        mbFBFetchingWaiting      = false;
        mFBpermissionSessionOpening     = false;
        mFBFriends               = null;
        mFBCurrentFBUser         = null;
        mFBReportScore           = "0";
        mbFBFetchingFriendsScores= false;
        mFBListFriendsScoresMap.clear();
        
        PENDING_ACTION_BUNDLE_KEY = getApplication().getPackageName();
        
        
        
        // The handler must exist before the static methods can post work. Before this, their null
        // check drops the request without sending anything.
        this.createFBHandler();//handler init
        
	    // register facebook callback
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>(){

				// Every successful login runs the action that was waiting for it, including the
				// publish-permission login started by FBPerformPublish.
				@Override
					public void onSuccess(LoginResult loginResult)
					{
						handleFBPendingAction();
					}

					@Override
					public void onCancel()
					{
						// The alert appears only when an action was waiting on this login; a plain
						// login that the user cancels stays silent.
						if( mFBpendingAction!=PendingAction.NONE)
						{
							showAlert();
							pendingAction = PendingAction.NONE;
						}
					}

					@Override
					public void onError(FacebookException exception)
					{
						// Only authorization errors show the alert; any other error is ignored,
						// whatever is pending.
						if( mFBpendingAction!=PendingAction.NONE &&
						( exception instanceof FacebookAuthorizationException))
						{
							showAlert();
							pendingAction = PendingAction.NONE;
						}
					}

					// Resets mFBpendingAction so that a later successful login does not replay the
					// refused action.
					private void showAlert()
					{
						new AlertDialog.Builder(FacebookActivity.this).setTitle("Cancelled")
							.setMessage("Unable to perform selected action because permissions were not granted.")
							.setPositiveButton("OK", null).show();
						
						mFBpendingAction  =  PendingAction.NONE;
					}
        	
		});
	
	
        // Both dialogs report through callbackManager, so their results arrive only after
        // onActivityResult forwards them.
        shareDialog  	 = new ShareDialog(mFBActivity);
        shareDialog.registerCallback(callbackManager, shareCallback);
        
        mFBInviteDialog  = new AppInviteDialog(mFBActivity);
        mFBInviteDialog.registerCallback(callbackManager, inviteCallback);
        
     // Callback registration
        profileTracker = new ProfileTracker() {
            // A profile change marks the cached data as stale, so the next FetchFacebookInfo
            // starts a new batch. It also gives any pending action a chance to run.
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
            	mbFBFetchAllReady = false;
            	handleFBPendingAction();
           }
        };
        
        //Need reget current user info
	    GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback(){
			// The callback ignores both the result and any error, so this request changes none of
			// the fields here.
			@Override
        	public void onCompleted(JSONObject object, GraphResponse response)
        	{
        		
        	}
	    });
	    Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,link");
        request.setParameters(parameters);
        request.executeAsync();
        //Login button, just for performClick()
 		mLoginButton = new LoginButton(this);
 		// Uses the read permissions only; the publish permission is requested separately by
 		// FBPerformPublish.
 		mLoginButton.setReadPermissions(FB_READPERMISSIONS);

	}
	
	
	/**
	 * Performs the same click as FacebookLogin. The hidden button logs in when no one is logged in
	 * and otherwise starts its logout flow, so the outcome depends on the current login state.
	 */
	@Override
	protected void FacebookLogout() {
		mLoginButton.performClick();

	}
	
	
	/**
	 * Clicks the same button as FacebookLogout; see there for how the result depends on the login
	 * state.
	 */
	@Override
	protected void FacebookLogin() {
		mLoginButton.performClick();
	
	}
	
	 /**
	  * Handler() binds to the looper of the thread running onCreate, so each case runs on that
	  * thread, one message at a time, in posting order. A report-score message carries its score
	  * string in msg.obj.
	  */
	 @SuppressLint("HandlerLeak") private void createFBHandler()
	{
		 mFBhandler = new Handler(){
    		 @Override
    		 public void handleMessage(Message msg)
    		 {
    			 switch(msg.what)
    			 {
    			 	case HANDLER_FB_SHARE:
    			 		FBActionShared();
    			 		break;
    			 	case HANDLER_FB_INVITE_REQUEST:
    			 		FBActionInviteFriends();
    			 		break;
    			 	case HANDLER_FB_REPORT_SCORE:
    			 		FBReportScores((String) msg.obj);
    			 		break;
    			 	case HANDLER_FB_REGET_INFO:
    			 		FetchFacebookInfo();
    			 		break;
    			 	default:
    			 		break;
    			 }
    		 }
    	 };
	}
	

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. Once a batch has fully succeeded, the guards in FetchFacebookInfo
        // make this call return at once.
        FetchFacebookInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the tracker created in onCreate so that later profile changes no longer call into
        // this activity.
        profileTracker.stopTracking();
    }
    
    /**
     * Does nothing when no one is logged in. Once mbFBFetchAllReady is true, later calls return at
     * once, because only onCreate and a login or logout set it back to false. C2JFacebookReGetInfo
     * and onResume therefore fetch again only if no fetch completed since then.
     */
    private void FetchFacebookInfo()
    {
    	if (AccessToken.getCurrentAccessToken() != null) 
    	{
    		
    		// The static token is refreshed even when the guards below return early.
    		accessToken = AccessToken.getCurrentAccessToken();
    		if(mbFBFetchAllReady||mbFBFetchingWaiting)
    			return;
    		
    		// Set before the batch starts. It is cleared only in the batch callback on success, or
    		// in onFBFetchError.
    		mbFBFetchingWaiting = true;
    		// Only the score flag and the score map are reset. The user and friends from an
    		// earlier batch stay in place, and the success test below counts them too.
    		mbFBFetchingFriendsScores = false;
    		mFBListFriendsScoresMap.clear();
    		
        	GraphRequest meRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() 
        	{
        		@Override
        	    public void onCompleted(JSONObject object, GraphResponse response)
        	    {
        	    	// A failed me request leaves mFBCurrentFBUser unchanged.
        	    	FacebookRequestError error =  response.getError(); 
        	        if (error != null)
        	        {
        	        	Log.e(FB_TAG,error.toString());
        	        }
        	        else
        	        {
        	        	setCurrentFBUser(object);
        	        }
        	    }
	        });
	
	
	        GraphRequest friendsRequest = GraphRequest.newMyFriendsRequest(accessToken,
                                                                       new GraphRequest.GraphJSONArrayCallback() 
                                                                       {
                                                        				   @Override
                                                        				   public void onCompleted(JSONArray friends, GraphResponse response)
                                                        				   {
                                                                    	   // request user friends result
                                                                    	   FacebookRequestError error =  response.getError(); 
                                                        		           if (error != null)
                                                        		           {
                                                        		        	  Log.e(FB_TAG,error.toString());
                                                        		           }
                                                        		           else
                                                        		           {
                                                        		        	 setFBFriends(friends);   
                                                        		           } 
                                                        			    }
	                                                                });

	        // Requests the app's score entries; the parsing below turns them into the id-to-score
	        // map that the getters read.
	        GraphRequest friendScoreRequest = GraphRequest.newGraphPathRequest(accessToken, 
	        		                                                           "/" + mFBAppID + "/scores", 
                                                                               new GraphRequest.Callback() 
                                                                               {  
                                                        				          @Override
                                                        				          public void onCompleted(GraphResponse response) 
                                                        			               {
	                                                                			   //request friend scores
	                                                        			           FacebookRequestError error =  response.getError(); 
	                                                        		               if (error == null)
	                                                        				       {
	                                                        		        		  // The flag is set before parsing, so a parse failure
	                                                        		        		  // still counts as a successful scores request in the
	                                                        		        		  // batch test.
	                                                        		        		  mbFBFetchingFriendsScores = true;
	                                                        		        		  // Cleared again here so that only this response's
	                                                        		        		  // entries remain.
	                                                        		        		  mFBListFriendsScoresMap.clear();
		                                                        				      try
		                                                        				      {
		                                                        				    	  JSONArray arr = response.getJSONObject().getJSONArray("data");
		                                                        				    	  // For data
		                                                        				    	  // [{"score":120,"user":{"id":"42"}},{"score":5}],
		                                                        				    	  // the map gets "42" → "120" (getString turns the
		                                                        				    	  // number into text). The second entry has no user
		                                                        				    	  // and is skipped.
		                                                        				    	  for(int i=0;i<arr.length();i++)
		                                                        				    	  {
		                                                        				    		  JSONObject json_obj = arr.getJSONObject(i);
		                                                        				    		  //score
		                                                        				    		  if(json_obj.has("score") && json_obj.has("user"))
		                                                        				    		  {
		                                                        				    			  String score = json_obj.getString("score");
		                                                        				    			  JSONObject userobj = json_obj.getJSONObject("user");
		                                                        				    			  if(userobj.has("id"))
		                                                        				    			  {
		                                                        				    				  String idUser = userobj.getString("id");
		                                                        				    				  mFBListFriendsScoresMap.put(idUser, score);
		                                                        				    			  }
		                                                        				    		  }
		                                                        				    		  
		                                                        				    		  
		                                                        				    	  }
		                                                        				      }
		                                                        				      catch(Throwable t)
		                                                        				      {
		                                                        				      	// A throw ends the loop, and the entries already
		                                                        				      	// added stay in the map.
		                                                        				      	t.printStackTrace(); 
		                                                        				      }
	                                                        				       }
	                                                        		           else
	                                                        		       	   {
	                                                        		        	  Log.e(FB_TAG,"Fetch Scores Failed ");
	                                                        				       }
	                                                        			    }
	                                                                    });

	       // The batch callback runs after the three per-request callbacks, so it sees the fields
	       // they set.
	       GraphRequestBatch batch = new GraphRequestBatch(meRequest, friendsRequest,friendScoreRequest);
	       batch.addCallback(new GraphRequestBatch.Callback()
	       {
	           @Override
	           public void onBatchCompleted(GraphRequestBatch graphRequests)
	           {
	        	   // Success needs all three parts. If any one is missing, the batch counts as
	        	   // failed and goes to onFBFetchError.
	        	   if(getCurrentFBUser()!=null && getFBFriends()!=null && mbFBFetchingFriendsScores)
	        	   {
	        		   mbFBFetchAllReady   = true;
	            	   mbFBFetchingWaiting = false;
	            	   muFBFetchErrorTimes = 0;
	        	   	   Log.w(FB_TAG,"Fetch Facebook all finish");
	               	   // nativeFBFetchSuccess is reached only on this path, once per fully
	               	   // successful batch.
	               	   nativeFBFetchSuccess();
	        	   }
	        	   else
	        	   {
	        		   Log.e(FB_TAG,"FetchLoginInfo Failed ");
	        		   onFBFetchError();
	        	   }
	           }
	       });
	       batch.executeAsync();
       }
    }
    
    /**
     * Each failed batch retries at once, with no delay, until ten failures in a row: the tenth
     * failure sets the count to 10 and stops. The count resets only on success, so after that
     * every further failed fetch also stops without a retry.
     */
    private void onFBFetchError()
    {
    	mbFBFetchingWaiting = false;
    	muFBFetchErrorTimes++;
    	
    	if(muFBFetchErrorTimes<10)
    	{
    		FetchFacebookInfo();
    	}
    }
    
    /**
     * The action is read and cleared before the switch, so it runs at most once, even when both
     * the login callback and the profile tracker call this method.
     */
    private void handleFBPendingAction()
	{
		PendingAction previouslyPendingAction = mFBpendingAction;
		mFBpendingAction = PendingAction.NONE;

		switch (previouslyPendingAction)
		{
			case NONE:
				break;
			case POST_PHOTO:
				break;
			case POST_STATUS_UPDATE:
				
				break;
			case STATUS_SCORES:
				FBActionUploadScores();
				break;
		}
	}
    
    
    //===============================================================
    //-------------------- facebook interface -----------------------
    public JSONObject getCurrentFBUser() 
	{
		return mFBCurrentFBUser;
	}

	private void setCurrentFBUser(JSONObject currentFBUser) 
	{
		mFBCurrentFBUser = currentFBUser;
	}
    
    public JSONArray getFBFriends() {
		return mFBFriends;
	}

	public void setFBFriends(JSONArray friends) {
		mFBFriends = friends;
	}
	
	/**
	 * Returns null when no friends are loaded, when the index lies outside the array (isNull
	 * treats that case as null) or when the entry is JSON null. An entry that is not an object
	 * also gives null, through the caught exception.
	 */
	public JSONObject getFBFriend(int index)
	{
		if(mFBFriends==null)
			return null;
		if(mFBFriends.isNull(index))
			return null;
		JSONObject object = null;
		try
		{
			object = mFBFriends.getJSONObject(index);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		return object;
	}

    
    //facebook callback  
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>()
	{
		@Override
		public void onCancel()
		{
			Log.d("Facebook","Canceled");
		}

		@Override
		public void onError(FacebookException error)
		{
			Log.d("Facebook",String.format("Error: %s", error.toString()));
			showResult("Error", error.getMessage());
		}

		@Override
		public void onSuccess(Sharer.Result result)
		{
			// nativeFBShareSuccess is called only from here. A cancel is just logged, and an error
			// also shows an alert.
			Log.d("Facebook","Success!");
			nativeFBShareSuccess();
		}

		private void showResult(String title, String alertMessage)
		{
			new AlertDialog.Builder(FacebookActivity.this).setTitle(title).setMessage(	alertMessage)
					.setPositiveButton("ok", null).show();
		}
	};
	private FacebookCallback<AppInviteDialog.Result> inviteCallback = new FacebookCallback<AppInviteDialog.Result>()
	{
		@Override
		public void onCancel()
		{
			Log.d("Facebook","Canceled");
		}

		@Override
		public void onError(FacebookException error)
		{
			Log.d("Facebook",String.format("Error: %s", error.toString()));
			showResult("Error", error.getMessage());
		}

		@Override
		public void onSuccess(AppInviteDialog.Result result)
		{
			Log.d("Facebook"," invited Success!");
			// Bundle.getInt gives 0 when the didComplete key is absent, so the native side then
			// receives 0.
			nativeFBInviteSuccess(result.getData().getInt("didComplete"));
		}

		private void showResult(String title, String alertMessage)
		{
			new AlertDialog.Builder(FacebookActivity.this).setTitle(title).setMessage(	alertMessage)
					.setPositiveButton("ok", null).show();
		}
	};
	
	final Handler publishHandler = new Handler();
	final Runnable publishPendingAction = new Runnable()
	{
		@Override
		public void run()
		{
			handleFBPendingAction();
		}
	};
	 
    
    //invite friends
  	private void FBActionInviteFriends()
  	{
  		
  		// Does nothing without a token or when the invite dialog cannot be shown. The dialog opens
  		// through the static AppInviteDialog.show, not through the mFBInviteDialog instance.
  		if (AccessToken.getCurrentAccessToken() != null && AppInviteDialog.canShow()) 
  		{
  			AppInviteContent content = new AppInviteContent.Builder()
	         .setApplinkUrl(mFBAppLink)
	         .setPreviewImageUrl(mFBAppInvitImg)
	         .build();
  			AppInviteDialog.show(this, content);
  		}
  	}
  	
  //report score to facebook
  	private boolean FBReportScores(String value)
  	{
  		// The score is stored even when false is returned, so an upload that is already waiting
  		// sends the newest value. The handler ignores the return value.
  		mFBReportScore = value;
  		if(mFBpendingAction == PendingAction.NONE)
  		{
  			// With allowNoToken false and no token, nothing is queued.
  			FBPerformPublish(PendingAction.STATUS_SCORES, false);
  			return true;
  		}
  		else
  		{
  			return false;
  		}
  	}
  	
  	//report action function
  	private void FBActionUploadScores()
  	{
  		
  		// The score goes as a string parameter. Errors are only logged; nothing is retried or
  		// reported to the native side.
  		if (AccessToken.getCurrentAccessToken() != null) 
  		{
  			Bundle params = new Bundle(); 
  			params.putString("score", mFBReportScore);
  			new GraphRequest(AccessToken.getCurrentAccessToken(),"/me/scores", params, HttpMethod.POST, 
  			new GraphRequest.Callback() 
  			{
                                @Override
                                public void onCompleted(GraphResponse response) 
                                {
                                	FacebookRequestError error =  response.getError(); 
           		                    if (error != null)
           		                    {
           		                    	Log.e(FB_TAG,error.getErrorMessage());
           		                    }
                                }
                          }).executeAsync();
  		}
  		
  	}
  	
  	private void FBActionShared()
  	{
  		// The content is rebuilt from the current field values on every call.
  		ShareLinkContent linkcontent = new ShareLinkContent.Builder()
        .setContentTitle(mFBAppName)
        .setContentUrl(Uri.parse(mFBAppLink))
        .setQuote(mFBAppDes)
        .build();
		shareDialog.show(linkcontent);
  	}
 
  
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the name of pendingAction, not of mFBpendingAction.
        outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Forwarding is needed so that login, share and invite results reach the callbacks
        // registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    
    private boolean FBHasPublishPermission()
    {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // True only when there is a token and it lists the publish permission.
        return accessToken != null && accessToken.getPermissions().contains(FB_PUBLISHPERMISSION);
    }

    private void FBPerformPublish(PendingAction action, boolean allowNoToken)
    {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // With allowNoToken false and no token, nothing is queued. FBReportScores still returns
        // true in that case. Without the publish permission, the action waits for the login
        // that asks for it.
        if (accessToken != null || allowNoToken)
        {
            mFBpendingAction = action;
            if (accessToken != null && !FBHasPublishPermission())
                LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList(FB_PUBLISHPERMISSION));
            else
                handleFBPendingAction();
        }
    }
    
    public  static boolean FBisLogin()
    {
    	// False before the first onCreate, even if the SDK already holds a token.
    	return mFBActivity != null && AccessToken.getCurrentAccessToken() != null;
    }
    
    //get friend amount
  	public int FBGetInstallFriendsAmount()
  	{
  		// Stays 0 until a friends request has succeeded.
  		if(mFBFriends == null)
  			return 0;
  		return mFBFriends.length();
  	}
  	
  	//get the select friend face url
  	public String FBGetInstallFriendFaceUrl(int index)
  	{
  		// Builds the Graph API picture address from the friend's id. For index 2 in a three-friend
  		// array it uses the third entry's id. An index outside 0 to length-1, or an entry without
  		// an id, gives an empty string.
  		if(mFBFriends == null)
  			return "";
  		else if( index>=0 && index<mFBFriends.length() )
  		{
  		   String url = "";
  		   try {
			url  =  "https://graph.facebook.com/"+mFBFriends.getJSONObject(index).getString("id")+"/picture";
		} catch (Throwable t) {
			t.printStackTrace();
		}
  		   return url;
  		}
  		else
  		{
  			return "";
  		}
  	}
  	public String FBGetInstallFriendID(int index)
  	{
  		// Same bounds rule as FBGetInstallFriendFaceUrl, returning the raw id.
  		if(mFBFriends == null)
  			return "";
  		else if( index>=0 && index<mFBFriends.length() )
  		{
  		   String id = "";
  		   try {
			 id  =  mFBFriends.getJSONObject(index).getString("id");
		   } catch (Throwable t) {

			t.printStackTrace();
		   }
  		   return id;
  		}
  		else
  		{
  			return "";
  		}
  	}
  	public String FBGetInstallFriendName(int index)
  	{
  		// Same bounds rule, returning the name field.
  		if(mFBFriends == null)
  			return "";
  		else if( index>=0 && index<mFBFriends.length() )
  		{
  		   String name = "";
  		   try {
			 name  =  mFBFriends.getJSONObject(index).getString("name");
		   } catch (Throwable t) {

			t.printStackTrace();
		   }
  		   return name;
  		}
  		else
  		{
  			return "";
  		}
  	}
  	
  	public String FBGetInstallFriendScore(String idFriend)
  	{
  		// Any unknown id gives "0", including the empty id returned for a bad index.
  		if(mFBListFriendsScoresMap.containsKey(idFriend))
  		{
  			return mFBListFriendsScoresMap.get(idFriend);
  		}
  		return "0";
  	}
  	
    public String FBGetMyName()
    {
    	// Empty until a me request has succeeded.
    	if(mFBCurrentFBUser == null)
    		return "";
    	else
    	{
    		try {
				return mFBCurrentFBUser.getString("name");
			} catch (Throwable t) {

				t.printStackTrace();
			}
    	}
    	return "";
    }
    
    public String FBGetMyFaceUrl()
    {
    	if(mFBCurrentFBUser == null)
    		return "";
    	else
    	{
    		try {
    			return "https://graph.facebook.com/"+ mFBCurrentFBUser.getString("id")+"/picture";
			}catch (Throwable t) {

				t.printStackTrace();
			}
    	}
    	return "";
    }
    
    public String FBGetMyFBID()
    {
    	if(mFBCurrentFBUser == null)
    		return "";
    	else
    	{
    		try {
    			return mFBCurrentFBUser.getString("id");
			}catch (Throwable t) {

				t.printStackTrace();
			}
    	}
    	return "";
    }
    
    //get my score
  	public String FBGetMyScore()
  	{
  		// Returns an empty string without a user, and "0" when the user's own id has no entry in
  		// the score map.
  		if(mFBCurrentFBUser == null)
  			return "";
  		else
  		{
  			try {
				if(mFBListFriendsScoresMap.containsKey(mFBCurrentFBUser.getString("id")))
				{
					return mFBListFriendsScoresMap.get(mFBCurrentFBUser.getString("id"));
				}
			} catch (Throwable t) {

				t.printStackTrace();
			}
  			return "0";
  		}
  	}
    
	//-------------------- facebook interface -----------------------
  //===============================================================
  	
  	public static boolean C2JFacebookIsLogin()
  	{
  		return FBisLogin();
  	}
  	public static void    C2JFacebookShared()
  	{
  		// Returns at once; the share runs later on the handler's thread.
  		if(mFBhandler!=null)
		{
			Message msg = new Message();
			msg.what = HANDLER_FB_SHARE;
			mFBhandler.sendMessage(msg);
		}
  	}
  	
  	public static void    C2JFacebookReportScore(String val)
  	{
  		// The score string travels to FBReportScores in msg.obj.
  		if(mFBhandler!=null)
		{
			Message msg = new Message();
			msg.what = HANDLER_FB_REPORT_SCORE;
			msg.obj  = val;
			mFBhandler.sendMessage(msg);
		}
  	}
  	//my fbid
  	public static String C2JFacebookGetMyFBID()
    {
    	// These getters run on the caller's thread and read fields that the request callbacks
    	// write. Before onCreate they return an empty string or 0.
    	if(mFBActivity == null)
    		return "";
    	else
    	{
    		return mFBActivity.FBGetMyFBID();
    	}
    }
  	
  	//my score
  	public static String C2JFaebookGetMyScore()
  	{
  		if(mFBActivity == null)
    		return "";
    	else
    	{
    		return mFBActivity.FBGetMyScore();
    	}
  	}
  	
  	//my facebook name
  	public static String C2JFacebookGetMyName()
    {
    	if(mFBActivity == null)
    		return "";
    	else
    	{
    		return mFBActivity.FBGetMyName();
    	}
    }
  	//my facebook url
	public static String C2JFacebookGetMyFaceUrl()
    {
    	if(mFBActivity == null)
    		return "";
    	else
    	{
    		return mFBActivity.FBGetMyFaceUrl();
    	}
    }
    
    //invite friends
	public static void C2JFacebookInviteFirends()
	{
		if(mFBhandler!=null)
		{
			Message msg = new Message();
			msg.what = HANDLER_FB_INVITE_REQUEST;
			mFBhandler.sendMessage(msg);
		}
	}
	
	//fetch facebook info again
	public static void C2JFacebookReGetInfo()
	{
		// Starts a batch only if none is running and none has fully succeeded since the last login
		// or profile change.
		if(mFBhandler!=null)
		{
			Message msg = new Message();
			msg.what = HANDLER_FB_REGET_INFO;
			mFBhandler.sendMessage(msg);
		}
	}
	
	//get friend amount
	public static int C2JFacebookGetInstallFriendsAmount()
	{
		if(mFBActivity == null)
    		return 0;
    	else
    	{
    		return mFBActivity.FBGetInstallFriendsAmount();
    	}
	}
	//get friend facebook id
	public static String C2JFacebookGetInstallFriendID(int index)
	{
		if(mFBActivity == null)
    		return "";
    	else
    	{
    		return mFBActivity.FBGetInstallFriendID(index);
    	}
	}
	//get friend name
	public static String C2JFacebookGetInstallFriendName(int index)
	{
		if(mFBActivity == null)
    		return "";
    	else
    	{
    		return mFBActivity.FBGetInstallFriendName(index);
    	}
	}
	
	//get face url
	public static String C2JFacebookGetInstallFriendFaceUrl(int index)
	{
		if(mFBActivity == null)
    		return "";
    	else
    	{
    		return mFBActivity.FBGetInstallFriendFaceUrl(index);
    	}
	}
	
	//get friend score
	public static String C2JFacebookGetInstallFriendScore(int index)
	{
		if(mFBActivity == null)
    		return "";
    	else
    	{
    		// Maps index to id to score. A bad index gives an empty id and therefore "0", while a
    		// missing activity gives an empty string.
    		return mFBActivity.FBGetInstallFriendScore(mFBActivity.FBGetInstallFriendID(index));
    	}
	}

}
