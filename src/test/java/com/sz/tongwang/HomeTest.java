/*
 * Drives the home screen and the screens it opens through Robolectric against a stub API server,
 * checking both what the UI shows and what the server tables record. Most tests sign in a fixed
 * phone number, start MainActivity, act on views by id and then poll until asynchronous replies
 * have updated the UI or the server. Several tests edit server rows or mark API paths as failing
 * between steps to force other branches. The session lives in static InformationConfig and
 * SystemConfig fields, which the tests set and read directly. Helpers at the end store the
 * remembered login, fill the visitor-pass form, read view text and count banner threads.
 */
package com.sz.tongwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sz.tongwang.activity.CustomCellActivity;
import com.sz.tongwang.activity.DBManageActivity;
import com.sz.tongwang.activity.DevelopedActivity;
import com.sz.tongwang.activity.IllegalQueryActivity;
import com.sz.tongwang.activity.LeftMessageDetailsActivity;
import com.sz.tongwang.activity.LeftVisitorPassActivity;
import com.sz.tongwang.activity.LogInActivity;
import com.sz.tongwang.activity.MainActivity;
import com.sz.tongwang.activity.MyDistrictActivity;
import com.sz.tongwang.activity.PreferentialPurchaseWebActivity;
import com.sz.tongwang.activity.PropertyNoticeActivity;
import com.sz.tongwang.activity.R;
import com.sz.tongwang.activity.RepaidRechargeActivity;
import com.sz.tongwang.activity.RepairPropertyActivity;
import com.sz.tongwang.activity.ResidentialQuartersActivity;
import com.sz.tongwang.activity.fragments.LifeFragment;
import com.sz.tongwang.stub.ApiServer;
import com.tw.prirarel.PullToRefreshView;
import com.tw.torranor.InformationConfig;
import com.tw.torranor.SystemConfig;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestCase {
	/**
	 * Phone of the test user. signIn and remember both use it, and the visitor-pass forms reuse it
	 * as a valid phone number.
	 */
	static final String ME = "13800000001";

	@Test
	public void theLifeTabShowsTheCommunitysTurningBannerOrTheDefaultOne() throws Exception {
		signIn(ME);
		final MainActivity main = start(MainActivity.class);
		final ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		// The community name and a two-page banner both arrive from the server, so the test polls
		// for both before it inspects the dots.
		waitUntil(() -> text(main, R.id.txt_residential_quarters_name).equals("同望花园") && pager.getAdapter().getCount() == 2);
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.point_linear);
		assertEquals(2, dots.getChildCount());
		assertEquals(View.VISIBLE, dots.getVisibility());
		// The dot for the page on show is the disabled one. After the pager turns to page 1, the
		// enabled states swap.
		assertFalse(dots.getChildAt(0).isEnabled());
		assertEquals("1", InformationConfig.ResidentialQuartersID);
		waitUntil(() -> pager.getCurrentItem() == 1);
		assertFalse(dots.getChildAt(1).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());

		// Moving the user to community 2 gives a one-picture banner, and the dots row is then
		// hidden.
		server.find("users", "phone", ME).put("branchId", 2);
		final MainActivity other = start(MainActivity.class);
		waitUntil(() -> text(other, R.id.txt_residential_quarters_name).equals("海景名苑"));
		assertEquals(1, ((ViewPager) other.findViewById(R.id.viewPager)).getAdapter().getCount());
		assertEquals(View.GONE, other.findViewById(R.id.point_linear).getVisibility());

		// With no token the pager still holds one page, checked right after start without waiting.
		InformationConfig.token = "";
		assertEquals(1, ((ViewPager) start(MainActivity.class).findViewById(R.id.viewPager)).getAdapter().getCount());
	}

	@Test
	public void withARememberedPasswordTheLifeTabLogsInByItself() throws Exception {
		// A stored phone and password together with LogIn at "0" make MainActivity log in by
		// itself and announce this with a toast.
		remember();
		InformationConfig.LogIn = "0";
		final MainActivity main = start(MainActivity.class);
		assertEquals("重新登录", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> text(main, R.id.txt_residential_quarters_name).equals("同望花园"));
		// After the automatic login LogIn is "2". The token is one the server issued, and it is
		// appended to the district image URL and saved under the token key in preferences.
		assertEquals("2", InformationConfig.LogIn);
		assertTrue(server.tokens.containsKey(InformationConfig.token));
		assertTrue(SystemConfig.MyDistrictImage.endsWith("?token=" + InformationConfig.token));
		assertEquals(InformationConfig.token, app().getSharedPreferences("", 0).getString("token", ""));
	}

	@Test
	public void theDailySignInAddsStreakPointsOnceADay() throws Exception {
		Map<String, Object> me = signIn(ME);
		// A 5-point signin row dated yesterday makes today part of a streak. The screen then
		// reports +10 and the user's row ends at 20 points.
		server.table("signins").add(ApiServer.map("userId", me.get("id"), "date", LocalDate.now().minusDays(1).toString(), "point", 5));
		final MainActivity main = start(MainActivity.class);
		final View sign = main.findViewById(R.id.sy_qiandao);
		// The button first takes the unsigned drawable, once the server reports that today is not
		// signed yet.
		waitUntil(() -> shadowOf(sign.getBackground()).getCreatedFromResId() == R.drawable.sy_bt_sign);
		click(sign);
		waitUntil(() -> text(main, R.id.sy_aipha).equals("签到成功 +10"));
		assertEquals(R.drawable.sy_bt_signed, shadowOf(sign.getBackground()).getCreatedFromResId());
		assertEquals(20, ((Number) me.get("point")).intValue());

		// A second tap on the same day is refused with a toast and the points stay at 20. A new
		// MainActivity starts with the signed drawable.
		click(sign);
		waitUntil(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(20, ((Number) me.get("point")).intValue());
		final View again = start(MainActivity.class).findViewById(R.id.sy_qiandao);
		waitUntil(() -> shadowOf(again.getBackground()).getCreatedFromResId() == R.drawable.sy_bt_signed);
	}

	@Test
	public void hotArticlesPageRefreshAndOpen() throws Exception {
		signIn(ME);
		MainActivity main = start(MainActivity.class);
		LifeFragment life = (LifeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		PullToRefreshView pull = (PullToRefreshView) main.findViewById(R.id.main_pull_refresh_view);
		final ListView list = (ListView) main.findViewById(R.id.xListView);
		// The first page holds five articles. Waiting on the child count as well makes sure the
		// rows are laid out before they are read.
		waitUntil(() -> list.getAdapter().getCount() == 5);
		waitUntil(() -> list.getChildCount() == 5);
		assertEquals("社区亲子运动会报名开始", text(list.getChildAt(0), R.id.left_message_lv_title));
		assertEquals("本周六上午在中心广场举行，欢迎带孩子参加。", text(list.getChildAt(0), R.id.left_message_lv_body));

		// The first footer refresh loads the next page, bringing the total to 7. The second finds
		// nothing more and shows a toast.
		life.onFooterRefresh(pull);
		waitUntil(() -> list.getAdapter().getCount() == 7);
		life.onFooterRefresh(pull);
		waitUntil(() -> "无更多内容".equals(ShadowToast.getTextOfLatestToast()));
		// A newer article added to the server must come first after a header refresh, and the list
		// drops back to one page of 5.
		server.table("articles").add(ApiServer.map("id", 20, "articleColumn", "activity", "title", "新年联欢会",
				"depict", "一起迎新年", "gmtCreate", "2030-01-01 10:00:00", "content", "会所三楼"));
		life.onHeaderRefresh(pull);
		waitUntil(() -> list.getAdapter().getCount() == 5 && list.getChildCount() == 5
				&& "新年联欢会".equals(text(list.getChildAt(0), R.id.left_message_lv_title)));

		// Row 1 is now the sports-day article with id 1. Its details page loads the body from
		// getArticleInfo followed by that id.
		click(list.getChildAt(1).findViewById(R.id.left_message_linear));
		final Activity details = next(main);
		assertTrue(details instanceof LeftMessageDetailsActivity);
		waitUntil(() -> text(details, R.id.left_md_tv_title).equals("社区亲子运动会报名开始"));
		assertEquals("2024-05-18 09:00:00", text(details, R.id.left_md_tv_time));
		assertEquals(View.VISIBLE, details.findViewById(R.id.left_md_img_body).getVisibility());
		assertEquals(SystemConfig.getArticleInfo + "1", shadowOf((WebView) details.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void theVisitorPassFormIssuesAPass() throws Exception {
		signIn(ME);
		MainActivity main = start(MainActivity.class);
		click(main.findViewById(R.id.left_pass));
		final Activity pass = next(main);
		assertTrue(pass instanceof LeftVisitorPassActivity);
		// Values in the order of the ids in fill: applicant name, phone, building, flat, visitor
		// name, visitor count, reason.
		fill(pass, "小望", "13800000001", "3栋", "1203", "李四", "2", "送快递");
		click(pass.findViewById(R.id.left_vp_linear_send));
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The stored pass keeps the visitor name and the user's community id 1. The id is compared
		// as a double so that any Number type passes.
		Map<String, Object> kept = server.table("visitorPasses").get(0);
		assertEquals("李四", kept.get("visitorName"));
		assertEquals(1.0, ((Number) kept.get("branchId")).doubleValue(), 0);
		String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The dialog text must begin with the server's pass id, followed by the visitor and the
		// head count.
		assertTrue(shown, shown.startsWith("通行证编号：" + kept.get("visitorId") + "\n访客：李四（2人）"));
	}

	@Test
	public void theTilesOpenTheirScreensAndAskToLogInWithoutASession() throws Exception {
		// Without a session every tile must toast, open the login screen and finish MainActivity.
		// After sign-in, the first four tiles are reused.
		int[] tiles = { R.id.bt_illegal, R.id.bt_repaid_recharge, R.id.bt_property_notice, R.id.bt_repair_propert, R.id.left_pass,
				R.id.left_more, R.id.sy_qiandao };
		for (int tile : tiles) {
			// A fresh MainActivity is started for each tile, because each click finishes the one
			// before.
			MainActivity main = start(MainActivity.class);
			click(main.findViewById(tile));
			assertEquals("您未登录，请登录", ShadowToast.getTextOfLatestToast());
			assertEquals(LogInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			assertTrue(main.isFinishing());
		}
		signIn(ME);
		MainActivity main = start(MainActivity.class);
		// Matched by index with the first four entries of tiles.
		Class<?>[] opens = { PropertyNoticeActivity.class, RepairPropertyActivity.class, DevelopedActivity.class, DBManageActivity.class };
		for (int i = 0; i < opens.length; i++) {
			click(main.findViewById(tiles[i]));
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(opens[i].getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void myCommunityChangesAndTheTabsFollow() throws Exception {
		remember();
		signIn(ME);
		MainActivity main = start(MainActivity.class);
		click(main.findViewById(R.id.txt_residential_quarters));
		final Activity district = next(main);
		assertTrue(district instanceof MyDistrictActivity);
		waitUntil(() -> text(district, R.id.txt_name).equals("同望花园"));
		assertEquals("同望物业", text(district, R.id.txt_property));
		click(district.findViewById(R.id.fl_city));
		final Activity quarters = next(district);
		assertTrue(quarters instanceof ResidentialQuartersActivity);
		final ListView list = (ListView) quarters.findViewById(R.id.xListView);
		// Three or more children are needed so that child index 2, clicked further on, exists.
		waitUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2 && list.getChildCount() >= 3);
		// A pull to refresh empties the list at once: with its reply failing, no old row takes the footer's place.
		server.failing.add("/api-web/community/queryCommunity");
		((ResidentialQuartersActivity) quarters).onRefresh();
		waitUntil(() -> list.getChildCount() == 2 && list.getChildAt(1).findViewById(R.id.txt_name) == null);
		// Clearing the failure lets the next refresh fill the two rows again.
		server.failing.clear();
		((ResidentialQuartersActivity) quarters).onRefresh();
		waitUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2 && list.getChildCount() >= 3);
		// Child 2 is the second community. Choosing it stores branchId 2 on the user and
		// broadcasts Modify.Community.
		click(list.getChildAt(2).findViewById(R.id.linear_item));
		final Activity changed = next(quarters);
		waitUntil(() -> text(changed, R.id.txt_name).equals("海景名苑"));
		assertEquals(2, ((Number) server.find("users", "phone", ME).get("branchId")).intValue());
		assertEquals("Modify.Community", shadowOf(app()).getBroadcastIntents().get(0).getAction());

		// Returning from the changed district screen opens MainActivity, which must show the new
		// community name.
		click(changed.findViewById(R.id.bt_return));
		final MainActivity home = (MainActivity) next(changed);
		waitUntil(() -> text(home, R.id.txt_residential_quarters_name).equals("海景名苑"));
		click(home.findViewById(R.id.share));
		// Idling the main looper lets the switch to the share tab finish before its views are
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// The share list is reached from the publish button because the life tab also holds a view
		// with the xListView id.
		View tab = (View) home.findViewById(R.id.bt_top_publish).getParent().getParent();
		final ListView shares = (ListView) tab.findViewById(R.id.xListView);
		waitUntil(() -> ((HeaderViewListAdapter) shares.getAdapter()).getWrappedAdapter().getCount() > 0);
		// The filter for the user's own shares gives four rows, with share 702 at index 2.
		click(tab.findViewById(R.id.bt_top_my));
		final Object ride = server.find("shares", "id", 702).get("title");
		waitUntil(() -> shares.getAdapter().getCount() == 4 && ride.equals(((com.tw.welrolor.ShareDetails_shareList_x) shares
				.getAdapter().getItem(2)).getTitle()));

		// The custom cell button of the earlier quarters screen opens CustomCellActivity with a
		// Mark extra of "10".
		click(quarters.findViewById(R.id.bt_custom_cell));
		Intent custom = shadowOf(quarters).getNextStartedActivity();
		assertEquals(CustomCellActivity.class.getName(), custom.getComponent().getClassName());
		assertEquals("10", custom.getStringExtra("Mark"));
	}

	@Test
	public void theOffersTabAndTheBillsOpenTheirPages() throws Exception {
		signIn(ME);
		MainActivity main = start(MainActivity.class);
		click(main.findViewById(R.id.img_new_exclusive));
		shadowOf(Looper.getMainLooper()).idle();
		// After the tab switch the offers fragment is the content's second child, and the nearby
		// item of the bottom bar is selected.
		View offers = ((ViewGroup) main.findViewById(R.id.content)).getChildAt(1);
		assertTrue(main.findViewById(R.id.nearby).isSelected());
		final ViewPager pager = (ViewPager) offers.findViewById(R.id.viewPager);
		assertEquals(4, ((LinearLayout) offers.findViewById(R.id.point_linear)).getChildCount());
		// Four dots stand for four banner pictures. The pager reaching page 1 shows that the
		// banner turns by itself.
		waitUntil(() -> pager.getCurrentItem() == 1);

		click(offers.findViewById(R.id.bt_mobile_phone_recharge));
		Intent recharge = shadowOf(main).getNextStartedActivity();
		assertEquals(RepaidRechargeActivity.class.getName(), recharge.getComponent().getClassName());
		assertEquals("0", recharge.getStringExtra("num"));
		click(offers.findViewById(R.id.bt_traffic_violation));
		assertEquals(IllegalQueryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Each partner button opens a web page activity whose title equals its Mark extra. Titles
		// are matched to ids by index, not by name.
		int[] partners = { R.id.bt_express, R.id.bt_registered_medical_treatment, R.id.bt_bus, R.id.bt_flowers_gifts, R.id.bt_feedback,
				R.id.share, R.id.my_center };
		String[] titles = { "家政服务", "挂号就医", "车票预定", "电影票", "妈妈理财", "吃喝玩乐", "快递查询" };
		for (int i = 0; i < partners.length; i++) {
			click(offers.findViewById(partners[i]));
			assertEquals(titles[i], shadowOf(main).peekNextStartedActivity().getStringExtra("Mark"));
			Activity web = next(main);
			assertEquals(titles[i], text(web, R.id.txt_titel));
			// The web view must load exactly the url extra it was started with.
			assertEquals(web.getIntent().getStringExtra("url"),
					shadowOf((WebView) web.findViewById(R.id.wv_preferential)).getLastLoadedUrl());
		}

		click(main.findViewById(R.id.bt_property_notice));
		Activity bills = next(main);
		assertEquals("物业缴费", text(bills, R.id.txt));
		// The property fee only toasts. The gas, water and power fees open web pages with http
		// URLs, and the return button finishes each one.
		click(bills.findViewById(R.id.fl_wuyefei));
		assertEquals("物业费功能即将上线敬请期待！", ShadowToast.getTextOfLatestToast());
		int[] fees = { R.id.fl_ranqifei, R.id.fl_shuifei, R.id.fl_dianfei };
		String[] names = { "燃气费", "水费", "电费" };
		for (int i = 0; i < fees.length; i++) {
			click(bills.findViewById(fees[i]));
			Activity web = next(bills);
			assertTrue(web instanceof PreferentialPurchaseWebActivity);
			assertEquals(names[i], text(web, R.id.txt_titel));
			assertTrue(shadowOf((WebView) web.findViewById(R.id.wv_preferential)).getLastLoadedUrl().startsWith("http"));
			click(web.findViewById(R.id.bt_return));
			assertTrue(web.isFinishing());
		}
	}

	@Test
	public void refusalsAndFailuresOfTheHomeScreens() throws Exception {
		signIn(ME);
		// A failing banner request shows the server error toast and leaves a single banner page.
		server.failing.add(ApiServer.API + "community/getCommunityPics");
		MainActivity main = start(MainActivity.class);
		waitUntil(() -> "服务器开小差了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount());

		click(main.findViewById(R.id.left_pass));
		Activity pass = next(main);
		fill(pass, "小望", "13800000001", "3栋", "1203", "", "2", "送快递");
		click(pass.findViewById(R.id.left_vp_linear_send));
		// An empty visitor name is refused at once with a toast.
		assertEquals("请填写访客姓名", ShadowToast.getTextOfLatestToast());
		// Each row holds a phone, a visitor count and the expected toast. None of them may create
		// a pass.
		String[][] wrong = { { "12345", "2", "手机号码不正确" }, { "13800000001", "0", "访客人数应为1至10人" } };
		for (final String[] c : wrong) {
			fill(pass, "小望", c[0], "3栋", "1203", "李四", c[1], "送快递");
			click(pass.findViewById(R.id.left_vp_linear_send));
			waitUntil(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
		}
		assertTrue(server.table("visitorPasses").isEmpty());

		// The server does not know id 99, so the details screen toasts and leaves the title empty.
		Activity article = start(LeftMessageDetailsActivity.class,
				new Intent(app(), LeftMessageDetailsActivity.class).putExtra("id", "99"));
		waitUntil(() -> "该文章不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(article, R.id.left_md_tv_title));

		// Dropping every server token invalidates the session. MainActivity then starts itself
		// again and resets LogIn to "0".
		server.tokens.clear();
		MainActivity expired = start(MainActivity.class);
		waitUntil(() -> shadowOf(expired).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
		assertEquals("0", InformationConfig.LogIn);
	}

	@Test
	public void eachBannerThreadEndsWithItsView() throws Exception {
		signIn(ME);
		// Threads alive before the test are left out of the banner counts.
		final java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
		org.robolectric.android.controller.ActivityController<MainActivity> controller = org.robolectric.Robolectric
				.buildActivity(MainActivity.class).setup();
		android.support.v4.app.FragmentManager fragments = controller.get().getSupportFragmentManager();
		android.support.v4.app.Fragment life = fragments.findFragmentById(R.id.content);
		click(controller.get().findViewById(R.id.img_new_exclusive));
		shadowOf(Looper.getMainLooper()).idle();
		android.support.v4.app.Fragment offers = fragments.findFragmentById(R.id.content);
		// Detaching and reattaching both fragments rebuilds their views. Exactly one banner thread
		// each must remain, so the threads of the old views have to end.
		fragments.beginTransaction().detach(life).detach(offers).commit();
		shadowOf(Looper.getMainLooper()).idle();
		fragments.beginTransaction().attach(life).attach(offers).commit();
		shadowOf(Looper.getMainLooper()).idle();
		waitUntil(() -> banners(before, "LifeFragment") == 1 && banners(before, "PreferentialPurchaseFragment") == 1);
		// Destroying the activity must end the banner threads of both fragments.
		controller.pause().stop().destroy();
		waitUntil(() -> banners(before, "LifeFragment") + banners(before, "PreferentialPurchaseFragment") == 0);
	}

	/** Threads started since then that run a banner loop of the fragment so named. */
	private static int banners(java.util.Set<Thread> before, String fragment) {
		int count = 0;
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				// A thread counts once for each matching run frame. Frames of inner or anonymous
				// classes of the fragment have class names with the fragment name followed by a
				// dollar sign.
				if (!before.contains(thread.getKey()) && frame.getMethodName().equals("run") && frame.getClassName().contains(fragment + "$")) {
					count++;
				}
			}
		}
		return count;
	}

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The login screen's "remember password": SP_USER keeps the phone and the raw password. */
	private static void remember() {
		// commit writes at once, so MainActivity finds the values when it starts.
		app().getSharedPreferences(InformationConfig.SP_USER, 0).edit().putString("user", ME).putString("pwd", "123456").commit();
	}

	private static void fill(Activity pass, String... values) {
		// The order of these ids fixes the order of the values. Fewer than seven values would
		// throw.
		int[] ids = { R.id.left_vp_et_name, R.id.left_vp_et_tel, R.id.left_vp_et_home, R.id.left_vp_et_home_num,
				R.id.left_vp_et_name_visitor, R.id.left_vp_et_name_visitor_num, R.id.left_vp_et_reason };
		for (int i = 0; i < ids.length; i++) {
			((EditText) pass.findViewById(ids[i])).setText(values[i]);
		}
	}

	private static String text(View view, int id) {
		// Throws if the id is missing or the view is not a TextView.
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
