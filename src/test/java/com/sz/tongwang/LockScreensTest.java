/*
 * Drives the app's door-lock screens end to end under Robolectric against the ApiServer in
 * `server`. Each test signs a phone in, taps the main screen's lock tile through tile(), and
 * follows the activities that start. Rows are sometimes added to server tables such as userLocks
 * before tile() so that the first load sees them, and rows are read back afterwards to check what
 * the screens sent. Unlock tests create a StandInLock with lockNearby() and release it in a
 * finally block with lockOff(). Helpers read list rows through the adapter behind the xListView
 * view and drive the date-time dialog through pick().
 */
package com.sz.tongwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.sz.tongwang.activity.IntelligentizeApproveActivity;
import com.sz.tongwang.activity.IntelligentizeLockActivity;
import com.sz.tongwang.activity.IntelligentizeManageRecordActivity;
import com.sz.tongwang.activity.IntelligentizeOpenLockActivity;
import com.sz.tongwang.activity.IntelligentizeTimeRecordActivity;
import com.sz.tongwang.activity.MainActivity;
import com.sz.tongwang.activity.R;
import com.sz.tongwang.stub.ApiServer;
import com.sz.tongwang.stub.StandInLock;
import com.tw.galsalin.image.ImagePagerActivity;
import com.tw.prirarel.xDialogLockTwo;
import com.tw.torranor.InformationConfig;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The door-lock screens, opened from the life tab's tile, on the API stand-in (and the stand-in lock for the unlock). */
public class LockScreensTest extends AppTestCase {
	/**
	 * Phones the server knows in three roles; the first test shows which screen each one gets.
	 */
	static final String USER = "13800000121", OPERATOR = "13800000122", ADMIN = "13800000123";

