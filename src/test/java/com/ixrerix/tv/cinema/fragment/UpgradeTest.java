/*
 * Opens the upgrade panel from PersonFragment's login panel. With a newer version on
 * StandInServer, it checks that DownloadService is started, downloads the package and has it
 * offered for install through ACTION_VIEW. noNewerVersionShowsNewest restarts the server on a copy
 * of its data whose upgrade versionCode equals the installed one, and close switches the server
 * back afterwards. The last test checks that the upgrade panel opens again after the exit panel
 * has been backed out.
 */
package com.ixrerix.tv.cinema.fragment;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrerix.tv.cinema.BuildConfig;
import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.service.DownloadService;
import com.ixrerix.tv.cinema.utils.DiskUtils;
import com.ixrerix.tv.cinema.utils.EventBusHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stub.server.StandInServer;

import static com.ixrerix.tv.cinema.BackgroundWait.waitFor;
import static com.ixrerix.tv.cinema.fragment.PhoneLoginTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The upgrade panel: the stand-in's newer version is downloaded by DownloadService (MD5 checked) and
 * offered for install; with no newer version the panel says it is the newest.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	private ActivityController<FragmentActivity> controller;
	private PersonFragment person;

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	@Before
	public void openPanel() {
		person = new PersonFragment();
		// Every test uses a freshly hosted PersonFragment.
		controller = PagesTestSupport.host(person);
		idle(200);
	}

	@After
	public void close() {
		controller.pause().stop().destroy();
		EventBusHelper.unregister(RuntimeEnvironment.getApplication());
		// Set only by noNewerVersionShowsNewest. Clearing it and restarting the server puts the
		// server back on its own data for the tests that follow.
		if (System.getProperty("standin.data") != null) {
			// back to the stand-in's own data for whatever runs next
			System.clearProperty("standin.data");
			StandInServer.stop();
			StandInServer.start();
		}
	}

	@Test
	public void newerVersionIsDownloadedAndOffered() {
		Application app = RuntimeEnvironment.getApplication();
		// Choosing the upgrade entry opens UpgradeFragment among the person panel's children, and
		// the version check runs from there.
		person.showLogin(login(R.id.upgrade_layout));
		// Robolectric records a started service rather than running it, so the test waits until
		// the intent shows up.
		assertTrue(waitFor(() -> shadowOf(app).peekNextStartedService() != null));
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
		// Runs DownloadService by hand with the recorded intent, passing flags 0 and startId 1.
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);

		assertTrue(waitFor(() -> upgrade(R.id.upgrade_version_layout).getVisibility() == View.VISIBLE));
		// the version read from the downloaded package: the stand-in's upgrade entry
		assertEquals("GC 1.0.37", ((TextView) upgrade(R.id.upgrade_new_version)).getText().toString());
		// The file the download wrote at DiskUtils.getDownloadPath must not be empty.
		File apk = new File(DiskUtils.getDownloadPath(app));
		assertTrue(apk.length() > 0);

		upgrade(R.id.upgrade_btn).performClick();
		// The install button starts an activity for result, with ACTION_VIEW and the APK's path as
		// its data.
		ShadowActivity.IntentForResult install = shadowOf(controller.get()).getNextStartedActivityForResult();
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.intent.getAction());
		assertEquals(apk.getAbsolutePath(), install.intent.getData().getPath());
	}

	@Test
	public void noNewerVersionShowsNewest() throws Exception {
		// the stand-in's newest version is the installed one
		File root = new File("").getAbsoluteFile();
		// Walks up from the working directory until the server's data file is found, so the test
		// does not depend on the directory it runs from.
		while (!new File(root, "stubs/server/data/cinema.json").isFile()) {
			root = root.getParentFile();
		}
		JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
				new File(root, "stubs/server/data/cinema.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		// Copies the data with upgrade.versionCode set to BuildConfig.VERSION_CODE, so the server
		// offers nothing newer than the installed build.
		data.getAsJsonObject("upgrade").addProperty("versionCode", BuildConfig.VERSION_CODE);
		File same = File.createTempFile("cinema-same-version", ".json");
		same.deleteOnExit();
		Files.write(same.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		// The server is stopped before the property points at the temporary file, and started
		// again after, so it reads the copy.
		StandInServer.stop();
		System.setProperty("standin.data", same.getAbsolutePath());
		StandInServer.start();

		person.showLogin(login(R.id.upgrade_layout));
		assertTrue(waitFor(() -> upgrade(R.id.upgrade_newest_layout).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, upgrade(R.id.upgrade_loading_layout).getVisibility());
		// With nothing newer to get, no service is started at all.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
	}

	@Test
	public void upgradePanelOpensAgainAfterTheExitPanelIsBackedOut() {
		person.showLogin(login(R.id.upgrade_layout));
		idle(200);
		// Opens the exit panel over the upgrade panel; onBackUp must then return 3, and the
		// upgrade panel is no longer visible afterwards.
		person.onPersonExit(null);
		idle(200);
		assertEquals(3, person.onBackUp());
		idle(200);
		assertFalse(upgradePanel().isVisible());

		// The same entry must open the upgrade panel a second time.
		person.showLogin(login(R.id.upgrade_layout));
		idle(200);
		assertTrue(upgradePanel().isVisible());
	}

	private View login(int id) {
		// Finds the LoginFragment child; Optional.get throws if there is none.
		return person.getChildFragmentManager().getFragments().stream()
				.filter(f -> f instanceof LoginFragment).findFirst().get().getView().findViewById(id);
	}

	private View upgrade(int id) {
		return upgradePanel().getView().findViewById(id);
	}

	private Fragment upgradePanel() {
		return person.getChildFragmentManager().getFragments().stream()
				.filter(f -> f instanceof UpgradeFragment).findFirst().get();
	}
}
