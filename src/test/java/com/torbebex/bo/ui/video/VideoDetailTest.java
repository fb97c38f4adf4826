/*
 * Robolectric tests of the video detail screen, run against a local server reached through
 * server.base(). Each test first calls open(), which sets controller and activity and waits for
 * the detail reply, so every view helper needs open() to have run. Tests then act through click(),
 * text(), icon() and the listeners, and check widgets, toasts, and the server's side, read through
 * praise(), danmu() and server.events(). Finishing records the result at the moment the screen
 * finishes.
 */
package com.torbebex.bo.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.torbebex.bo.R;
import com.torbebex.bo.ServerTestBase;
import com.torbebex.bo.bean.FilmBean;
import com.torbebex.bo.bean.UserInfo;
import com.torbebex.bo.ui.user.LoginFragment;
import com.torbebex.bo.ui.user.UserDetailMessage;
import com.torbebex.bo.ui.widget.DanmakuView;
import com.torbebex.bo.ui.widget.IDanmakuItem;
import com.torbebex.bo.util.Base64Utils;
import com.torbebex.bo.util.cache.SharePrefrenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest extends ServerTestBase {

	/**
	 * Kept so tests can drive the lifecycle (pause, stop, destroy) and configuration changes; the
	 * wildcard also admits Finishing.
	 */
	private ActivityController<? extends VideoDetailActivity> controller;
	private VideoDetailActivity activity;

	/** What the caller receives: the result as it stands when the screen finishes. */
	public static class Finishing extends VideoDetailActivity {
		/**
		 * Result code and "str" extra joined by a space, as read in finish(); for example, code 10
		 * with extra "36" gives "10 36", and no result intent gives "10 null".
		 */
		String delivered;
		/**
		 * Set when the screen sends its task back, so a test can tell this apart from a real
		 * finish.
		 */
		boolean movedBack;

		@Override
		public boolean moveTaskToBack(boolean nonRoot) {
			movedBack = true;
			return super.moveTaskToBack(nonRoot);
		}

		@Override
		public void finish() {
			// Read before super.finish(), while the result set by the screen is still the one it
			// leaves with.
			Intent data = shadowOf(this).getResultIntent();
			delivered = shadowOf(this).getResultCode() + " " + (data == null ? null : data.getStringExtra("str"));
			super.finish();
		}
	}

	private void open(String id) {
		open(id, VideoDetailActivity.class);
	}

	/** Opens the film as the home list does: its list bean under "film". */
	private void open(String id, Class<? extends VideoDetailActivity> screen) {
		FilmBean film = new FilmBean();
		film.setMuveId(id);
		// The bean carries the server's current count, so the screen starts from the same number
		// the server holds.
		film.setPraiseCount(praise(id));
		// setup() takes the screen through create, start and resume.
		controller = Robolectric.buildActivity(screen,
				new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("film", film)).setup();
		activity = controller.get();
		// Title and play count are filled only once the detail reply has arrived, and later
		// assertions depend on that reply.
		await(() -> text(R.id.tvtitle).length() > 0 && !text(R.id.tvPlayCount).isEmpty());
	}

	/**
	 * Both a saved user and the "islogin" flag are set; aFailureReplyIsToasted sets only the flag,
	 * to get a user the server does not know.
	 */
	private static void signIn() {
		UserInfo user = new UserInfo();
		user.setSnsNumb("p13800138000");
		user.setUserName("影迷小王");
		user.setLogin_type(4);
		user.save();
		SharePrefrenceUtil.getInstance(RuntimeEnvironment.getApplication()).saveBoolean("islogin", true);
	}

	/** The film's play count as the server holds it now. */
	private static String praise(String id) {
		try (InputStream in = new URL(server.base()
				+ "/filmDataSys/moveDetailsController/queryAllMoveDetailsById.html?movieId=" + id).openStream()) {
			// The "\\A" delimiter makes the whole reply one token; an empty reply throws, and the
			// catch turns that into a failure.
			String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			// (?s) lets the dots cross newlines, and the greedy lead takes the last match;
			// {"praiseCount":"42"} gives "42". With no match the whole reply is returned, and the
			// later parseInt fails.
			return reply.replaceAll("(?s).*\"praiseCount\":\"(\\d+)\".*", "$1");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The generic return lets callers assign to the widget type without a cast; a wrong type fails
	 * at that assignment.
	 */
	private <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void click(int id) {
		view(id).performClick();
		// Runs the work the click posted, so the next assertion sees its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int icon(int id) {
		// Compares by the drawable resource the image was created from, which lets tests check
		// against R.drawable ids.
		return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
	}

	/** Ends the playback and taps play: a restart, which counts one more play. */
	private void replay() {
		String before = text(R.id.tvPlayCount);
		// With BVideoView as shown, stopping a started playback calls onCompletion before it
		// returns, so the tap that follows is a start from the end. A count of "35" must then
		// become "36".
		this.<BVideoView>view(R.id.video_view).stopPlayback();
		click(R.id.play_btn);
		await(() -> Integer.parseInt(text(R.id.tvPlayCount)) == Integer.parseInt(before) + 1);
	}

	private String danmakuHead() {
		List<IDanmakuItem> items = this.<DanmakuView>view(R.id.sv_danmaku).getItems();
		// Returns "" when empty, so the equals checks inside await never fail on an empty list.
		return items.isEmpty() ? "" : items.get(0).toString();
	}

	@Test
	public void detailShowsTheFilmAndItsCollectState() {
		signIn();
		open("1");
		assertEquals("山海之间", text(R.id.tvtitle));
		assertEquals("山海之间", text(R.id.tvfilmName));
		assertEquals("01:32:10", text(R.id.tvfilmTime));
		assertEquals("01:32:10", text(R.id.tvfilmTime_1));
		assertEquals("2016-05-01", text(R.id.tvDay));
		assertEquals(View.VISIBLE, view(R.id.tvDetails).getVisibility());
		assertTrue(text(R.id.tvDetails).startsWith("一位年轻的地质学家"));
		assertTrue(text(R.id.tv_share_count).matches("\\d+"));
		assertTrue(Integer.parseInt(text(R.id.tv_collect_count)) >= 1);
		// Film 1 must already count as collected for this signed-in user.
		assertEquals(R.drawable.detaile_collectioned, icon(R.id.ivcollection));
	}

	@Test
	public void commentsAreDecodedAndTheAvatarOpensTheUser() {
		open("1");
		ListView list = view(R.id.listview_comment);
		await(() -> list.getAdapter().getCount() >= 2);
		assertEquals("评论：  " + list.getAdapter().getCount(), text(R.id.tv_comment_count));
		View row = null;
		// Building each row with a null convertView finds the commenter whatever is laid out on
		// screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if ("爱看动画的小李".equals(((TextView) v.findViewById(R.id.tvName)).getText().toString()))
				row = v;
		}
		assertNotNull(row);
		// The decoded text is followed by a suffix in parentheses.
		assertTrue(((TextView) row.findViewById(R.id.tvCommentContent)).getText().toString().startsWith("画面很美，配乐也棒。 ("));
		row.findViewById(R.id.ivHead).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserDetailMessage.class.getName(), next.getComponent().getClassName());
		assertNotNull(next.getStringExtra("SNSNUMB"));
	}

	@Test
	public void aFilmWithoutCommentsShowsNodata() {
		open("5");
		await(() -> view(R.id.nodata).getVisibility() == View.VISIBLE);
		assertEquals(0, this.<ListView>view(R.id.listview_comment).getAdapter().getCount());
	}

	@Test
	public void openingAndRestartingCountPlays() {
		// Read before opening, because opening alone must add one play and the replay a second.
		int before = Integer.parseInt(praise("7"));
		open("7");
		await(() -> Integer.parseInt(praise("7")) == before + 1);
		replay();
		// Checked at once: replay() waited for the screen's count, and the server must already
		// agree.
		assertEquals(before + 2, Integer.parseInt(praise("7")));
	}

	@Test
	public void playerPausesSeeksTogglesTheBarAndSwitchesQuality() throws Exception {
		open("2");
		BVideoView video = view(R.id.video_view);
		await(video::isPlaying);
		assertEquals(R.drawable.suspend, icon(R.id.play_btn));
		click(R.id.play_btn);
		assertFalse(video.isPlaying());
		assertEquals(R.drawable.play, icon(R.id.play_btn));
		click(R.id.play_btn);
		assertTrue(video.isPlaying());

		SeekBar bar = view(R.id.media_progress);
		// setProgress does not call onStopTrackingTouch, so the listener is called by hand.
		// Progress is in seconds: 125 seeks to 125 s, shown as 00:02:05 (2×60+5). The clock does
		// not move between these lines, so the position stays exactly 125.
		bar.setProgress(125);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(125, video.getCurrentPosition());
		assertEquals("00:02:05", text(R.id.time_current));

		View top = view(R.id.layout_top);
		long t = SystemClock.uptimeMillis();
		top.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 100, 0));
		top.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 150, 100, 0));
		// One tap on the top area hides both the control row and the title bar.
		assertEquals(View.GONE, view(R.id.ll_click).getVisibility());
		assertEquals(View.GONE, view(R.id.layout_title_video).getVisibility());
		Thread.sleep(600); // the screen times taps by the wall clock
		t = SystemClock.uptimeMillis();
		top.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 100, 0));
		top.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 150, 100, 0));
		// A second tap, made after the pause, brings the controls back.
		assertEquals(View.VISIBLE, view(R.id.ll_click).getVisibility());

		click(R.id.clear);
		assertEquals("已切换至高清模式", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.clear_high_x, icon(R.id.clear));
		// Switching quality keeps the film playing.
		assertTrue(video.isPlaying());
		click(R.id.clear);
		assertEquals("已切换至标清模式", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.clear_normal_x, icon(R.id.clear));
	}

	/** Taps twice before the screen handles the first tap. */
	private void tapTwiceQuickly(int id) {
		// Wall time, because a hung main thread would stop the Robolectric clock too; the 5 s
		// bound catches a freeze.
		long start = System.currentTimeMillis();
		// The first tap is not idled, so both taps are queued before either's posted work runs.
		view(id).performClick();
		click(id);
		assertTrue(System.currentTimeMillis() - start < 5000);
	}

	@Test(timeout = 30000) // a main thread waiting for ever is interrupted then, too late for the time check
	public void aQuickSecondTapOnQualityOrPlayDoesNotFreeze() {
		open("2");
		BVideoView video = view(R.id.video_view);
		await(video::isPlaying);
		tapTwiceQuickly(R.id.clear);
		video.stopPlayback(); // the film ends
		shadowOf(Looper.getMainLooper()).idle();
		tapTwiceQuickly(R.id.play_btn);
		// Two quick taps after the end still leave the film playing.
		assertTrue(video.isPlaying());
	}

	@Test
	public void fullscreenAndBackToPortrait() {
		open("2");
		click(R.id.image_full_screen);
		// The tap only asks for landscape; Robolectric does not rotate by itself, so the change is
		// fed in below.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		// Copied from the current configuration so that only the orientation differs.
		Configuration land = new Configuration(activity.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(land);
		assertEquals(View.GONE, view(R.id.layout_content_video).getVisibility());
		assertEquals(View.GONE, view(R.id.layout_comment_input).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.layout_danmu).getVisibility());

		click(R.id.back_btn);
		// In fullscreen, back goes to portrait instead of closing the screen.
		assertFalse(activity.isFinishing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		Configuration port = new Configuration(land);
		port.orientation = Configuration.ORIENTATION_PORTRAIT;
		controller.configurationChange(port);
		assertEquals(View.VISIBLE, view(R.id.layout_content_video).getVisibility());
	}

	@Test
	public void danmakuOfTheCurrentSecondAreShownAndToggled() {
		open("1");
		await(() -> this.<BVideoView>view(R.id.video_view).isPlaying());
		// Moves the clock 1.9 s, so getCurrentPosition reports 1 (1900 / 1000, truncated), and
		// that second's danmaku come due.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1900));
		await(() -> danmakuHead().equals("来了来了"));
		assertEquals(View.VISIBLE, view(R.id.sv_danmaku).getVisibility());
		click(R.id.barrage_btn);
		assertEquals(View.GONE, view(R.id.sv_danmaku).getVisibility());
		// The icon shows the opposite action: danmu_open while the danmaku are hidden.
		assertEquals(R.drawable.danmu_open, icon(R.id.barrage_btn));
		click(R.id.barrage_btn);
		assertEquals(View.VISIBLE, view(R.id.sv_danmaku).getVisibility());
		assertEquals(R.drawable.danmu_close, icon(R.id.barrage_btn));
	}

	/** Lets replies in flight from the local server reach the screen. */
	private static void settle() throws InterruptedException {
		// Real time passes here so the server threads can answer; idle() then runs what they
		// posted to the main looper.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aSeekLeavesOneProgressLoop() throws Exception {
		open("4");
		await(() -> this.<BVideoView>view(R.id.video_view).isPlaying());
		// Replies from opening are let in first, so only the seek's effect is counted below.
		settle();
		SeekBar bar = view(R.id.media_progress);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		// Start, move and stop follow the order of a user's drag.
		listener.onStartTrackingTouch(bar);
		bar.setProgress(1);
		listener.onStopTrackingTouch(bar);
		await(() -> danmakuHead().equals("弹幕护体"));
		settle();
		// The item must appear exactly once; a second running loop would add it twice.
		assertEquals(1, this.<DanmakuView>view(R.id.sv_danmaku).getItems().stream()
				.filter(item -> item.toString().equals("弹幕护体")).count());
	}

	@Test
	public void closingAfterTheEndAndASeekEndsTheProgressLoop() {
		open("4");
		BVideoView video = view(R.id.video_view);
		await(video::isPlaying);
		// After the end, the seek below queues the progress message again.
		video.stopPlayback();
		shadowOf(Looper.getMainLooper()).idle();
		SeekBar bar = view(R.id.media_progress);
		bar.setProgress(30);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertTrue(activity.mhandler.hasMessages(1)); // PROGRESS_CHANGED
		// Going all the way to destroy must leave no message 1 queued.
		controller.pause().stop().destroy();
		assertFalse(activity.mhandler.hasMessages(1));
	}

	@Test
	public void danmakuAreSentFromTheFullscreenBarAndThePortraitRow() {
		signIn();
		open("3");
		// Opens the send bar; sending hides it again and empties its field.
		click(R.id.write_btn);
		assertEquals(View.VISIBLE, view(R.id.layout_send).getVisibility());
		this.<EditText>view(R.id.content).setText("前方高能");
		click(R.id.sendDanmu);
		await(() -> danmakuHead().equals("前方高能"));
		assertEquals(View.GONE, view(R.id.layout_send).getVisibility());
		assertEquals("", text(R.id.content));

		this.<EditText>view(R.id.et_danmuContent).setText("好看");
		click(R.id.bt_danmuContent);
		await(() -> danmakuHead().equals("好看"));
		assertEquals("", text(R.id.et_danmuContent));
		// The server stores the danmaku Base64-encoded under "valuess", so the stored value is
		// compared with the encoded text.
		assertTrue(danmu("3").contains("\"valuess\":\"" + Base64Utils.strToBase64("好看") + "\""));
	}

	private static String danmu(String id) {
		try (InputStream in = new URL(server.base() + "/filmDataSys/danmuController/getDanmu.html?movie_id=" + id).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void aCommentWithAnEmojiIsPostedAndListed() {
		signIn();
		open("6");
		click(R.id.chatting_biaoqing_btn_normal);
		assertEquals(View.VISIBLE, view(R.id.more).getVisibility());
		// The grid is looked up through the pager's parent; clicking position 0 inserts the first
		// emoji's tag.
		GridView grid = (GridView) ((View) this.<View>view(R.id.vPager).getParent()).findViewById(R.id.gridview);
		grid.performItemClick(null, 0, 0);
		EditText et = view(R.id.etComment);
		et.append("好看");
		click(R.id.send);
		ListView list = view(R.id.listview_comment);
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals("", text(R.id.etComment));
		assertEquals("评论：  1", text(R.id.tv_comment_count));
		TextView content = list.getAdapter().getView(0, null, list).findViewById(R.id.tvCommentContent);
		assertTrue(content.getText().toString().startsWith("[ee_1]好看 ("));
		// The span range 0 to 6 covers the six characters of "[ee_1]", which must be drawn by one
		// ImageSpan.
		assertEquals(1, ((Spanned) content.getText()).getSpans(0, 6, ImageSpan.class).length);
	}

	@Test
	public void collectAndUncollect() {
		signIn();
		open("2");
		assertEquals(R.drawable.detaile_collection, icon(R.id.ivcollection));
		int count = Integer.parseInt(text(R.id.tv_collect_count));
		click(R.id.layout_collect);
		await(() -> icon(R.id.ivcollection) == R.drawable.detaile_collectioned);
		// Collecting adds one to the count, and uncollecting returns it to the start value.
		assertEquals(String.valueOf(count + 1), text(R.id.tv_collect_count));
		click(R.id.layout_collect);
		await(() -> icon(R.id.ivcollection) == R.drawable.detaile_collection);
		assertEquals(String.valueOf(count), text(R.id.tv_collect_count));
	}

	@Test
	public void shareThroughThePopupCountsTheShare() {
		open("3");
		int count = Integer.parseInt(text(R.id.tv_share_count));
		click(R.id.layout_share);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.weixin).performClick();
		// Choosing a target closes the popup before the share is counted.
		assertFalse(popup.isShowing());
		await(() -> text(R.id.tv_share_count).equals(String.valueOf(count + 1)));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		boolean reported = false;
		for (Map<String, String> e : server.events())
			reported |= "3".equals(e.get("movieid")) && "share".equals(e.get("action")) && "微信".equals(e.get("type"));
		assertTrue(server.events().toString(), reported);
	}

	@Test
	public void downloadGoesToExternalStorage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Marks external storage as mounted and gives it a size and free space.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		open("8");
		view(R.id.layout_videodownload).performClick(); // no idle: the finished toast may follow at once
		assertEquals("开始下载,请稍后", ShadowToast.getTextOfLatestToast());
		// Downloads are saved as VideoDownload/<film id>.mp4 on external storage.
		File file = new File(Environment.getExternalStorageDirectory(), "VideoDownload/8.mp4");
		await(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		// The full 4096 bytes the server sends must be on disk.
		assertEquals(4096, file.length());
		click(R.id.layout_videodownload);
		// Tapping again once the file exists is refused with a toast.
		assertEquals("已下载或者下载中", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingReportsTheWatchTime() {
		open("9");
		// Destroying the screen must report a watchMovie event carrying both open and close times.
		controller.pause().stop().destroy();
		await(() -> server.events().stream().anyMatch(e -> "watchMovie".equals(e.get("action")) && "9".equals(e.get("movieid"))
				&& e.get("open_time") != null && e.get("close_time") != null));
	}

	@Test
	public void theBackButtonReturnsThePlayCount() {
		open("10", Finishing.class);
		// The replay raises the count, so the value returned differs from the one the screen
		// opened with.
		replay();
		click(R.id.back_btn);
		assertTrue(activity.isFinishing());
		// Result code 10 and the "str" extra equal to the count now shown.
		assertEquals("10 " + text(R.id.tvPlayCount), ((Finishing) activity).delivered);
	}

	@Test
	public void theBackKeyReturnsThePlayCount() {
		open("10", Finishing.class);
		replay();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals("10 " + text(R.id.tvPlayCount), ((Finishing) activity).delivered);
	}

	@Test
	public void otherKeysStayAndBackLeavesWithTheTaskInFront() {
		open("10", Finishing.class);
		// A key other than back must leave the screen open.
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertFalse(activity.isFinishing());
		// Back sent as a full down and up through dispatch finishes the screen without moving the
		// task to the back.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertFalse(((Finishing) activity).movedBack);
	}

	@Test
	public void aFailedNextPageOfTheLatestFilmsIsAskedAgain() throws Exception {
		VideoMoreNewActivity screen = Robolectric.buildActivity(VideoMoreNewActivity.class).setup().get();
		ListView lv = screen.findViewById(R.id.listview);
		// The first page must be in, 11 rows, before the end is reached.
		await(() -> lv.getCount() == 11);
		System.setProperty("dianbo.server", "http://127.0.0.1:1"); // nothing listens: the request fails
		try {
			toTheEnd(lv, screen);
			settle();
		} finally {
			// Restored in finally, so the retry and later tests reach the server again.
			System.setProperty("dianbo.server", server.base());
		}
		toTheEnd(lv, screen);
		// The second scroll to the end must ask for the failed page again, reaching 15 rows.
		await(() -> lv.getCount() == 15);
	}

	private static void toTheEnd(ListView lv, VideoMoreNewActivity screen) {
		// Selecting the last row, then idling so the layout settles, stands in for scrolling to
		// the end.
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Called directly, because no real scroll happens to fire the listener.
		screen.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void notSignedInOpensTheLoginDialog() {
		open("2");
		click(R.id.layout_collect);
		// Commits the dialog's pending transaction so the "login" tag can be found.
		activity.getFragmentManager().executePendingTransactions();
		assertTrue(activity.getFragmentManager().findFragmentByTag("login") instanceof LoginFragment);
	}

	@Test
	public void emptyCommentOrDanmakuAsksForContent() {
		signIn();
		open("2");
		click(R.id.send);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// Cleared so the second check cannot pass on the first toast.
		ShadowToast.reset();
		click(R.id.bt_danmuContent);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailureReplyIsToasted() {
		// Signed in on the device, but with no user the server knows.
		SharePrefrenceUtil.getInstance(RuntimeEnvironment.getApplication()).saveBoolean("islogin", true);
		open("2");
		click(R.id.layout_collect);
		// The server's failure text is shown as a toast.
		await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The collect icon stays unchanged after the failed request.
		assertEquals(R.drawable.detaile_collection, icon(R.id.ivcollection));
	}
}
