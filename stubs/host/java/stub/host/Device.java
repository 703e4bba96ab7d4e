/*
 * Stand-in for the TV device, under Robolectric: starts the app from its manifest's launcher activity
 * (Robolectric creates the Application first), runs the main looper, follows the activities and
 * services the app starts, tells the activity manager which task is in front, gives SurfaceViews
 * their surface, sends remote-control keys to the top activity and reads what the screen shows.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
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
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private final Map<SurfaceHolder, Set<SurfaceHolder.Callback>> surfaces = new IdentityHashMap<>();
	private int startId;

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
		for (ActivityController<? extends Activity> c : started) {
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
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

	/** Starts the activity an intent names, as the system would. */
	public Activity start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			started.add(controller);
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

	/** One press of a remote-control key (down and up) on the top activity. */
	public void press(int keyCode) {
		Activity top = top();
		if (top == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
		top.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, keyCode, 0));
	}

	/** The texts of the visible TextViews on the top activity's screen, in view order. */
	public List<String> texts() {
		List<String> out = new ArrayList<>();
		Activity top = top();
		if (top != null) {
			collect(top.getWindow().getDecorView(), out);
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
		try (OutputStream out = new FileOutputStream(new File(dir, name + ".txt"))) {
			out.write(text.toString().getBytes(StandardCharsets.UTF_8));
		}
		if (top != null) {
			View decor = top.getWindow().getDecorView();
			int w = Math.max(1, decor.getWidth()), h = Math.max(1, decor.getHeight());
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			decor.draw(new android.graphics.Canvas(bitmap));
			try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}
}
