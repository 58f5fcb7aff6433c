/*
 * Runs the phone top-up flow end to end under Robolectric against the in-process ApiServer:
 * picking a number from contacts, choosing an amount, creating an order, paying it through
 * Billing, and paging through past orders. Each test signs in and seeds or reads server tables
 * through the inherited server field. It starts screens with the inherited start helper and waits
 * for replies by polling the Callable conditions built at the end of the file. The contacts
 * provider answers the app's contact queries, and the row helpers read the order list through its
 * unwrapped adapter.
 */
package com.sz.tongwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sz.tongwang.activity.MainActivity;
import com.sz.tongwang.activity.MyCenterOrderActivity;
import com.sz.tongwang.activity.PrepaidPaymentMethodActivity;
import com.sz.tongwang.activity.R;
import com.sz.tongwang.activity.RechargeOrderActivity;
import com.sz.tongwang.activity.RepaidRechargeActivity;
import com.sz.tongwang.stub.ApiServer;
import com.sz.tongwang.stub.Billing;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RechargeTest extends AppTestCase {

	/** The phone's contacts: contact 7 (张三) has a landline and then a mobile number. */
	public static class ContactsProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Phone-number queries are told apart from the contact lookup by path. Any other path
			// is answered as the contact whose id is the URI's last segment.
			if (uri.getPath().startsWith("/data/phones")) {
				MatrixCursor phones = new MatrixCursor(new String[] { Phone.NUMBER });
				// Only contact id "7" has numbers; a null selection or another id gets an empty
				// cursor. The landline comes before the mobile, so the app has to pass over the
				// first row to fill in 13912345678, as the first test expects.
				if (args != null && "7".equals(args[0])) {
					phones.addRow(new Object[] { "0755-5550123" });
					phones.addRow(new Object[] { "13912345678" });
				}
				return phones;
			}
			MatrixCursor contact = new MatrixCursor(new String[] { Contacts._ID, Contacts.DISPLAY_NAME });
			contact.addRow(new Object[] { uri.getLastPathSegment(), "张三" });
			return contact;
		}

		/**
		 * Only query serves the tests; the remaining operations store nothing and return null or
		 * zero.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void rechargeFromOffersTabCreatesOrderPaidOnlyWhenBillingSaysSoAndEarnsPoints() throws Exception {
		Map<String, Object> user = signIn("13800000001");
		// Registered under the contacts authority so the app's ContactsContract queries reach the
		// provider above; it has to be in place before the pick is answered.
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		// As the offers tab opens it (its banner thread spins under Robolectric's clock, so the tab is not started here).
		RepaidRechargeActivity recharge = start(RepaidRechargeActivity.class, fromOffersTab());
		// The 300元 label on the last amount button means the denomination reply has arrived. The
		// price is the face value times 0.99: 10元 costs 9.90 and 20元 costs 19.80.
		waitUntil(shows(recharge, R.id.bt_money_six, "300元"));
		assertEquals("10元", text(recharge, R.id.bt_money_one));
		assertEquals("9.90", text(recharge, R.id.txt_actual_price));

		click(recharge.bt_mail_list);
		Intent pick = shadowOf(recharge).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the pick with the URI of contact 7, which the provider resolves to its landline
		// and mobile numbers.
		shadowOf(recharge).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(Contacts.CONTENT_URI, "7")));
		assertEquals("13912345678", text(recharge, R.id.et_phone));
		click(recharge.bt_money_two);
		assertEquals("19.80", text(recharge, R.id.txt_actual_price));
		click(recharge.bt_immediate_recharge);

		PrepaidPaymentMethodActivity pay = (PrepaidPaymentMethodActivity) next(recharge);
		// The order ID is filled in asynchronously, and every ID here starts with "CZ", so the
		// prefix wait ends once any ID is shown.
		waitUntil(shows(pay, R.id.txt_orderID, "CZ"));
		String orderID = text(pay, R.id.txt_orderID);
		Map<String, Object> order = server.find("rechargeOrders", "orderID", orderID);
		assertEquals("13912345678", order.get("mobile"));
		// The server keeps the amount in hundredths of a yuan, so 20元 is stored as 2000, while the
		// pay screen shows the 19.80 actually charged.
		assertEquals(2000L, order.get("amount"));
		assertEquals("20元", text(pay, R.id.txt_amount));
		assertEquals("￥19.80元", text(pay, R.id.txt_value));

		click(pay.bt_pay);
		// Paying before Billing knows of a payment leaves the order at state 1 and starts no
		// screen.
		waitUntil(toast("订单未支付"));
		assertEquals(1, order.get("state"));
		assertNull(shadowOf(pay).getNextStartedActivity());

		// Once Billing reports the order paid, the next screen the pay screen starts is the order
		// list. It shows 19 points earned for paying 19.80, and the user's stored total reads 29.
		Billing.markPaid(orderID);
		RechargeOrderActivity orders = (RechargeOrderActivity) next(pay);
		assertEquals("积分 +19", text(orders, R.id.chda_aipha));
		assertEquals(29.0, ((Number) user.get("point")).doubleValue(), 0);
		waitUntil(rows(orders, 1));
		TextView state = (TextView) row(orders, 0).findViewById(R.id.txt_is_one);
		assertEquals("已支付", state.getText().toString());

		// The number is kept for the next recharge.
		RepaidRechargeActivity again = start(RepaidRechargeActivity.class, fromOffersTab());
		assertEquals("13912345678", text(again, R.id.et_phone));
	}

	@Test
	public void ordersFromMyTabArePagedAndAnUnpaidOneResumesItsPayment() throws Exception {
		signIn("13800000001");
		// Twelve orders for user 1, CZ1 to CZ12, all unpaid (state 1) except CZ12 at state 4. CZ99
		// belongs to user 2 and must never appear.
		for (int i = 1; i <= 12; i++) {
			addOrder("CZ" + i, 1, i == 12 ? 4 : 1);
		}
		addOrder("CZ99", 2, 1);
		MyCenterOrderActivity hub = start(MyCenterOrderActivity.class);
		click(hub.findViewById(R.id.my_order_fl_indent));
		RechargeOrderActivity orders = (RechargeOrderActivity) next(hub);
		// The first page holds ten rows, newest first: CZ12 with its state-4 success text, then
		// CZ11 unpaid. The description joins the mobile number and the 5000 amount, shown as 50元.
		waitUntil(rows(orders, 10));
		assertEquals("13700000000——50元手机话费", rowText(orders, 0, R.id.txt_miaoshu_one));
		assertEquals("￥49.50元", rowText(orders, 0, R.id.txt_qianshu_one));
		assertEquals("话费充值成功", rowText(orders, 0, R.id.txt_is_one));
		assertEquals("CZ11", rowText(orders, 1, R.id.txt_bianhao_one));
		assertEquals("未支付", rowText(orders, 1, R.id.txt_is_one));
		// The second page adds the last two, ending with CZ1. Twelve is the full count because
		// CZ99 is never listed.
		orders.onLoadMore();
		waitUntil(rows(orders, 12));
		assertEquals("CZ1", rowText(orders, 11, R.id.txt_bianhao_one));
		// A pull to refresh starts again from page 1; the user scrolls the list before the reply comes.
		orders.onRefresh();
		// Scrolling a full list height while the refresh is pending must not append a page: the
		// wait expects exactly ten rows.
		orders.xListView.scrollListBy(orders.xListView.getHeight());
		waitUntil(rows(orders, 10));

		// Tapping an unpaid row resumes its payment. The pay screen shows 49.50 as 49.5, while the
		// list keeps the stored string.
		click(row(orders, 1).findViewById(R.id.linear_one));
		PrepaidPaymentMethodActivity pay = (PrepaidPaymentMethodActivity) next(orders);
		assertEquals("CZ11", text(pay, R.id.txt_orderID));
		assertEquals("50元", text(pay, R.id.txt_amount));
		assertEquals("￥49.5元", text(pay, R.id.txt_value));
		click(pay.bt_pay);
		waitUntil(toast("订单未支付"));
		// Paying from the list records payType "2" on the order.
		assertEquals("2", server.find("rechargeOrders", "orderID", "CZ11").get("payType"));
	}

	@Test
	public void numbersAreCheckedPaidOrdersAreNotPaidTwiceAndOrdersNeedASession() throws Exception {
		signIn("13800000001");
		// With the denomination endpoint failing, the server-error toast appears and no amount is
		// loaded.
		server.failing.add(ApiServer.API + "rechargeOrder/queryDenomination");
		RepaidRechargeActivity recharge = start(RepaidRechargeActivity.class, fromOffersTab());
		waitUntil(toast("服务器开小差了"));
		click(recharge.bt_immediate_recharge);
		assertEquals("请先填写手机号码！", ShadowToast.getTextOfLatestToast());
		// Eleven digits alone do not pass: a number beginning with 12 is still rejected.
		recharge.et_phone.setText("12345678901");
		click(recharge.bt_immediate_recharge);
		assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
		// With no denomination loaded the server refuses the order, and there is nothing to pay.
		recharge.et_phone.setText("13912345678");
		click(recharge.bt_immediate_recharge);
		PrepaidPaymentMethodActivity pay = (PrepaidPaymentMethodActivity) next(recharge);
		// The pay screen still opens, and the server's refusal arrives as a toast asking for a
		// denomination.
		waitUntil(toast("请选择充值面值"));
		click(pay.bt_pay);
		assertEquals("订单尚未创建", ShadowToast.getTextOfLatestToast());
		assertTrue(server.table("rechargeOrders").isEmpty());

		// State 2 marks this order as already paid, so tapping pay is refused.
		addOrder("CZ5", 1, 2);
		RechargeOrderActivity orders = start(RechargeOrderActivity.class);
		waitUntil(rows(orders, 1));
		click(row(orders, 0).findViewById(R.id.linear_one));
		pay = (PrepaidPaymentMethodActivity) next(orders);
		click(pay.bt_pay);
		waitUntil(toast("该订单已支付"));

		// Clearing the server's tokens ends the session: the order list sends the user to the main
		// screen and the shared sign-in flag becomes "0".
		server.tokens.clear();
		orders = start(RechargeOrderActivity.class);
		// orders is reassigned above, so the lambda needs this final copy to capture.
		final RechargeOrderActivity signedOut = orders;
		waitUntil(() -> shadowOf(signedOut).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
		assertEquals("0", com.tw.torranor.InformationConfig.LogIn);
	}

	private static Intent fromOffersTab() {
		return new Intent(RuntimeEnvironment.getApplication(), RepaidRechargeActivity.class).putExtra("num", "0");
	}

	/**
	 * Every seeded order has mobile 13700000000, amount 5000, pay amount "49.50" and denomination
	 * 4; only the ID, user and state vary.
	 */
	private void addOrder(String orderID, int userId, int state) {
		server.table("rechargeOrders").add(ApiServer.map("orderID", orderID, "mobile", "13700000000", "amount", 5000,
				"payAmount", "49.50", "state", state, "dateTime", "2024-05-01 10:00:00",
				"denominationId", 4, "userId", userId));
	}

	private static BaseAdapter adapter(Activity orders) {
		ListView list = (ListView) orders.findViewById(R.id.xListView);
		// The list wraps its rows in a HeaderViewListAdapter for its header and footer. Unwrapping
		// it counts data rows only, and the cast fails if the list is not wrapped.
		return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static android.view.View row(Activity orders, int position) {
		// Builds a fresh row view from the current data with nothing to reuse, so it reflects
		// replies that arrived since the last layout, and clicks on it reach the adapter's
		// listeners.
		return adapter(orders).getView(position, null, (ListView) orders.findViewById(R.id.xListView));
	}

	private static String rowText(Activity orders, int position, int id) {
		return ((TextView) row(orders, position).findViewById(id)).getText().toString();
	}

	/**
	 * These are conditions for the inherited waitUntil, and each call reads the screen afresh.
	 */
	private static Callable<Boolean> rows(final Activity orders, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return adapter(orders).getCount() == count;
			}
		};
	}

	private static Callable<Boolean> shows(final Activity activity, final int id, final String prefix) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A prefix match, so "CZ" accepts any order ID here.
				return text(activity, id).startsWith(prefix);
			}
		};
	}

	private static Callable<Boolean> toast(final String message) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only the latest toast is compared, so a toast with the same text left from an
				// earlier step would end the wait at once.
				return message.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}
}
