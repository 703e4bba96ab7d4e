/*
 * Stand-in for the TV device, under Robolectric: starts the app from its manifest's launcher activity
 * (Robolectric creates the Application first), runs the main looper, follows the activities and
 * services the app starts, runs each activity's lifecycle as it is covered, finished or uncovered,
 * tells the activity manager which task is in front, gives SurfaceViews their surface, sends
 * remote-control keys to the window in front (moving the focus with the arrows that nothing handled,
 * as the framework does) and reads what the screen shows: the windows on top and the last toast too.
 * It is the device's part and no more: the app's own code does everything else.
 */
package stub.host;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

public class Device {

	/** How long every stream lasts on this device's media player, in ms (system property media.duration.ms). */
	public static final int MEDIA_DURATION = Integer.getInteger("media.duration.ms", 30000);

	private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
	private final Set<Activity> stopped = Collections.newSetFromMap(new IdentityHashMap<>());
	private ActivityController<? extends Activity> resumed;
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private final Map<SurfaceHolder, Set<SurfaceHolder.Callback>> surfaces = new IdentityHashMap<>();
	private int startId;
	private int toasts;

	public Device() {
		// The media device: Robolectric's MediaPlayer plays any stream, each lasting MEDIA_DURATION.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(MEDIA_DURATION, 0));
		// A TV: driven by a remote (no touch mode), on a wired network.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Switches the device off: destroys the activities and services it started, and lets what they release finish. */
	public void shutDown() {
		for (ActivityController<? extends Activity> c : new ArrayList<>(started)) {
			end(c);
		}
		for (ServiceController<? extends Service> c : services.values()) {
			c.destroy();
		}
		started.clear();
		services.clear();
		surfaces.clear();
		runLooper(1000);
	}

	/** Starts the activity that the manifest names as MAIN/LAUNCHER. */
	public Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		if (found.isEmpty()) {
			throw new IllegalStateException("the manifest names no launcher activity");
		}
		main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
		return start(main);
	}

	/** Starts the activity an intent names, as the system would: the one it covers is paused, then stopped. */
	public Activity start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (resumed != null) {
				resumed.pause();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			for (ActivityController<? extends Activity> c : started) {
				if (!c.get().isDestroyed() && stopped.add(c.get())) {
					c.stop();
				}
			}
			started.add(controller);
			resumed = controller;
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper for about {@code millis} of real time, starting the activities the app asks for. */
	public void run(long millis) {
		long realEnd = System.currentTimeMillis() + millis;
		do {
			runLooper(50);
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (next.getComponent() != null) {
					Activity top = top();
					if (top != null) {
						shadowOf(top).getNextStartedActivity();
					}
					start(next);
				}
			}
			endFinished();
			startServices();
			showTaskInFront();
			showSurfaces();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		} while (System.currentTimeMillis() < realEnd);
	}

