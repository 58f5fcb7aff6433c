/*
 * Robolectric tests cover the property screens opened from the main screen. These are notices
 * shown as typed tabs with paging and a cached first page, notice details, repair request lists on
 * two tabs, adding a repair and rating a finished one. Tests seed rows into the tables of the
 * ApiServer in server and make endpoints fail by adding their paths to server.failing. They read
 * results from both the views and those tables. The helpers read list rows from the adapter
 * beneath any header wrapper and poll with waitUntil, since the lists fill after server replies.
 */
package com.sz.tongwang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sz.tongwang.activity.AddRepairActivity;
import com.sz.tongwang.activity.MainActivity;
import com.sz.tongwang.activity.PropertyNoticeActivity;
import com.sz.tongwang.activity.PropertyNoticeDetailsActivity;
import com.sz.tongwang.activity.R;
import com.sz.tongwang.activity.RepairDetailsActivity;
import com.sz.tongwang.activity.RepairPropertyActivity;
import com.sz.tongwang.stub.ApiServer;
import com.tw.galsalin.image.ImagePagerActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PropertyTest extends AppTestCase {

	@Test
	public void noticesShowAsTabsOfPagedNoticesAndTheFirstTabIsCached() throws Exception {
		signIn("13800000001");
		// Adds eleven notices of type 1 for branch 1, dated 2016-07-01 to 2016-07-11. Together
		// with the notices the server already holds, they fill more than one page of the first
		// tab.
		for (int i = 1; i <= 11; i++) {
			server.table("propertyNotices").add(ApiServer.map("id", 100 + i, "typeId", 1, "branchId", 1,
					"title", "公告" + i, "date", String.format("2016-07-%02d", i), "content", "<p>" + i + "</p>"));
		}
		Activity notices = fromLifeTab(R.id.bt_illegal);
		assertTrue(notices instanceof PropertyNoticeActivity);
		// The first page holds ten rows, newest first, so row 0 is the notice dated 2016-07-11.
		// The fourth tab slot is expected to be hidden.
		waitForRows(notices, 10);
		assertEquals("物业公告", text(notices, R.id.bt_notification_bar_one));
		assertEquals("社区活动", text(notices, R.id.bt_notification_bar_three));
		assertEquals(View.GONE, notices.findViewById(R.id.fl_notification_bar_four).getVisibility());
		assertEquals("公告11", rowText(notices, 0, R.id.txt_description));
		assertEquals("2016-07-11", rowText(notices, 0, R.id.txt_time));

		((PropertyNoticeActivity) notices).onLoadMore();
		waitForRows(notices, 13);
		assertEquals("电梯年检通知", rowText(notices, 12, R.id.txt_description));

		// Switching tab replaces the rows with that type's single notice and moves the visible
		// marker image to the second tab. A refresh reloads the same one row.
		click(notices.findViewById(R.id.bt_notification_bar_two));
		waitForRows(notices, 1);
		assertEquals("5月25日停水", rowText(notices, 0, R.id.txt_description));
		assertEquals(View.VISIBLE, notices.findViewById(R.id.img_notification_bar_two).getVisibility());
		assertEquals(View.INVISIBLE, notices.findViewById(R.id.img_notification_bar_one).getVisibility());
		((PropertyNoticeActivity) notices).onRefresh();
		waitForRows(notices, 1);

		// Offline, the types and the first tab's first page come from the screen's cache.
		server.failing.add("/api-web/noticeType/list");
		server.failing.add("/api-web/notice/query");
		// With both list endpoints failing, a fresh screen still shows the type names and ten rows
		// of the first tab.
		Activity again = start(PropertyNoticeActivity.class);
		waitForRows(again, 10);
		assertEquals("停水停电", text(again, R.id.bt_notification_bar_two));
		assertEquals("公告11", rowText(again, 0, R.id.txt_description));
	}

	@Test
	public void aNoticeShowsItsTitleDateAndContent() throws Exception {
		signIn("13800000001");
		Activity notices = fromLifeTab(R.id.bt_illegal);
		// Row 0 is the newest notice. Its details put the title and date into text views and the
		// HTML content into the WebView through loadDataWithBaseURL.
		waitForRows(notices, 2);
		clickRow(notices, 0);
		final Activity details = next(notices);
		assertTrue(details instanceof PropertyNoticeDetailsActivity);
		waitForText(details, R.id.txt_maioshu, "物业费缴纳提醒");
		assertEquals("2016-05-20", text(details, R.id.txt_time));
		String html = shadowOf((WebView) details.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("第二季度物业费"));
	}

	@Test
	public void noticeRulesOtherCommunitiesAndExpiredSessions() throws Exception {
		signIn("13800000001");
		// The test expects notice 5 to be refused to this user with the not-found toast, leaving
		// the title empty.
		Activity details = start(PropertyNoticeDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				PropertyNoticeDetailsActivity.class).putExtra("id", "5"));
		waitForToast("该通知不存在");
		assertEquals("", text(details, R.id.txt_maioshu));

		// Clearing server.tokens ends the session, so the notice screen starts MainActivity
		// instead of listing notices.
		server.tokens.clear();
		Activity notices = start(PropertyNoticeActivity.class);
		assertEquals(MainActivity.class.getName(), nextIntent(notices).getComponent().getClassName());
	}

	@Test
	public void repairRequestsShowOnTwoTabsAndOpenPicturesAndDetails() throws Exception {
		Map<String, Object> user = signIn("13800000001");
		// Adds one request finished in the past with two pictures and one due in 2099 with none.
		// The first tab lists only the one not yet due.
		repair(user, "厨房水管漏水", "2016-06-01 09:00", "2016-06-02 09:00", "王师傅", "http://pic/a.jpg,http://pic/b.jpg");
		repair(user, "客厅灯不亮", "2016-06-03 10:00", "2099-01-01 10:00", "李师傅", "");
		Activity list = fromLifeTab(R.id.bt_repaid_recharge);
		assertTrue(list instanceof RepairPropertyActivity);
		waitForRows(list, 1);
		assertEquals("客厅灯不亮", rowText(list, 0, R.id.txt_repairname));

		click(list.findViewById(R.id.bt_notification_bar_two));
		// The second tab lists the finished request. With two picture URLs, the third image view
		// is gone.
		waitForText(list, -1, "厨房水管漏水");
		assertEquals("2016-06-01 09:00", rowText(list, 0, R.id.txt_createtime));
		View row = row(list, 0);
		assertEquals(View.GONE, row.findViewById(R.id.img_imgpath_three).getVisibility());
		// Clicking the second picture opens the pager with all of the row's URLs and index 1.
		click(row.findViewById(R.id.img_imgpath_two));
		Intent pager = nextIntent(list);
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertArrayEquals(new String[] {"http://pic/a.jpg", "http://pic/b.jpg"}, pager.getStringArrayExtra("image_urls"));
		assertEquals(1, pager.getIntExtra("image_index", -1));

		// Opening the details also finishes the list screen.
		click(row(list, 0).findViewById(R.id.linear));
		Activity details = next(list);
		assertTrue(list.isFinishing());
		assertTrue(details instanceof RepairDetailsActivity);
		waitForText(details, R.id.txt_repairname, "厨房水管漏水");
	}

	@Test
	public void anAddedRepairRequestGoesToTheLeastBusyRepairerAndShowsAmongOpenOnes() throws Exception {
		Map<String, Object> user = signIn("13800000001");
		// One open request is assigned to the first repairer, which makes the other the less busy
		// one. The new request is expected to go to that other repairer.
		repair(user, "门锁坏了", "2016-06-03 10:00", "2099-01-01 10:00", "王师傅", "");
		Activity list = fromLifeTab(R.id.bt_repaid_recharge);
		waitForRows(list, 1);
		click(list.findViewById(R.id.bt_add));
		Activity add = next(list);
		assertTrue(list.isFinishing());
		assertTrue(add instanceof AddRepairActivity);
		((EditText) add.findViewById(R.id.et_xiusm)).setText("卫生间地漏堵塞");
		((EditText) add.findViewById(R.id.et_beizhu)).setText("下午在家");
		// Attaching a picture shows the thumbnail frame fl_1 before submitting.
		pickPicture(add);
		assertEquals(View.VISIBLE, add.findViewById(R.id.fl_1).getVisibility());
		click(add.findViewById(R.id.bt_submit));
		// Submitting finishes the form and reopens the list. The new request is first there and
		// shows its picture strip.
		Activity reopened = next(add);
		assertTrue(reopened instanceof RepairPropertyActivity);
		waitForRows(reopened, 2);
		assertEquals("卫生间地漏堵塞", rowText(reopened, 0, R.id.txt_repairname));
		assertEquals(View.VISIBLE, row(reopened, 0).findViewById(R.id.hs_imgpath).getVisibility());

		// The stored request keeps the note as descr and an imgPath pointing at the served image.
		// The uploaded bytes are kept in repairImages.
		Map<String, Object> kept = server.find("repairRequests", "repairName", "卫生间地漏堵塞");
		assertEquals("李师傅", kept.get("acceptPerson"));
		assertEquals("下午在家", kept.get("descr"));
		assertTrue(kept.get("imgPath").toString().contains("repairs/image?id="));
		assertTrue(((byte[]) server.table("repairImages").get(0).get("data")).length > 0);
	}

	@Test
	public void addRepairRefusesAnEmptyDescriptionAndAPastAppointment() throws Exception {
		signIn("13800000001");
		Activity add = start(AddRepairActivity.class);
		// An empty description is refused at once, so the toast is read without waiting.
		click(add.findViewById(R.id.bt_submit));
		assertEquals("请填写报修内容", ShadowToast.getTextOfLatestToast());

		((EditText) add.findViewById(R.id.et_xiusm)).setText("窗户关不上");
		click(add.findViewById(R.id.fl_time));
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Sets 1 January of last year in the dialog's date picker, confirms, and idles the looper
		// so txt_time updates. Submitting then gives the past-appointment toast, and no request is
		// stored.
		int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(lastYear, 0, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text(add, R.id.txt_time).startsWith(lastYear + "-01-01 "));
		click(add.findViewById(R.id.bt_submit));
		waitForToast("请选择今后的预约时间");
		assertTrue(server.table("repairRequests").isEmpty());
	}

	@Test
	public void aFinishedRequestShowsItsRepairerAndIsRatedOnce() throws Exception {
		Map<String, Object> user = signIn("13800000001");
		// The request ended in 2016, so the open tab shows the no-records toast and the request
		// appears on the second tab.
		repair(user, "热水器不出热水", "2016-06-01 09:00", "2016-06-02 15:30", "李师傅", "");
		Activity list = fromLifeTab(R.id.bt_repaid_recharge);
		waitForToast("暂无报修记录");
		click(list.findViewById(R.id.bt_notification_bar_two));
		waitForRows(list, 1);
		click(row(list, 0).findViewById(R.id.linear));
		Activity details = next(list);
		waitForText(details, R.id.txt_acceptperson, "李师傅");
		assertEquals("2016-06-01 09:00", text(details, R.id.txt_createtime));
		assertEquals("2016-06-02 15:30", text(details, R.id.txt_endtime));
		// relate is visible for this finished, unrated request; another test expects it gone for
		// an open one.
		assertEquals(View.VISIBLE, details.findViewById(R.id.relate).getVisibility());

		// With only the service score set, submit asks for the response score. Once all three are
		// set the rating is saved, the submit row hides and the bars turn into indicators.
		rate(details, R.id.rb_servicescore, 5);
		click(details.findViewById(R.id.bt_submit));
		assertEquals("请选择响应速度", ShadowToast.getTextOfLatestToast());
		rate(details, R.id.rb_responsescore, 4);
		rate(details, R.id.rb_satisfactionScore, 3);
		click(details.findViewById(R.id.bt_submit));
		waitForToast("评价成功");
		assertEquals(View.GONE, details.findViewById(R.id.linear_submit).getVisibility());
		assertTrue(((RatingBar) details.findViewById(R.id.rb_servicescore)).isIndicator());
		Map<String, Object> kept = server.find("repairRequests", "repairName", "热水器不出热水");
		assertEquals(4, ((Number) kept.get("responseScore")).intValue());

		// Reopening the details by id shows the saved rating as read-only indicators with no
		// submit row, so a request is rated once.
		Activity again = start(RepairDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				RepairDetailsActivity.class).putExtra("id", kept.get("id").toString()));
		waitForText(again, R.id.txt_acceptperson, "李师傅");
		assertEquals(3, (int) ((RatingBar) again.findViewById(R.id.rb_satisfactionScore)).getRating());
		assertTrue(((RatingBar) again.findViewById(R.id.rb_satisfactionScore)).isIndicator());
		assertEquals(View.GONE, again.findViewById(R.id.linear_submit).getVisibility());
	}

	@Test
	public void repairRulesNoRecordsOpenRequestsUnratedAndServerFailure() throws Exception {
		Map<String, Object> user = signIn("13800000001");
		// With no requests, the list shows the no-records toast and the linear_no block.
		Activity list = start(RepairPropertyActivity.class);
		waitForToast("暂无报修记录");
		assertEquals(View.VISIBLE, list.findViewById(R.id.linear_no).getVisibility());

		Map<String, Object> open = repair(user, "阳台漏雨", "2016-06-01 09:00", "2099-01-01 10:00", "王师傅", "");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepairDetailsActivity.class).putExtra("id",
				open.get("id").toString());
		// An open request, due 2099, shows neither the rating block nor the submit row.
		Activity details = start(RepairDetailsActivity.class, intent);
		waitForText(details, R.id.txt_repairname, "阳台漏雨");
		assertEquals(View.GONE, details.findViewById(R.id.relate).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.linear_submit).getVisibility());

		// A failing detail endpoint gives the server-error toast.
		server.failing.add("/api-web/repairs/detail");
		start(RepairDetailsActivity.class, intent);
		waitForToast("服务器开小差了");
	}

	@Test
	public void aTabWithoutItsTypeDoesNothingAndAFailedReloadLeavesNoOldRowsShown() throws Exception {
		Map<String, Object> user = signIn("13800000001");
		// With the type list failing, clicking the first tab loads nothing and its adapter stays
		// empty.
		server.failing.add("/api-web/noticeType/list");
		Activity notices = start(PropertyNoticeActivity.class);
		waitForToast("服务器开小差了");
		click(notices.findViewById(R.id.bt_notification_bar_one));
		assertEquals(0, rows(notices).getCount());

		// Eleven open requests fill a ten-row page. The query endpoint then fails while the tab is
		// switched.
		for (int i = 0; i < 11; i++) {
			repair(user, "门锁坏了" + i, "2016-06-03 10:00", "2099-01-01 10:00", "王师傅", "");
		}
		Activity repairs = start(RepairPropertyActivity.class);
		waitForRows(repairs, 10);
		server.failing.add("/api-web/repairs/query");
		// Resets the toasts, so the wait sees the new error toast rather than an older one.
		ShadowToast.reset();
		click(repairs.findViewById(R.id.bt_notification_bar_two));
		waitForToast("服务器开小差了");
		// After 200 ms of posted work, the list must show exactly as many child views as adapter
		// rows, so no rows from the earlier tab stay on screen.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		ListView list = (ListView) repairs.findViewById(R.id.xListView);
		assertEquals(list.getAdapter().getCount(), list.getChildCount());
	}

	// ---- helpers

	private Activity fromLifeTab(int tile) throws Exception {
		// Starts the main screen, clicks a tile on it and returns the activity that tile started.
		MainActivity main = start(MainActivity.class);
		click(main.findViewById(tile));
		return next(main);
	}

	private Map<String, Object> repair(Map<String, Object> user, String name, String created, String due, String repairer,
			String imgPath) {
		// acceptTel is looked up in the repairers table by name, so the repairer must exist there.
		// All three scores start at 0, and the row is returned so tests can read its id.
		Map<String, Object> row = ApiServer.map("id", server.newId(), "userId", user.get("id"), "repairName", name, "descr", "",
				"createTime", created, "expectedEndTime", due, "acceptPerson", repairer,
				"acceptTel", server.find("repairers", "name", repairer).get("tel"),
				"imgPath", imgPath, "serviceScore", 0, "responseScore", 0, "satisfactionScore", 0);
		server.table("repairRequests").add(row);
		return row;
	}

	/** Picks a picture as the gallery would return it. */
	private void pickPicture(Activity add) throws Exception {
		// Idles first so pending work on the form is done before the click. The picture bytes come
		// from a drawable in the project, are registered under a content URI and are returned as
		// the picker's result.
		shadowOf(Looper.getMainLooper()).idle();
		click(add.findViewById(R.id.img1));
		Intent pick = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri uri = Uri.parse("content://media/external/images/media/7");
		byte[] png = Files.readAllBytes(new File("src/main/res/drawable/no_repair_records_img.png").toPath());
		shadowOf(add.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void rate(Activity activity, int bar, int stars) {
		((RatingBar) activity.findViewById(bar)).setRating(stars);
	}

	private static ListAdapter rows(Activity activity) {
		// Unwraps HeaderViewListAdapter when the list has header or footer views, so counts and
		// positions cover data rows only. Otherwise it returns the adapter itself.
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.xListView)).getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static View row(Activity activity, int position) {
		// Builds a fresh view for the position from the adapter, so it reflects the current data
		// rather than what is laid out on screen.
		return rows(activity).getView(position, null, (ListView) activity.findViewById(R.id.xListView));
	}

	private static String rowText(Activity activity, int position, int id) {
		return ((TextView) row(activity, position).findViewById(id)).getText().toString();
	}

	private static void clickRow(Activity activity, int position) {
		click(row(activity, position).findViewById(R.id.linear));
	}

	private void waitForRows(final Activity activity, final int count) throws Exception {
		// The count must match exactly; a larger count does not satisfy the wait.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(activity).getCount() == count;
			}
		});
	}

	/** Waits for a text in a view, or (id -1) in the first row. */
	private void waitForText(final Activity activity, final int id, final String expected) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// With id -1, a row must exist first, since row 0 of an empty adapter cannot be
				// built; then the repair name of row 0 is compared.
				if (id == -1) {
					return rows(activity).getCount() > 0 && expected.equals(rowText(activity, 0, R.id.txt_repairname));
				}
				return expected.equals(text(activity, id));
			}
		});
	}

	private void waitForToast(final String expected) throws Exception {
		// Compares only the latest toast, so an identical toast shown earlier also satisfies the
		// wait.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return expected.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
