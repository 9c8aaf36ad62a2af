/*
 * Drives FacebookActivity's static C2J entry points under Robolectric against the Facebook stubs,
 * the way the native side would, and checks the static getters and the log lines it writes. Each
 * test launches the activity with its app fields set, makes a call, idles the main looper so
 * queued work such as Graph batches runs, and answers any screen the activity started for a
 * result. StandInGraph and the current AccessToken are static and outlive a test, so seedGraph
 * resets both and reseeds the same three users before every test.
 */
package com.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.StandInGraph;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Drives FacebookActivity as the native side does and answers the stand-in's screens. */
@RunWith(RobolectricTestRunner.class)
public class FacebookActivityTest {
	/**
	 * Shared by launch() and the share and invite checks, so the value given to the activity and
	 * the value expected in the screen's extras stay the same.
	 */
	private static final String LINK = "https://game.test/app";
	private static final String IMAGE = "https://game.test/invite.png";

	@Before
	public void seedGraph() {
		// Clearing also drops failures queued by failNextRequest that an earlier test left unused.
		StandInGraph.clear();
		AccessToken.setCurrentAccessToken(null);
		// Ada (1) is friends with Ben (2) and Cy (3); only Ada and Ben get scores, so Cy's score
		// is expected to read as "0".
		StandInGraph.addUser("1", "Ada");
		StandInGraph.addUser("2", "Ben");
		StandInGraph.addUser("3", "Cy");
		StandInGraph.addFriends("1", "2");
		StandInGraph.addFriends("1", "3");
		StandInGraph.setScore("1", 120);
		StandInGraph.setScore("2", 340);
	}

	private static void idle() {
		// Graph batches are posted to the main looper, so no request is answered and no callback
		// runs until this idle.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity with the game's values set before onCreate. */
	private static FacebookActivity launch() {
		ActivityController<FacebookActivity> controller = Robolectric.buildActivity(FacebookActivity.class);
		// Fields are set on the instance before setup(), because setup() drives the activity
		// through onCreate.
		FacebookActivity activity = controller.get();
		activity.mFBAppID = "app";
		activity.mFBAppName = "Game";
		activity.mFBAppDes = "Beat my score";
		activity.mFBAppLink = LINK;
		activity.mFBAppInvitImg = IMAGE;
		controller.setup();
		idle();
		return activity;
	}

	/** Answers the screen that the activity started last, and returns the intent that started it. */
	private static Intent answer(Activity activity, int resultCode, Intent data) {
		// Consumes the pending started-for-result intent; when nothing was started it returns null
		// and the next line throws, so call this only after a screen is expected.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// Robolectric pairs the intent with the request code it was started with, so the result
		// reaches onActivityResult as from a real screen.
		shadowOf(activity).receiveResult(started.intent, resultCode, data);
		idle();
		return started.intent;
	}

	private static void logIn(Activity activity, int resultCode, String userId) {
		FacebookActivity.C2JFacebookLogin();
		// The login stub reads "user_id"; a cancel, or an id StandInGraph does not know, leaves no
		// token current.
		answer(activity, resultCode, new Intent().putExtra("user_id", userId));
	}

	private static FacebookActivity launchLoggedIn() {
		FacebookActivity activity = launch();
		logIn(activity, Activity.RESULT_OK, "1");
		// Logging in alone fetches nothing here; C2JFacebookReGetInfo plus the idle below runs the
		// Graph requests.
		FacebookActivity.C2JFacebookReGetInfo();
		idle();
		return activity;
	}

	private static long logged(String tag, String message) {
		// Counts only exact matches, so a message's trailing space or leading space matters.
		return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.equals(message)).count();
	}

	@Test
	public void startsLoggedOut() {
		launch();
		// Before any login the getters are expected to give an empty string and zero, not null.
		assertFalse(FacebookActivity.C2JFacebookIsLogin());
		assertEquals("", FacebookActivity.C2JFacebookGetMyName());
		assertEquals(0, FacebookActivity.C2JFacebookGetInstallFriendsAmount());
	}

	@Test
	public void loginAndLogout() {
		FacebookActivity activity = launchLoggedIn();
		assertTrue(FacebookActivity.C2JFacebookIsLogin());
		FacebookActivity.C2JFacebookLogout();
		idle();
		assertFalse(FacebookActivity.C2JFacebookIsLogin());
		// another player logs in on the same screen
		logIn(activity, Activity.RESULT_OK, "2");
		FacebookActivity.C2JFacebookReGetInfo();
		idle();
		assertEquals("Ben", FacebookActivity.C2JFacebookGetMyName());
	}

	@Test
	public void cancelledOrUnknownLoginStaysLoggedOut() {
		FacebookActivity activity = launch();
		logIn(activity, Activity.RESULT_CANCELED, "1");
		assertFalse(FacebookActivity.C2JFacebookIsLogin());
		// "404" is not a StandInGraph user, so the stub reports an error instead of success.
		logIn(activity, Activity.RESULT_OK, "404");
		assertFalse(FacebookActivity.C2JFacebookIsLogin());
	}