	/**
	 * Runs the main looper for {@code millis} of its clock, one task at a time with the clock moving 1 ms a
	 * task, so that a view that posts itself again at the same time (a Gallery's fling) can't hold it forever.
	 */
	private static void runLooper(long millis) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = SystemClock.uptimeMillis() + millis;
		while (true) {
			for (int ran = 0; ran < 500 && !looper.isIdle(); ran++) {
				looper.runOneTask();
				ShadowSystemClock.advanceBy(Duration.ofMillis(1));
			}
			long now = SystemClock.uptimeMillis();
			if (now >= end) {
				return;
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(Math.min(10, end - now)));
		}
	}

	/** Ends the activities that finished (paused, stopped, destroyed) and resumes the one then in front. */
	private void endFinished() {
		for (ActivityController<? extends Activity> c : new ArrayList<>(started)) {
			if (c.get().isFinishing() && !c.get().isDestroyed()) {
				if (c == resumed) {
					c.pause();
					resumed = null;
				}
				Activity top = top();
				if (resumed == null && top != null) {
					for (ActivityController<? extends Activity> below : started) {
						if (below.get() == top) {
							if (stopped.remove(top)) {
								below.restart();
							}
							resumed = below.resume().windowFocusChanged(true);
						}
					}
				}
				end(c);
			}
		}
	}

	/** Takes an activity through the rest of its lifecycle to destroyed. */
	private void end(ActivityController<? extends Activity> c) {
		if (!c.get().isDestroyed()) {
			if (c == resumed) {
				c.pause();
				resumed = null;
			}
			if (!stopped.remove(c.get())) {
				c.stop();
			}
			c.destroy();
		}
		started.remove(c);
	}

	/** Creates (once) and starts each service the app asked for, as the system would. */
	private void startServices() {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (next.getComponent() == null) {
				continue;
			}
			String name = next.getComponent().getClassName();
			ServiceController<? extends Service> controller = services.get(name);
			if (controller == null) {
				try {
					@SuppressWarnings("unchecked")
					Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
					controller = Robolectric.buildService(type, next).create();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				services.put(name, controller);
			}
			// startId here counts across all services, unlike Android, which numbers start
			// requests per service.
			controller.withIntent(next).startCommand(0, ++startId);
		}
	}

	/** The display: gives each shown SurfaceView of the top activity its surface (created, then sized), once a callback. */
	private void showSurfaces() {
		Activity top = top();
		if (top != null) {
			showSurfaces(top.getWindow().getDecorView());
		}
	}

	private void showSurfaces(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof SurfaceView) {
			ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(v)).getFakeSurfaceHolder();
			Set<SurfaceHolder.Callback> shown = surfaces.computeIfAbsent(holder, h -> Collections.newSetFromMap(new IdentityHashMap<>()));
			for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
				if (shown.add(cb)) {
					cb.surfaceCreated(holder);
					cb.surfaceChanged(holder, 0, Math.max(1, v.getWidth()), Math.max(1, v.getHeight()));
				}
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				showSurfaces(g.getChildAt(i));
			}
		}
	}

	/** Tells the activity manager which activity is in front: the device's home screen once the app has left. */
	private void showTaskInFront() {
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		Activity top = top();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = top == null ? new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher")
				: new ComponentName(top, top.getClass());
		task.baseActivity = task.topActivity;
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	/** The activity in front: the last one started that is not finishing. */
	public Activity top() {
		for (int i = started.size() - 1; i >= 0; i--) {
			Activity a = started.get(i).get();
			if (!a.isFinishing() && !a.isDestroyed()) {
				return a;
			}
		}
		return null;
	}

	/** One press of a remote-control key (down and up), sent to the window in front. */
	public void press(int keyCode) {
		long now = SystemClock.uptimeMillis();
		send(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
		send(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, keyCode, 0));
	}

	/**
	 * A key held for {@code millis}, as a remote sends it: ACTION_DOWN, then after the key-repeat timeout
	 * repeated ACTION_DOWNs with a growing repeat count (the first flagged as a long press), then ACTION_UP.
	 */
	public void hold(int keyCode, long millis) {
		long down = SystemClock.uptimeMillis();
		KeyEvent event = new KeyEvent(down, down, KeyEvent.ACTION_DOWN, keyCode, 0);
		send(event);
		long wait = ViewConfiguration.getKeyRepeatTimeout();
		for (int repeat = 1; SystemClock.uptimeMillis() + wait - down <= millis; repeat++) {
			runLooper(wait);
			send(KeyEvent.changeTimeRepeat(event, SystemClock.uptimeMillis(), repeat, repeat == 1 ? KeyEvent.FLAG_LONG_PRESS : 0));
			wait = ViewConfiguration.getKeyRepeatDelay();
		}
		send(KeyEvent.changeAction(KeyEvent.changeTimeRepeat(event, SystemClock.uptimeMillis(), 0), KeyEvent.ACTION_UP));
	}

	/**
	 * What the framework does with a key: the focused window gets it; an arrow that nothing handled moves
	 * the focus (focusSearch from the focused view in that direction, then requestFocus).
	 */
	private void send(KeyEvent event) {
		View root = null;
		for (View w : windows()) {
			if ((((WindowManager.LayoutParams) w.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
				root = w;
			}
		}
		if (root == null || root.dispatchKeyEvent(event) || event.getAction() != KeyEvent.ACTION_DOWN) {
			return;
		}
		int direction;
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_LEFT: direction = View.FOCUS_LEFT; break;
			case KeyEvent.KEYCODE_DPAD_RIGHT: direction = View.FOCUS_RIGHT; break;
			case KeyEvent.KEYCODE_DPAD_UP: direction = View.FOCUS_UP; break;
			case KeyEvent.KEYCODE_DPAD_DOWN: direction = View.FOCUS_DOWN; break;
			default: return;
		}
		View focused = root.findFocus();
		if (focused == null) {
			root.restoreDefaultFocus();
			return;
		}
		View next = focused.focusSearch(direction);
		if (next != null && next != focused) {
			Rect rect = new Rect();
			focused.getFocusedRect(rect);
			((ViewGroup) root).offsetDescendantRectToMyCoords(focused, rect);
			((ViewGroup) root).offsetRectIntoDescendantCoords(next, rect);
			if (next.requestFocus(direction, rect)) {
				return;
			}
		}
		root.dispatchUnhandledMove(focused, direction);
	}

	/** The windows the screen shows, bottom first: the top activity's, then the dialogs and alerts over it. */
	private List<View> windows() {
		List<View> out = new ArrayList<>();
		Activity top = top();
		if (top == null) {
			return out;
		}
		out.add(top.getWindow().getDecorView());
		for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
			if (lp.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION && w.isAttachedToWindow() && w.getVisibility() == View.VISIBLE) {
				out.add(w);
			}
		}
		return out;
	}

	/** The texts of the visible TextViews on the screen, window by window in view order. */
	public List<String> texts() {
		List<String> out = new ArrayList<>();
		for (View w : windows()) {
			collect(w, out);
		}
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				out.add(t.toString());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Writes NAME.png (what the screen shows) and NAME.txt (top activity and visible texts) into dir. */
	public void writeScreen(File dir, String name) throws IOException {
		dir.mkdirs();
		Activity top = top();
		StringBuilder text = new StringBuilder("top activity: ")
				.append(top == null ? "none" : top.getClass().getName()).append('\n');
		for (String t : texts()) {
			text.append(t.replace('\n', ' ')).append('\n');
		}
		if (ShadowToast.shownToastCount() > toasts) {
			// a toast shows for a few seconds: the last one shown since the previous screen
			toasts = ShadowToast.shownToastCount();
			text.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		try (OutputStream out = new FileOutputStream(new File(dir, name + ".txt"))) {
			out.write(text.toString().getBytes(StandardCharsets.UTF_8));
		}
		List<View> windows = windows();
		if (!windows.isEmpty()) {
			View decor = windows.get(0);
			Rect screen = new Rect(0, 0, Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()));
			Bitmap bitmap = Bitmap.createBitmap(screen.width(), screen.height(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			for (View w : windows) {
				// each window where the window manager puts it: by its gravity and offsets (a dialog's 0: centred)
				WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
				if (w != decor && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
					canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
				}
				Rect frame = new Rect();
				Gravity.apply(lp.gravity == 0 ? Gravity.CENTER : lp.gravity, w.getWidth(), w.getHeight(), screen, lp.x, lp.y, frame);
				canvas.save();
				canvas.translate(w == decor ? 0 : frame.left, w == decor ? 0 : frame.top);
				w.draw(canvas);
				canvas.restore();
			}
			try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}
}
