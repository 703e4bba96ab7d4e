/*
 * Hosts a PersonFragment and, as its activity would, forwards key pad, confirm, entry and BACK
 * clicks to it directly. requestCode types a number on KeyPadFragment and confirms it in
 * VerificationFragment, and typeAndConfirm then types the code the server issued. Child panels are
 * found through the fragment's child FragmentManager, and idle advances the main looper so the
 * fragment transactions and UI updates run. The session lives in static CinemaUser fields, so
 * openPanel and close both log out.
 */
package com.ixrerix.tv.cinema.fragment;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrerix.tv.cinema.CinemaUser;
import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.event.ExitLoginEvent;
import com.ixrerix.tv.cinema.utils.EventBusHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.server.StandInServer;

import static com.ixrerix.tv.cinema.BackgroundWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Phone login through the account panel: the number and the code are typed on the on-screen key pad
 * and confirmed, as the host activity forwards the layouts' onClick handlers to PersonFragment; the
 * WeChat and Alipay entries open their QR pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

	/**
	 * Built in openPanel and destroyed in close.
	 */
	private ActivityController<FragmentActivity> controller;
	/**
	 * The panel under test; child looks up its nested Login, KeyPad, Verification, Exit and
	 * ThirdAccountLogin fragments.
	 */
	private PersonFragment person;

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	@Before
	public void openPanel() {
		// Logged out before hosting, so the panel opens on its login entries.
		loggedOut();
		person = new PersonFragment();
		controller = PagesTestSupport.host(person);
		// Lets the child fragments attach and lay out before the test looks up their views.
		idle(200);
	}

	@After
	public void close() {
		controller.pause().stop().destroy();
		// The application registers on the event bus, and is unregistered here so that later
		// tests' events do not reach this test's application.
		EventBusHelper.unregister(RuntimeEnvironment.getApplication());
		loggedOut();
	}

	/** The session lives in static fields, so no test inherits another's login. */
	private static void loggedOut() {
		CinemaUser.isLogin = false;
		CinemaUser.loginState = 0;
		CinemaUser.account = null;
		CinemaUser.token = null;
		CinemaUser.uid = null;
	}

	@Test
	public void codeIssuedByServerLogsIn() {
		String code = requestCode("13800138000");
		typeAndConfirm(code);
		assertTrue(waitFor(() -> CinemaUser.isLogin));

		// A phone login leaves loginState at 1 and the typed number in account.
		assertEquals(1, CinemaUser.loginState);
		assertEquals("13800138000", CinemaUser.account);
		// The success panel is updated on the main looper after the login callback, so the looper
		// must run before the views are read.
		idle(200);
		assertEquals(View.VISIBLE, login(R.id.succeed_panel).getVisibility());
		assertEquals("13800138000", ((TextView) login(R.id.phone_succeed_number)).getText().toString());
		assertEquals(View.GONE, login(R.id.input_panel).getVisibility());
	}

	@Test
	public void logoutBringsBackEveryLoginEntry() {
		typeAndConfirm(requestCode("13600136000"));
		assertTrue(waitFor(() -> CinemaUser.isLogin));
		idle(200);

		// OK on the success panel opens the exit panel; OK there logs out (as the host forwards them)
		person.onPersonExit(login(R.id.succeed_panel));
		idle(200);
		assertTrue(child(ExitFragment.class).isShow());
		// The fragment's exitLogin is followed by an ExitLoginEvent posted by hand, and the looper
		// then runs so the panels react.
		person.exitLogin();
		EventBusHelper.post(new ExitLoginEvent());
		idle(200);

		assertFalse(CinemaUser.isLogin);
		assertFalse(child(ExitFragment.class).isShow());
		assertEquals(View.GONE, login(R.id.succeed_panel).getVisibility());
		// Each of the three login entries, number, WeChat and Alipay, must be visible again.
		for (int entry : new int[] {R.id.input_panel, R.id.wechat_layout, R.id.alipay_layout}) {
			assertEquals(View.VISIBLE, login(entry).getVisibility());
		}
	}

	@Test
	public void wrongCodeIsRefused() {
		String code = requestCode("13900139000");
		// Changes only the last digit of the code: for "123456", (6 + 1) % 10 = 7 gives "123457",
		// and a last digit of 9 becomes 0, so the wrong code still has six digits.
		String wrong = code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);
		typeAndConfirm(wrong);
		assertTrue(waitFor(() -> "登录失败！".equals(ShadowToast.getTextOfLatestToast())));

		assertFalse(CinemaUser.isLogin);
		assertEquals(View.GONE, login(R.id.succeed_panel).getVisibility());
		assertEquals(View.VISIBLE, login(R.id.input_panel).getVisibility());
	}

	@Test
	public void badNumberAndRepeatedRequestShowTheirMessages() {
		// An 11-digit number that starts with 2 gets the invalid-number toast.
		enterNumberAndConfirm("23800138000");
		assertTrue(waitFor(() -> "手机号无效!".equals(ShadowToast.getTextOfLatestToast())));

		// BACK clears the number; a second request for a number within the resend time is refused
		person.onBackUp();
		// The first request for this number succeeds. After BACK clears the number, the same
		// number is requested again at once and must be refused.
		requestCode("13700137000");
		person.onBackUp();
		enterNumberAndConfirm("13700137000");
		assertTrue(waitFor(() -> "请求验证码过于频繁，请稍后再试!".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void wechatAlipayWechatShowEachEntrysQrPage() {
		Drawable qr = null;
		for (int entry : new int[] {R.id.wechat_layout, R.id.alipay_layout, R.id.wechat_layout}) {
			boolean wechat = entry == R.id.wechat_layout;
			person.showLogin(login(entry));
			// qr is reassigned in each pass, so the lambda below cannot capture it; before is a
			// fresh final copy for this pass.
			Drawable before = qr;
			ImageView code = (ImageView) third(R.id.third_qrcode_img);
			// a new QR code request for each choice, shown when its image has loaded
			assertTrue(waitFor(() -> code.getVisibility() == View.VISIBLE && code.getDrawable() != before));
			qr = code.getDrawable();
			assertEquals(person.getString(wechat ? R.string.wechat_info : R.string.alipay_info),
					((TextView) third(R.id.third_text_info)).getText().toString());
			assertEquals(wechat ? R.drawable.wechat_green : R.drawable.alipay_light, resId(R.id.third_login_state_icon));
			// WeChat's page has its info image, Alipay's none
			Drawable info = ((ImageView) third(R.id.third_info_img)).getDrawable();
			assertTrue(wechat ? info != null && resId(R.id.third_info_img) == R.drawable.wechat_info : info == null);
		}
	}

	private int resId(int imageView) {
		// getCreatedFromResId gives the drawable resource the ImageView's image was loaded from.
		return shadowOf(((ImageView) third(imageView)).getDrawable()).getCreatedFromResId();
	}

	private View third(int id) {
		return child(ThirdAccountLoginFragment.class).getView().findViewById(id);
	}

	/** Enters the number on the key pad, confirms, and returns the code the stand-in sent. */
	private String requestCode(String phone) {
		enterNumberAndConfirm(phone);
		assertTrue(waitFor(() -> "验证码已发送到手机！".equals(ShadowToast.getTextOfLatestToast())));
		// start() returns the running server, whose record of the issued code is read back.
		String code = StandInServer.start().issuedCode(phone);
		assertNotNull(code);
		// A six-digit code is required, because wrongCodeIsRefused edits the character at index 5.
		assertEquals(6, code.length());
		return code;
	}

	private void enterNumberAndConfirm(String phone) {
		person.showLogin(login(R.id.input_panel));
		idle(100);
		for (char c : phone.toCharArray()) {
			person.onKeyPadClick(keypad(c));
		}
		idle(100);
		// Confirms with VerificationFragment's btn_confirm, which is passed as the clicked view.
		person.onDialPadClick(child(VerificationFragment.class).getView().findViewById(R.id.btn_confirm));
	}

	/**
	 * Does not call showLogin: this relies on requestCode having left the code input open.
	 */
	private void typeAndConfirm(String code) {
		idle(100);
		for (char c : code.toCharArray()) {
			person.onKeyPadClick(keypad(c));
		}
		idle(100);
		person.onDialPadClick(child(VerificationFragment.class).getView().findViewById(R.id.btn_confirm));
	}

	private View keypad(char digit) {
		int[] ids = {R.id.keypad_0, R.id.keypad_1, R.id.keypad_2, R.id.keypad_3, R.id.keypad_4,
				R.id.keypad_5, R.id.keypad_6, R.id.keypad_7, R.id.keypad_8, R.id.keypad_9};
		// digit - '0' maps '0' to '9' onto 0 to 9, so '7' selects keypad_7; any character other
		// than a digit would fall outside ids.
		return child(KeyPadFragment.class).getView().findViewById(ids[digit - '0']);
	}

	private View login(int id) {
		return child(LoginFragment.class).getView().findViewById(id);
	}

	private <T> T child(Class<T> type) {
		// Returns the first child fragment of that type, or fails the test if there is none.
		for (android.support.v4.app.Fragment f : person.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * Shared with UpgradeTest; it advances the main looper's clock by ms and runs the tasks that
	 * fall due in that time.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
