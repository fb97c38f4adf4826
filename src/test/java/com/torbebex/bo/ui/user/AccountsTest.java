/*
 * Tests the account screens end to end against FilmDataServer. It covers the login dialog and
 * phone login screen, third-party login driven by umeng.account.* system properties, registering,
 * resetting and changing a password, the person tab, profile view and edit, avatar upload and
 * signing out. Helpers build activities, click and type into views and await toasts. http calls
 * the server directly to create accounts and check what the app saved. serverLog captures the
 * request lines the server prints, so tests can check a password never shows up in them. signIn
 * recreates a stored login without the UI, and tearDown clears the login properties and both
 * observer singletons so no test leaks state into the next.
 */
package com.torbebex.bo.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.torbebex.bo.R;
import com.torbebex.bo.ServerTestBase;
import com.torbebex.bo.bean.FilmBean;
import com.torbebex.bo.bean.UserInfo;
import com.torbebex.bo.ui.MainActivity;
import com.torbebex.bo.ui.observer.SwitchUserManageSubject;
import com.torbebex.bo.ui.observer.UserMessageManageSubject;
import com.torbebex.bo.ui.video.VideoDetailActivity;
import com.torbebex.bo.util.cache.SharePrefrenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

/** Sign-in, register, passwords, profile, avatar, person tab and sign-out, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends ServerTestBase {

	@After
	public void tearDown() {
		// The third-party tests set these properties to choose the login outcome, so a value left
		// over would change a later test's login.
		for (String p : new String[] { "QQ", "WEIXIN", "SINA" })
			System.clearProperty("umeng.account." + p);
		// Screens listen on these singletons, as the switchUser redraw shows. Clearing them stops
		// screens from earlier tests being notified.
		SwitchUserManageSubject.getInstance().clearDataObservers();
		UserMessageManageSubject.getInstance().clearDataObservers();
	}

	// ---- helpers ----

	private static void idle() {
		// Runs only work already due; tests that need delayed work advance the clock themselves.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// A null intent becomes an explicit one for the type, and setup takes the activity through
		// to resumed.
		return Robolectric.buildActivity(type, intent == null ? new Intent(RuntimeEnvironment.getApplication(), type) : intent).setup().get();
	}

	/** The activity the screen started last, which must be of the given type; then started. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes and consumes the next started intent, which must name the given class; the
		// activity is then built with that intent so it sees its extras.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	private static Intent nextIntent(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/**
	 * Idles after the click so synchronous results, such as a local check's toast, can be asserted
	 * at once.
	 */
	private static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	private static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	private static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int icon(View root, int id) {
		// Returns the resource id the ImageView's drawable was created from, so tests can compare
		// it with R.drawable values.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void toast(String text) {
		// Waits for the toast, because toasts that follow a server reply are posted from a
		// background response.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static boolean signedIn() {
		// The islogin preference is set by a successful login and cleared by sign-out, as the
		// tests below check.
		return SharePrefrenceUtil.getInstance(RuntimeEnvironment.getApplication()).getBoolean("islogin", false);
	}

	/** The login dialog the screen opened. */
	private static View loginDialog(Activity a) {
		// The dialog belongs to a fragment tagged login. Pending transactions run first so
		// findFragmentByTag finds it and its dialog exists.
		a.getFragmentManager().executePendingTransactions();
		idle();
		Dialog dialog = ((LoginFragment) a.getFragmentManager().findFragmentByTag("login")).getDialog();
		assertTrue(dialog.isShowing());
		return dialog.getWindow().getDecorView();
	}

	/** The login dialog from the person tab of a signed-out main screen. */
	private static View loginFromPersonTab(MainActivity main) {
		// Clicking the person tab while signed out opens the login dialog.
		click(main, R.id.layout_person);
		return loginDialog(main);
	}

	private static String http(String path) {
		try (InputStream in = new URL(server.base() + path).openStream()) {
			// The \A delimiter makes the scanner return the whole body as one token.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The request lines the server replacement logs while job runs. */
	private static String serverLog(Runnable job) {
		// Points System.out at a buffer while job runs, so the lines the server prints in this JVM
		// are caught. finally puts the real stream back even if job throws.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			job.run();
		} finally {
			System.setOut(out);
		}
		return log.toString();
	}

	private static boolean passwordWorks(String phone, String pwd) {
		// A reply containing code 0 counts as a successful login.
		return http("/filmDataSys/myMessageController/phoneLogin.html?phone=" + phone + "&pwd=" + pwd).contains("\"code\":0");
	}

	/** A phone account on the server, made as the register screen makes it. */
	private static void newPhoneUser(String phone, String pwd) {
		// Requests a register code, then registers with the code the server reports through
		// smsCode, the same two calls the register screen makes.
		http("/filmDataSys/myMessageController/getTestnumb.html?type=register&phone=" + phone);
		http("/filmDataSys/myMessageController/phoneRegisterLogin.html?phone=" + phone + "&pwd=" + pwd
				+ "&verification=" + server.smsCode(phone, "register"));
	}

	/** Signs the server's user in on the device, as a login stores it. */
	private static UserInfo signIn(String snsNumb, int loginType) {
		// Reads the profile's UserMessage object, stores it with LitePal and sets islogin. Screens
		// opened afterwards then see a signed-in user.
		String reply = http("/filmDataSys/myMessageController/getAllMyMessage.html?snsNumb=" + snsNumb);
		UserInfo user = new Gson().fromJson(JsonParser.parseString(reply).getAsJsonObject().get("UserMessage"), UserInfo.class);
		user.setLogin_type(loginType);
		user.save();
		SharePrefrenceUtil.getInstance(RuntimeEnvironment.getApplication()).saveBoolean("islogin", true);
		return user;
	}

	private static MainActivity personTab() {
		// Extra position 2 opens the main screen on the person tab.
		return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", 2));
	}

	private static void storage() {
		// Mounted external storage with registered stats (block count, free and available blocks)
		// lets the avatar code write its image files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Environment.getExternalStorageDirectory().mkdirs();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
	}

	/** The device's media scanner, which Android asks for a content address of the camera's output file. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Every call, whatever its method, answers with the same media address.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		/**
		 * The remaining operations return empty results.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** The cropper's answer: the 320x320 picture under "data". */
	private static Intent cropped() {
		// 320 pixels wide, the width the gallery test expects the person tab avatar bitmap to
		// have.
		Bitmap bmp = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		return new Intent().putExtra("data", bmp);
	}

	// ---- login dialog ----

	@Test
	public void loginDialogFromThePersonTabSignsInAndOpensThePersonTab() {
		MainActivity main = start(MainActivity.class, null);
		View d = loginFromPersonTab(main);
		type(d, R.id.phone, "13800138000");
		type(d, R.id.password, "123456");
		String log = serverLog(() -> {
			click(d, R.id.tv_sure);
			await(AccountsTest::signedIn);
		});
		// The login request must appear in the server log, and the password must not appear in any
		// logged line.
		assertTrue(log.contains("phoneLogin.html") && !log.contains("123456"));
		UserInfo user = DataSupport.findFirst(UserInfo.class);
		// A phone login stores login type 4 and the sns number p followed by the phone number, so
		// the stored user is the server's account for that phone.
		assertEquals(4, user.getLogin_type());
		assertEquals("p13800138000", user.getSnsNumb());
		Intent intent = nextIntent(main);
		// After login the main screen restarts itself on the person tab, and the new instance
		// shows the user's name.
		assertEquals(2, intent.getIntExtra("position", 0));
		MainActivity again = start(MainActivity.class, intent);
		assertEquals("影迷小王", text(again.getWindow().getDecorView(), R.id.name));
	}

	@Test
	public void loginDialogChecksItsFieldsAndRefusesAWrongPassword() {
		View d = loginFromPersonTab(start(MainActivity.class, null));
		// Local checks come in order: empty phone, empty password, then a short phone number. Only
		// the wrong-password reply comes from the server, so only that toast is awaited.
		click(d, R.id.tv_sure);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(d, R.id.phone, "13800138000");
		click(d, R.id.tv_sure);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(d, R.id.phone, "1380013");
		type(d, R.id.password, "123456");
		click(d, R.id.tv_sure);
		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
		type(d, R.id.phone, "13800138000");
		type(d, R.id.password, "654321");
		click(d, R.id.tv_sure);
		toast("密码错误");
		assertFalse(signedIn());
		// A refused login stores no user locally.
		assertNull(DataSupport.findFirst(UserInfo.class));
	}

	// ---- third-party login ----

	@Test
	public void qqLoginRegistersTheProfileAndSignsIn() {
		// The QQ profile is given as JSON. The stored city must be the province followed by the
		// city, and the server must then hold the new user.
		System.setProperty("umeng.account.QQ",
				"{\"uid\":\"qq-1001\",\"screen_name\":\"企鹅用户\",\"gender\":\"男\",\"province\":\"广东\",\"city\":\"深圳\"}");
		MainActivity main = start(MainActivity.class, null);
		click(loginFromPersonTab(main), R.id.qq);
		await(AccountsTest::signedIn);
		UserInfo user = DataSupport.findFirst(UserInfo.class);
		assertEquals(1, user.getLogin_type());
		assertEquals("企鹅用户", user.getUserName());
		assertEquals("广东深圳", user.getCity());
		assertEquals(2, nextIntent(main).getIntExtra("position", 0));
		assertTrue(http("/filmDataSys/myMessageController/getAllMyMessage.html?snsNumb=qq-1001").contains("企鹅用户"));
	}

	@Test
	public void refusedOrCancelledThirdPartyLoginIsToasted() {
		View d = loginFromPersonTab(start(MainActivity.class, null));
		// With no WEIXIN property set the login is reported as failed. SINA set to cancel gives
		// the cancel toast instead.
		click(d, R.id.wechat);
		toast("授权失败");
		System.setProperty("umeng.account.SINA", "cancel");
		click(d, R.id.sina);
		toast("授权取消");
		assertFalse(signedIn());
	}

	// ---- phone login screen ----

	@Test
	public void phoneLoginScreenFromVideoReturnsOk() {
		LoginPhoneActivity a = start(LoginPhoneActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginPhoneActivity.class).putExtra("video_play", true));
		click(a, R.id.tv_register);
		assertTrue(nextIntent(a).getBooleanExtra("video_play", false));
		type(a.getWindow().getDecorView(), R.id.phone, "13800138000");
		type(a.getWindow().getDecorView(), R.id.password, "123456");
		click(a, R.id.tv_sure);
		await(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(4, DataSupport.findFirst(UserInfo.class).getLogin_type());
		assertTrue(signedIn());
	}

	// ---- register ----

	@Test
	public void registerWithTheSmsCodeSignsIn() {
		MainActivity main = start(MainActivity.class, null);
		click(loginFromPersonTab(main), R.id.tv_register);
		RegisterActivity r = next(main, RegisterActivity.class);
		View v = r.getWindow().getDecorView();
		click(r, R.id.deal);
		// The deal link starts a screen with extra type 1.
		assertEquals(1, nextIntent(r).getIntExtra("type", 0));
		type(v, R.id.phone, "13700000001");
		click(r, R.id.getcode);
		toast("验证码已发送");
		// Once the code is sent, the button is disabled and counts down. 61 seconds of looper time
		// run the countdown out and restore the label.
		assertFalse(r.getcode.isEnabled());
		assertTrue(text(v, R.id.getcode).endsWith("秒后可重新获取"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(r.getcode.isEnabled());
		assertEquals("获取验证码", text(v, R.id.getcode));
		// The code the server holds for this phone and purpose is typed in, as a user would copy
		// it from the message.
		type(v, R.id.code, server.smsCode("13700000001", "register"));
		type(v, R.id.password, "pw0001");
		String log = serverLog(() -> {
			click(r, R.id.register);
			await(AccountsTest::signedIn);
		});
		assertTrue(log.contains("phoneRegisterLogin.html") && !log.contains("pw0001"));
		assertEquals("13700000001", DataSupport.findFirst(UserInfo.class).getPhone());
		// The person tab behind the register screen is redrawn, and a newly registered user shows
		// the phone number as the name.
		assertEquals("13700000001", text(main.getWindow().getDecorView(), R.id.name));
		assertEquals(2, nextIntent(r).getIntExtra("position", 0));
		assertTrue(passwordWorks("13700000001", "pw0001"));
	}

	@Test
	public void registerChecksItsFieldsAndRefusesATakenPhone() {
		RegisterActivity r = start(RegisterActivity.class, null);
		View v = r.getWindow().getDecorView();
		click(r, R.id.getcode);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// This number fails the phone format check.
		type(v, R.id.phone, "2380013800");
		click(r, R.id.getcode);
		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
		type(v, R.id.phone, "13800138000");
		click(r, R.id.register);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type(v, R.id.code, "123456");
		click(r, R.id.register);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(v, R.id.password, "abc123");
		click(r, R.id.register);
		// 13800138000 is an account the server already has, so the server refuses it after every
		// local check passes.
		toast("手机号已注册");
		assertFalse(signedIn());
	}

	// ---- find password ----

	@Test
	public void findPasswordWithTheSmsCodeResetsItAndSignsIn() {
		newPhoneUser("13700000002", "old111");
		MainActivity main = start(MainActivity.class, null);
		click(loginFromPersonTab(main), R.id.tv_forget_password);
		FindPasswordActivity f = next(main, FindPasswordActivity.class);
		View v = f.getWindow().getDecorView();
		type(v, R.id.phone, "13700000002");
		click(f, R.id.getcode);
		toast("验证码已发送");
		String code = server.smsCode("13700000002", "forget");
		// The code with an extra digit must be refused by the server before the right code is
		// tried.
		type(v, R.id.code, code + "9");
		type(v, R.id.password, "new222");
		click(f, R.id.findpassword);
		toast("验证码错误");
		type(v, R.id.code, code);
		String log = serverLog(() -> {
			click(f, R.id.findpassword);
			await(AccountsTest::signedIn);
		});
		// The reset goes through resetByVerification and signs the user in. The new password must
		// work and the old one must no longer work.
		assertTrue(log.contains("resetByVerification.html") && !log.contains("new222"));
		assertEquals(2, nextIntent(f).getIntExtra("position", 0));
		assertEquals("p13700000002", DataSupport.findFirst(UserInfo.class).getSnsNumb());
		assertTrue(passwordWorks("13700000002", "new222"));
		assertFalse(passwordWorks("13700000002", "old111"));
	}

	// ---- change password ----

	@Test
	public void changePasswordFromMoreWithItsChecks() {
		newPhoneUser("13700000003", "old111");
		signIn("p13700000003", 4);
		MainActivity main = personTab();
		click(main, R.id.rl_more);
		MoreActivity more = next(main, MoreActivity.class);
		click(more, R.id.rl_update_password);
		UpdatePasswordActivity u = next(more, UpdatePasswordActivity.class);
		View v = u.getWindow().getDecorView();
		// Each row gives the old, new and confirm passwords and the toast expected. Each row fills
		// one more field, so each check is reached only after the ones before it pass.
		String[][] steps = { { "", "", "", "请输入原密码" }, { "bad111", "", "", "请输入新密码" },
				{ "bad111", "new333", "", "请输入确认密码" }, { "bad111", "new333", "new334", "确认密码与新密码不一致" } };
		for (String[] s : steps) {
			type(v, R.id.password, s[0]);
			type(v, R.id.new_password, s[1]);
			type(v, R.id.new_password_confirm, s[2]);
			click(u, R.id.findpassword);
			assertEquals(s[3], ShadowToast.getTextOfLatestToast());
		}
		type(v, R.id.new_password_confirm, "new333");
		click(u, R.id.findpassword);
		// Now every local check passes, so the server rejects the wrong old password.
		toast("原密码错误");
		type(v, R.id.password, "old111");
		String log = serverLog(() -> {
			click(u, R.id.findpassword);
			toast("修改密码成功");
		});
		assertTrue(log.contains("updatePwd.html") && !log.contains("old111"));
		assertTrue(u.isFinishing());
		assertTrue(passwordWorks("13700000003", "new333"));
	}

	@Test
	public void changePasswordWithoutAPhoneSaysSo() {
		// A QQ user has no bound phone, so the password change is refused before anything is sent.
		signIn("qq_2016000001", 1);
		UpdatePasswordActivity u = start(UpdatePasswordActivity.class, null);
		View v = u.getWindow().getDecorView();
		type(v, R.id.password, "a");
		type(v, R.id.new_password, "b");
		type(v, R.id.new_password_confirm, "b");
		click(u, R.id.findpassword);
		assertEquals("未绑定手机号码", ShadowToast.getTextOfLatestToast());
	}

	// ---- person tab ----

	@Test
	public void personTabShowsTheUserAndOpensItsRows() {
		signIn("p13800138000", 4);
		MainActivity main = personTab();
		View v = main.getWindow().getDecorView();
		assertEquals("影迷小王", text(v, R.id.name));
		assertEquals("北京", text(v, R.id.location));
		assertEquals(R.drawable.male, icon(v, R.id.sex));
		click(main, R.id.ll_collect);
		assertEquals("p13800138000", nextIntent(main).getStringExtra("SNSNUMB"));
		// Each row pairs a person-tab row with the activity class it must start.
		Object[][] rows = { { R.id.ll_comment, MyCommentActivity.class }, { R.id.rl_apply_recommend, ApplyRecommendActivity.class },
				{ R.id.rl_more, MoreActivity.class }, { R.id.rl_cache, UserDetailMessage.class } };
		for (Object[] row : rows) {
			click(main, (Integer) row[0]);
			assertEquals(((Class<?>) row[1]).getName(), nextIntent(main).getComponent().getClassName());
		}
		// Another (third-party) user signs in: the tab redraws, and its row opens the read-only edit screen.
		DataSupport.deleteAll(UserInfo.class);
		// deleteAll leaves the QQ user as the only stored user, and switchUser then makes the open
		// tab redraw with that user.
		signIn("qq_2016000001", 1);
		SwitchUserManageSubject.getInstance().switchUser();
		assertEquals("爱看动画的小李", text(v, R.id.name));
		assertEquals(R.drawable.famale, icon(v, R.id.sex));
		click(main, R.id.rl_cache);
		assertEquals(UpdateUserMessageActivity.class.getName(), nextIntent(main).getComponent().getClassName());
	}

	/** A login from the detail screen reaches the person tab through the switch-user notice. */
	@Test
	public void loginFromTheDetailScreenRedrawsThePersonTab() {
		MainActivity main = personTab();
		// Signed out, the tab shows its not-signed-in name.
		assertEquals("未登录", text(main.getWindow().getDecorView(), R.id.name));
		FilmBean film = new FilmBean();
		film.setMuveId("2");
		VideoDetailActivity detail = start(VideoDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("film", film));
		// Collecting while signed out opens the login dialog on the detail screen.
		click(detail, R.id.layout_collect);
		View d = loginDialog(detail);
		type(d, R.id.phone, "13800138000");
		type(d, R.id.password, "123456");
		click(d, R.id.tv_sure);
		await(AccountsTest::signedIn);
		// After the login, the dialog's fragment is removed and the detail screen's result is
		// RESULT_OK.
		await(() -> detail.getFragmentManager().findFragmentByTag("login") == null);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertEquals("影迷小王", text(main.getWindow().getDecorView(), R.id.name));
	}

	// ---- profile view, edit profile ----

	@Test
	public void ownProfileCanBeEditedAnotherOnlyViewed() {
		UserInfo stale = signIn("p13800138000", 4);
		// The stored name is changed locally, so the test can see the profile screen replace it
		// with the server's name, both on screen and in the database.
		stale.setUserName("旧名字");
		stale.updateAll();
		UserDetailMessage own = start(UserDetailMessage.class,
				new Intent(RuntimeEnvironment.getApplication(), UserDetailMessage.class).putExtra("SNSNUMB", "p13800138000"));
		View v = own.getWindow().getDecorView();
		assertEquals("我的收藏", text(v, R.id.collect));
		// For the user's own sns number the edit row shows. For another user's number it is gone
		// and the collect label changes.
		assertEquals(View.VISIBLE, v.findViewById(R.id.ll_edit).getVisibility());
		await(() -> text(v, R.id.name).equals("影迷小王"));
		assertEquals("周末就是用来看电影的", text(v, R.id.mood));
		assertEquals("影迷小王", DataSupport.findFirst(UserInfo.class).getUserName());
		UserDetailMessage other = start(UserDetailMessage.class,
				new Intent(RuntimeEnvironment.getApplication(), UserDetailMessage.class).putExtra("SNSNUMB", "qq_2016000001"));
		View o = other.getWindow().getDecorView();
		assertEquals("他的收藏", text(o, R.id.collect));
		assertEquals(View.GONE, o.findViewById(R.id.ll_edit).getVisibility());
		await(() -> text(o, R.id.name).equals("爱看动画的小李"));
		assertEquals(R.drawable.famale, icon(o, R.id.sex));
		click(other, R.id.collect);
		assertEquals("qq_2016000001", nextIntent(other).getStringExtra("SNSNUMB"));
	}

	@Test
	public void editProfileSavesToTheServerAndRedrawsTheProfile() {
		newPhoneUser("13700000004", "pw0004");
		signIn("p13700000004", 4);
		UserDetailMessage detail = start(UserDetailMessage.class,
				new Intent(RuntimeEnvironment.getApplication(), UserDetailMessage.class).putExtra("SNSNUMB", "p13700000004"));
		click(detail, R.id.edit);
		UpdateUserMessageActivity edit = next(detail, UpdateUserMessageActivity.class);
		View v = edit.getWindow().getDecorView();
		// An empty name is refused locally before anything is sent.
		type(v, R.id.name, "");
		click(edit, R.id.edit);
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		type(v, R.id.name, "新昵称");
		click(edit, R.id.radioMale);
		type(v, R.id.location, "杭州");
		type(v, R.id.mood, "开心");
		click(edit, R.id.edit);
		// Saving finishes the edit screen. The profile screen and the database take the new
		// values, and the server's profile must hold each field.
		await(edit::isFinishing);
		assertEquals("新昵称", text(detail.getWindow().getDecorView(), R.id.name));
		assertEquals(R.drawable.male, icon(detail.getWindow().getDecorView(), R.id.sex));
		assertEquals("杭州", DataSupport.findFirst(UserInfo.class).getCity());
		String onServer = http("/filmDataSys/myMessageController/getAllMyMessage.html?snsNumb=p13700000004");
		assertTrue(onServer, onServer.contains("新昵称") && onServer.contains("杭州") && onServer.contains("开心") && onServer.contains("男"));
	}

	@Test
	public void editProfileIsReadOnlyForAThirdPartyUser() {
		signIn("qq_2016000001", 1);
		UpdateUserMessageActivity edit = start(UpdateUserMessageActivity.class, null);
		View v = edit.getWindow().getDecorView();
		// For a third-party user the save row is invisible and the name is disabled. The sex radio
		// ignores clicks, so female stays checked, and the avatar opens no dialog.
		assertEquals(View.INVISIBLE, v.findViewById(R.id.ll_save).getVisibility());
		assertFalse(v.findViewById(R.id.name).isEnabled());
		click(edit, R.id.radioMale);
		assertTrue(edit.radioFemale.isChecked());
		click(edit, R.id.avatar);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void signedOutTheProfileRowOpensAnEmptyReadOnlyEditScreen() {
		MainActivity main = personTab();
		click(main, R.id.rl_cache);
		UpdateUserMessageActivity edit = next(main, UpdateUserMessageActivity.class);
		assertEquals(View.INVISIBLE, edit.findViewById(R.id.ll_save).getVisibility());
		// Signed out, the edit screen has no user to fill in and stays read-only.
		assertEquals("", text(edit.getWindow().getDecorView(), R.id.name));
	}

	// ---- avatar ----

	@Test
	public void personTabAvatarFromTheGalleryIsUploadedAndSent() {
		storage();
		newPhoneUser("13700000005", "pw0005");
		signIn("p13700000005", 4);
		MainActivity main = personTab();
		click(main, R.id.avatar);
		// Choosing the gallery sends ACTION_PICK. The picked address comes back, the app then asks
		// for a CROP, and that answer is the 320x320 bitmap.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.click_xiangce);
		Intent pick = nextIntent(main);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		idle();
		Intent crop = nextIntent(main);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, cropped());
		// The upload is asynchronous. The stored path changes to a server upload address when it
		// is done, and the server's profile must hold the same path.
		await(() -> DataSupport.findFirst(UserInfo.class).getPath().startsWith(server.base() + "/files/upload/"));
		String path = DataSupport.findFirst(UserInfo.class).getPath();
		assertTrue(http("/filmDataSys/myMessageController/getAllMyMessage.html?snsNumb=p13700000005").contains(path));
		assertEquals(320, ((android.graphics.drawable.BitmapDrawable) ((ImageView) main.findViewById(R.id.avatar)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void editProfileAvatarFromTheCameraIsSavedWithTheProfile() {
		storage();
		newPhoneUser("13700000006", "pw0006");
		signIn("p13700000006", 4);
		// The provider must be registered under the media authority before the camera option is
		// chosen.
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		UpdateUserMessageActivity edit = start(UpdateUserMessageActivity.class, null);
		click(edit, R.id.avatar);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.click_paizhao);
		Intent camera = nextIntent(edit);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera returns no data, so the crop request works on the file the app chose, whose
		// address ends in /1.jpg.
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
		Intent crop = nextIntent(edit);
		assertTrue(crop.getData().toString().endsWith("/1.jpg"));
		// A failed upload is reported and keeps the old address.
		System.setProperty("dianbo.server", "http://127.0.0.1:1");
		try {
			shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, cropped());
			toast("上传头像失败，请重试");
		} finally {
			System.setProperty("dianbo.server", server.base());
		}
		// url stays null after the failed upload and holds the upload address once the retry
		// succeeds. Saving then sends it with the profile.
		assertNull(edit.url);
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, cropped());
		await(() -> edit.url != null);
		click(edit, R.id.edit);
		await(edit::isFinishing);
		assertTrue(http("/filmDataSys/myMessageController/getAllMyMessage.html?snsNumb=p13700000006").contains(edit.url));
		assertEquals(edit.url, DataSupport.findFirst(UserInfo.class).getPath());
	}

	// ---- sign out ----

	private static MoreActivity signOutFromMore() {
		MainActivity main = personTab();
		click(main, R.id.rl_more);
		MoreActivity more = next(main, MoreActivity.class);
		click(more, R.id.rl_exit);
		// The exit confirmation is a PopupWindow, so it is found through the application shadow
		// instead of ShadowDialog.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(popup.getContentView(), R.id.popubwindow_ok_ok_tv);
		return more;
	}

	@Test
	public void signOutFromMoreClearsTheUserAndOpensHome() {
		signIn("p13800138000", 4);
		MoreActivity more = signOutFromMore();
		assertNull(DataSupport.findFirst(UserInfo.class));
		assertFalse(signedIn());
		// Sign-out opens home at position 0 and finishes More. A phone account stays on the
		// server.
		assertEquals(0, nextIntent(more).getIntExtra("position", -1));
		assertTrue(more.isFinishing());
		assertTrue(http("/filmDataSys/myMessageController/getAllMyMessage.html?snsNumb=p13800138000").contains("\"code\":0"));
	}

	@Test
	public void signOutOfAThirdPartyUserDeletesItOnTheServer() {
		// The WeChat user is created on the server first, because signIn reads its profile from
		// there. Signing out a third-party user deletes it on the server, so the lookup is awaited
		// until it reports the user missing.
		http("/filmDataSys/myMessageController/disanfangLogin.html?snsNumb=wx-2002&userName=wx");
		signIn("wx-2002", 2);
		signOutFromMore();
		assertNull(DataSupport.findFirst(UserInfo.class));
		await(() -> http("/filmDataSys/myMessageController/getAllMyMessage.html?snsNumb=wx-2002").contains("用户不存在"));
	}
}
