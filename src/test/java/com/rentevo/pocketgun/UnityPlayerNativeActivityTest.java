/*
 * Robolectric tests drive the game's main activity against a local HTTPS CpiServer, which is
 * started once for the class and stopped after it. Each test launches the activity and waits until
 * connect has saved isEnable. It then sends numbered commands through CircleUnityPlugin to the
 * activity's handler. Results are checked through views in the content, log lines caught by
 * ShadowLog, or started intents. Network work finishes on other threads, so await polls a
 * condition while idling the main looper.
 */
package com.rentevo.pocketgun;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.cpiservice.CpiServer;
import com.facebook.Session;
import com.rentevo.circle.unityplugin.CircleUnityPlugin;
import com.rentevo.nexus2.cpi.GiftData;
import com.rentevo.nexus2.cpi.GiftNet;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {
	private static CpiServer server;
	private ActivityController<UnityPlayerNativeActivity> controller;
	private UnityPlayerNativeActivity activity;

	@BeforeClass
	public static void startServer() throws Exception { server = new CpiServer(); }

	@AfterClass
	public static void stopServer() throws Exception { server.stop(); }

	@Before
	public void launch() throws Exception {
		controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
		activity = controller.get();
		// Waiting here makes every test start after the connect round trip, so GiftData and the
		// saved duration are already set.
		await(() -> activity.getSharedPreferences("RentevoGift", 0).contains("isEnable"));
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times at 20 ms, about 10 s, and idles the main looper each round so that
		// results posted back to the main thread run. The final assertTrue fails the test if the
		// condition never held.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static boolean logged(String tag, String message) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(message));
	}

	private static void send(int command, int arg1) {
		CircleUnityPlugin.shared().sendCommand(command, arg1);
		// Idling runs the queued handler message at once, so the command's effect is visible as
		// soon as send returns.
		shadowOf(getMainLooper()).idle();
	}

	private View shown(String text) {
		ArrayList<View> found = new ArrayList<>();
		// Searches below the content root and matches text that contains the given text, ignoring
		// case. ViewGroup.findViewsWithText skips children that are not VISIBLE, so a GONE button
		// counts as absent and the method returns null.
		activity.findViewById(android.R.id.content).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.isEmpty() ? null : found.get(0);
	}

	@Test
	public void launchPutsGameUpAndConnects() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(activity.mUnityPlayer.getView(), content.getChildAt(0));
		// Expects exactly one view beside the Unity view right after launch.
		assertEquals(2, content.getChildCount());
		assertEquals("com.rentevo.pocketgun demo-app-key demo-gid demo-sale demo-company", GiftData.packageName
				+ " " + GiftData.cpiAppKey + " " + GiftData.gid + " " + GiftData.sale_cd + " " + GiftData.company);
		// Command 9 with argument 1 must put up news banner 1.
		send(9, 1);
		assertNotNull(shown("News 1"));
	}

	@Test
	public void connectEnablesOfferwallAndSavesIt() {
		assertTrue(GiftData.isOfferwallEnabled);
		assertEquals(30, activity.getSharedPreferences("RentevoGift", 0).getInt("duration", 0));
	}

	@Test
	public void giftReachesUnityOrFails() throws Exception {
		// Command 1 requests a gift, and the test runs it three times. The first uses the normal
		// gid. The second uses a 1600-character gid, so the request and the encrypted answer are
		// long. The third uses a null gid, which leaves gid out of the JSON; the server's
		// getString then fails, and the failure must reach Unity as ERROR.
		send(1, 0);
		await(() -> logged("Unity", "UnitySendMessage AndroidToUnity onGetGift {\"gid\":\"demo-gid\""));
		GiftData.gid = "g".repeat(1600);
		send(1, 0);
		await(() -> logged("Unity", "UnitySendMessage AndroidToUnity onGetGift {\"gid\":\"" + GiftData.gid + "\""));
		GiftData.gid = null;
		send(1, 0);
		await(() -> logged("Unity", "UnitySendMessage AndroidToUnity onGetGiftFailed ERROR"));
	}

	@Test
	public void giftConfirmReachesServerAndBadJsonFails() throws Exception {
		// Calls GiftNet directly with the confirm type and a JSON string. The server must log the
		// first call. The second string cannot be parsed, and its JSONException must reach Unity
		// as CONFIRM_ERROR.
		new GiftNet(activity).execute("CPI_RESULT_GIFT", "{\"gid\":\"demo-gid\"}");
		await(() -> logged("CpiServer", "confirmed gift {\"gid\":\"demo-gid\"}"));
		new GiftNet(activity).execute("CPI_RESULT_GIFT", "not json");
		await(() -> logged("Unity", "UnitySendMessage AndroidToUnity onGetGiftFailed CONFIRM_ERROR : JSONException"));
	}

	@Test
	public void offerButtonShowsOnlyWhileOfferwallIsEnabled() {
		// Commands 5 and 6 show and hide the offer button. Once the offerwall flag is off, command
		// 5 leaves the button GONE, so shown cannot find it.
		send(5, 0);
		assertNotNull(shown("Offer"));
		send(6, 0);
		assertNull(shown("Offer"));
		GiftData.isOfferwallEnabled = false;
		send(5, 0);
		assertNull(shown("Offer"));
	}

	@Test
	public void offerwallOpensWhatServerAnswers() throws Exception {
		send(5, 0);
		// The loop expects two ACTION_VIEW intents carrying the server's address, one from command
		// 8 and one from the click.
		send(8, 0);
		shown("Offer").performClick();
		for (int i = 0; i < 2; i++) {
			await(() -> shadowOf(activity).peekNextStartedActivity() != null);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("https://cpi-service.example/offerwall?app_key=demo-app-key", intent.getDataString());
		}
	}

	@Test
	public void circleCommandsShowAndHideBannersAndLogo() {
		// Commands 9 and 10 show and hide one banner, so banner 3 goes and banner 4 stays.
		send(9, 3);
		send(9, 4);
		send(10, 3);
		assertNull(shown("News 3"));
		assertNotNull(shown("News 4"));
		// Commands 11 and 12 together must remove banner 4 and put the logo up.
		send(11, 0);
		send(12, 0);
		assertNull(shown("News 4"));
		assertNotNull(shown("Rentevo"));
		// Idling 2 s passes the 1500 ms delay that showRentevoLogo posts, so the logo is removed
		// and onCircleLogoEnd is logged.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shown("Rentevo"));
		assertTrue(logged("Circle", "onCircleLogoEnd"));
	}

	@Test
	public void lifecycleAndInputReachUnityAndCircle() {
		// Clears earlier logs so that only calls made in this test can match.
		ShadowLog.clear();
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Takes the activity through rotation, focus loss, pause, stop, restart and resume. The
		// list at the end expects these calls to reach both Unity and Circle.
		controller.configurationChange(landscape).windowFocusChanged(false).pause().stop().restart().resume();
		// A multiple event for key A, code 29, with a repeat count of 3 must reach Unity as
		// onKeyMultiple 29 3.
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 3));
		activity.onBackPressed();
		Intent request = new Intent("pick");
		activity.startActivityForResult(request, 7);
		// Without an active Facebook session the result must not reach Facebook. With one set it
		// must, and the finally clears the static session so no later test starts with one.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
		assertFalse(logged("Facebook", "onActivityResult"));
		Session.setActiveSession(new Session());
		try {
			activity.startActivityForResult(request, 7);
			shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
		} finally {
			Session.setActiveSession(null);
		}
		// The new intent must be handed to Facebook's SetIntent, and destroy must make Unity quit
		// and Circle destroy and kill the process.
		controller.newIntent(new Intent("gift")).pause().stop().destroy();
		// Each entry is a tag followed by the start of a message, split at the first space. For
		// example, "Unity onKeyMultiple 29 3" checks tag Unity for a message starting
		// "onKeyMultiple 29 3".
		for (String line : new String[] {"Unity configurationChanged", "Unity windowFocusChanged false", "Unity pause",
				"Unity resume", "Unity onKeyMultiple 29 3", "Unity UnitySendMessage MasterObject OnBackPressed ",
				"Unity quit", "Circle pause", "Circle stop", "Circle start", "Circle resume", "Circle destroy",
				"Circle killProcess", "Circle activityResult 7 -1", "Facebook onActivityResult 7 -1",
				"Facebook SetIntent Intent { act=gift"})
			assertTrue(line, logged(line.substring(0, line.indexOf(' ')), line.substring(line.indexOf(' ') + 1)));
	}
}
