/*
 * Runs one scripted session and prints each call with its result, in order, to the process's
 * standard output. It seeds StandInGraph, launches the activity, logs in as user 100, fetches and
 * prints the player and each friend, reports a score through the publish login, relaunches to read
 * the score back, then shares, invites and logs out. Every screen the activity starts is answered
 * at once by answer(), as a player would answer it. StandInGraph is seeded here but never cleared.
 */
package com.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.StandInGraph;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: FacebookActivity under Robolectric, driven as the game's native side drives it, with
 * the Facebook stand-in's screens answered as a player would. Run with `mvn test -Dtest=GameExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	/** The process's own standard output, which the native stand-in prints to as well, so the lines keep their order. */
	private static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true);

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void print(String call, Object result) {
		// The result argument is evaluated before this idle runs, so the idle mostly serves the
		// calls that follow: after C2JFacebookReGetInfo, the "done" print lets the fetch finish
		// before the getters are read.
		idle();
		OUT.println(call + " -> " + result);
	}

	private static FacebookActivity launch() {
		ActivityController<FacebookActivity> controller = Robolectric.buildActivity(FacebookActivity.class);
		FacebookActivity activity = controller.get();
		// Set before setup(), since setup() runs onCreate.
		activity.mFBAppID = "4242";
		activity.mFBAppName = "Tower Jump";
		activity.mFBAppDes = "Can you jump higher than me?";
		activity.mFBAppLink = "https://towerjump.test/app";
		activity.mFBAppInvitImg = "https://towerjump.test/invite.png";
		controller.setup();
		print("launch FacebookActivity", "started");
		return activity;
	}

	/** Answers the screen that the activity started last, and returns the intent that started it. */
	private static Intent answer(Activity activity, int resultCode, Intent data) {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(started.intent, resultCode, data);
		idle();
		return started.intent;
	}

	@Test
	public void play() {
		// User 100 is friends with 200 and 300; 300 has no score, so it is the case printed with
		// no score of its own.
		StandInGraph.addUser("100", "Ada");
		StandInGraph.addUser("200", "Ben");
		StandInGraph.addUser("300", "Cy");
		StandInGraph.addFriends("100", "200");
		StandInGraph.addFriends("100", "300");
		StandInGraph.setScore("100", 120);
		StandInGraph.setScore("200", 340);
		FacebookActivity activity = launch();

		FacebookActivity.C2JFacebookLogin();
		// RESULT_OK with a user StandInGraph knows is what the login stub needs for a successful
		// login.
		Intent login = answer(activity, Activity.RESULT_OK, new Intent().putExtra("user_id", "100"));
		print("C2JFacebookLogin()", "login screen asked for " + login.getStringArrayListExtra("permissions")
				+ ", answered as user 100");
		print("C2JFacebookIsLogin()", FacebookActivity.C2JFacebookIsLogin());

		FacebookActivity.C2JFacebookReGetInfo();
		print("C2JFacebookReGetInfo()", "done");
		print("C2JFacebookGetMyFBID()", FacebookActivity.C2JFacebookGetMyFBID());
		print("C2JFacebookGetMyName()", FacebookActivity.C2JFacebookGetMyName());
		print("C2JFacebookGetMyFaceUrl()", FacebookActivity.C2JFacebookGetMyFaceUrl());
		print("C2JFaebookGetMyScore()", FacebookActivity.C2JFaebookGetMyScore());
		int friends = FacebookActivity.C2JFacebookGetInstallFriendsAmount();
		print("C2JFacebookGetInstallFriendsAmount()", friends);
		// The loop bound comes from the getter, so each printed index is in range and never hits
		// the empty-string case.
		for (int i = 0; i < friends; i++) {
			print("C2JFacebookGetInstallFriendID(" + i + ")", FacebookActivity.C2JFacebookGetInstallFriendID(i));
			print("C2JFacebookGetInstallFriendName(" + i + ")", FacebookActivity.C2JFacebookGetInstallFriendName(i));
			print("C2JFacebookGetInstallFriendFaceUrl(" + i + ")", FacebookActivity.C2JFacebookGetInstallFriendFaceUrl(i));
			print("C2JFacebookGetInstallFriendScore(" + i + ")", FacebookActivity.C2JFacebookGetInstallFriendScore(i));
		}

		FacebookActivity.C2JFacebookReportScore("560");
		idle();
		// Reporting the score opens the login screen for publish permission; the score is posted
		// only after this answer.
		Intent publish = answer(activity, Activity.RESULT_OK, new Intent().putExtra("user_id", "100"));
		print("C2JFacebookReportScore(\"560\")", "login screen asked for "
				+ publish.getStringArrayListExtra("permissions") + ", answered as user 100; posted");
		// The relaunched activity replaces the old one, so the share and invite screens below are
		// read from the new instance.
		activity = launch();
		print("C2JFaebookGetMyScore()", FacebookActivity.C2JFaebookGetMyScore());

		FacebookActivity.C2JFacebookShared();
		idle();
		// Null data answers the share screen as a plain success.
		Intent share = answer(activity, Activity.RESULT_OK, null);
		print("C2JFacebookShared()", "share screen asked for " + share.getExtras() + ", answered OK");

		FacebookActivity.C2JFacebookInviteFirends();
		idle();
		// "didComplete" set to 1 marks the invite as completed.
		Intent invite = answer(activity, Activity.RESULT_OK, new Intent().putExtra("didComplete", 1));
		print("C2JFacebookInviteFirends()", "invite screen asked for " + invite.getExtras() + ", answered OK");

		FacebookActivity.C2JFacebookLogout();
		print("C2JFacebookLogout()", "done");
		print("C2JFacebookIsLogin()", FacebookActivity.C2JFacebookIsLogin());
	}
}
