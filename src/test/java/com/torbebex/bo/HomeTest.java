/*
 * Robolectric tests that drive the home tab, the latest-films screen, the categories tab and the
 * person tab against the test server started by ServerTestBase. They then check list rows, started
 * intents, toasts, dialogs and the stored user. Each test builds its own activity. await from the
 * base class pumps the main looper until a server reply has landed, and idle runs work queued for
 * 100 ms of looper time. Paging is driven by moving the selection and then calling the screen's
 * scroll listener by hand. Refresh is driven by dispatching a hand-made vertical drag. One test
 * points the app at a bare server and restores the shared one in finally.
 */
package com.torbebex.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.torbebex.bo.bean.ApplyRecommendBean;
import com.torbebex.bo.bean.CommentBean;
import com.torbebex.bo.bean.FilmBean;
import com.torbebex.bo.bean.UserInfo;
import com.torbebex.bo.ui.MainActivity;
import com.torbebex.bo.ui.adapter.ApplyRecommendadapter;
import com.torbebex.bo.ui.adapter.CommentAdapter;
import com.torbebex.bo.ui.fragment.PersonFragment;
import com.torbebex.bo.ui.fragment.SortFirstFragment;
import com.torbebex.bo.ui.fragment.SortSecondFragment;
import com.torbebex.bo.ui.fragment.SortThirdFragment;
import com.torbebex.bo.ui.observer.UserMessageManageSubject;
import com.torbebex.bo.ui.video.VideoDetailActivity;
import com.torbebex.bo.ui.video.VideoMoreNewActivity;
import com.torbebex.bo.ui.widget.Banner;
import com.torbebex.bo.ui.widget.PagerSlidingTabStrip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Home tab (banner, film list), latest films screen, categories tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTestBase {

	private static void idle() {
		// idleFor moves the paused main looper clock forward 100 ms and runs everything due by
		// then, delayed posts included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static void touch(View v, int action, float y) {
		// Down and event times are both 0 and x is fixed at 100, so every gesture here is a purely
		// vertical touch at the given y.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
	}

	/** Scrolls the list to its last row and lets it come to rest. */
	private static void scrollToEnd(ListView lv, AbsListView.OnScrollListener screen) {
		// With 16 rows this selects index 15, so the last row is on screen before the listener is
		// told.
		lv.setSelection(lv.getCount() - 1);
		idle();
		// The listener is called directly with the idle state. The tests then await extra rows, so
		// this call is what makes the screen load its next page.
		screen.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Drags the list down from its top past the threshold and lets go. */
	private static void pull(ListView lv) {
		// The drag must start with the first row at the top to count as a pull-down.
		lv.setSelection(0);
		idle();
		touch(lv, MotionEvent.ACTION_DOWN, 10);
		// Moves go to y = 30, 90, … 510: nine steps of 60 after the down at 10, a drag of 500 px
		// in all.
		for (int y = 30; y <= 510; y += 60)
			touch(lv, MotionEvent.ACTION_MOVE, y);
		touch(lv, MotionEvent.ACTION_UP, 510);
	}

	private static Intent next(Activity from) {
		return StartTest.nextStarted(from);
	}

	private static MainActivity home() {
		// setup() runs create, start and resume, so the home fragment is already requesting its
		// first page.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView lv = main.findViewById(R.id.listview);
		await(() -> lv.getCount() == 12); // own header + banner + page 1
		return main;
	}

	@Test
	public void bannerTapOpensFilmOrLink() {
		MainActivity main = home();
		Banner banner = main.findViewById(R.id.view_pager);
		// The banner's pages come from the server, so the test waits for the adapter to hold all
		// three.
		await(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
		ViewGroup dots = main.findViewById(R.id.point_group);
		// There is one indicator dot per banner page.
		assertEquals(3, dots.getChildCount());

		// Moving to page 2 must mark dot 2 with message_read and leave dot 0 as message_no_read.
		banner.setCurrentItem(2);
		assertEquals(R.drawable.message_read, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.message_no_read, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		// A down and an up at the same point with no move in between count as a tap on the current
		// page.
		touch(banner, MotionEvent.ACTION_DOWN, 50);
		touch(banner, MotionEvent.ACTION_UP, 50);
		Intent film = next(main);
		assertEquals(VideoDetailActivity.class.getName(), film.getComponent().getClassName());
		// Page 2 is a film banner whose FilmBean carries muveId "12".
		assertEquals("12", ((FilmBean) film.getSerializableExtra("film")).getMuveId());

		// Page 1 is a link banner: the tap opens the address in an ACTION_VIEW intent instead of a
		// film.
		banner.setCurrentItem(1);
		touch(banner, MotionEvent.ACTION_DOWN, 50);
		touch(banner, MotionEvent.ACTION_UP, 50);
		Intent link = next(main);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.example.com/", link.getDataString());
	}

	@Test
	public void filmListPagesToTheEndAndRefreshes() {
		MainActivity main = home();
		ListView lv = main.findViewById(R.id.listview);
		// The empty-list placeholder stays hidden once page 1 has rows.
		assertEquals(View.GONE, main.findViewById(R.id.nodata).getVisibility());
		// The fragment in content_layout is the home list's scroll listener.
		AbsListView.OnScrollListener index = (AbsListView.OnScrollListener) main.getSupportFragmentManager()
				.findFragmentById(R.id.content_layout);
		scrollToEnd(lv, index);
		// Page 2 adds four films: 12 rows become 16.
		await(() -> lv.getCount() == 16);
		scrollToEnd(lv, index);
		// A third scroll finds no more pages and only shows the end-of-data toast.
		await(() -> "数据已加载完毕".equals(ShadowToast.getTextOfLatestToast()));
		pull(lv);
		// Refresh drops the loaded pages and reloads page 1 alone, back to 12 rows.
		await(() -> lv.getCount() == 12);
		// Position 2 is the first film after the header and the banner rows.
		assertEquals("山海之间", ((FilmBean) lv.getItemAtPosition(2)).getMuveName());
	}

	@Test
	public void playCountFromDetailLandsInRow() {
		MainActivity main = home();
		ListView lv = main.findViewById(R.id.listview);
		// Lets the list lay out its child views before getChildAt is used.
		idle();
		// Position 2 is the first film, muveId "1", opened for a result.
		lv.performItemClick(lv.getChildAt(2), 2, 0);
		ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("1", ((FilmBean) req.intent.getSerializableExtra("film")).getMuveId());
		// Result code 10 with extra "str" = "1281" stands for the detail screen's returned count,
		// which must land in the tapped film's praiseCount.
		shadowOf(main).receiveResult(req.intent, 10, new Intent().putExtra("str", "1281"));
		idle();
		assertEquals("1281", ((FilmBean) lv.getItemAtPosition(2)).getPraiseCount());
		// The child index is the position minus the first visible one, so both the bean and the
		// row already on screen must show 1281.
		assertEquals("1281", ((TextView) lv.getChildAt(2 - lv.getFirstVisiblePosition()).findViewById(R.id.tv_praise_count)).getText().toString());
	}

	@Test
	public void latestFilmsScreenListsPagesAndOpens() {
		VideoMoreNewActivity screen = Robolectric.buildActivity(VideoMoreNewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), VideoMoreNewActivity.class)).setup().get();
		assertEquals("最新视频", ((TextView) screen.findViewById(R.id.tvCenter)).getText().toString());
		ListView lv = screen.findViewById(R.id.listview);
		// One header plus 10 films from page 1 give 11 rows, and page 2 adds four more for 15.
		await(() -> lv.getCount() == 11);
		// The activity itself is the list's scroll listener.
		scrollToEnd(lv, screen);
		await(() -> lv.getCount() == 15);
		// Position 1 is the first film after the header, so the view argument can be null.
		lv.performItemClick(null, 1, 0);
		assertEquals("1", ((FilmBean) next(screen).getSerializableExtra("film")).getMuveId());
	}

	@Test
	public void categoriesTabListsEachCategory() {
		MainActivity main = home();
		// Switches MainActivity to the categories tab.
		main.findViewById(R.id.layout_assortment).performClick();
		idle();
		PagerSlidingTabStrip tabs = main.findViewById(R.id.tabs);
		ViewPager pager = main.findViewById(R.id.fp_viewpager);
		// The three tabs are built from the server's category list.
		await(() -> tabs.getChildCount() == 3);
		String[] titles = { "电影", "动画", "纪录片" };
		Class<?>[] pages = { SortFirstFragment.class, SortSecondFragment.class, SortThirdFragment.class };
		int[] counts = { 10, 2, 1 };
		// Walking from the last tab back to the first lets each click move the pager to another
		// page.
		for (int i = 2; i >= 0; i--) {
			assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
			tabs.getChildAt(i).performClick();
			assertEquals(i, pager.getCurrentItem());
			assertEquals(0xFF1E88E5, ((TextView) tabs.getChildAt(i)).getCurrentTextColor());
			// For a page the pager already holds, instantiateItem hands back that fragment, so its
			// list can be read.
			Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
			assertEquals(pages[i], page.getClass());
			ListView lv = page.getView().findViewById(R.id.listview);
			final int count = counts[i];
			// Each list carries one header row, so the 电影 tab's 10 films make 11 rows.
			await(() -> lv.getCount() == count + 1);
			// Tab i shows only films whose muveType is i + 1, so tab 0 holds type "1".
			for (int row = 1; row <= count; row++)
				assertEquals(String.valueOf(i + 1), ((FilmBean) lv.getItemAtPosition(row)).getMuveType());
		}
		pager.setCurrentItem(1); // a swipe ends the same way
		assertEquals(0xFF1E88E5, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
		// Selecting a category must record a watchPage event with pageid "1" on the server.
		assertTrue(server.events().stream().anyMatch(e -> "watchPage".equals(e.get("action")) && "1".equals(e.get("pageid"))));
	}

	@Test
	public void categoryListPagesRefreshesAndOpens() {
		MainActivity main = home();
		main.findViewById(R.id.layout_assortment).performClick();
		idle();
		ViewPager pager = main.findViewById(R.id.fp_viewpager);
		await(() -> pager.getAdapter() != null);
		Fragment first = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
		ListView lv = first.getView().findViewById(R.id.listview);
		// Page 1 gives a header plus 10 films, 11 rows.
		await(() -> lv.getCount() == 11);
		scrollToEnd(lv, (AbsListView.OnScrollListener) first);
		// Page 2 of this category adds a single film, so the list reaches 12.
		await(() -> lv.getCount() == 12);
		scrollToEnd(lv, (AbsListView.OnScrollListener) first);
		await(() -> "数据已加载完毕".equals(ShadowToast.getTextOfLatestToast()));
		pull(lv);
		// Refresh reloads page 1 only, back to 11 rows.
		await(() -> lv.getCount() == 11);
		// Position 3 is the third film, muveId "3".
		lv.performItemClick(null, 3, 0);
		assertEquals("3", ((FilmBean) next(main).getSerializableExtra("film")).getMuveId());
	}

	@Test
	public void categoriesTabTakesFiveClassificationsAndPagesWithoutFilmList() throws Exception {
		// A server that answers five classifications to every request, so no reply has a film list.
		byte[] reply = ("{\"code\":0,\"pageList\":[{\"pageid\":\"0\"},{\"pageid\":\"1\",\"pagename\":\"电影\"},"
				+ "{\"pageid\":\"2\",\"pagename\":\"动画\"},{\"pageid\":\"3\",\"pagename\":\"纪录片\"},{\"pageid\":\"4\",\"pagename\":\"综艺\"}]}")
				.getBytes(StandardCharsets.UTF_8);
		AtomicInteger asked = new AtomicInteger();
		// Port 0 lets the system pick a free port, read back below through getAddress.
		HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		bare.createContext("/", x -> {
			x.sendResponseHeaders(200, reply.length);
			x.getResponseBody().write(reply);
			x.close();
			// The request is counted only once its reply has been sent.
			asked.incrementAndGet();
		});
		bare.start();
		// Points the app at the bare server in place of the shared one.
		System.setProperty("dianbo.server", "http://127.0.0.1:" + bare.getAddress().getPort());
		try {
			// The position extra 1 opens MainActivity on the categories tab.
			MainActivity main = Robolectric.buildActivity(MainActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", 1)).setup().get();
			// the tab's list and visit, then each page's list and films
			await(() -> asked.get() == 8 && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
			PagerSlidingTabStrip tabs = main.findViewById(R.id.tabs);
			// Of the five classifications in the reply, the strip still holds three tabs, the last
			// being 纪录片.
			assertEquals(3, tabs.getChildCount());
			assertEquals("纪录片", ((TextView) tabs.getChildAt(2)).getText().toString());
			ViewPager pager = main.findViewById(R.id.fp_viewpager);
			// No reply carries films, so each page's list holds only its header row.
			for (int i = 0; i < 3; i++)
				assertEquals(1, ((ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView().findViewById(R.id.listview)).getCount());
		} finally {
			// Restoring the shared server in finally keeps later tests working even when an
			// assertion above fails.
			System.setProperty("dianbo.server", server.base());
			bare.stop(0);
		}
	}

	@Test
	public void personTabKeepsTheEditedProfileWhenTheAvatarIsSaved() {
		UserInfo user = new UserInfo();
		user.setSnsNumb("p13800138000");
		user.setUserName("影迷小王");
		user.setLogin_type(4);
		// The saved row becomes the one findFirst returns, so the app sees this user as signed in.
		user.save();
		// The position extra 2 opens MainActivity on the person tab.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", 2)).setup().get();
		// the edit screen saves the row, then tells the observers
		UserInfo edited = DataSupport.findFirst(UserInfo.class);
		edited.setUserName("新昵称");
		// With no conditions, updateAll rewrites every UserInfo row, here the single seeded one.
		edited.updateAll();
		// The observers are told of the edit, and the person tab must show the new name at once.
		UserMessageManageSubject.getInstance().updateMessage(edited);
		assertEquals("新昵称", ((TextView) main.findViewById(R.id.name)).getText().toString());
		PersonFragment person = (PersonFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_layout);
		person.longUpload("a.jpg", "files/avatar_1.png", true); // the seed's own avatar: the server keeps its data
		// The stored path is set only after the upload reply has been handled.
		await(() -> DataSupport.findFirst(UserInfo.class).getPath() != null);
		// The upload reply must not put the old name back into the stored row.
		assertEquals("新昵称", DataSupport.findFirst(UserInfo.class).getUserName());
	}

	@Test
	public void adaptersBuiltWithoutContextShowTheirRows() {
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		List<ApplyRecommendBean> apps = new ArrayList<>();
		apps.add(new Gson().fromJson("{\"appname\":\"影音\"}", ApplyRecommendBean.class));
		// The adapter is given no context, so getView has to inflate its row from the parent's
		// context.
		View app = new ApplyRecommendadapter(apps).getView(0, null, parent);
		assertEquals("影音", ((TextView) app.findViewById(R.id.tv_appleyName)).getText().toString());
		CommentAdapter comments = new CommentAdapter("");
		List<CommentBean> list = new ArrayList<>();
		list.add(new Gson().fromJson("{\"review\":\"5aW955yL\",\"userName\":\"小王\"}", CommentBean.class));
		comments.setDataList(list);
		View comment = comments.getView(0, null, parent);
		// The row does not show the raw review field: its text must begin with 好看 and a space.
		assertTrue(((TextView) comment.findViewById(R.id.tvCommentContent)).getText().toString().startsWith("好看 "));
	}
}
