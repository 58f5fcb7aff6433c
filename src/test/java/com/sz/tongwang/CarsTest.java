/*
 * Covers the car and traffic-violation screens. These are the my-cars list with its default check
 * box and delete confirm, the add and edit form with pickers and six-character checks, and
 * violation queries for saved and temporary cars. Chosen violations then become a payment order,
 * and the violation order list is filtered by tab. Tests seed the server tables cars, vehicles and
 * peccancyOrders through car and order, or seed the "Temporary" preference. They reach screens
 * directly with start or through MainActivity's tabs. The text-based row helper polls until a
 * bound row contains the text, so most waits for loads happen inside row calls, while count gives
 * data rows without header or footer views.
 */
package com.sz.tongwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sz.tongwang.activity.IllegalOrderListActivity;
import com.sz.tongwang.activity.IllegalQueryActivity;
import com.sz.tongwang.activity.MainActivity;
import com.sz.tongwang.activity.MyCarActivity;
import com.sz.tongwang.activity.NewVehiclesActivity;
import com.sz.tongwang.activity.PayActivity;
import com.sz.tongwang.activity.R;
import com.sz.tongwang.activity.RechargeOrderActivity;
import com.sz.tongwang.stub.ApiServer;
import com.sz.tongwang.stub.Billing;
import com.tw.torranor.InformationConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CarsTest extends AppTestCase {

	@Test
	public void myCarsAreListedSetDefaultAndDeletedAfterConfirming() throws Exception {
		signIn("13800000001");
		car("粤", "B12345", "654321", 1);
		// The returned map is the row the server holds, and the test polls its isDefault after the
		// click.
		Map<String, Object> other = car("京", "A88888", "777777", 0);
		Activity cars = fromMyTab(R.id.fl_my_car);
		View first = row(cars, "粤B12345");
		assertTrue(check(first).isChecked());
		assertFalse(check(row(cars, "京A88888")).isChecked());
		// row fails after the timeout if no row contains the text, so a bare call asserts that the
		// add row is listed.
		row(cars, "添加车辆");

		click(check(row(cars, "京A88888")));
		waitUntil(() -> ApiServer.same(other.get("isDefault"), 1) && check(row(cars, "京A88888")).isChecked());
		// Only one car is default at a time, so choosing 京A88888 clears 粤B12345.
		assertFalse(check(row(cars, "粤B12345")).isChecked());

		click(row(cars, "京A88888").findViewById(R.id.bt_delete));
		Dialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除此车辆", ((TextView) confirm.findViewById(R.id.txt)).getText().toString());
		// Cancelling the confirm leaves both cars on the server.
		click(confirm.findViewById(R.id.bt_false));
		assertEquals(2, server.table("cars").size());
		click(row(cars, "京A88888").findViewById(R.id.bt_delete));
		click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_true));
		// Two rows remain: the one car and the add row.
		waitUntil(() -> server.table("cars").size() == 1 && count(cars) == 2);
	}

	@Test
	public void aCarIsAddedWithThePickersAndEdited() throws Exception {
		signIn("13800000001");
		Activity cars = start(MyCarActivity.class);
		click(row(cars, "添加车辆").findViewById(R.id.linear_add_car));
		Activity form = next(cars);
		assertEquals("1", form.getIntent().getStringExtra("Mark"));
		assertEquals("粤", text(form, R.id.sp_license_plate));
		// Index 1 of the province picker gives 京 and index 1 of the model picker gives 大型汽车, as
		// the saved row shows.
		pick(form, R.id.sp_license_plate, 1);
		pick(form, R.id.sp_models, 1);
		// The plate is typed in lower case and stored upper case, as B66666.
		fill(form, "b66666", "123456", "112233");
		click(form.findViewById(R.id.cb_default));
		click(form.findViewById(R.id.bt_preservation));
		cars = next(form);
		View added = row(cars, "京B66666");
		assertEquals("大型汽车", ((TextView) added.findViewById(R.id.txt_models)).getText().toString());
		assertTrue(check(added).isChecked());

		click(added.findViewById(R.id.linear_information));
		form = next(cars);
		assertEquals("B66666", text(form, R.id.et_license_plate));
		assertEquals("112233", text(form, R.id.et_frame_number));
		fill(form, "B77777", "123456", "112233");
		click(form.findViewById(R.id.bt_preservation));
		row(next(form), "京B77777");
		// Editing updates the existing car instead of adding one, so the table still has one row.
		assertEquals(1, server.table("cars").size());
		assertEquals("B77777", server.table("cars").get(0).get("carNumber"));
	}

	@Test
	public void theCarFormChecksEachNumberAndTheStandInRefusesATwin() throws Exception {
		signIn("13800000001");
		car("粤", "B12345", "654321", 0);
		Intent add = new Intent(RuntimeEnvironment.getApplication(), NewVehiclesActivity.class).putExtra("Mark", "1");
		Activity form = start(NewVehiclesActivity.class, add);
		// Each case holds plate, engine, frame and the expected toast. The checks run in that
		// field order, each value must be six characters, and the plate is counted without the
		// province prefix.
		String[][] cases = { { "", "123456", "654321", "车牌号不能为空" }, { "B1234", "123456", "654321", "车牌号长度为六位" },
				{ "B12345", "", "654321", "发动机号不能为空" }, { "B12345", "12345", "654321", "发动机号长度为六位" },
				{ "B12345", "123456", "", "车架号不能为空" }, { "B12345", "123456", "6543210", "车架机号长度为六位" } };
		for (String[] c : cases) {
			fill(form, c[0], c[1], c[2]);
			click(form.findViewById(R.id.bt_preservation));
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused saves started a screen.
		assertNull(shadowOf(form).getNextStartedActivity());
		fill(form, "b12345", "123456", "654321");
		click(form.findViewById(R.id.bt_preservation));
		// The lower-case plate is upper-cased to match the car already saved, so the server
		// refuses it as a duplicate.
		waitUntil(() -> "该车辆已添加".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.table("cars").size());
	}

	@Test
	public void violationsOfAMyCarAreQueriedFromTheOffersTab() throws Exception {
		signIn("13800000001");
		car("粤", "B12345", "654321", 1);
		Activity main = start(MainActivity.class);
		click(main.findViewById(R.id.nearby));
		// The nearby tab's fragment is built on the looper, so the button exists only after the
		// wait.
		waitUntil(() -> main.findViewById(R.id.bt_traffic_violation) != null);
		click(main.findViewById(R.id.bt_traffic_violation));
		Activity query = next(main);
		row(query, "我的车辆");
		click(row(query, "粤B12345").findViewById(R.id.linear_query));
		Activity record = next(query);
		assertEquals("粤B12345", text(record, R.id.txt_top));
		assertEquals("3", text(record, R.id.txt_tiaoshu));
		View first = row(record, "科技园路口");
		assertEquals("200", ((TextView) first.findViewById(R.id.txt_FineFee)).getText().toString());
		assertEquals("3", ((TextView) first.findViewById(R.id.txt_wzdm)).getText().toString());
		// The 手持电话 violation has no choose button, so it cannot be paid through the app.
		assertEquals(View.GONE, row(record, "手持电话").findViewById(R.id.rb).getVisibility());
		click(first.findViewById(R.id.rb));
		click(row(record, "滨河大道").findViewById(R.id.rb));
		// Each chosen violation adds 210 here: two give 420, and removing the first leaves 210.
		assertEquals("2", text(record, R.id.text_count));
		assertEquals("420", text(record, R.id.txt_total));
		click(first.findViewById(R.id.rb));
		assertEquals("1", text(record, R.id.text_count));
		assertEquals("210", text(record, R.id.txt_total));
	}

	@Test
	public void anUnsavedCarIsQueriedAndKeptAmongTheLastFiveTemporaryQueries() throws Exception {
		signIn("13800000001");
		List<Map<String, Object>> kept = new ArrayList<Map<String, Object>>();
		for (int i = 1; i <= 5; i++) {
			kept.add(ApiServer.map("type", "小型汽车", "shortProvince", "粤", "carNumber", "C0000" + i, "engineNumber", "123456", "frameNumber", "000000"));
		}
		// Five earlier temporary queries are stored as JSON under "Temporary", oldest first.
		prefs().edit().putString("Temporary", server.gson.toJson(kept)).commit();
		Activity query = start(IllegalQueryActivity.class);
		click(row(query, "查询其他车辆").findViewById(R.id.linear_add_car));
		Activity form = next(query);
		fill(form, "b12345", "123456", "000000");
		click(form.findViewById(R.id.bt_preservation));
		// Frame 000000 does not match the vehicle the server knows, so the query is refused.
		waitUntil(() -> "车辆信息有误，请核对车牌号和车架号".equals(ShadowToast.getTextOfLatestToast()));
		fill(form, "b12345", "123456", "654321");
		click(form.findViewById(R.id.bt_preservation));
		Activity record = next(form);
		assertEquals("查询成功", ShadowToast.getTextOfLatestToast());
		assertEquals("粤B12345", text(record, R.id.txt_top));
		List<Map<String, Object>> temporary = temporary();
		assertEquals(5, temporary.size());
		// Five entries are kept. After the refused and the successful queries of B12345, C00003
		// heads the list and the last entry holds frame 654321.
		assertEquals("C00003", temporary.get(0).get("carNumber"));
		assertEquals("654321", temporary.get(4).get("frameNumber"));

		click(record.findViewById(R.id.bt_return));
		query = next(record);
		row(query, "临时查询");
		View saved = row(query, "粤B12345");
		assertEquals(View.VISIBLE, saved.findViewById(R.id.img_delete).getVisibility());
		// The first row showing 粤B12345 is the refused query's entry, so removing it leaves four
		// with the 654321 entry last.
		click(saved.findViewById(R.id.img_delete));
		assertEquals(4, temporary().size());
		assertEquals("654321", temporary().get(3).get("frameNumber"));
	}

	@Test
	public void withoutCarsTheTemporaryQueriesShowEvenOneWithoutAType() throws Exception {
		signIn("13800000001");
		// The stored entry has no type key and is still listed.
		prefs().edit().putString("Temporary", "[{\"shortProvince\":\"粤\",\"carNumber\":\"C00001\",\"frameNumber\":\"000000\"}]").commit();
		Activity query = start(IllegalQueryActivity.class);
		row(query, "粤C00001");
		row(query, "查询其他车辆");
	}

	@Test
	public void aChosenViolationStaysChosenOffScreenAndSelectAllTakesEveryOne() throws Exception {
		signIn("13800000001");
		List<Map<String, Object>> violations = new ArrayList<Map<String, Object>>();
		for (int i = 1; i <= 12; i++) {
			violations.add(ApiServer.map("violationId", "X" + i, "viloationLocation", "路口" + i, "violationTime", "2016-03-02 08:15:00",
					"viloationDetail", "闯红灯", "fineFee", "10000", "lateFee", "0", "dealFee", "1000", "wzdm", "13450", "dealFlag", "1"));
		}
		// Twelve choosable violations make the list longer than the screen.
		server.table("vehicles").add(ApiServer.map("vehicle", "粤B88888", "frameNo", "888888", "violations", violations));
		car("粤", "B88888", "888888", 1);
		Activity query = start(IllegalQueryActivity.class);
		click(row(query, "粤B88888").findViewById(R.id.linear_query));
		Activity record = next(query);
		ListView list = (ListView) record.findViewById(R.id.xListView);
		click(list.getChildAt(1).findViewById(R.id.rb));
		// Scrolling a full height moves the chosen row off screen so its view can be recycled; the
		// count stays 1, so the choice lives in the data.
		list.scrollListBy(list.getHeight());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		assertEquals("1", text(record, R.id.text_count));
		click(record.findViewById(R.id.cb));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		assertEquals("12", text(record, R.id.text_count));
		// 1320 is 12 × 110, which matches fineFee 10000 plus dealFee 1000 per violation divided by
		// 100.
		assertEquals("1320", text(record, R.id.txt_total));
		click(record.findViewById(R.id.bt_submit));
		next(record);
		// The order keeps the chosen ids joined by "|", giving 12 parts.
		assertEquals(12, server.table("peccancyOrders").get(0).get("violationId").toString().split("\\|").length);
	}

	@Test
	public void chosenViolationsBecomeAnOrderThatPaysOnlyOnceBillingHasThePayment() throws Exception {
		Map<String, Object> user = signIn("13800000001");
		Activity record = record();
		click(record.findViewById(R.id.bt_submit));
		// Submitting with nothing chosen is refused before any request.
		assertEquals("请先选择要代缴的订单", ShadowToast.getTextOfLatestToast());
		click(record.findViewById(R.id.cb));
		waitUntil(() -> "2".equals(text(record, R.id.text_count)));
		assertEquals("420", text(record, R.id.txt_total));
		click(record.findViewById(R.id.bt_submit));
		Activity pay = next(record);
		Map<String, Object> order = server.table("peccancyOrders").get(0);
		assertEquals("V1001|V1002", order.get("violationId"));
		// The pay screen prefixes the transaction id with "编号" and two spaces.
		assertEquals("编号  " + order.get("cftTransId"), text(pay, R.id.txt_cftTransId));
		assertEquals("420", text(pay, R.id.txt_totalFee));
		assertEquals("2", text(pay, R.id.txt_violationId));
		assertEquals(View.VISIBLE, pay.findViewById(R.id.weixin_weizhang).getVisibility());
		click(pay.findViewById(R.id.zhifubao_linear));
		assertEquals(View.VISIBLE, pay.findViewById(R.id.zhifubao_weizhang).getVisibility());
		assertEquals(View.INVISIBLE, pay.findViewById(R.id.weixin_weizhang).getVisibility());

		click(pay.findViewById(R.id.bt_pay));
		// Until billing has the payment, paying shows a toast and a dialog with the cross icon,
		// and the order stays in state 1.
		waitUntil(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.iv_cross).getVisibility());
		assertEquals(1, ((Number) order.get("state")).intValue());
		assertNull(shadowOf(pay).getNextStartedActivity());

		Billing.markPaid(order.get("orderID").toString());
		// After markPaid, next waits for the pay screen to start the order list on its own.
		Activity list = next(pay);
		assertEquals("420", list.getIntent().getStringExtra("num"));
		assertEquals("积分 +420", text(list, R.id.wzdd_aipha));
		row(list, "已支付");
		// The point balance read from the user row is 430 after the 420 award.
		assertEquals(430.0, ((Number) user.get("point")).doubleValue(), 0);
	}

	@Test
	public void myViolationOrdersByTabWithDetailsDeletionAndPayment() throws Exception {
		signIn("13800000001");
		order("WZ1", 1, "V1001");
		order("WZ2", 3, "V1002");
		order("WZ3", 5, "V1001|V1002");
		Activity orders = fromMyTab(R.id.fl_my_order);
		click(orders.findViewById(R.id.my_order_fl_indent));
		// The recharge row's intent is consumed here, so the next started activity is the
		// violation list.
		assertEquals(RechargeOrderActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
		click(orders.findViewById(R.id.my_order_fl_violation));
		final Activity list = next(orders);
		row(list, "WZ1");
		assertEquals(3, count(list));
		int[] tabs = { R.id.txt_paid, R.id.linear_agent, R.id.linear_completed };
		String[] shown = { "未支付", "代办中", "完成" };
		for (int i = 0; i < tabs.length; i++) {
			click(list.findViewById(tabs[i]));
			final String status = shown[i];
			// Each tab shows one order: states 1, 3 and 5 are listed as 未支付, 代办中 and 完成. Any row
			// containing 编号 is the single one.
			waitUntil(() -> count(list) == 1 && status.equals(((TextView) row(list, "编号").findViewById(R.id.txt_payStatus)).getText().toString()));
		}
		// A completed order can be deleted but not paid.
		assertEquals(View.VISIBLE, row(list, "WZ3").findViewById(R.id.bt_delete).getVisibility());
		assertEquals(View.GONE, row(list, "WZ3").findViewById(R.id.bt_payment).getVisibility());

		click(list.findViewById(R.id.linear_all));
		View unpaid = row(list, "WZ1");
		// An order in the 代办中 state offers no delete button.
		assertEquals(View.GONE, row(list, "WZ2").findViewById(R.id.bt_delete).getVisibility());
		click(unpaid.findViewById(R.id.linear));
		Activity details = next(list);
		assertEquals("未支付", text(details, R.id.txt_payStatus));
		// WZ1's totalFee of 21000 is shown as 210.
		assertEquals("210", text(details, R.id.txt_totalFee));
		row(details, "科技园路口");
		click(details.findViewById(R.id.bt_payment));
		Activity pay = next(details);
		assertEquals(PayActivity.class, pay.getClass());
		assertEquals("编号  WZ1", text(pay, R.id.txt_cftTransId));
		click(pay.findViewById(R.id.bt_return));
		Activity back = next(pay);
		click(row(back, "WZ3").findViewById(R.id.bt_delete));
		waitUntil(() -> server.find("peccancyOrders", "cftTransId", "WZ3") == null && count(back) == 2);
		click(row(back, "WZ1").findViewById(R.id.bt_payment));
		assertEquals("编号  WZ1", text(next(back), R.id.txt_cftTransId));
	}

	@Test
	public void anOrderDeletedFromItsDetailsAndALapsedSessionSendsTheUserBack() throws Exception {
		signIn("13800000001");
		order("WZ1", 1, "V1001");
		Activity list = start(IllegalOrderListActivity.class);
		click(row(list, "WZ1").findViewById(R.id.linear));
		Activity details = next(list);
		click(details.findViewById(R.id.bt_delete));
		// Deleting from the details screen returns to a new order list, and the server table is
		// empty.
		assertEquals(IllegalOrderListActivity.class, next(details).getClass());
		assertTrue(server.table("peccancyOrders").isEmpty());

		server.tokens.clear();
		Activity cars = start(MyCarActivity.class);
		// With no valid token the cars screen toasts and sends the user to MainActivity, setting
		// LogIn to "0".
		waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MainActivity.class, next(cars).getClass());
		assertEquals("0", InformationConfig.LogIn);
	}

	private Map<String, Object> car(String prefix, String number, String frame, int isDefault) {
		Map<String, Object> car = ApiServer.map("id", server.newId(), "userId", 1, "type", "小型汽车", "shortProvince", prefix,
				"carNumber", number, "engineNumber", "123456", "frameNumber", frame, "isDefault", isDefault);
		server.table("cars").add(car);
		return car;
	}

	/** An order as the stand-in keeps it, in a state only the agency would set. */
	private void order(String id, int state, String violations) {
		// Each violation counts 21000 in totalFee and payAmount is that divided by 100, so
		// "V1001|V1002" gives 42000 and 420.0.
		int total = 21000 * violations.split("\\|").length;
		server.table("peccancyOrders").add(ApiServer.map("orderID", id, "cftTransId", id, "vehicle", "粤B12345", "state", state,
				"datetime", "2016-06-01 10:00:00", "totalFee", String.valueOf(total), "violationId", violations,
				"payAmount", total / 100.0, "userId", 1));
	}

	/** The violation record of 粤B12345, as the violation query opens it. */
	/** Opens a row of the my tab, as the user does from the main screen. */
	private Activity fromMyTab(int row) throws Exception {
		MainActivity main = start(MainActivity.class);
		click(main.findViewById(R.id.ll).findViewById(R.id.my_center));
		// idle runs the pending looper tasks so the my tab's rows exist before one is clicked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		click(main.findViewById(row));
		return next(main);
	}

	private Activity record() throws Exception {
		// The car with this plate and frame is the one the server holds two choosable violations
		// for.
		car("粤", "B12345", "654321", 1);
		Activity query = start(IllegalQueryActivity.class);
		click(row(query, "粤B12345").findViewById(R.id.linear_query));
		return next(query);
	}

	private static void fill(Activity form, String plate, String engine, String frame) {
		((EditText) form.findViewById(R.id.et_license_plate)).setText(plate);
		((EditText) form.findViewById(R.id.et_engine_number)).setText(engine);
		((EditText) form.findViewById(R.id.et_frame_number)).setText(frame);
	}

	/** Opens a picker and chooses the item at a position. */
	private static void pick(Activity form, int field, int position) {
		click(form.findViewById(field));
		// The picker shows its choices in the latest popup window. performItemClick with a null
		// view still fires the list's item listener.
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		items.performItemClick(null, position, position);
	}

	private static CheckBox check(View row) {
		return (CheckBox) row.findViewById(R.id.cb_default);
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(InformationConfig.SP_USER, Context.MODE_PRIVATE);
	}

	private List<Map<String, Object>> temporary() {
		return server.gson.fromJson(prefs().getString("Temporary", ""), new TypeToken<List<Map<String, Object>>>() {}.getType());
	}

	private static int count(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.xListView);
		// Header and footer views are subtracted so only data rows are counted.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A row of the screen's list, bound as the list binds it, that shows the text, once there is one. */
	private View row(Activity activity, final String text) throws Exception {
		final ListView list = (ListView) activity.findViewById(R.id.xListView);
		final View[] row = new View[1];
		waitUntil(() -> {
			// The search stops at the first row that contains the text.
			for (int i = 0; i < list.getAdapter().getCount() && row[0] == null; i++) {
				ArrayList<View> found = new ArrayList<View>();
				View view = list.getAdapter().getView(i, null, list);
				// FIND_VIEWS_WITH_TEXT matches views whose text contains the value, ignoring case.
				view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
				row[0] = found.isEmpty() ? null : view;
			}
			return row[0] != null;
		});
		return row[0];
	}
}