	/**
	 * The tile picks the screen from the signed-in phone; a phone without lock access gets only a
	 * toast.
	 */
	@Test
	public void theTileOpensTheScreenOfTheUsersKindOrSaysThereIsNoAccess() throws Exception {
		assertEquals(IntelligentizeLockActivity.class, tile(USER).getClass());
		// Opening the tile fills InformationConfig's static fields with the signed-in user's name
		// and phone.
		assertEquals("李明", InformationConfig.relname);
		assertEquals(USER, InformationConfig.tel);
		assertEquals(IntelligentizeOpenLockActivity.class, tile(OPERATOR).getClass());
		// The operator and the admin share one activity and differ only by this string flag,
		// "false" or "true".
		assertEquals("false", InformationConfig.manage);
		Activity admin = tile(ADMIN);
		assertEquals(IntelligentizeOpenLockActivity.class, admin.getClass());
		assertEquals("true", InformationConfig.manage);
		// The admin's screen also shows the management panel.
		assertEquals(View.VISIBLE, admin.findViewById(R.id.linear_manage_one).getVisibility());

		// A phone with no lock access: the tap starts nothing, so the toast is the only sign.
		signIn("13800000001");
		MainActivity main = start(MainActivity.class);
		click(main.findViewById(R.id.left_more));
		// The toast follows the server's answer, so it has to be waited for rather than asserted
		// at once.
		waitUntil(() -> "您尚未开通权限，请联系管理员".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aUserAppliesForATimeWindowInARoomAndTheLockScreenListsIt() throws Exception {
		Activity lock = tile(USER);
		// The user starts with three applications in the server's data.
		waitUntil(() -> count(lock) == 3);
		click(lock.findViewById(R.id.sy_znyj_bt_add));
		Activity apply = next(lock);
		// Opening the form finishes the lock screen, so a successful submit starts a fresh lock
		// screen instead of returning to it.
		assertTrue(lock.isFinishing());
		// This block is hidden for a plain user; for the operator it is shown (see the last test).
		assertEquals(View.GONE, apply.findViewById(R.id.linear_tongwang).getVisibility());
		Spinner rooms = (Spinner) apply.findViewById(R.id.spinner);
		waitUntil(() -> rooms.getCount() == 3);
		// Position 2 is the third room, which is stored as roomId 3 and later listed by name at
		// position 2.
		rooms.setSelection(2);
		// Start 25 hours ahead and end 24 hours ahead: the end lies before the start, so the form
		// refuses it with a toast and sends nothing.
		Calendar start = at(25);
		pick(apply, R.id.linear_start, start);
		pick(apply, R.id.linear_end, at(24));
		click(apply.findViewById(R.id.znyj_bt_submit));
		assertEquals("结束时间须晚于开始时间", ShadowToast.getTextOfLatestToast());
		// An end 8 hours after the start makes the window valid.
		pick(apply, R.id.linear_end, at(33));
		((EditText) apply.findViewById(R.id.znyj_et_reason)).setText("更换配电柜");
		click(apply.findViewById(R.id.znyj_bt_submit));
		Activity again = next(apply);
		assertEquals(IntelligentizeLockActivity.class, again.getClass());
		Map<String, Object> row = last(server.table("userLocks"));
		// A new application is stored with checkOrder "4", as the resubmitted one in the next test
		// is.
		assertEquals("4", row.get("checkOrder"));
		assertTrue(ApiServer.same(3, row.get("roomId")));
		// at() clears seconds and milliseconds, so the dialog's minute precision keeps the stored
		// start equal to the picked millis.
		assertEquals(start.getTimeInMillis(), row.get("startTime"));
		assertEquals("更换配电柜", row.get("reason"));
		// The spinner reaches three rooms once the new application in room 3 is included.
		waitUntil(() -> spinner(again).getCount() == 3);
		assertEquals("地下配电房", spinner(again).getItemAtPosition(2));
	}

	@Test
	public void aRejectedApplicationForAccessIsSentAgainWithItsReasonShown() throws Exception {
		Activity lock = tile(USER);
		click(lock.findViewById(R.id.sy_znyj_bt_add));
		Activity apply = next(lock);
		// The button's label changes only after the server reports the user's rejected
		// registration.
		waitUntil(() -> text(apply, R.id.sy_znyj_bt_add).equals("修改资料"));
		click(apply.findViewById(R.id.sy_znyj_bt_add));
		Activity form = next(apply);
		assertEquals(IntelligentizeApproveActivity.class, form.getClass());
		// The server's fail reason is shown after a fixed prefix.
		assertEquals("温馨提示：身份证号码有误，请修改再提交", text(form, R.id.sy_znyj_tv_reason2));
		assertEquals(View.VISIBLE, form.findViewById(R.id.db_znyj_bt_yy).getVisibility());
		// The carrier spinner toasts its selection when the form fills it, so this waits for the
		// load.
		waitUntil(() -> "你点击的是:电信".equals(ShadowToast.getTextOfLatestToast()));
		click(form.findViewById(R.id.sy_znyj_bt_bianji));
		assertEquals(View.GONE, form.findViewById(R.id.db_znyj_bt_yy).getVisibility());
		// The number on file fails the ID check-digit test, so the form refuses it and sends
		// nothing; the row keeps checkOrder "2".
		click(form.findViewById(R.id.db_znyj_bt_submit));
		assertEquals("身份证号码校验位错误，不是有效的身份证号码", ShadowToast.getTextOfLatestToast());
		assertEquals("2", server.find("checkUsers", "id", 301).get("checkOrder"));
		((EditText) form.findViewById(R.id.sy_znyj_et_card)).setText("440305198506121237");
		click(form.findViewById(R.id.db_znyj_bt_submit));
		waitUntil(form::isFinishing);
		assertEquals("信息已提交成功，请耐心等待审核", ShadowToast.getTextOfLatestToast());
		Map<String, Object> sent = server.find("checkUsers", "id", 301);
		assertEquals("4", sent.get("checkOrder"));
		assertEquals("440305198506121237", sent.get("IDCard"));
		// The resubmitted row carries type 2, where the operator's new registration in the last
		// test carries type 1.
		assertEquals(2, sent.get("type"));
	}

	@Test
	public void theRoomsWindowsArePagedExpiredOnesGreyAndCheckTellsWhetherTheLockOpensNow() throws Exception {
		// Ten extra two-hour windows in room 1, ending 98, 108, … 188 hours ago, so all of them
		// are expired.
		for (int i = 0; i < 10; i++) {
			server.table("userLocks").add(ApiServer.map("id", 900 + i, "tel", USER, "realName", "李明", "type", 2, "roomId", 1,
					"startTimeHours", -100 - 10 * i, "endTimeHours", -98 - 10 * i, "checkOrder", "1", "failReason", "", "reason", "巡检", "images", ""));
		}
		IntelligentizeLockActivity lock = (IntelligentizeLockActivity) tile(USER);
		// The first page holds ten rows out of the thirteen the user now has.
		waitUntil(() -> count(lock) == 10);
		// The lock screen lists two rooms for this user, one fewer than the form's spinner.
		assertEquals(2, spinner(lock).getCount());
		// Row 0 is a rejected application: fail icon and visible reason; rows 1 and 2 differ by
		// background, white versus the grey used for expired windows.
		View rejected = row(lock, 0);
		assertEquals("原因说明：当天机房停电检修，请改期", text(rejected, R.id.tv_reason));
		assertEquals(View.VISIBLE, rejected.findViewById(R.id.reason_linear).getVisibility());
		assertEquals(R.drawable.znyj_lock_fail, drawable((ImageView) rejected.findViewById(R.id.img)));
		assertEquals(R.drawable.znyj_lock_succeed, drawable((ImageView) row(lock, 1).findViewById(R.id.img)));
		assertEquals(color(R.color.white), ((ColorDrawable) row(lock, 1).getBackground()).getColor());
		assertEquals(color(R.color.linear_lock), ((ColorDrawable) row(lock, 2).getBackground()).getColor());
		// Calling onLoadMore directly fetches the next page: 10 + 3 = 13 rows.
		lock.onLoadMore();
		waitUntil(() -> count(lock) == 13);

		// Kept so its clickable state can be checked after each check.
		View unlock = lock.findViewById(R.id.znyj_bt_submit);
		select(spinner(lock), 1);
		click(lock.findViewById(R.id.znyj_bt_check));
		// The room at position 1 has no window open now: the list narrows to its one row and the
		// unlock button is disabled with a no-permission label.
		waitUntil(() -> text(lock, R.id.znyj_bt_submit).equals("一键开锁  (没有权限)"));
		assertEquals(1, count(lock));
		assertEquals("当前不在授权时间内，不能开锁", ShadowToast.getTextOfLatestToast());
		assertFalse(unlock.isClickable());
		select(spinner(lock), 0);
		click(lock.findViewById(R.id.znyj_bt_check));
		// The room at position 0 has a current window, so the button is enabled again.
		waitUntil(() -> text(lock, R.id.znyj_bt_submit).equals("一键开锁") && unlock.isClickable());

		Activity open = tile(OPERATOR);
		waitUntil(() -> count(open) == 1);
		// The operator's room label opens the time-record screen for that room.
		click(open.findViewById(R.id.time_tv));
		Activity times = next(open);
		assertEquals(IntelligentizeTimeRecordActivity.class, times.getClass());
		assertEquals("1栋弱电机房", text(times, R.id.tv_name));
		waitUntil(() -> count(times) == 1);
	}

	@Test
	public void aTapWhileNoRoomListHasArrivedIsAnsweredAsNoRoomsYet() throws Exception {
		// Making the room-list request fail leaves both screens with no room list.
		server.failing.add(ApiServer.API + "lock/queryViableRooomByUser");
		Activity open = tile(ADMIN);
		waitUntil(() -> "服务器开小差了".equals(ShadowToast.getTextOfLatestToast()));
		click(open.findViewById(R.id.znyj_bt_check1));
		// Asserted without waiting: with no rooms loaded the check answers at once, without a
		// request.
		assertEquals("暂无数据，请先申请权限", ShadowToast.getTextOfLatestToast());
		Activity lock = tile(USER);
		waitUntil(() -> "服务器开小差了".equals(ShadowToast.getTextOfLatestToast()));
		click(lock.findViewById(R.id.znyj_bt_check));
		assertEquals("暂无数据，请先申请权限", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withTheOwnRoomFirstTheRoomsStillListWhenNoneBearsTheUsersName() throws Exception {
		// Called only to sign in and fill InformationConfig; the screen it opens is not used.
		tile(USER);
		// With the "false" flag the rooms still list, the first being the one shown at position 0.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntelligentizeLockActivity.class).putExtra("flag", "false");
		Activity lock = start(IntelligentizeLockActivity.class, intent);
		waitUntil(() -> spinner(lock).getCount() == 2 && count(lock) == 3);
		assertEquals("1栋弱电机房", spinner(lock).getItemAtPosition(0));
	}

	@Test
	public void oneTapOpensTheLockThroughTheSdkShowsTheOutcomeAndRecordsItOnlyInsideAWindow() throws Exception {
		// Created before the try so that the finally block can release it.
		StandInLock door = lockNearby();
		try {
			Activity lock = tile(USER);
			waitUntil(() -> count(lock) == 3);
			// Position 1 is outside any window, so the tap is refused before the lock is
			// contacted.
			select(spinner(lock), 1);
			click(lock.findViewById(R.id.znyj_bt_submit));
			waitUntil(() -> "当前不在授权时间内，不能开锁".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("一键开锁  (没有权限)", text(lock, R.id.znyj_bt_submit));

			select(spinner(lock), 0);
			click(lock.findViewById(R.id.znyj_bt_check));
			waitUntil(() -> text(lock, R.id.znyj_bt_submit).equals("一键开锁"));
			click(lock.findViewById(R.id.znyj_bt_submit));
			// The lock dialog appears once the SDK has reported the outcome.
			waitUntil(() -> ShadowDialog.getLatestDialog() instanceof xDialogLockTwo);
			assertEquals(1, door.opened);
			assertEquals(R.drawable.lock_anmition_sueccess, background(ShadowDialog.getLatestDialog()));
			waitUntil(() -> server.table("openRecords").size() == 1);
			Map<String, Object> record = server.table("openRecords").get(0);
			// The four fields are joined into one string so that a mismatch shows all of them
			// together.
			assertEquals("Y 开锁成功 10.0.1.23 李明", record.get("type") + " " + record.get("reason") + " " + record.get("lock_no") + " " + record.get("user_name"));
			assertEquals(USER, last(server.table("openHis")).get("user_mobile"));

			// A second tap while the door is open shows an alert instead, and the lock's open
			// count stays at 1.
			click(lock.findViewById(R.id.znyj_bt_submit));
			assertEquals("门锁已打开", text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.txt));
			assertEquals(1, door.opened);
		} finally {
			lockOff(door);
		}
	}

	@Test
	public void anAdministratorsCheckAfterAnUnlockOnlyRefreshesTheButton() throws Exception {
		StandInLock door = lockNearby();
		try {
			Activity open = tile(ADMIN);
			waitUntil(() -> count(open) == 1);
			click(open.findViewById(R.id.bt_submit_tw));
			// Waits until the SDK has also disconnected, so the check runs with the lock free.
			waitUntil(() -> ShadowDialog.getLatestDialog() instanceof xDialogLockTwo && !door.connected());
			click(open.findViewById(R.id.znyj_bt_check1));
			// A second row in authCodes shows that the check fetched a code.
			waitUntil(() -> server.table("authCodes").size() == 2);
			// The wait below ends early only on a second unlock; otherwise it waits 4 seconds, so
			// the assertion after it would catch a late one.
			final long settled = System.currentTimeMillis() + 4000;
			waitUntil(() -> door.opened > 1 || System.currentTimeMillis() > settled);
			assertEquals(1, door.opened);
		} finally {
			lockOff(door);
		}
	}

	@Test
	public void aLockThatDoesNotAnswerShowsTheFailureAndTheFailureIsRecorded() throws Exception {
		StandInLock door = lockNearby();
		// The lock takes the connection but never answers.
		door.answering = false;
		try {
			Activity lock = tile(USER);
			waitUntil(() -> count(lock) == 3);
			click(lock.findViewById(R.id.znyj_bt_submit));
			waitUntil(() -> ShadowDialog.getLatestDialog() instanceof xDialogLockTwo);
			// A non-answering lock shows the failure picture and is recorded with type "N".
			assertEquals(R.drawable.lock_anmition_fail_distance, background(ShadowDialog.getLatestDialog()));
			waitUntil(() -> server.table("openRecords").size() == 1);
			assertEquals("N 门锁无响应！", server.table("openRecords").get(0).get("type") + " " + server.table("openRecords").get(0).get("reason"));
			assertEquals(0, door.opened);
		} finally {
			lockOff(door);
		}
	}

	@Test
	public void openHistoryAndPushMessagesShowOnTheOperatorsScreenAndAreSearchedBetweenTwoTimes() throws Exception {
		Activity open = tile(OPERATOR);
		// The operator's home shows the latest two open records and push messages once both loads
		// have arrived.
		waitUntil(() -> open.findViewById(R.id.linear_lock_2).getVisibility() == View.VISIBLE
				&& open.findViewById(R.id.linear_news_2).getVisibility() == View.VISIBLE);
		assertEquals("王强 APP开锁 李明 时效密码开锁", text(open, R.id.tv_name1) + " " + text(open, R.id.tv_reason1) + " "
				+ text(open, R.id.tv_name2) + " " + text(open, R.id.tv_reason2));
		assertEquals("电池电量低 门锁电量剩余15%，请及时更换电池 开锁提醒", text(open, R.id.new_tv_reason) + " "
				+ text(open, R.id.new_tv_body) + " " + text(open, R.id.new_tv_reason2));

		click(open.findViewById(R.id.lock_tv));
		Activity history = next(open);
		waitUntil(() -> count(history) == 4);
		// The fourth record has no lock name, so the row shows its no-lock-record text.
		assertEquals("暂无门锁记录信息", text(row(history, 3), R.id.lock_tv_name));
		assertEquals("一次性密码开锁", text(row(history, 3), R.id.lock_tv_reason));
		click(history.findViewById(R.id.iv_search));
		// Searching without a start time is refused before any request.
		assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
		// The window from 30 to 20 hours ago holds exactly one open record.
		pick(history, R.id.tv_start, at(-30));
		pick(history, R.id.tv_end, at(-20));
		click(history.findViewById(R.id.iv_search));
		waitUntil(() -> count(history) == 1);
		assertEquals("赵敏 自定义密码开锁", text(row(history, 0), R.id.lock_tv_name) + " " + text(row(history, 0), R.id.lock_tv_reason));

		click(open.findViewById(R.id.news_tv));
		Activity pushes = next(open);
		waitUntil(() -> count(pushes) == 4);
		assertEquals("门锁在线提醒 暂无门锁推送信息", text(row(pushes, 2), R.id.new_tv_reason) + " " + text(row(pushes, 2), R.id.new_tv_body));
		// The window from 31 to 28 hours ago holds two push messages.
		pick(pushes, R.id.tv_start, at(-31));
		pick(pushes, R.id.tv_end, at(-28));
		click(pushes.findViewById(R.id.iv_search));
		waitUntil(() -> count(pushes) == 2);
		assertEquals("门锁离线提醒", text(row(pushes, 1), R.id.new_tv_reason));
	}

	@Test
	public void aSearchWithNoRecordsEmptiesTheOpenHistory() throws Exception {
		Activity open = tile(OPERATOR);
		waitUntil(() -> count(open) == 1);
		click(open.findViewById(R.id.lock_tv));
		Activity history = next(open);
		waitUntil(() -> count(history) == 4);
		// No open record falls between 20 and 10 hours ago, so the search empties the list and
		// toasts.
		pick(history, R.id.tv_start, at(-20));
		pick(history, R.id.tv_end, at(-10));
		click(history.findViewById(R.id.iv_search));
		waitUntil(() -> "暂无开锁记录数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, count(history));
	}

	@Test
	public void anAdministratorGrantsRevokesAndRejectsApplicationsOnlyWhileTheyLast() throws Exception {
		Activity open = tile(ADMIN);
		waitUntil(() -> open.findViewById(R.id.swipeLayout).getVisibility() == View.VISIBLE);
		// The panel is asked for twice at start (on create and on resume): let the second answer land too.
		final long settled = System.currentTimeMillis() + 500;
		// waitUntil is used only as a fixed delay here; the condition ignores the screen.
		waitUntil(() -> System.currentTimeMillis() > settled);
		assertEquals("机房名称：2栋弱电机房 李明 电信 说明：新装宽带布线", text(open, R.id.tv_jifang7) + " " + text(open, R.id.tv_name7)
				+ " " + text(open, R.id.tv_reason7) + " " + text(open, R.id.reason7));
		// The application has two images, so the third slot is hidden.
		assertEquals(View.GONE, open.findViewById(R.id.linear_img_03).getVisibility());
		// Tapping the second image opens the pager at index 1 with both URLs.
		click(open.findViewById(R.id.linear_img_02));
		Intent pager = shadowOf(open).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(2, pager.getStringArrayExtra("image_urls").length);
		assertEquals(1, pager.getIntExtra("image_index", 0));
		// The waits below read this same map, so they depend on the server changing the row in
		// place.
		Map<String, Object> application = server.find("userLocks", "id", 208);
		// The button toggles: the first tap grants (checkOrder "1", revoke label) and the second
		// reverts it ("4", agree label).
		click(open.findViewById(R.id.view_button));
		waitUntil(() -> "1".equals(application.get("checkOrder")) && text(open, R.id.two).equals("取消授权"));
		click(open.findViewById(R.id.view_button));
		waitUntil(() -> "4".equals(application.get("checkOrder")) && text(open, R.id.two).equals("同意"));

		click(open.findViewById(R.id.news_tv7));
		IntelligentizeManageRecordActivity manage = (IntelligentizeManageRecordActivity) next(open);
		waitUntil(() -> count(manage) == 2);
		// Row 1's window has ended, so its action is refused locally and row 207 stays at "4".
		View expired = row(manage, 1);
		assertEquals("张伟", text(expired, R.id.tv_name8));
		assertEquals(View.GONE, expired.findViewById(R.id.linear_lock_8).getVisibility());
		click(expired.findViewById(R.id.delete_button8));
		assertEquals("时间已过期，不可操作", ShadowToast.getTextOfLatestToast());
		assertEquals("4", server.find("userLocks", "id", 207).get("checkOrder"));
		// Rejecting row 0 sets checkOrder "2" and swaps its icon for the fail picture.
		click(row(manage, 0).findViewById(R.id.delete_button8));
		waitUntil(() -> "2".equals(application.get("checkOrder")));
		waitUntil(() -> drawable((ImageView) row(manage, 0).findViewById(R.id.img_manage8)) == R.drawable.znyj_lock_fail);

		// This tab lists all eight applications; typing a name filters them without pressing a
		// button.
		click(manage.findViewById(R.id.bt_bar_two));
		waitUntil(() -> count(manage) == 8);
		((EditText) manage.findViewById(R.id.name_search)).setText("王强");
		waitUntil(() -> count(manage) == 2);
	}

	@Test
	public void formsRefuseBadEntriesAndTheServerRefusesAnUnknownPhone() throws Exception {
		Activity open = tile(OPERATOR);
		click(open.findViewById(R.id.znyj_bt_add));
		Activity apply = next(open);
		assertEquals(View.VISIBLE, apply.findViewById(R.id.linear_tongwang).getVisibility());
		waitUntil(() -> spinner(apply).getCount() == 3);
		((EditText) apply.findViewById(R.id.znyj_et_name)).setText("赵六");
		((EditText) apply.findViewById(R.id.znyj_et_tel)).setText("1380000");
		click(apply.findViewById(R.id.znyj_bt_submit));
		// A seven-digit phone fails the form's own check.
		assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
		((EditText) apply.findViewById(R.id.znyj_et_tel)).setText("13800000199");
		pick(apply, R.id.linear_start, at(2));
		pick(apply, R.id.linear_end, at(4));
		((EditText) apply.findViewById(R.id.znyj_et_reason)).setText("协助布线");
		click(apply.findViewById(R.id.znyj_bt_submit));
		// The server refuses a phone it does not know, and userLocks keeps its eight rows.
		waitUntil(() -> "该手机号尚未开通门禁权限".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(8, server.table("userLocks").size());

		click(apply.findViewById(R.id.sy_znyj_bt_add));
		Activity form = next(apply);
		// A new registration has no fail reason to show.
		assertEquals(View.GONE, form.findViewById(R.id.sy_znyj_tv_reason2).getVisibility());
		waitUntil(() -> "你点击的是:通网".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) form.findViewById(R.id.sy_znyj_et_name)).setText("王强");
		((EditText) form.findViewById(R.id.sy_znyj_et_card)).setText("4403061990");
		click(form.findViewById(R.id.db_znyj_bt_submit));
		// Length is checked before the check digit.
		assertEquals("身份证号码长度应为18位", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.sy_znyj_et_card)).setText("440306199001014568");
		((EditText) form.findViewById(R.id.sy_znyj_et_tel)).setText("12800000122");
		click(form.findViewById(R.id.db_znyj_bt_submit));
		// A number starting with 12 is refused as a phone.
		assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.sy_znyj_et_tel)).setText("13800000122");
		click(form.findViewById(R.id.db_znyj_bt_submit));
		assertEquals("说明内容不能为空", ShadowToast.getTextOfLatestToast());
		click(form.findViewById(R.id.db_znyj_bt_submit));
		waitUntil(form::isFinishing);
		Map<String, Object> sent = last(server.table("checkUsers"));
		assertEquals("王强 440306199001014568 1 4", sent.get("realName") + " " + sent.get("IDCard") + " " + sent.get("type") + " " + sent.get("checkOrder"));
	}

	/** Signs the phone in and taps the life tab's door-lock tile; the screen it opens. */
	private Activity tile(String phone) throws Exception {
		// Signs the phone in before MainActivity starts, so the tile reads the new user.
		signIn(phone);
		MainActivity main = start(MainActivity.class);
		click(main.findViewById(R.id.left_more));
		// Returns the activity the tile's click started.
		return next(main);
	}

	private StandInLock lockNearby() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		return new StandInLock("10.0.1.23", "0C:61:CF:A0:01:17");
	}

	/** Switches the lock off once the SDK has let go of it. */
	private void lockOff(StandInLock door) throws Exception {
		// Closing while the SDK still holds the connection is avoided by waiting for it to
		// disconnect and then giving its worker 300 ms to tear down.
		waitUntil(() -> !door.connected());
		Thread.sleep(300);
		door.close();
	}

	/** Picks a time in the date-time dialog the view opens. */
	private static void pick(Activity activity, int id, Calendar time) {
		click(activity.findViewById(id));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
		TimePicker clock = (TimePicker) dialog.findViewById(R.id.timepicker);
		clock.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
		clock.setCurrentMinute(time.get(Calendar.MINUTE));
		// Confirms the dialog; idling the main looper then delivers the chosen time to the view
		// before the caller goes on.
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Now plus the hours, to the minute. */
	private static Calendar at(int hours) {
		// For example, at(2) taken at 10:37:45.123 gives 12:37:00.000 on the same day.
		Calendar time = Calendar.getInstance();
		time.add(Calendar.HOUR_OF_DAY, hours);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		return time;
	}

	private static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		// Idling 200 ms lets the posted selection callback run, so the screen sees the new room.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private static Spinner spinner(Activity activity) {
		return (Spinner) activity.findViewById(R.id.spinner);
	}

	private static ListAdapter adapter(Activity activity) {
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.xListView)).getAdapter();
		// The list adds header and footer views; unwrapping keeps count() and row() to the data
		// rows only.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static int count(Activity activity) {
		return adapter(activity).getCount();
	}

	private static View row(Activity activity, int position) {
		// A null convertView makes the adapter build a fresh row bound to that position's data.
		return adapter(activity).getView(position, null, (ListView) activity.findViewById(R.id.xListView));
	}

	private static String text(View view, int id) {
		return ((android.widget.TextView) view.findViewById(id)).getText().toString();
	}

	private static int drawable(ImageView view) {
		// Resource ids are compared instead of images.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** The picture a lock dialog shows. */
	private static int background(Dialog dialog) {
		return shadowOf(dialog.findViewById(R.id.img1).getBackground()).getCreatedFromResId();
	}

	private static int color(int id) {
		// Resolves the color resource to the int that ColorDrawable.getColor returns.
		return RuntimeEnvironment.getApplication().getResources().getColor(id);
	}

	private static Map<String, Object> last(List<Map<String, Object>> rows) {
		// The list must not be empty.
		return rows.get(rows.size() - 1);
	}
}
