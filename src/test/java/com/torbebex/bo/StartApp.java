/*
 * Drives the app from the launcher screen through its first screens against the FilmDataServer
 * that ServerTestBase starts. For each screen it prints the visible text and saves a PNG under
 * target/screens/. start walks the flow one step at a time, and follow turns each screen's next
 * started intent into a running activity. settle gives replies and image loads about a second of
 * looper and wall time, and show with print dumps and draws a screen's decor view. Each step that
 * needs server data waits through await or settle, because replies come from background threads
 * and reach the views only when the main looper runs.
 */
package com.torbebex.bo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torbebex.bo.ui.MainActivity;
import com.torbebex.bo.ui.other.LoaddingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command: runs the launcher against the server replacement, follows the app to the
 * screen it reaches (the guide on a first start, then the main screen and each of its tabs,
 * More and the first film on the home list),
 * prints what each screen shows and saves a screenshot of each under target/screens/.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends ServerTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("server replacement at " + server.base());
		// a device has an id; the first-start report needs it
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		// setup() takes the splash through create, start and resume, so its start-up work is
		// queued before follow runs the looper.
		Activity loadding = Robolectric.buildActivity(LoaddingActivity.class).setup().get();
		show("1-loadding", loadding);
		// Which screen comes next depends on the is_first_start preference. A fresh run reaches
		// the guide and a later run reaches the main screen, as StartTest checks.
		Activity screen = follow(loadding);
		if (!(screen instanceof MainActivity)) {
			show("2-guide", screen);
			View go = screen.findViewById(R.id.now_experience);
			((android.support.v4.view.ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(2, false);
			shadowOf(Looper.getMainLooper()).idle();
			show("3-guide-last", screen);
			// The button gets a raw down/up touch pair at local point (5,5) instead of
			// performClick, the same way StartTest reaches the main screen.
			go.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
			go.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
			screen = follow(screen);
		}
		final Activity main = screen;
		// The home list has more than two rows only after server data is bound. Row 2 is clicked
		// later, so this wait also makes sure that row exists.
		await(() -> ((ListView) main.findViewById(R.id.listview)).getCount() > 2);
		settle();
		show("4-home", main);
		main.findViewById(R.id.layout_assortment).performClick();
		// The categories fragment is created on the click. Each poll therefore advances the clock
		// 50 ms and looks up the pager and its inner list again, because either may still be null.
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			View pager = main.findViewById(R.id.fp_viewpager);
			ListView lv = pager == null ? null : (ListView) pager.findViewById(R.id.listview);
			return lv != null && lv.getCount() > 1;
		});
		settle();
		show("5-categories", main);
		main.findViewById(R.id.layout_person).performClick();
		settle();
		show("6-person", main);
		main.findViewById(R.id.rl_more).performClick();
		// More is its own activity started from the person tab, so follow builds it while main
		// stays on the person tab.
		show("7-more", follow(main));
		main.findViewById(R.id.layout_index).performClick();
		settle();
		ListView home = main.findViewById(R.id.listview);
		// getChildAt(2) and position 2 name the same row only while the list is unscrolled,
		// because child indexes count from the first visible row.
		home.performItemClick(home.getChildAt(2), 2, 0);
		Activity film = follow(main);
		// The film screen fills its title from a reply, so an empty title means the data has not
		// arrived yet.
		await(() -> ((TextView) film.findViewById(R.id.tvtitle)).length() > 0);
		settle();
		show("8-film", film);
	}

	/** Waits until the screen starts the next one, and runs that one. */
	private static Activity follow(Activity from) {
		// The one-element array lets the lambda keep the intent. getNextStartedActivity consumes
		// what it returns, so the first non-null result must be stored.
		final Intent[] next = new Intent[1];
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return (next[0] = shadowOf(from).getNextStartedActivity()) != null;
		});
		try {
			// The class named in the intent's component is loaded and built with that same intent,
			// so the new screen sees its extras.
			Class<? extends Activity> cls = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, next[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets pending replies and images arrive. */
	private static void settle() {
		// 20 rounds of 50 ms looper time plus a 50 ms sleep give background threads about one
		// second to post their results.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
		print(root);
		// The bitmap takes the decor view's laid-out size, which follows from the screen
		// qualifiers on the class.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot " + file.getPath());
	}

	/**
	 * Walks the tree depth-first. A view that is not shown is skipped with its whole subtree, and
	 * each non-empty text is printed.
	 */
	private static void print(View v) {
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("   " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
