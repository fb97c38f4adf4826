/*
 * Robolectric tests that drive the user screens reached from the main activity's person tab,
 * against the test server that server.base() points at. Before each test, signIn saves a
 * phone-login UserInfo and sets the login preference. Tests seed or check server data through
 * api(). They move between screens by clicking a view and building the activity from the intent
 * Robolectric recorded, through fromPerson and open. They then assert on titles, list rows,
 * toasts, popups, dialogs and started intents; row() lays the list out first so its children
 * exist.
 */
package com.torbebex.bo.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torbebex.bo.R;
import com.torbebex.bo.ServerTestBase;
import com.torbebex.bo.bean.FilmBean;
import com.torbebex.bo.bean.UserInfo;
import com.torbebex.bo.ui.MainActivity;
import com.torbebex.bo.ui.video.VideoDetailActivity;
import com.torbebex.bo.util.Base64Utils;
import com.torbebex.bo.util.cache.SharePrefrenceUtil;
import com.umeng.fb.model.Conversation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import cn.jpush.android.api.JPushInterface;

/** My collections, my comments, More and the screens it opens, app recommendations, push. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest extends ServerTestBase {

	/**
	 * The same account number goes into the saved UserInfo and every server query string, so the
	 * data the tests seed is the data the app's own requests return.
	 */
	private static final String ME = "p13800138000";
	private Application app;

	/** Signed in as the app stores it after a phone login. */
	@Before
	public void signIn() {
		// Login type 4 is what makes the More screen show the password row; the More test later
		// swaps in a type 1 user to see it hidden.
		app = RuntimeEnvironment.getApplication();
		UserInfo user = new UserInfo();
		user.setSnsNumb(ME);
		user.setUserName("影迷小王");
		user.setLogin_type(4);
		user.save();
		SharePrefrenceUtil.getInstance(app).saveBoolean("islogin", true);
	}

	/**
	 * Returns the whole response body as one string. The "\A" delimiter makes the first token
	 * everything up to the end of input, and an empty body makes next() throw
	 * NoSuchElementException.
	 */
	private static String api(String name) throws Exception {
		// Try-with-resources closes the URL stream even when reading fails; the Scanner is left
		// unclosed, and only the stream it reads from is closed.
		try (InputStream in = new URL(server.base() + "/filmDataSys/" + name).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** Taps a row of the person tab and builds the screen it starts. */
	private <T extends Activity> T fromPerson(int row, Class<T> cls) {
		// The helper relies on the position extra 2 to put the main screen on the tab that holds
		// the rows it clicks.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("position", 2)).setup().get();
		// Runs work posted during setup, so the tab's views and listeners are in place before the
		// click.
		shadowOf(Looper.getMainLooper()).idle();
		return open(main, row, cls);
	}

	/** Taps the view and builds the activity its intent names. */
	private <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		from.findViewById(id).performClick();
		// Click handlers may post their startActivity call, so the looper is drained before the
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity removes the intent it returns, so each started screen is consumed
		// once; if nothing started, the next line throws NullPointerException.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// Building with the recorded intent carries its extras into the new screen, as a real
		// launch would.
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The row view the list shows for adapter position, after the header. */
	private static View row(ListView list, int position) {
		// A ListView creates row views only during layout, so without this measure and layout pass
		// getChildAt would return null. The 480 by 2000 size is large enough to lay out the first
		// rows.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		// Adds the header count: with one header, position 0 is child 1.
		return list.getChildAt(position + list.getHeaderViewsCount());
	}

	private static void confirmPopup(String title) {
		// Takes the popup most recently shown in the application, checks its title, then presses
		// its OK view.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals(title, ((TextView) popup.getContentView().findViewById(R.id.popubwindow_ok_title_tv)).getText().toString());
		popup.getContentView().findViewById(R.id.popubwindow_ok_ok_tv).performClick();
	}

	@Test
	public void myCollections_listOpenEditDelete_andAnotherUsersList() throws Exception {
		// Deleting first and then collecting again makes film 12 the newest entry on every run and
		// avoids a duplicate from earlier runs.
		api("moveDetailsController/deleteCollect.html?snsNumb=" + ME + "&movieId=12");
		api("infocollect/collectMovieAction.html?sns_numb=" + ME + "&movieid=12"); // now the newest
		CollectActivity a = fromPerson(R.id.ll_collect, CollectActivity.class);
		ListView list = (ListView) a.findViewById(R.id.listview);
		// The count includes the list header, so more than 2 means at least two real rows.
		await(() -> list.getAdapter().getCount() > 2); // the header, 12 and the seeded films
		int rows = list.getAdapter().getCount();
		assertEquals("我的收藏", text(a, R.id.tvCenter));
		assertEquals("编辑", text(a, R.id.right));
		assertEquals("小狐狸的森林", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());

		// Adapter position 1 is the first data row, because the header takes position 0.
		list.performItemClick(row(list, 0), 1, 0);
		Intent film = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), film.getComponent().getClassName());
		assertEquals("12", ((FilmBean) film.getSerializableExtra("film")).getMuveId());

		// The right button toggles edit mode; its label changes from 编辑 to 取消.
		a.findViewById(R.id.right).performClick();
		assertEquals("取消", text(a, R.id.right));
		// Deleting with nothing chosen only shows a toast and leaves the list unchanged.
		a.findViewById(R.id.right_second).performClick();
		assertEquals("请选择要删除的内容", ShadowToast.getTextOfLatestToast());

		row(list, 0).findViewById(R.id.ivselect).performClick();
		a.findViewById(R.id.right_second).performClick();
		confirmPopup("是否删除");
		// The row count drops by one only after the server delete finishes; the server list is
		// then checked so the change is not local only.
		await(() -> list.getAdapter().getCount() == rows - 1);
		assertFalse(api("moveDetailsController/listAllMyMoveCollect.html?snsNumb=" + ME).contains("\"muveId\":\"12\""));

		// The SNSNUMB extra opens another user's list, which gets a different title and no edit
		// button.
		CollectActivity his = Robolectric.buildActivity(CollectActivity.class,
				new Intent(app, CollectActivity.class).putExtra("SNSNUMB", "qq_2016000001")).setup().get();
		ListView hisList = (ListView) his.findViewById(R.id.listview);
		await(() -> hisList.getAdapter().getCount() > 1);
		assertEquals("他的收藏", text(his, R.id.tvCenter));
		assertEquals(View.GONE, his.findViewById(R.id.right).getVisibility());
	}

	@Test
	public void myComments_decodedListOpenChooseUnchooseDelete() throws Exception {
		// The review is Base64-encoded and then URL-encoded, because Base64 output can contain +,
		// / and =. The screen must show the decoded text.
		String added = api("moveDetailsController/insertReview.html?snsNumb=" + ME + "&movieId=4&review="
				+ URLEncoder.encode(Base64Utils.strToBase64("结尾很感人"), "UTF-8"));
		// Pulls the numeric id out of the insert response so the final check can look for that
		// exact review.
		String id = added.replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
		MyCommentActivity a = fromPerson(R.id.ll_comment, MyCommentActivity.class);
		ListView list = (ListView) a.findViewById(R.id.listview);
		await(() -> list.getAdapter().getCount() > 2); // the header, the new one first, the seeded ones
		int rows = list.getAdapter().getCount();
		assertEquals("我的评论", text(a, R.id.tvCenter));
		String shown = ((TextView) row(list, 0).findViewById(R.id.tvCommentContent)).getText().toString();
		// Passing the shown text as the message puts the actual row text in the failure report.
		assertTrue(shown, shown.startsWith("结尾很感人  ("));

		list.performItemClick(row(list, 0), 1, 0);
		assertEquals("4", ((FilmBean) shadowOf(a).getNextStartedActivity().getSerializableExtra("film")).getMuveId());

		a.findViewById(R.id.right).performClick();
		row(list, 0).findViewById(R.id.ivselect).performClick();
		// A second tap clears the choice, so the delete below must still report that nothing was
		// chosen.
		row(list, 0).findViewById(R.id.ivselect).performClick(); // chosen, then cleared again
		a.findViewById(R.id.right_second).performClick();
		assertEquals("请选择要删除的内容", ShadowToast.getTextOfLatestToast());

		row(list, 0).findViewById(R.id.ivselect).performClick();
		a.findViewById(R.id.right_second).performClick();
		confirmPopup("是否删除");
		await(() -> list.getAdapter().getCount() == rows - 1);
		assertFalse(api("moveDetailsController/listAllMyMoveReview.html?snsNumb=" + ME).contains("\"id\":\"" + id + "\""));
	}

	@Test
	public void more_rowsOpenTheirScreens_passwordRowForPhoneUsersOnly() {
		MoreActivity more = fromPerson(R.id.rl_more, MoreActivity.class);
		assertEquals("更多", text(more, R.id.tvCenter));
		// Visible because signIn saved login type 4.
		assertEquals(View.VISIBLE, more.findViewById(R.id.rl_update_password).getVisibility());
		open(more, R.id.rl_update_password, UpdatePasswordActivity.class);
		// On the More screen, the id rl_more is the row that opens feedback.
		open(more, R.id.rl_more, FeedbackActivity.class);
		open(more, R.id.tv_us, AboutUsActivity.class);
		AgreementActivity deal = open(more, R.id.rl_deal, AgreementActivity.class);
		// Type 2 selects the user agreement; the about test builds type 1, which shows the
		// register agreement.
		assertEquals(2, deal.getIntent().getIntExtra("type", 0));

		// Removing every saved user leaves the type 1 account as the only one, and that hides the
		// password row.
		UserInfo.deleteAll(UserInfo.class);
		UserInfo qq = new UserInfo();
		qq.setSnsNumb("qq_2016000001");
		qq.setLogin_type(1);
		qq.save();
		MoreActivity qqMore = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertEquals(View.GONE, qqMore.findViewById(R.id.rl_update_password).getVisibility());
	}

	@Test
	public void clearCache_emptiesTheCacheFolders() throws Exception {
		MoreActivity more = fromPerson(R.id.rl_more, MoreActivity.class);
		more.findViewById(R.id.rl_clear).performClick();
		assertEquals("无缓存可清理", ShadowToast.getTextOfLatestToast());

		// One file each in external app cache, internal cache and files dir; 2048 bytes each, so
		// the cache size is non-zero.
		File ext = new File(Environment.getExternalStorageDirectory(), "Android/data/com.torbebex.bo/cache/img.tmp");
		File[] files = { ext, new File(app.getCacheDir(), "a.tmp"), new File(app.getFilesDir(), "b.tmp") };
		for (File f : files) {
			f.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(new byte[2048]);
			}
		}
		// Both tv_clear and rl_clear trigger the check; after clearing, a second check sees
		// nothing left and toasts again.
		more.findViewById(R.id.tv_clear).performClick();
		assertEquals("清理缓存完毕", ShadowToast.getTextOfLatestToast());
		for (File f : files)
			assertFalse(f.getPath(), f.exists());
		more.findViewById(R.id.rl_clear).performClick();
		assertEquals("无缓存可清理", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkVersion_newerDownloadsAndInstalls_forcedCancelKills_upToDateToasts() {
		// Registers block counts for external storage, so StatFs queries made during the download
		// return non-zero values.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		MoreActivity more = fromPerson(R.id.rl_more, MoreActivity.class);
		try {
			server.setVersion("2.0", false);
			more.findViewById(R.id.rl_check_version).performClick();
			// The title check tells the update dialog apart from any other dialog shown earlier.
			await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
			Dialog update = ShadowDialog.getLatestDialog();
			assertTrue(update.isShowing());
			assertEquals("最新版本：2.0", ((TextView) update.findViewById(R.id.title)).getText().toString());
			update.findViewById(R.id.btnOK).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Pressing OK shows a different dialog, so the latest one is no longer the update
			// prompt.
			assertTrue(ShadowDialog.getLatestDialog() != update); // the download progress
			await(() -> shadowOf(more).peekNextStartedActivity() != null);
			Intent install = shadowOf(more).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The install intent must point at a non-empty downloaded file.
			assertTrue(new File(install.getData().getPath()).length() > 0);

			// 1.0 matches the installed version shown on the About screen, so the check ends in
			// the up-to-date toast.
			server.setVersion("1.0", false);
			more.findViewById(R.id.tv_check_version).performClick();
			await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

			// With the flag set to true, cancelling the prompt finishes the screen and kills the
			// process.
			server.setVersion("2.0", true);
			more.findViewById(R.id.rl_check_version).performClick();
			// Must wait for a dialog other than the first one, since that one may still be the
			// latest.
			await(() -> ShadowDialog.getLatestDialog() != update && ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel) != null
					&& ShadowDialog.getLatestDialog().isShowing());
			ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
			assertTrue(more.isFinishing());
			assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		} finally {
			// Resets the server even when an assertion fails, so later tests see no pending
			// update.
			server.setVersion("1.0", false);
		}
	}

	@Test
	public void feedback_keptOnTheDevice_emptySendsNothing() {
		FeedbackActivity fb = open(fromPerson(R.id.rl_more, MoreActivity.class), R.id.tv_more, FeedbackActivity.class);
		assertEquals("意见反馈", text(fb, R.id.tvCenter));
		// Replies are read from a Conversation object built on the device; the count before lets
		// the check look for exactly one new reply.
		int before = new Conversation(app).getUserReplies().size();
		fb.findViewById(R.id.bt_commit).performClick();
		// Submitting with no input neither closes the screen nor shows a toast.
		assertFalse(fb.isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());

		fb.findViewById(R.id.cb_problem1).performClick();
		((EditText) fb.findViewById(R.id.content)).setText("弹幕有时发不出去");
		((EditText) fb.findViewById(R.id.contact_us)).setText("13800138000");
		fb.findViewById(R.id.bt_commit).performClick();
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertTrue(fb.isFinishing());
		assertEquals(before + 1, new Conversation(app).getUserReplies().size());
		// The stored reply joins the first problem's label, the typed content and the contact line
		// with newlines.
		assertTrue(new Conversation(app).getUserReplies().contains("弹幕发送失败\n弹幕有时发不出去\n联系方式：13800138000"));
	}

	@Test
	public void aboutAndAgreement_titlesAndPages() throws Exception {
		MoreActivity more = fromPerson(R.id.rl_more, MoreActivity.class);
		AboutUsActivity about = open(more, R.id.rl_us, AboutUsActivity.class);
		assertEquals("关于我们", text(about, R.id.tvCenter));
		assertEquals("1.0", text(about, R.id.tv_verson));
		// The shadow WebView records the URL of the last load call, so the test needs no
		// rendering.
		assertEquals("file:///android_asset/home.html", shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
		AgreementActivity deal = open(more, R.id.tv_deal, AgreementActivity.class);
		assertEquals("用户协议", text(deal, R.id.tvCenter));
		assertEquals("file:///android_asset/help.html", shadowOf((WebView) deal.findViewById(R.id.webview)).getLastLoadedUrl());
		AgreementActivity register = Robolectric.buildActivity(AgreementActivity.class,
				new Intent(app, AgreementActivity.class).putExtra("type", 1)).setup().get();
		assertEquals("注册协议", text(register, R.id.tvCenter));
		// Both asset pages must exist and contain a closing html tag.
		for (String page : new String[] { "home.html", "help.html" })
			try (InputStream in = app.getAssets().open(page)) {
				assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("</html>"));
			}
	}

	@Test
	public void appRecommendations_downloadThenInstall_installAtOnce_noNetwork() {
		// A mounted state and registered block counts let the download write to external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ApplyRecommendActivity a = fromPerson(R.id.rl_apply_recommend, ApplyRecommendActivity.class);
		ListView list = (ListView) a.findViewById(R.id.listview);
		await(() -> list.getAdapter().getCount() == 4);
		assertEquals("应用推荐", text(a, R.id.tvCenter));
		View first = row(list, 0);
		assertEquals("点点音乐", ((TextView) first.findViewById(R.id.tv_appleyName)).getText().toString());
		assertEquals("海量正版音乐，随时随地听。", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.nodata).getVisibility());

		// Deleting the apk first makes the first click download it instead of installing straight
		// away.
		File apk = new File(Environment.getExternalStorageDirectory(), "点点音乐.apk");
		apk.delete();
		list.performItemClick(first, 1, 0);
		assertEquals("正在下载点点音乐", ShadowToast.getTextOfLatestToast());
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertTrue(apk.length() > 0);

		// The file now exists, so the click starts the install intent without downloading again.
		list.performItemClick(first, 1, 0); // already there: installs at once
		assertEquals(apk.getPath(), shadowOf(a).getNextStartedActivity().getData().getPath());

		// With no active network, the click only shows the network error toast and starts nothing.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		list.performItemClick(first, 1, 0);
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void push_openedNotificationOpensTheFilm_badJsonOpensNothing() {
		// An opened notification whose extra JSON holds muveId 4 must start the film screen for
		// film 4.
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_ALERT, "新片上线")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"muveId\":\"4\",\"muveName\":\"长夜将尽\"}");
		app.sendBroadcast(opened);
		shadowOf(Looper.getMainLooper()).idle();
		Intent film = shadowOf(app).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), film.getComponent().getClassName());
		assertEquals("4", ((FilmBean) film.getSerializableExtra("film")).getMuveId());

		// putExtra changes the same intent, so this broadcast carries truncated JSON. The received
		// (not opened) broadcast has empty JSON, and neither one may start a screen.
		app.sendBroadcast(opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"muveId\":"));
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
