/*
 * Robolectric tests drive the main screen's my tab and the screens reached from it: personal
 * center, password change, email and phone rebinding, avatar upload and receiving addresses. They
 * run against the ApiServer that AppTestCase holds in server. Each test signs a user in with
 * signIn, starts an activity, clicks views and follows each started activity with next, then
 * checks both the widgets and the server's tables. Assertions that depend on a server reply go
 * through waitUntil. Checks of input rules read the latest toast right after the click. Private
 * helpers chain these steps, so several tests share one path to a screen.
 */
package com.sz.tongwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sz.tongwang.activity.ChangePasswordActivity;
import com.sz.tongwang.activity.EmailVerificationActivity;
import com.sz.tongwang.activity.LogInActivity;
import com.sz.tongwang.activity.MailboxModificationActivity;
import com.sz.tongwang.activity.MainActivity;
import com.sz.tongwang.activity.ModifyReceivingAddressManagementActivity;
import com.sz.tongwang.activity.MyCarActivity;
import com.sz.tongwang.activity.MyCenterOrderActivity;
import com.sz.tongwang.activity.MyDistrictActivity;
import com.sz.tongwang.activity.MyShareInfoActivity;
import com.sz.tongwang.activity.PersonalCenterActivity;
import com.sz.tongwang.activity.R;
import com.sz.tongwang.activity.ReceivingAddressManagementActivity;
import com.sz.tongwang.activity.ReplacementConfirmationActivity;
import com.sz.tongwang.activity.SetUpActivity;
import com.sz.tongwang.stub.ApiServer;
import com.tw.torranor.InformationConfig;
import com.tw.utils.MD5Utils;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MyTabTest extends AppTestCase {

	/** The main screen with the my tab chosen. */
	private MainActivity myTab() {
		// Clicking my_center switches the main screen to the my tab. Idling the main looper runs
		// the posted work, so the tab's views and any redirect are in place before the caller
		// inspects them.
		MainActivity main = start(MainActivity.class);
		click(main.findViewById(R.id.my_center));
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private Activity personalCenter() throws Exception {
		// Signs in the user with phone 13800000001 and opens the personal center from row
		// fl_my_district_4. It returns the screen only once that user's nickname shows, so callers
		// can assume the profile fields are filled.
		signIn("13800000001");
		MainActivity main = myTab();
		click(main.findViewById(R.id.fl_my_district_4));
		final Activity center = next(main);
		waitUntil(() -> text(center, R.id.txt_nickname).equals("小望"));
		return center;
	}

	private Intent clicked(Activity activity, int id) {
		// Returns the intent the click started, or null if it started nothing. Each call takes
		// that intent off the shadow's queue, so clicking several rows in turn reads each row's
		// own intent.
		click(activity.findViewById(id));
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	private void toast(String expected) throws Exception {
		// Polls instead of reading once because these toasts follow a server reply. Only the
		// latest toast is compared, so an identical toast shown before the call already satisfies
		// it.
		waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void myTabSendsAGuestToLogInAndShowsTheUserWithRowsToItsScreens() throws Exception {
		// With no one signed in, the tab itself redirects: LogInActivity is started and the main
		// screen is finishing.
		MainActivity guest = myTab();
		assertEquals(LogInActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guest.isFinishing());

		// signIn returns the user's row, used below to compare the avatar URL carried in the share
		// intent.
		Map<String, Object> user = signIn("13800000001");
		final MainActivity main = myTab();
		waitUntil(() -> text(main, R.id.my_center_nick).equals("小望"));
		assertEquals("1", text(main, R.id.my_center_grade));
		assertEquals("10", text(main, R.id.my_center_jifen));
		// Checks which drawable resource the header background was created from; for this user it
		// is expected to be the male one.
		assertEquals(R.drawable.my_center_male, shadowOf(main.findViewById(R.id.mf_max).getBackground()).getCreatedFromResId());

		// The share screen receives the profile as string extras; the avatar URL travels under the
		// key phone, and make is the string true.
		Intent shares = clicked(main, R.id.fl_my_district_5);
		assertEquals(MyShareInfoActivity.class.getName(), shares.getComponent().getClassName());
		assertEquals("小望", shares.getStringExtra("name"));
		assertEquals("0", shares.getStringExtra("mex"));
		assertEquals("1", shares.getStringExtra("userId"));
		assertEquals("10", shares.getStringExtra("jifen"));
		assertEquals("1", shares.getStringExtra("grade"));
		assertEquals("true", shares.getStringExtra("make"));
		assertEquals(user.get("headPortrait"), shares.getStringExtra("phone"));
		// rows and screens are parallel arrays, so row i must start screens[i]. Both the head
		// portrait and fl_my_district_4 lead to the personal center.
		int[] rows = { R.id.bu_head_portrait, R.id.fl_my_district_4, R.id.fl_my_order, R.id.fl_my_district_3, R.id.fl_my_car, R.id.fl_set_up };
		Class<?>[] screens = { PersonalCenterActivity.class, PersonalCenterActivity.class, MyCenterOrderActivity.class,
				MyDistrictActivity.class, MyCarActivity.class, SetUpActivity.class };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(screens[i].getName(), clicked(main, rows[i]).getComponent().getClassName());
		}
		// Inviting friends opens a system chooser rather than an app screen, so only the action is
		// checked.
		assertEquals(Intent.ACTION_CHOOSER, clicked(main, R.id.fl_invite_friends).getAction());
	}

	@Test
	public void personalCenterShowsTheUserOpensItsScreensAndLogsOut() throws Exception {
		// Adds a default car (isDefault 1) for user 1 before the center opens. txt_carNumber is
		// then expected to show shortProvince joined to carNumber.
		server.table("cars").add(ApiServer.map("id", 62, "userId", 1, "shortProvince", "粤", "carNumber", "B12345", "isDefault", 1));
		Activity center = personalCenter();
		assertEquals("粤B12345", text(center, R.id.txt_carNumber));
		assertEquals("男", text(center, R.id.txt_sex));
		assertEquals("13800000001", text(center, R.id.txt_PhoneNumber));
		assertEquals("xiaowang@tongwang.example", text(center, R.id.txt_email));
		assertEquals("同望花园", text(center, R.id.txt_branchAddress));
		assertEquals("广东省深圳市南山区科技路1号同望花园3栋", text(center, R.id.txt_address));

		// The email and phone rows both open ReplacementConfirmationActivity. The Mark extra tells
		// the flows apart: 2 for email and 1 for phone.
		Intent email = clicked(center, R.id.fl_email);
		assertEquals(ReplacementConfirmationActivity.class.getName(), email.getComponent().getClassName());
		assertEquals("2", email.getStringExtra("Mark"));
		assertEquals("13800000001", email.getStringExtra("tel"));
		assertEquals("xiaowang@tongwang.example", email.getStringExtra("email"));
		assertEquals("1", clicked(center, R.id.fl_tel).getStringExtra("Mark"));
		int[] rows = { R.id.fl_change_password, R.id.fl_receiving_address, R.id.fl_carNumber, R.id.fl_my_district };
		Class<?>[] screens = { ChangePasswordActivity.class, ReceivingAddressManagementActivity.class, MyCarActivity.class, MyDistrictActivity.class };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(screens[i].getName(), clicked(center, rows[i]).getComponent().getClassName());
		}

		// Seeds the current token into preferences, so the logout check below can prove it is
		// cleared from both InformationConfig.token and the saved copy.
		SharedPreferences saved = center.getSharedPreferences("", 0);
		saved.edit().putString("token", InformationConfig.token).commit();
		assertEquals(LogInActivity.class.getName(), clicked(center, R.id.out_login_bt).getComponent().getClassName());
		assertEquals("", InformationConfig.token);
		assertEquals("", saved.getString("token", ""));
		assertTrue(center.isFinishing());
	}

	@Test
	public void aPictureChosenOnTheDeviceBecomesTheAvatar() throws Exception {
		final Activity center = personalCenter();
		// Before the upload the avatar view has no drawable, so the final wait shows that the
		// image came from this upload.
		assertNull(((ImageView) center.findViewById(R.id.img_headPortrait)).getDrawable());
		click(center.findViewById(R.id.fl_headPortrait));
		// The avatar row starts a picker for a result. Its intent is reused below, so
		// receiveResult answers the request that was actually made.
		Intent pick = shadowOf(center).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// Registers a 400x300 PNG under a content URI, so the activity's content resolver can open
		// the chosen picture as a gallery result.
		Uri photo = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(center.getContentResolver()).registerInputStream(photo, new java.io.ByteArrayInputStream(png.toByteArray()));
		shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

		// After the success toast, the server must hold exactly one avatar whose Base64 data
		// decodes to bytes. The user's headPortrait must end with the URL that serves that avatar
		// by its id.
		toast("头像修改成功");
		List<Map<String, Object>> avatars = server.table("avatars");
		assertEquals(1, avatars.size());
		assertTrue(Base64.getDecoder().decode((String) avatars.get(0).get("data")).length > 0);
		assertTrue(server.find("users", "id", 1).get("headPortrait").toString().endsWith("user/avatar?id=" + avatars.get(0).get("id")));
		waitUntil(() -> ((ImageView) center.findViewById(R.id.img_headPortrait)).getDrawable() != null);
	}

	@Test
	public void theOldPasswordIsCheckedBeforeTheNewOneIsSet() throws Exception {
		Activity center = personalCenter();
		click(center.findViewById(R.id.fl_change_password));
		final Activity change = next(center);
		// The old password 123456 is verified first. Success shows as the old-password field
		// becoming disabled, which the later steps wait for.
		type(change, R.id.et_original_pwd, "123456");
		click(change.findViewById(R.id.bt_verification));
		waitUntil(() -> !change.findViewById(R.id.et_original_pwd).isEnabled());
		type(change, R.id.et_pwd, "654321");
		type(change, R.id.et_pwd1, "654321");
		click(change.findViewById(R.id.bt_determine_modify));
		// Confirming returns to PersonalCenterActivity, and the server stores the MD5 of the new
		// password rather than the plain text.
		Activity back = next(change);
		assertTrue(back instanceof PersonalCenterActivity);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MD5Utils.encode("654321"), server.find("users", "id", 1).get("password"));

		// Logging out and back in shows the change holds: the old password gets the wrong-password
		// toast, and the new one reaches MainActivity.
		click(back.findViewById(R.id.out_login_bt));
		Activity login = next(back);
		type(login, R.id.et_tel, "13800000001");
		type(login, R.id.et_pwd, "123456");
		click(login.findViewById(R.id.login_bt));
		toast("密码错误");
		type(login, R.id.et_pwd, "654321");
		click(login.findViewById(R.id.login_bt));
		assertTrue(next(login) instanceof MainActivity);
	}

	@Test
	public void passwordChangeRefusesAWrongOldPasswordAndUnequalNewOnes() throws Exception {
		Activity center = personalCenter();
		click(center.findViewById(R.id.fl_change_password));
		final Activity change = next(center);
		// Submitting before verification is refused at once, so the toast is read without waiting.
		type(change, R.id.et_pwd, "654321");
		type(change, R.id.et_pwd1, "654321");
		click(change.findViewById(R.id.bt_determine_modify));
		assertEquals("请先验证原密码", ShadowToast.getTextOfLatestToast());
		// A wrong old password leaves the field enabled so the user can retry. Verifying 123456
		// then disables it.
		type(change, R.id.et_original_pwd, "111111");
		click(change.findViewById(R.id.bt_verification));
		toast("原密码错误");
		assertTrue(change.findViewById(R.id.et_original_pwd).isEnabled());
		type(change, R.id.et_original_pwd, "123456");
		click(change.findViewById(R.id.bt_verification));
		waitUntil(() -> !change.findViewById(R.id.et_original_pwd).isEnabled());
		// Only et_pwd1 changes, so the two new passwords differ (654321 against 654320). No screen
		// starts, and the stored hash stays that of 123456.
		type(change, R.id.et_pwd1, "654320");
		click(change.findViewById(R.id.bt_determine_modify));
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(change).getNextStartedActivity());
		assertEquals(MD5Utils.encode("123456"), server.find("users", "id", 1).get("password"));
	}

	/** Chooses the way to verify in the screen's drop-down. */
	private void verifyBy(Activity verification, int choice) {
		// Opens the drop-down from fl_verification_code and clicks the given position in the
		// latest popup's list. In the tests here, position 1 switches the screen to email
		// verification.
		click(verification.findViewById(R.id.fl_verification_code));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView choices = (ListView) popup.getContentView().findViewById(R.id.listview);
		choices.performItemClick(null, choice, choice);
	}

	/** The code the stand-in sent last, by mail ("emailCodes", "email") or by SMS ("sms", "tel"), once the screen has it. */
	private String sentCode(final Activity screen, final String table, final String field, final String to) throws Exception {
		// The countdown text on bt_code shows that the screen got the send reply. Only then is the
		// newest row for that address read, so when several codes were sent the last one is used.
		waitUntil(() -> text(screen, R.id.bt_code).endsWith("秒后获取"));
		List<Map<String, Object>> codes = server.where(table, field, to);
		return (String) codes.get(codes.size() - 1).get("code");
	}

	@Test
	public void theBoundEmailIsChangedAfterAnSmsCodeAndAMailedOne() throws Exception {
		Activity center = personalCenter();
		click(center.findViewById(R.id.fl_email));
		Activity confirm = next(center);
		assertEquals("xiaowang@tongwang.example", text(confirm, R.id.txt_hao));
		click(confirm.findViewById(R.id.bt_determine_modify));
		Activity verify = next(confirm);
		// SMS verification is the default choice here, so no verifyBy call is needed.
		assertEquals("手机验证", text(verify, R.id.txt_code));
		click(verify.findViewById(R.id.bt_code));
		// The SMS code sent to the current phone is read from the server's sms table and typed
		// back.
		type(verify, R.id.et_code, sentCode(verify, "sms", "tel", "13800000001"));
		click(verify.findViewById(R.id.bt_determine_modify));
		Activity modify = next(verify);
		assertEquals("设置新邮箱", text(modify, R.id.txt_miaoshu));
		type(modify, R.id.et_account_number, "wang@example.com");
		click(modify.findViewById(R.id.bt_code));
		// The new address gets its own mailed code. Binding returns to a screen whose email field
		// shows the new address, and the server's user row holds it too.
		type(modify, R.id.et_code, sentCode(modify, "emailCodes", "email", "wang@example.com"));
		click(modify.findViewById(R.id.bt_binding));
		final Activity after = next(modify);
		waitUntil(() -> text(after, R.id.txt_email).equals("wang@example.com"));
		assertEquals("wang@example.com", server.find("users", "id", 1).get("email"));
	}

	@Test
	public void theBoundPhoneIsChangedAfterAMailedCodeAndAnSmsOneAndTheSessionGoesOn() throws Exception {
		Activity center = personalCenter();
		click(center.findViewById(R.id.fl_tel));
		Activity confirm = next(center);
		assertEquals("13800000001", text(confirm, R.id.txt_hao));
		click(confirm.findViewById(R.id.bt_determine_modify));
		Activity verify = next(confirm);
		// Position 1 chooses email verification, so the first code is mailed to the bound address.
		verifyBy(verify, 1);
		assertEquals("邮箱验证", text(verify, R.id.txt_code));
		click(verify.findViewById(R.id.bt_code));
		type(verify, R.id.et_code, sentCode(verify, "emailCodes", "email", "xiaowang@tongwang.example"));
		click(verify.findViewById(R.id.bt_determine_modify));
		Activity modify = next(verify);
		assertEquals("设置新手机", text(modify, R.id.txt_miaoshu));
		type(modify, R.id.et_account_number, "13900000002");
		click(modify.findViewById(R.id.bt_code));
		type(modify, R.id.et_code, sentCode(modify, "sms", "tel", "13900000002"));
		// Keeps the token from before binding. Rebinding the phone must remove it from
		// server.tokens and leave a new token that still maps to user id 1, so the session goes on
		// without a new sign-in.
		String oldToken = InformationConfig.token;
		click(modify.findViewById(R.id.bt_binding));
		final Activity after = next(modify);
		waitUntil(() -> text(after, R.id.txt_PhoneNumber).equals("13900000002"));
		assertEquals("13900000002", server.find("users", "id", 1).get("phone"));
		assertNull(server.tokens.get(oldToken));
		// The id is compared as a double because the token's user map may hold it as any Number
		// type.
		assertEquals(1.0, ((Number) ((Map<?, ?>) server.tokens.get(InformationConfig.token)).get("id")).doubleValue(), 0);
	}

	@Test
	public void wrongCodesAndAnAddressBoundElsewhereAreRefused() throws Exception {
		signIn("13800000001");
		// Starts EmailVerificationActivity directly with the extras the confirmation screen would
		// pass, skipping the earlier screens.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmailVerificationActivity.class);
		intent.putExtra("Mark", "2").putExtra("tel", "13800000001").putExtra("email", "xiaowang@tongwang.example");
		Activity verify = start(EmailVerificationActivity.class, intent);
		// Submitting before any code was requested gives an immediate toast.
		click(verify.findViewById(R.id.bt_determine_modify));
		assertEquals("您还未获取验证码", ShadowToast.getTextOfLatestToast());
		verifyBy(verify, 1);
		click(verify.findViewById(R.id.bt_code));
		String code = sentCode(verify, "emailCodes", "email", "xiaowang@tongwang.example");
		// Types a code that surely differs from the one sent: 1111 if the sent code is 0000,
		// otherwise 0000.
		type(verify, R.id.et_code, code.equals("0000") ? "1111" : "0000");
		click(verify.findViewById(R.id.bt_determine_modify));
		assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(verify).getNextStartedActivity());

		// Opens the new-mailbox screen directly with Mark 2. A malformed address is refused before
		// any code is sent.
		Activity modify = start(MailboxModificationActivity.class, new Intent(verify, MailboxModificationActivity.class).putExtra("Mark", "2"));
		type(modify, R.id.et_account_number, "not-an-address");
		click(modify.findViewById(R.id.bt_code));
		assertEquals("邮箱不正确", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.et_account_number, "azhou@example.com");
		click(modify.findViewById(R.id.bt_code));
		code = sentCode(modify, "emailCodes", "email", "azhou@example.com");
		type(modify, R.id.et_code, code.equals("0000") ? "1111" : "0000");
		click(modify.findViewById(R.id.bt_binding));
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.et_code, code);
		click(modify.findViewById(R.id.bt_binding));
		toast("该邮箱已被绑定");
		assertEquals("xiaowang@tongwang.example", server.find("users", "id", 1).get("email"));
	}

	/** Row i of an address list (without its header). */
	private static View row(Activity list, int i) {
		// Builds the view for row i straight from the adapter wrapped by HeaderViewListAdapter, so
		// header rows do not shift the index. A fresh view is made on each call, so it reflects
		// the current data.
		ListView view = (ListView) list.findViewById(R.id.xListView);
		return ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter().getView(i, null, view);
	}

	private static int rows(Activity list) {
		// Counts data rows only, leaving out the list's header and footer views.
		return ((HeaderViewListAdapter) ((ListView) list.findViewById(R.id.xListView)).getAdapter()).getWrappedAdapter().getCount();
	}

	/** Picks province, city and district in the city screen, then comes back to the address form. */
	private void region(ActivityController<? extends Activity> form, String... names) throws Exception {
		// Each name is found by a linear scan of the current items and clicked, which loads the
		// next level. A name that is missing makes the scan run past the end and throw.
		click(form.get().findViewById(R.id.fl_city));
		Activity cities = next(form.get());
		ListView list = (ListView) cities.findViewById(R.id.listView1);
		for (String name : names) {
			int i = 0;
			while (!list.getAdapter().getItem(i).equals(name)) {
				i++;
			}
			list.performItemClick(null, i, i);
		}
		assertTrue(cities.isFinishing());
		// Once the district is chosen the city screen must be finishing. The form's controller is
		// then paused and resumed before the caller reads the chosen region.
		form.pause().resume();
	}

	@Test
	public void addressesAreListedAddedEditedMadeDefaultAndDeleted() throws Exception {
		Activity center = personalCenter();
		click(center.findViewById(R.id.fl_receiving_address));
		final Activity list = next(center);
		// The user starts with two addresses; the add link is taken from row 1.
		waitUntil(() -> rows(list) == 2);
		click(row(list, 1).findViewById(R.id.linear_add_car));
		// open returns a controller for the form, which region needs in order to pause and resume
		// it.
		ActivityController<? extends Activity> add = open(list);
		Activity form = add.get();
		region(add, "广东省", "深圳市", "福田区");
		assertEquals("广东省-深圳市-福田区", text(form, R.id.txt_city));
		type(form, R.id.et_name, "李四");
		type(form, R.id.et_tel, "13912345678");
		type(form, R.id.et_address, "海景路8号");
		click(form.findViewById(R.id.bt_preservation));
		final Activity list2 = next(form);
		// Saving opens a new list with three rows. The added address is at index 1, with province,
		// city, district and street joined without separators.
		waitUntil(() -> rows(list2) == 3);
		assertEquals("广东省深圳市福田区海景路8号", ((TextView) row(list2, 1).findViewById(R.id.txt_address)).getText().toString());

		click(row(list2, 1).findViewById(R.id.linear_information));
		ActivityController<? extends Activity> edit = open(list2);
		assertEquals("李四", text(edit.get(), R.id.et_name));
		type(edit.get(), R.id.et_address, "海景路9号");
		click(edit.get().findViewById(R.id.bt_preservation));
		final Activity list3 = next(edit.get());
		waitUntil(() -> rows(list3) == 3);
		// added is the server's own row, so it can be read again after the asynchronous default
		// change below.
		Map<String, Object> added = server.find("addresses", "addressName", "李四");
		assertEquals("海景路9号", added.get("address"));

		((CheckBox) row(list3, 1).findViewById(R.id.cb_default)).setChecked(true);
		// Checking the box on the added row makes it the default on the server and unchecks the
		// former default in row 0.
		waitUntil(() -> ApiServer.same(added.get("isDefault"), 1));
		waitUntil(() -> ((CheckBox) row(list3, 1).findViewById(R.id.cb_default)).isChecked());
		assertFalse(((CheckBox) row(list3, 0).findViewById(R.id.cb_default)).isChecked());

		// Deleting row 0 removes address 61 and leaves the added address first.
		click(row(list3, 0).findViewById(R.id.bt_delete));
		waitUntil(() -> rows(list3) == 2);
		assertNull(server.find("addresses", "id", 61));
		assertEquals("李四", ((TextView) row(list3, 0).findViewById(R.id.txt_name)).getText().toString());
	}

	@Test
	public void theAddressFormRefusesMissingOrBadFields() throws Exception {
		signIn("13800000001");
		// Builds the form directly with Mark 1. setup brings it to resumed, so region can pause
		// and resume the controller.
		ActivityController<ModifyReceivingAddressManagementActivity> controller = Robolectric.buildActivity(ModifyReceivingAddressManagementActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ModifyReceivingAddressManagementActivity.class).putExtra("Mark", "1")).setup();
		Activity form = controller.get();
		// Each step sets name and phone and expects the toast of the first rule that fails: empty
		// name, empty phone, a malformed number, then a missing region.
		String[][] steps = { { "", "", "姓名不能为空" }, { "李四", "", "手机号不能为空" }, { "李四", "12345", "手机号错误" },
				{ "李四", "13912345678", "所在地区不能为空" } };
		for (String[] step : steps) {
			type(form, R.id.et_name, step[0]);
			type(form, R.id.et_tel, step[1]);
			click(form.findViewById(R.id.bt_preservation));
			assertEquals(step[2], ShadowToast.getTextOfLatestToast());
		}
		// With a region chosen, only the missing street remains. No screen starts, and the
		// addresses table still holds its one starting row.
		region(controller, "广东省", "深圳市", "福田区");
		click(form.findViewById(R.id.bt_preservation));
		assertEquals("详细地址不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());
		assertEquals(1, server.table("addresses").size());
	}
}