	@Test
	public void fetchGivesPlayerAndFriends() {
		FacebookActivity activity = launchLoggedIn();
		// Exactly one finish line: the fetch completes once even though it makes several Graph
		// requests.
		assertEquals(1, logged("FacebookActivity", "Fetch Facebook all finish"));
		assertEquals("1", FacebookActivity.C2JFacebookGetMyFBID());
		assertEquals("Ada", FacebookActivity.C2JFacebookGetMyName());
		assertEquals("https://graph.facebook.com/1/picture", FacebookActivity.C2JFacebookGetMyFaceUrl());
		assertEquals("120", FacebookActivity.C2JFaebookGetMyScore());
		assertEquals(2, FacebookActivity.C2JFacebookGetInstallFriendsAmount());
		assertEquals("2", FacebookActivity.C2JFacebookGetInstallFriendID(0));
		assertEquals("Ben", FacebookActivity.C2JFacebookGetInstallFriendName(0));
		assertEquals("https://graph.facebook.com/2/picture", FacebookActivity.C2JFacebookGetInstallFriendFaceUrl(0));
		assertEquals("340", FacebookActivity.C2JFacebookGetInstallFriendScore(0));
		assertEquals("Cy", FacebookActivity.C2JFacebookGetInstallFriendName(1));
		// Cy has no score in the graph, and his score is expected as "0".
		assertEquals("0", FacebookActivity.C2JFacebookGetInstallFriendScore(1));
		// out of range
		assertEquals("", FacebookActivity.C2JFacebookGetInstallFriendID(2));
		assertEquals("", FacebookActivity.C2JFacebookGetInstallFriendName(-1));
		assertEquals("", FacebookActivity.C2JFacebookGetInstallFriendFaceUrl(2));
		assertNull(activity.getFBFriend(2));
	}

	@Test
	public void fetchRetriesUntilTenErrors() {
		FacebookActivity activity = launch();
		logIn(activity, Activity.RESULT_OK, "1");
		// Emptying the graph after login makes the current token's user unknown, so every Graph
		// request fails with "no valid access token".
		StandInGraph.clear();
		FacebookActivity.C2JFacebookReGetInfo();
		idle();
		// the first fetch and nine retries
		assertEquals(10, logged("FacebookActivity", "FetchLoginInfo Failed "));
		assertEquals(0, logged("FacebookActivity", "Fetch Facebook all finish"));
		assertEquals("", FacebookActivity.C2JFacebookGetMyName());
	}

	@Test
	public void fetchRetriesOnceAfterOneFailedRequest() {
		FacebookActivity activity = launch();
		logIn(activity, Activity.RESULT_OK, "1");
		// Only the first "me/friends" request fails; the retry succeeds, giving one failure line
		// and one finish line.
		StandInGraph.failNextRequest("me/friends");
		FacebookActivity.C2JFacebookReGetInfo();
		idle();
		assertEquals(1, logged("FacebookActivity", "FetchLoginInfo Failed "));
		assertEquals(1, logged("FacebookActivity", "Fetch Facebook all finish"));
		assertEquals(2, FacebookActivity.C2JFacebookGetInstallFriendsAmount());
	}

	@Test
	public void reportedScoreReachesNextLaunch() {
		FacebookActivity activity = launchLoggedIn();
		FacebookActivity.C2JFacebookReportScore("500");
		idle();
		// Reporting a score first opens the login screen; answering as user 1 merges
		// publish_actions into the permissions user 1 already holds.
		Intent login = answer(activity, Activity.RESULT_OK, new Intent().putExtra("user_id", "1"));
		assertEquals("[publish_actions]", String.valueOf(login.getStringArrayListExtra("permissions")));
		// The relaunched activity has no fetch call before the getter, yet is expected to report
		// the posted 500.
		launch();
		assertEquals("500", FacebookActivity.C2JFaebookGetMyScore());

		// StandInGraph rejects "5.5" as not whole, the activity is expected to log that error, and
		// the stored score stays 500.
		FacebookActivity.C2JFacebookReportScore("5.5");
		idle();
		assertEquals(1, logged("FacebookActivity", "score is not a whole number: 5.5"));
		launch();
		assertEquals("500", FacebookActivity.C2JFaebookGetMyScore());
	}

	@Test
	public void shareSendsTheAppLink() {
		FacebookActivity activity = launch();
		FacebookActivity.C2JFacebookShared();
		idle();
		// A null result intent counts as a plain success for the share screen.
		Intent screen = answer(activity, Activity.RESULT_OK, null);
		assertEquals("Game", screen.getStringExtra("title"));
		assertEquals(LINK, screen.getStringExtra("url"));
		assertEquals("Beat my score", screen.getStringExtra("quote"));
		assertEquals(1, logged("Facebook", "Success!"));
	}

	@Test
	public void shareErrorShowsAlert() {
		FacebookActivity activity = launch();
		FacebookActivity.C2JFacebookShared();
		idle();
		// An "error_message" extra turns an OK result into an error, shown in an alert titled
		// "Error".
		answer(activity, Activity.RESULT_OK, new Intent().putExtra("error_message", "network down"));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error", shadowOf(alert).getTitle());
		assertEquals("network down", shadowOf(alert).getMessage());
	}

	@Test
	public void inviteSendsAppLinkAndImage() {
		FacebookActivity activity = launchLoggedIn();
		FacebookActivity.C2JFacebookInviteFirends();
		idle();
		// "didComplete" set to 1 marks the invite as completed.
		Intent screen = answer(activity, Activity.RESULT_OK, new Intent().putExtra("didComplete", 1));
		assertEquals(LINK, screen.getStringExtra("app_link_url"));
		assertEquals(IMAGE, screen.getStringExtra("preview_image_url"));
		assertEquals(1, logged("Facebook", " invited Success!"));
	}

	@Test
	public void inviteLoggedOutShowsNoScreen() {
		FacebookActivity activity = launch();
		FacebookActivity.C2JFacebookInviteFirends();
		idle();
		// Logged out, the invite call starts no screen, so nothing is waiting to be answered.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}
}
