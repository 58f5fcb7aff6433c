/*
 * Drives the broadband screens end to end against ApiServer's tables. Covered screens are the
 * service menu, the paged plan list with its city switch, plan details and application, fault
 * reports, the progress list with rating, and the form and server checks. Each test signs in a
 * seeded user, may add or clear rows in tables such as broadbandPlans, broadbandOrders and
 * maintains, then starts a screen and polls with waitUntil while answers arrive on other threads.
 * Lists are read through adapter and row, which unwrap the XListView's HeaderViewListAdapter and
 * bind fresh rows, so row contents are checked even off screen. Dialog steps go through pick, and
 * screen changes follow the next started intent.
 */
package com.sz.tongwang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.sz.tongwang.activity.DBAddressSelectActivity;
import com.sz.tongwang.activity.DBFaultRepairsActivity;
import com.sz.tongwang.activity.DBManageActivity;
import com.sz.tongwang.activity.DBManageDetailsActivity;
import com.sz.tongwang.activity.DBManageListActivity;
import com.sz.tongwang.activity.DBManageSubmitActivity;
import com.sz.tongwang.activity.DBManageSucceedActivity;
import com.sz.tongwang.activity.DBPlanqueryActivity;
import com.sz.tongwang.activity.DBPlanqueryDetailActivity;
import com.sz.tongwang.activity.MainActivity;
import com.sz.tongwang.activity.R;
import com.sz.tongwang.stub.ApiServer;
import com.sz.tongwang.stub.BroadbandApi;
import com.tw.torranor.InformationConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BroadbandTest extends AppTestCase {

	@Test
	public void theServiceMenuShowsTheModulesAndEachTileOpensItsScreen() throws Exception {
		// signIn asserts that this seeded user exists and sets the token the screens send.
		signIn("13800000001");
		// The life tab's tile opens the menu with a plain intent.
		DBManageActivity menu = start(DBManageActivity.class);
		// The menu fills from an asynchronous request, so the test waits for the three modules the
		// server serves.
		waitUntil(() -> adapter(menu).getCount() == 3);
		// Each entry matches the tile at the same row index.
		Class<?>[] screens = { DBManageListActivity.class, DBFaultRepairsActivity.class, DBPlanqueryActivity.class };
		for (int i = 0; i < 3; i++) {
			click(row(menu, i).findViewById(R.id.db_manage_linear_img));
			// Each read consumes the started intent, so every pass sees only the click it just
			// made.
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aTileOfAnUnknownModuleOpensNothing() throws Exception {
		signIn("13800000001");
		// A fourth module with id 4 is one the menu maps to no screen.
		server.table("broadbandModules").add(ApiServer.map("id", 4, "moduleName", "宽带续费", "file", "db_module_apply.png"));
		DBManageActivity menu = start(DBManageActivity.class);
		waitUntil(() -> adapter(menu).getCount() == 4);
		click(row(menu, 3).findViewById(R.id.db_manage_linear_img));
		// The unknown tile starts nothing both before and after a known tile was clicked, so the
		// menu does not reuse the previous target.
		assertNull(shadowOf(menu).getNextStartedActivity());
		click(row(menu, 2).findViewById(R.id.db_manage_linear_img));
		assertEquals(DBPlanqueryActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		click(row(menu, 3).findViewById(R.id.db_manage_linear_img));
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void anOfferWithoutTextsShowsTheFallbackAndARefreshWithNoOffersLeavesOnlyTheBanner() throws Exception {
		signIn("13800000001");
		// The new plan has null type and descriptions. With the banner row and the three seeded
		// plans it becomes row 4 of 5, and both its body and type show the fallback text.
		server.table("broadbandPlans").add(ApiServer.map("id", 50, "broadbandName", "小区宽带", "broadbandType", null, "area", "深圳",
				"descriptions", null, "priceY", 300, "priceM", 30, "num", 1, "bModemList", new ArrayList<Object>()));
		DBManageListActivity plans = start(DBManageListActivity.class);
		waitUntil(() -> adapter(plans).getCount() == 5);
		assertEquals("暂无详细描述", rowText(plans, 4, R.id.db_manage_tv_body));
		assertEquals("暂无详细描述", rowText(plans, 4, R.id.db_manage_tv_type));
		// Emptying the table and pulling to refresh leaves only the banner row, so a refresh
		// replaces the list instead of appending.
		server.table("broadbandPlans").clear();
		pullDown(plans);
		waitUntil(() -> adapter(plans).getCount() == 1);
	}

	@Test
	public void plansOfTheCityArePagedAndAnotherCityReloadsThem() throws Exception {
		signIn("13800000001");
		// Ten more plans in 深圳 make a second page. The first page shows 11 rows (banner plus 10
		// plans), and loading more gives 14 rows (banner plus 3 seeded and 10 added), ending with
		// 小区宽带9 at row 13.
		for (int i = 0; i < 10; i++) {
			server.table("broadbandPlans").add(ApiServer.map("id", 50 + i, "broadbandName", "小区宽带" + i, "broadbandType", "20M",
					"area", "深圳", "descriptions", "", "descriptionY", "", "descriptionM", "", "priceY", 300, "priceM", 30, "num", 1,
					"bModemList", new ArrayList<Object>()));
		}
		DBManageListActivity plans = start(DBManageListActivity.class);
		assertEquals("深圳", text(plans, R.id.db_list_tv_address));
		waitUntil(() -> adapter(plans).getCount() == 11);
		// Row 0 is the banner, identified by its image container.
		assertEquals(View.VISIBLE, row(plans, 0).findViewById(R.id.db_manage_img_linear).getVisibility());
		assertEquals("电信光纤宽带", rowText(plans, 1, R.id.db_manage_tv_title));
		assertEquals("/100M", rowText(plans, 1, R.id.db_manage_tv_type));
		assertEquals("¥1200元/年", rowText(plans, 1, R.id.db_manage_tv_price));
		assertEquals("已有36人办理", rowText(plans, 1, R.id.db_manage_tv_number));
		// Row 3 is a seeded plan with no price to show, so the fallback price text appears.
		assertEquals("暂无详细价格", rowText(plans, 3, R.id.db_manage_tv_price));
		// Loading more is triggered directly rather than by scrolling to the list's end.
		plans.onLoadMore();
		waitUntil(() -> adapter(plans).getCount() == 14);
		assertEquals("小区宽带9", rowText(plans, 13, R.id.db_manage_tv_title));

		click(plans.findViewById(R.id.db_list_tv_address));
		// The city picker is started for a result, and Robolectric does not run it, so the test
		// builds it from the captured intent.
		ShadowActivity.IntentForResult pick = shadowOf(plans).getNextStartedActivityForResult();
		DBAddressSelectActivity cities = Robolectric.buildActivity(DBAddressSelectActivity.class, pick.intent).setup().get();
		waitUntil(() -> adapter(cities).getCount() == 2);
		assertEquals("广州", rowText(cities, 1, R.id.db_tv_city));
		click(row(cities, 1).findViewById(R.id.db_linear));
		assertTrue(cities.isFinishing());
		assertEquals(1001, shadowOf(cities).getResultCode());
		// receiveResult hands result code 1001 and the picker's intent back to the plan list's
		// onActivityResult, which reloads for 广州.
		shadowOf(plans).receiveResult(pick.intent, 1001, shadowOf(cities).getResultIntent());
		assertEquals("广州", text(plans, R.id.db_list_tv_address));
		// Two rows are the banner and the one 广州 plan.
		waitUntil(() -> adapter(plans).getCount() == 2);
		assertEquals("/300M", rowText(plans, 1, R.id.db_manage_tv_type));
	}

	@Test
	public void planDetailsChooseMonthlyAndTheSecondModemThenApply() throws Exception {
		signIn("13800000001");
		DBManageListActivity plans = start(DBManageListActivity.class);
		waitUntil(() -> adapter(plans).getCount() == 4);
		click(row(plans, 1).findViewById(R.id.db_manage_list_linear));
		DBManageDetailsActivity details = (DBManageDetailsActivity) next(plans);
		assertEquals("电信光纤宽带", text(details, R.id.db_manage_details_tv_title));
		assertEquals("¥1200/年", text(details, R.id.db_manage_details_tv_totalprice));
		assertEquals("包年套餐\n100M光纤宽带12个月\n免费上门安装", text(details, R.id.db_manage_details_tv_body));
		// The defaults are the yearly price and the rented modem at 0元. Choosing monthly and the
		// purchased modem switches them to ¥120/月 and 150元.
		assertEquals("0元", text(details, R.id.db_manage_details_tv_price));

		click(details.findViewById(R.id.db_manage_details_relative_month));
		click(details.findViewById(R.id.db_manage_details_relative_oneself));
		assertEquals("¥120/月", text(details, R.id.db_manage_details_tv_totalprice));
		assertEquals("150元", text(details, R.id.db_manage_details_tv_price));
		click(details.findViewById(R.id.db_manage_details_tv_manage));
		Activity submit = next(details);
		assertTrue(submit instanceof DBManageSubmitActivity);
		// The extras carry bare numbers without the currency sign or unit, 120 and 150.
		Intent chosen = submit.getIntent();
		assertEquals("包月", chosen.getStringExtra("typeTime"));
		assertEquals("120", chosen.getStringExtra("priceTime"));
		assertEquals("光猫（购买）", chosen.getStringExtra("modemName"));
		assertEquals("150", chosen.getStringExtra("priceModem"));
	}

	@Test
	public void applyingPicksTheCommunityAndTheSuccessPageShowsItsAgent() throws Exception {
		Map<String, Object> user = signIn("13800000001");
		// application builds the intent the details screen would send, so the test starts at the
		// form.
		DBManageSubmitActivity submit = start(DBManageSubmitActivity.class, application("电信光纤宽带", "100M", "包月", "120"));
		type(submit, R.id.db_submit_et_name, "王小望");
		type(submit, R.id.db_submit_et_tel, "13800000001");
		click(submit.findViewById(R.id.db_submit_et_village));
		// The community picker has three steps: community, phase, then building. Each pick waits
		// for a dialog whose first item matches the expected list.
		pick(new String[] { "同望花园", "海景名苑" }, 0);
		pick(new String[] { "一期", "二期" }, 0);
		pick(new String[] { "1栋", "2栋" }, 0);
		assertEquals("同望花园一期1栋", text(submit, R.id.db_submit_et_village));
		// The address is filled asynchronously once the building is chosen; appending keeps that
		// prefix and adds the unit number.
		waitUntil(() -> text(submit, R.id.db_submit_et_address).equals("深圳市南山区科技路1号 一期1栋"));
		((EditText) submit.findViewById(R.id.db_submit_et_address)).append(" 601");
		click(submit.findViewById(R.id.db_submit_bt_submit));

		DBManageSucceedActivity done = (DBManageSucceedActivity) next(submit);
		// The success page shows the agent the server assigned, not the applicant typed into the
		// form.
		assertEquals("李明", text(done, R.id.db_succeed_et_name));
		assertEquals("13900000011", text(done, R.id.db_succeed_tv_phone));
		assertEquals("0755-55501234", text(done, R.id.db_succeed_tv_tel));
		Map<String, Object> order = last("broadbandOrders");
		assertEquals(user.get("id"), order.get("userId"));
		assertEquals("深圳市南山区科技路1号 一期1栋 601", order.get("address"));
		assertEquals(120.0, ((Number) order.get("priceTime")).doubleValue(), 0);
		assertEquals(1, order.get("state"));
		// The plan's applicant count rises from the 36 shown in the list to 37.
		assertEquals(37, ((Number) server.find("broadbandPlans", "id", 1).get("num")).intValue());
		click(done.findViewById(R.id.db_succeed_return_bt));
		assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFaultIsReportedWithServiceAndCarrierAndTheSuccessPageShowsTheAgent() throws Exception {
		signIn("13800000001");
		DBFaultRepairsActivity report = start(DBFaultRepairsActivity.class);
		// The broadband service starts selected; the clicks switch to the landline service and the
		// 联通 carrier.
		assertTrue(report.findViewById(R.id.db_fault_repairs_kd).isSelected());
		click(report.findViewById(R.id.db_fault_repairs_gh));
		click(report.findViewById(R.id.db_fault_repairs_type_lt));
		assertTrue(report.findViewById(R.id.db_fault_repairs_type_lt).isSelected());
		type(report, R.id.db_fault_repairs_et_name, "王小望");
		type(report, R.id.db_fault_repairs_et_tel, "13800000001");
		click(report.findViewById(R.id.db_fault_repairs_tv_village));
		// The second community's phase and building pickers offer one choice each.
		pick(new String[] { "同望花园", "海景名苑" }, 1);
		pick(new String[] { "A区" }, 0);
		pick(new String[] { "A座" }, 0);
		waitUntil(() -> text(report, R.id.db_fault_repairs_et_address).equals("深圳市福田区海景路8号 A区A座"));
		type(report, R.id.db_fault_repairs_et_state, "电话没有拨号音");
		click(report.findViewById(R.id.db_fault_repairs_bt_submit));

		DBManageSucceedActivity done = (DBManageSucceedActivity) next(report);
		assertEquals("陈静", text(done, R.id.db_succeed_et_name));
		Map<String, Object> stored = last("maintains");
		// The stored type joins carrier and service, 联通 plus 固话.
		assertEquals("联通固话", stored.get("type"));
		assertEquals("电话没有拨号音", stored.get("reason"));
		assertEquals("王小望", stored.get("userName"));
	}

	@Test
	public void progressListsApplicationsAndReportsAndAFinishedOneIsRated() throws Exception {
		signIn("13800000001");
		// An order created just now is listed first with the state 提交信息. Row 1 is the user's
		// seeded order, already finished.
		addOrder(new Date().getTime());
		DBPlanqueryActivity progress = start(DBPlanqueryActivity.class);
		waitUntil(() -> adapter(progress).getCount() == 2);
		assertEquals("提交信息", rowText(progress, 0, R.id.db_pq_tv_zt));
		assertEquals("联通宽带/50M/680元    包年", rowText(progress, 1, R.id.db_pq_tv_title));
		assertEquals("成功", rowText(progress, 1, R.id.db_pq_tv_zt));
		assertEquals("李明", rowText(progress, 1, R.id.db_pq_tv_fzr_name));

		click(row(progress, 1).findViewById(R.id.db_pq_linear));
		DBPlanqueryDetailActivity detail = (DBPlanqueryDetailActivity) next(progress);
		assertEquals("您的订单受理  成功", text(detail, R.id.db_pq_dt_tv_title));
		// Zero stars and then an empty comment are each refused with a toast before any request is
		// made.
		rate(detail, 0, "");
		assertEquals("请选择评价星级", ShadowToast.getTextOfLatestToast());
		rate(detail, 4, "");
		assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
		// A second click with the same four stars and no typed comment goes through. The stored
		// comment is the fixed text asserted below.
		click(detail.findViewById(R.id.db_pq_dt_bt_submit));
		waitUntil(() -> "信息提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		Map<String, Object> order = server.find("broadbandOrders", "id", 1);
		assertEquals(4, order.get("serviceScore"));
		assertEquals("服务态度好，效率高，值得点赞！", order.get("comment"));

		// The second tab lists fault reports; the user has one seeded report.
		click(progress.findViewById(R.id.db_pq_bt_two));
		waitUntil(() -> adapter(progress).getCount() == 1);
		assertEquals("报障说明：联通宽带    网络经常断线", rowText(progress, 0, R.id.db_pq_tv_title));
		click(row(progress, 0).findViewById(R.id.db_pq_linear));
		detail = (DBPlanqueryDetailActivity) next(progress);
		rate(detail, 5, "师傅很专业");
		// The rating reaches the server on another thread, so the test polls the maintains row.
		waitUntil(() -> "师傅很专业".equals(server.find("maintains", "id", 1).get("comment")));
		assertEquals(5, server.find("maintains", "id", 1).get("serviceScore"));

		// Rated, it shows its stars and comment read-only.
		DBPlanqueryActivity again = start(DBPlanqueryActivity.class);
		waitUntil(() -> adapter(again).getCount() == 2);
		click(row(again, 1).findViewById(R.id.db_pq_linear));
		detail = (DBPlanqueryDetailActivity) next(again);
		assertEquals(4f, ((RatingBar) detail.findViewById(R.id.db_pq_dt_rb_servicescore)).getRating(), 0);
		assertEquals(View.GONE, detail.findViewById(R.id.db_pq_dt_bt_submit).getVisibility());
	}

	@Test
	public void aRefreshLandingWhileTheOtherTabShowsIsShownOnSwitchingBack() throws Exception {
		signIn("13800000001");
		DBPlanqueryActivity progress = start(DBPlanqueryActivity.class);
		waitUntil(() -> adapter(progress).getCount() == 1);
		click(progress.findViewById(R.id.db_pq_bt_two));
		waitUntil(() -> shownTitle(progress).startsWith("报障说明"));
		click(progress.findViewById(R.id.db_pq_bt_one));
		waitUntil(() -> shownTitle(progress).startsWith("联通宽带"));
		// Pulled to refresh, then the fault tab before the answer lands; the spinner goes when it has.
		pullDown(progress);
		click(progress.findViewById(R.id.db_pq_bt_two));
		waitUntil(() -> progress.findViewById(R.id.xlistview_header_content).getLayoutParams().height == 0);
		assertTrue(shownTitle(progress).startsWith("报障说明"));
		click(progress.findViewById(R.id.db_pq_bt_one));
		// Switching back shows the order rows, so the refreshed answer was kept for its tab.
		waitUntil(() -> shownTitle(progress).startsWith("联通宽带"));
	}

	@Test
	public void statesMoveOnWithTimeAndOnlyAFinishedOneIsRatedOnce() throws Exception {
		signIn("13800000001");
		long now = new Date().getTime();
		// An order older than BroadbandApi.ACCEPT_MS by one second is expected to be reported as
		// 受理中.
		addOrder(now - BroadbandApi.ACCEPT_MS - 1000);
		DBPlanqueryActivity progress = start(DBPlanqueryActivity.class);
		waitUntil(() -> adapter(progress).getCount() == 2);
		assertEquals("受理中", rowText(progress, 0, R.id.db_pq_tv_zt));
		click(row(progress, 0).findViewById(R.id.db_pq_linear));
		DBPlanqueryDetailActivity handling = (DBPlanqueryDetailActivity) next(progress);
		assertEquals("订单正在受理......", text(handling, R.id.db_pq_dt_tv_title));
		assertEquals(View.VISIBLE, handling.findViewById(R.id.db_pq_bt_yy).getVisibility());
		// The screen makes its submit button unclickable here; the server refuses such a rating as well.
		assertFalse(handling.findViewById(R.id.db_pq_dt_bt_submit).isClickable());
		rate(handling, 3, "好");
		waitUntil(() -> "尚未办结，暂不能评价".equals(ShadowToast.getTextOfLatestToast()));

		// Two screens of the same finished order: the second rating is refused.
		click(row(progress, 1).findViewById(R.id.db_pq_linear));
		DBPlanqueryDetailActivity first = (DBPlanqueryDetailActivity) next(progress);
		click(row(progress, 1).findViewById(R.id.db_pq_linear));
		DBPlanqueryDetailActivity second = (DBPlanqueryDetailActivity) next(progress);
		rate(first, 5, "很好");
		waitUntil(() -> "信息提交成功".equals(ShadowToast.getTextOfLatestToast()));
		rate(second, 1, "差");
		waitUntil(() -> "已评价过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, server.find("broadbandOrders", "id", 1).get("serviceScore"));
	}

	@Test
	public void formsAreCheckedAndTheServerRefusesWhatItCannotTake() throws Exception {
		signIn("13800000001");
		// A yearly price of "0" stands for a plan the server has no yearly price for.
		DBManageSubmitActivity submit = start(DBManageSubmitActivity.class, application("移动宽带", "200M", "包年", "0"));
		// The form checks run in order: name, then phone (the seven digits are refused), then
		// community, each stopping the submit with its toast.
		click(submit.findViewById(R.id.db_submit_bt_submit));
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		type(submit, R.id.db_submit_et_name, "王小望");
		type(submit, R.id.db_submit_et_tel, "1380000");
		click(submit.findViewById(R.id.db_submit_bt_submit));
		assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
		type(submit, R.id.db_submit_et_tel, "13800000001");
		click(submit.findViewById(R.id.db_submit_bt_submit));
		assertEquals("请选择小区", ShadowToast.getTextOfLatestToast());
		click(submit.findViewById(R.id.db_submit_et_village));
		pick(new String[] { "同望花园", "海景名苑" }, 0);
		pick(new String[] { "一期", "二期" }, 1);
		pick(new String[] { "5栋" }, 0);
		waitUntil(() -> text(submit, R.id.db_submit_et_address).endsWith("二期5栋"));
		// The plan has no yearly price.
		click(submit.findViewById(R.id.db_submit_bt_submit));
		waitUntil(() -> "该套餐暂无包年价格".equals(ShadowToast.getTextOfLatestToast()));
		// The only order is the user's seeded one, so the refused application added none.
		assertEquals(1, server.table("broadbandOrders").size());

		DBFaultRepairsActivity report = start(DBFaultRepairsActivity.class);
		click(report.findViewById(R.id.db_fault_repairs_bt_submit));
		assertEquals("请选择运营商", ShadowToast.getTextOfLatestToast());

		// A URL in failing makes the server fail that call, and the plan list reports it with a
		// toast.
		server.failing.add(ApiServer.API + "broadbandBusiness/queryArea");
		start(DBManageListActivity.class);
		waitUntil(() -> "服务器开小差了".equals(ShadowToast.getTextOfLatestToast()));

		// Clearing the tokens ends the session. The menu then sends the user to MainActivity and
		// sets LogIn back to "0".
		server.tokens.clear();
		DBManageActivity menu = start(DBManageActivity.class);
		waitUntil(() -> shadowOf(menu).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertEquals("0", InformationConfig.LogIn);
	}

	/** The intent the details screen builds for a plan. */
	private static Intent application(String name, String type, String typeTime, String price) {
		// The modem defaults to the rented one at price 0, as the details screen starts.
		return new Intent(RuntimeEnvironment.getApplication(), DBManageSubmitActivity.class).putExtra("broadbandName", name)
				.putExtra("broadbandType", type).putExtra("typeTime", typeTime).putExtra("priceTime", price)
				.putExtra("reason", "").putExtra("modemName", "光猫（租用）").putExtra("priceModem", "0");
	}

	/** Waits for the picker's next step, checks its choices and picks one. */
	private void pick(final String[] choices, int index) throws Exception {
		// The wait requires a showing dialog whose first item is the expected one. The previous
		// step's dialog can still be the latest, and it must not be mistaken for the next.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString().equals(choices[0]));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		List<String> items = new ArrayList<String>();
		for (CharSequence item : shadowOf(dialog).getItems()) {
			items.add(item.toString());
		}
		// The whole item list must match in order before the chosen index is clicked.
		assertArrayEquals(choices, items.toArray());
		shadowOf(dialog).clickOnItem(index);
	}

	private static void rate(Activity detail, int stars, String comment) {
		((RatingBar) detail.findViewById(R.id.db_pq_dt_rb_servicescore)).setRating(stars);
		type(detail, R.id.db_pq_dt_et_comment, comment);
		click(detail.findViewById(R.id.db_pq_dt_bt_submit));
	}

	private void addOrder(long created) {
		// created decides which state the server reports, while state 1 is the stored value.
		server.table("broadbandOrders").add(ApiServer.map("id", 500, "userId", 1, "state", 1, "created", created, "endTime", "",
				"broadbandName", "电信光纤宽带", "broadbandType", "100M", "typeTime", "包月", "priceTime", 120, "name", "王小望",
				"tel", "13800000001", "address", "深圳市南山区科技路1号 一期2栋 302", "adminName", "李明", "adminTel", "13900000011",
				"serviceScore", 0, "comment", ""));
	}

	private Map<String, Object> last(String table) {
		// The newest row is the last one added; an empty table throws IndexOutOfBoundsException
		// here.
		List<Map<String, Object>> rows = server.table(table);
		return rows.get(rows.size() - 1);
	}

	private static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	private static BaseAdapter adapter(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.xListView);
		// ListView wraps its adapter in a HeaderViewListAdapter when headers or footers are
		// present, so the cast holds for this list with its pull header.
		return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static View row(Activity activity, int position) {
		// Binding with a null convertView makes a new row on every call, so a row can be read or
		// clicked even when it is off screen.
		return adapter(activity).getView(position, null, (ListView) activity.findViewById(R.id.xListView));
	}

	/** The title of the first row the list shows, or "" while it shows none. */
	private static String shownTitle(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.xListView);
		// Child views exist only for rows on screen, and index getHeaderViewsCount skips the
		// headers. This reads what the list really shows, unlike row.
		View row = list.getChildAt(list.getHeaderViewsCount());
		View title = row == null ? null : row.findViewById(R.id.db_pq_tv_title);
		return title == null ? "" : ((android.widget.TextView) title).getText().toString();
	}

	/** A finger dragging the list down from its top and letting go. */
	private static void pullDown(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.xListView);
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 10, drags 590 px to y 600 and lifts there, which is far enough
		// for the pull header to trigger a refresh.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	private static String rowText(Activity activity, int position, int id) {
		return ((android.widget.TextView) row(activity, position).findViewById(id)).getText().toString();
	}
}
