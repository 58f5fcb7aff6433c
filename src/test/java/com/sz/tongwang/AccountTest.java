/*
 * Drives the account screens under Robolectric against the in-process server object: splash,
 * log-in, registration, community choice, password reset, WeChat sign-in, settings and log-out. It
 * checks what the screens show and what lands in the server's users, sms and communities tables
 * and its tokens map. Registered, SystemConfig and CityLinkage hold static state that outlives a
 * test, so clearRegistration resets it first. Toasts, dialogs and list rows that come after a
 * server reply are awaited with waitUntil, while checks made before any reply read the latest
 * toast at once.
 */
package com.sz.tongwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sz.tongwang.activity.AgreementActivity;
import com.sz.tongwang.activity.CommunityChoiceActivity;
import com.sz.tongwang.activity.GuidePage;
import com.sz.tongwang.activity.LogInActivity;
import com.sz.tongwang.activity.MainActivity;
import com.sz.tongwang.activity.MyDistrictActivity;
import com.sz.tongwang.activity.PublicNumberActivity;
import com.sz.tongwang.activity.R;
import com.sz.tongwang.activity.RegisteredActivity;
import com.sz.tongwang.activity.ResidentialQuartersActivity;
import com.sz.tongwang.activity.SetUpActivity;
import com.sz.tongwang.activity.SplashScreen;
import com.sz.tongwang.stub.ApiServer;
import com.tw.torranor.CityLinkage;
import com.tw.torranor.InformationConfig;
import com.tw.torranor.Registered;
import com.tw.torranor.SystemConfig;
import com.tw.utils.MD5Utils;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestCase {

	/**
	 * Without this reset, a flag set in one test, such as loginJudgePerfectData after the WeChat
	 * flow, would steer the next test's screens.
	 */
	@Before
	public void clearRegistration() {
		Registered.setnull();
		SystemConfig.loginJudgePerfectData = false;
		CityLinkage.Mark = false;
	}

	@Test
	public void logInKeepsTheSessionAndRemembersThePhoneAndPassword() throws Exception {
		Activity splash = start(SplashScreen.class);
		click(splash.findViewById(R.id.bt));
		Activity login = next(splash);
		logIn(login, "13800000001", "123456");
		((CheckBox) login.findViewById(R.id.cb_remember_pwd)).setChecked(true);
		click(login.findViewById(R.id.login_bt));
		assertTrue(next(login) instanceof MainActivity);
		// assertSame checks identity, so the token must map to the very user row stored in the
		// server, not an equal copy.
		assertSame(server.find("users", "phone", "13800000001"), server.tokens.get(InformationConfig.token));
		assertEquals("1", InformationConfig.LogIn);
		// The district URL is rebuilt with the fresh token appended as its query string.
		assertTrue(SystemConfig.MyDistrict.endsWith("?token=" + InformationConfig.token));
		assertEquals(InformationConfig.token, prefs("").getString("token", ""));
		assertEquals("123456", prefs(InformationConfig.SP_USER).getString("pwd", ""));

		// A new log-in screen must restore the saved phone and the ticked box from preferences.
		Activity again = start(LogInActivity.class);
		assertEquals("13800000001", text(again, R.id.et_tel));
		assertTrue(((CheckBox) again.findViewById(R.id.cb_remember_pwd)).isChecked());
		// bt_stroll leads from this screen to MainActivity without another log-in click.
		click(again.findViewById(R.id.bt_stroll));
		assertTrue(next(again) instanceof MainActivity);
	}

	@Test
	public void logInRefusesBadPhonesAndWrongPasswordsWithTheServersReasonAndTakesAnSmsCode() throws Exception {
		Activity login = start(LogInActivity.class);
		logIn(login, "12345", "123456");
		click(login.findViewById(R.id.login_bt));
		// This toast is read at once with no wait, so it must appear before any server reply.
		assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
		logIn(login, "13800000001", "654321");
		click(login.findViewById(R.id.login_bt));
		// These refusals arrive as a later toast, so they are awaited rather than read at once.
		waitForToast("密码错误");
		logIn(login, "13900000009", "123456");
		click(login.findViewById(R.id.login_bt));
		waitForToast("该手机号未注册");
		// After all three refusals, no screen was started and no token was set.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", InformationConfig.token);

		logIn(login, "13800000001", "");
		click(login.findViewById(R.id.bt_quick_login));
		waitForToast("验证码已发送");
		// This reads back the code the server stored for this phone, so the test never needs a
		// real SMS.
		String code = (String) server.find("sms", "tel", "13800000001").get("code");
		// This picks a code that cannot match: a real code of "1111" gives "2222", and any other
		// code gives "1111".
		logIn(login, "13800000001", code.equals("1111") ? "2222" : "1111");
		click(login.findViewById(R.id.login_bt));
		waitForToast("验证码错误");
		logIn(login, "13800000001", code);
		click(login.findViewById(R.id.login_bt));
		assertTrue(next(login) instanceof MainActivity);
		assertSame(server.find("users", "phone", "13800000001"), server.tokens.get(InformationConfig.token));
	}

	@Test
	public void registeringWithACommunityFromTheListCreatesTheUserAndSignsIn() throws Exception {
		Activity login = start(LogInActivity.class);
		click(login.findViewById(R.id.bt_registered));
		Activity choice = verifyPhone(next(login), "13900000002");
		// Row 1 is expected to be 海景名苑, whose id 2 must end up as the new user's branchId.
		pick(choice, 1);
		Activity profile = next(choice);
		assertEquals("海景名苑", text(profile, R.id.bt_residential_quarters));
		((RadioButton) profile.findViewById(R.id.radio1)).setChecked(true);
		fillProfile(profile, "abc123", "abc123");
		assertTrue(next(profile) instanceof MainActivity);
		Map<String, Object> user = server.find("users", "phone", "13900000002");
		// The stored password must equal MD5Utils.encode of the typed one.
		assertEquals(MD5Utils.encode("abc123"), user.get("password"));
		assertEquals("阿海", user.get("nickname"));
		// The radio1 button ticked above is expected to store sex 1.
		assertEquals(1, user.get("sex"));
		assertTrue(ApiServer.same(2, user.get("branchId")));
		assertSame(user, server.tokens.get(InformationConfig.token));
	}

	@Test
	public void registrationRefusesBadPhonesWrongCodesDifferentPasswordsAndTakenPhones() throws Exception {
		Activity login = start(LogInActivity.class);
		click(login.findViewById(R.id.bt_registered));
		Activity registered = next(login);
		// Seven digits are refused before any code is requested.
		type(registered, R.id.et_tel, "1380000");
		click(registered.findViewById(R.id.bt_code));
		assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
		// The phone 13800000001 already exists, which is what makes the last step of this test
		// fail.
		String code = requestCode(registered, "13800000001");
		type(registered, R.id.et_code, code.equals("1111") ? "2222" : "1111");
		click(registered.findViewById(R.id.next_bt));
		assertEquals("验证码和手机不匹配", ShadowToast.getTextOfLatestToast());
		type(registered, R.id.et_code, code);
		click(registered.findViewById(R.id.next_bt));
		Activity choice = next(registered);
		// This skips the community list and goes straight to the profile screen.
		click(choice.findViewById(R.id.bt_skip));
		Activity profile = next(choice);
		fillProfile(profile, "abc123", "abc124");
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		fillProfile(profile, "abc123", "abc123");
		waitForToast("该手机号已注册");
		// The refused sign-up must not add a second row for the phone.
		assertEquals(1, server.where("users", "phone", "13800000001").size());
	}

	@Test
	public void aCommunityOfOnesOwnGoesIntoTheRegistrationOrIsPostedWhenSignedIn() throws Exception {
		// Seeding the phone, the code and a matching sms row lets the registration finish without
		// the request-code step.
		Registered.tel = "13900000003";
		Registered.code = "1234";
		server.table("sms").add(ApiServer.map("tel", "13900000003", "code", "1234"));
		// This test passes Mark "2" for the registration path; the signed-in path below starts
		// ResidentialQuartersActivity instead.
		Activity choice = start(CommunityChoiceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CommunityChoiceActivity.class).putExtra("Mark", "2"));
		click(choice.findViewById(R.id.bt_custom_cell));
		Activity custom = next(choice);
		fillCommunity(custom, "阳光物业", "阳光小区", "科苑路9号");
		// The picker's three choices are joined with no separator: 广东省 + 深圳市 + 南山区.
		assertEquals("广东省深圳市南山区", text(custom, R.id.txt_city));
		Activity profile = next(custom);
		assertEquals("阳光小区", text(profile, R.id.bt_residential_quarters));
		fillProfile(profile, "abc123", "abc123");
		assertTrue(next(profile) instanceof MainActivity);
		Map<String, Object> user = server.find("users", "phone", "13900000003");
		Map<String, Object> community = server.find("communities", "id", user.get("branchId"));
		assertEquals("阳光物业", community.get("tenement"));
		// The stored address is the city text followed by the street: 广东省深圳市南山区 + 科苑路9号.
		assertEquals("广东省深圳市南山区科苑路9号", community.get("address"));

		// Second half: the own community of a signed-in user is checked through the community row
		// that the user's branchId points to afterwards.
		Map<String, Object> me = signIn("13800000001");
		Activity quarters = start(ResidentialQuartersActivity.class);
		click(quarters.findViewById(R.id.bt_custom_cell));
		custom = next(quarters);
		fillCommunity(custom, "星河物业", "星河小区", "北环大道1号");
		assertTrue(next(custom) instanceof MyDistrictActivity);
		community = server.find("communities", "id", me.get("branchId"));
		assertEquals("星河小区", community.get("branchName"));
		assertEquals("广东省深圳市南山区北环大道1号", community.get("address"));
	}

	@Test
	public void aForgottenPasswordIsResetWithAnSmsCodeAndTheNewOneLogsIn() throws Exception {
		Activity login = start(LogInActivity.class);
		click(login.findViewById(R.id.bt_retrieve_password));
		Activity retrieve = next(login);
		type(retrieve, R.id.et_verification_code, requestCode(retrieve, "13800000001"));
		click(retrieve.findViewById(R.id.login_bt2));
		Activity reset = next(retrieve);
		type(reset, R.id.et_pwd1, "654321");
		type(reset, R.id.et_pwd2, "654321");
		click(reset.findViewById(R.id.login_bt1));
		// The reset's success dialog is recognised by its bt_false button, which is also the way
		// back to log-in.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bt_false) != null;
			}
		});
		// This is checked while the dialog is still open, so the new password must be stored
		// before the user leaves the screen.
		assertEquals(MD5Utils.encode("654321"), server.find("users", "phone", "13800000001").get("password"));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_false));
		login = next(reset);
		logIn(login, "13800000001", "654321");
		click(login.findViewById(R.id.login_bt));
		assertTrue(next(login) instanceof MainActivity);
	}

	@Test
	public void aResetNeedsTheCodeSentToThatPhoneAndTwoEqualPasswords() throws Exception {
		// The code 1234 was never requested in this test, so the server is expected to refuse it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.sz.tongwang.activity.ResetPassWordActivity.class)
				.putExtra("tel", "13800000001").putExtra("code", "1234");
		Activity reset = start(com.sz.tongwang.activity.ResetPassWordActivity.class, intent);
		type(reset, R.id.et_pwd1, "654321");
		type(reset, R.id.et_pwd2, "654322");
		click(reset.findViewById(R.id.login_bt1));
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.et_pwd2, "654321");
		click(reset.findViewById(R.id.login_bt1));
		waitForToast("验证码错误");
		// The password stays the MD5 of the original 123456.
		assertEquals(MD5Utils.encode("123456"), server.find("users", "phone", "13800000001").get("password"));
	}

	@Test
	public void weChatSignInCompletesANewAccountThroughRegistrationAndSignsInStraightAfterwards() throws Exception {
		Activity login = start(LogInActivity.class);
		// The first WeChat sign-in creates an account with an empty phone under
		// SystemConfig.openid. It then sends the user to registration with loginJudgePerfectData
		// set.
		click(login.findViewById(R.id.linear_weixin));
		Activity registered = next(login);
		assertTrue(registered instanceof RegisteredActivity);
		assertTrue(SystemConfig.loginJudgePerfectData);
		Map<String, Object> account = server.find("users", "openId", SystemConfig.openid);
		assertEquals("", account.get("phone"));
		Activity choice = verifyPhone(registered, "13900000004");
		click(choice.findViewById(R.id.bt_skip));
		Activity profile = next(choice);
		fillProfile(profile, "abc123", "abc123");
		assertTrue(next(profile) instanceof MainActivity);
		// Completing registration fills the phone into the same account row rather than creating a
		// new one, as assertSame shows.
		assertEquals("13900000004", account.get("phone"));
		assertSame(account, server.tokens.get(InformationConfig.token));
		assertFalse(SystemConfig.loginJudgePerfectData);

		// Clearing the token forces a real second sign-in, and because the account now has a
		// phone, it goes straight to MainActivity.
		InformationConfig.token = "";
		Activity again = start(LogInActivity.class);
		click(again.findViewById(R.id.linear_weixin));
		assertTrue(next(again) instanceof MainActivity);
		assertSame(account, server.tokens.get(InformationConfig.token));
	}

	@Test
	public void settingsOpenTheOfficialAccountTheAgreementTheGuideAndAboutUs() throws Exception {
		Activity setUp = start(SetUpActivity.class);
		click(setUp.findViewById(R.id.fl_gongzhonghao));
		assertTrue(next(setUp) instanceof PublicNumberActivity);
		click(setUp.findViewById(R.id.fl_fuwuxieyi));
		Activity agreement = next(setUp);
		assertTrue(agreement instanceof AgreementActivity);
		TextView body = (TextView) ((ScrollView) agreement.findViewById(R.id.scrollView1)).getChildAt(0);
		assertTrue(body.getText().toString().startsWith("同望社区服务协议"));
		click(setUp.findViewById(R.id.fl_guidepage));
		Activity guide = next(setUp);
		assertTrue(guide instanceof GuidePage);
		// Settings opens the guide with Mark "2".
		assertEquals("2", guide.getIntent().getStringExtra("Mark"));
		click(setUp.findViewById(R.id.fl_about_us));
		Activity about = next(setUp);
		assertEquals("版本号：1.0", text(about, R.id.textView2));
		// Opening About us finishes the settings screen, so bt_return has to start a new
		// SetUpActivity.
		assertTrue(setUp.isFinishing());
		click(about.findViewById(R.id.bt_return));
		assertTrue(next(about) instanceof SetUpActivity);
	}

	@Test
	public void logOutEndsTheSessionAndTheNextStartDoesNotRestoreIt() throws Exception {
		Activity login = start(LogInActivity.class);
		logIn(login, "13800000001", "123456");
		click(login.findViewById(R.id.login_bt));
		Activity main = next(login);
		Activity setUp = start(SetUpActivity.class);
		click(setUp.findViewById(R.id.out_login_bt_2));
		assertTrue(next(setUp) instanceof LogInActivity);
		// Logging out finishes the main screen opened by the log-in as well as clearing the token.
		assertTrue(main.isFinishing());
		assertEquals("", InformationConfig.token);

		// With this preference written, launching goes straight to MainActivity. The token must
		// still be empty, which shows the ended session is not restored from storage.
		prefs("BIAOSHI").edit().putString("biaoshi", "1").commit();
		assertTrue(next(launch()) instanceof MainActivity);
		assertEquals("", InformationConfig.token);
	}

	/**
	 * This uses the package's launcher intent, so SplashScreen starts exactly as it would from the
	 * home screen.
	 */
	private Activity launch() {
		Context app = RuntimeEnvironment.getApplication();
		return start(SplashScreen.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/**
	 * This reads the named preferences file in private mode, which is the mode the assertions
	 * expect the app's values in.
	 */
	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	private static void logIn(Activity login, String tel, String pwd) {
		type(login, R.id.et_tel, tel);
		type(login, R.id.et_pwd, pwd);
	}

	/**
	 * This waits for an exact match with the latest toast, so a toast with other text keeps it
	 * waiting.
	 */
	private void waitForToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Asks for an SMS code on a registration or password screen and returns the one the stand-in sent. */
	private String requestCode(final Activity screen, String tel) throws Exception {
		type(screen, R.id.et_tel, tel);
		click(screen.findViewById(R.id.bt_code));
		// The bt_code label switching to its seconds countdown text shows the request was
		// accepted, and only then is the sms row read.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(screen, R.id.bt_code).contains("秒后获取");
			}
		});
		return (String) server.find("sms", "tel", tel).get("code");
	}

	/** Registration step 1 with the right code: returns the community list it opens. */
	private Activity verifyPhone(Activity registered, String tel) throws Exception {
		type(registered, R.id.et_code, requestCode(registered, tel));
		click(registered.findViewById(R.id.next_bt));
		return next(registered);
	}

	private void pick(final Activity choice, final int row) throws Exception {
		final ListView list = (ListView) choice.findViewById(R.id.xListView);
		// The ListView wraps its adapter in a HeaderViewListAdapter, so the rows are read from the
		// wrapped adapter.
		final Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The check is count > row, so row 1 needs at least two loaded entries.
				return adapter.getCount() > row;
			}
		});
		// This builds the row's view fresh and clicks its linear_item, since the row may not be
		// laid out on screen.
		click(adapter.getView(row, null, list).findViewById(R.id.linear_item));
	}

	private static void fillProfile(Activity profile, String pwd, String pwd1) {
		// The nickname 阿海 typed here is the one the registration test checks.
		type(profile, R.id.et_mailbox, "hai@example.com");
		type(profile, R.id.et_pwd, pwd);
		type(profile, R.id.et_pwd1, pwd1);
		type(profile, R.id.et_name, "阿海");
		click(profile.findViewById(R.id.login_bt));
	}

	/** Fills the custom community screen, picking 广东省 深圳市 南山区 in the city picker, and submits it. */
	private void fillCommunity(Activity custom, String property, String name, String address) throws Exception {
		type(custom, R.id.et_property, property);
		type(custom, R.id.et_residential_quarters, name);
		type(custom, R.id.et_address, address);
		click(custom.findViewById(R.id.txt_city));
		Activity city = next(custom);
		ListView list = (ListView) city.findViewById(R.id.listView1);
		// The same ListView serves all three choices, and its adapter is re-read on each pass so
		// the index is found in whatever list the previous click left.
		for (String place : new String[] { "广东省", "深圳市", "南山区" }) {
			int i = 0;
			while (!place.equals(list.getAdapter().getItem(i))) {
				i++;
			}
			// The row index is used both as the position and as the id.
			list.performItemClick(null, i, i);
		}
		// Choosing the district closes the picker.
		assertTrue(city.isFinishing());
		// Resuming custom by hand lets it show the picked city before login_bt submits, and the
		// caller checks that city through txt_city.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(custom);
		click(custom.findViewById(R.id.login_bt));
	}
}
