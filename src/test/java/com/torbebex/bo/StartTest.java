/*
 * Tests start-up and the update flow against FilmDataServer. It covers the splash screen's route
 * to the guide or the main screen, the main screen's tabs, the update dialog a newer server
 * version raises, and the update screens' download and install. Each test sets the device id
 * first, and afterwards the server version goes back to 1.0, not forced, because the static server
 * is shared by every test. nextStarted and updateDialog poll through await because replies and
 * download progress are posted from background threads. assertInstalls checks the dialog, the
 * installer intent and the downloaded file.
 */
package com.torbebex.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.torbebex.bo.bean.VersionBean;
import com.torbebex.bo.ui.MainActivity;
import com.torbebex.bo.ui.other.LoaddingActivity;
import com.torbebex.bo.ui.other.PreviewActivity;
import com.torbebex.bo.ui.other.UpdateActivity;
import com.torbebex.bo.ui.other.UpdateUrgencyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.time.Duration;

/** Start-up: splash, version check, guide, main screen; and the update download. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTestBase {

	/**
	 * The application context, used for preferences, the content resolver and explicit intents.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void device() {
		// The firstOpen event sent to the server carries this id as imei, which
		// firstStartShowsGuideThenMain checks.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
	}

	@After
	public void resetVersion() {
		// Without this reset, a test that raises the version would leave later splash screens
		// showing the update dialog.
		server.setVersion("1.0", false);
	}

	/** Runs the looper (with time) until the activity starts another screen; returns its intent. */
	static Intent nextStarted(Activity from) {
		// The holder array lets the lambda keep the intent, since each getNextStartedActivity call
		// consumes the one it returns.
		final Intent[] next = new Intent[1];
		await(() -> {
			// Advancing the clock, not only idling, lets work the app posts with a delay run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return (next[0] = shadowOf(from).getNextStartedActivity()) != null;
		});
		return next[0];
	}

	@Test
	public void firstStartShowsGuideThenMain() {
		Activity splash = Robolectric.buildActivity(LoaddingActivity.class).setup().get();
		Intent guide = nextStarted(splash);
		// A fresh run has no is_first_start stored, and the splash routes it to the guide.
		assertEquals(PreviewActivity.class.getName(), guide.getComponent().getClassName());
		Activity preview = Robolectric.buildActivity(PreviewActivity.class, guide).setup().get();
		android.view.View go = preview.findViewById(R.id.now_experience);
		go.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		go.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(MainActivity.class.getName(), nextStarted(preview).getComponent().getClassName());
		// Leaving the guide finishes it, stores is_first_start as false in the Xwgcc preferences
		// and reports firstOpen with the device id. The report arrives asynchronously, so it is
		// awaited.
		assertTrue(preview.isFinishing());
		assertFalse(app.getSharedPreferences("Xwgcc", 0).getBoolean("is_first_start", true));
		await(() -> server.events().stream().anyMatch(e -> "firstOpen".equals(e.get("action"))
				&& "a1b2c3d4e5f60718".equals(e.get("imei"))));
	}

	@Test
	public void laterStartGoesStraightToMain() {
		// With the first start marked as done, the splash skips the guide and finishes itself.
		app.getSharedPreferences("Xwgcc", 0).edit().putBoolean("is_first_start", false).commit();
		Activity splash = Robolectric.buildActivity(LoaddingActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void mainOpensTabOfPositionAndSwitchesTabs() {
		// position 2 opens the person tab, so the home list is not inflated and findViewById
		// returns null until the index tab is clicked.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("position", 2)).setup().get();
		assertTrue(main.findViewById(R.id.tv_more).isShown());
		assertEquals(null, main.findViewById(R.id.listview));
		main.findViewById(R.id.layout_index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.findViewById(R.id.listview).isShown());
		assertFalse(main.findViewById(R.id.tv_more).isShown());
		main.findViewById(R.id.layout_assortment).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Switching to categories hides the home list instead of removing it, so the list is still
		// found but not shown.
		assertTrue(main.findViewById(R.id.tabs).isShown());
		assertFalse(main.findViewById(R.id.listview).isShown());
	}

	/** Waits for the update dialog other than the one given, and gives it. */
	private static Dialog updateDialog(Dialog not) {
		// The latest dialog must differ from not, be showing and contain btnCancel. An earlier
		// update dialog and dialogs without that button are passed over.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != not
				&& ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel) != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void newerVersionShowsUpdateDialogAndInstallsDownload() {
		// A server version of 2.0 makes the splash's version check raise the update dialog, whose
		// title shows that version.
		server.setVersion("2.0", false);
		Activity splash = Robolectric.buildActivity(LoaddingActivity.class).setup().get();
		Dialog dialog = updateDialog(null);
		assertEquals("最新版本：2.0", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		dialog.findViewById(R.id.btnOK).performClick();
		assertInstalls(splash);
	}

	@Test
	public void optionalUpdateCancelGoesOn_forcedUpdateCancelClosesApp() {
		server.setVersion("2.0", false);
		Activity splash = Robolectric.buildActivity(LoaddingActivity.class).setup().get();
		Dialog optional = updateDialog(null);
		optional.findViewById(R.id.btnCancel).performClick();
		// Cancelling an optional update lets start-up continue to the guide.
		assertEquals(PreviewActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

		server.setVersion("2.0", true);
		// A running main screen is built first, so the test can check that a forced cancel
		// finishes it as well and kills the process.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity forced = Robolectric.buildActivity(LoaddingActivity.class).setup().get();
		// The optional dialog from the first half stays ShadowDialog's latest until the new one
		// appears, so it is passed as the one to skip.
		updateDialog(optional).findViewById(R.id.btnCancel).performClick();
		assertTrue(forced.isFinishing());
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	private static void press(Dialog dialog, int keyCode) {
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	@Test
	public void updateDialogKeys_forcedKeepsDialog_optionalBackGoesOnOnce() {
		server.setVersion("2.0", true);
		Activity forced = Robolectric.buildActivity(LoaddingActivity.class).setup().get();
		Dialog dialog = updateDialog(null);
		// Volume-up and back on a forced dialog must neither close it nor let start-up go on,
		// which is checked after a second of looper time.
		press(dialog, KeyEvent.KEYCODE_VOLUME_UP);
		press(dialog, KeyEvent.KEYCODE_BACK);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(forced).getNextStartedActivity());
		assertTrue(dialog.isShowing());

		server.setVersion("2.0", false);
		Activity splash = Robolectric.buildActivity(LoaddingActivity.class).setup().get();
		Dialog optional = updateDialog(dialog);
		// Back on the optional dialog closes it and continues start-up. A further second of looper
		// time must not start a second screen, so it continues only once.
		press(optional, KeyEvent.KEYCODE_BACK);
		assertEquals(PreviewActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertFalse(optional.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void updateScreensDownloadAndInstall() {
		VersionBean v = new VersionBean();
		// The update screens download from this server path. The file there must arrive as 2048
		// bytes, which assertInstalls checks.
		v.setPath(server.base() + "/files/app/update.apk");
		v.setServerversion("2.0");
		Activity update = Robolectric.buildActivity(UpdateActivity.class,
				new Intent(app, UpdateActivity.class).putExtra("data", v)).setup().get();
		assertEquals("最新版本：2.0", ((TextView) update.findViewById(R.id.title)).getText().toString());
		update.findViewById(R.id.btnOK).performClick();
		assertInstalls(update);

		Activity urgency = Robolectric.buildActivity(UpdateUrgencyActivity.class,
				new Intent(app, UpdateUrgencyActivity.class).putExtra("data", v)).setup().get();
		// The urgency screen reuses the same VersionBean, and its OK view must start the same
		// download and install.
		urgency.findViewById(R.id.popubwindow_ok_ok_tv).performClick();
		assertInstalls(urgency);
	}

	@Test
	public void failedDownloadClosesUpdateScreen() {
		VersionBean v = new VersionBean();
		// The server does not serve this path, so the download fails. The screen must then finish
		// and close its progress dialog.
		v.setPath(server.base() + "/files/app/missing.apk");
		Activity update = Robolectric.buildActivity(UpdateActivity.class,
				new Intent(app, UpdateActivity.class).putExtra("data", v)).setup().get();
		update.findViewById(R.id.btnOK).performClick();
		await(() -> update.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void urgencyScreenWithoutDataStaysOnOk() {
		// With no data extra, OK leaves the screen open.
		Activity urgency = Robolectric.buildActivity(UpdateUrgencyActivity.class).setup().get();
		urgency.findViewById(R.id.popubwindow_ok_ok_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(urgency.isFinishing());
	}

	/** The download dialog runs, then the apk goes to the installer. */
	private static void assertInstalls(Activity from) {
		// idle lets the click's posted work open the progress dialog before it is read as the
		// latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.findViewById(R.id.progress) != null);
		Intent install = nextStarted(from);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent must be a view of the apk type with NEW_TASK set, and its data path
		// must lie directly in external storage.
		assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		File apk = new File(install.getData().getPath());
		assertEquals(Environment.getExternalStorageDirectory(), apk.getParentFile());
		// All 2048 served bytes must be on disk when the install starts, and by then the progress
		// dialog must be closed.
		assertEquals(2048, apk.length());
		assertFalse(progress.isShowing());
	}
}
