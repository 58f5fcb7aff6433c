/*
 * Exercises the main screen's community share tab under Robolectric against the ApiServer. It
 * covers feeds with paging and pull-to-refresh, likes, comments, reports and deletion in the
 * details screen, publishing with a picture, circles and their chips, votes and opinions, users'
 * pages, sign-in checks and the tab's broadcast receivers. The main field holds the current main
 * screen's controller: shareTab replaces it, and tests pause and resume it around screens that
 * cover it, as navigation in the app would. Row helpers read lists through their unwrapped
 * adapters, while loadMore and pullDown act on the footer and on touch events as a user would.
 */
package com.sz.tongwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sz.tongwang.activity.LogInActivity;
import com.sz.tongwang.activity.MainActivity;
import com.sz.tongwang.activity.MyShareInfoActivity;
import com.sz.tongwang.activity.R;
import com.sz.tongwang.activity.SQAlterLableActivity;
import com.sz.tongwang.activity.SQ_TP_CommentActivity;
import com.sz.tongwang.activity.SQ_TP_SendIdearActivity;
import com.sz.tongwang.activity.ShareCommentsActivity;
import com.sz.tongwang.activity.SharePublishingActivity;
import com.sz.tongwang.activity.SheQuPublishingqzActivity;
import com.sz.tongwang.stub.ApiServer;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTestCase {
	/**
	 * The phone number every test signs in with.
	 */
	static final String ME = "13800000001";
	/**
	 * Controller of the main screen under test. It is set by shareTab or directly, and read by the
	 * helpers that open screens from it.
	 */
	ActivityController<MainActivity> main;

	@Test
	public void feedsPageRefreshAndOpenAPictureNearbyAndInMyCommunity() throws Exception {
		// Eleven extra shares in community 2, titled 0 to 10 and created at 08:00 on days 20 down
		// to 10 of one month, so a higher index is older.
		for (int i = 0; i < 11; i++) {
			server.table("shares").add(ApiServer.map("id", 800 + i, "userId", 72, "branchId", 2, "title", "海边日记" + i,
					"pictures", "", "official", false, "createTime", "2024-04-" + (20 - i) + " 08:00:00"));
		}
		final ListView list = shareTab();
		// Eleven rows fill the first page, and row 0's linear_one block is visible.
		waitUntil(() -> rows(list) == 11);
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.linear_one).getVisibility());
		View notice = row(list, 1);
		assertEquals("物业通知：本周六上午停水检修，请提前储水。", text(notice, R.id.txt_title));
		assertEquals(View.VISIBLE, notice.findViewById(R.id.img_is_official).getVisibility());
		View sky = row(list, 2);
		assertEquals("小望", text(sky, R.id.txt_nickname_fabu));
		assertEquals("1", text(sky, R.id.txt_comment));
		// Row 2 has three pictures: the second picture block shows and its fourth slot is hidden.
		// Tapping the second picture opens a viewer at 2/3.
		assertEquals(View.VISIBLE, sky.findViewById(R.id.linear_img_two).getVisibility());
		assertEquals(View.GONE, sky.findViewById(R.id.img_two_four).getVisibility());
		click(sky.findViewById(R.id.img_two_two));
		assertEquals("2/3", text(next(main.get()), R.id.indicator));

		// The next page brings the total to 16, ending with the oldest added share, 海边日记10.
		loadMore(list);
		waitUntil(() -> rows(list) == 16);
		assertEquals("海边日记10", text(row(list, 15), R.id.txt_title));
		// A share created far after all the others must come first after a pull-down, just under
		// row 0.
		server.table("shares").add(ApiServer.map("id", 820, "userId", 72, "branchId", 2, "title", "刚刚的日出",
				"pictures", "", "official", false, "createTime", "2030-01-01 06:00:00"));
		pullDown(list);
		waitUntil(() -> "刚刚的日出".equals(text(row(list, 1), R.id.txt_title)));

		// The own-community feed holds four rows, and its last is the bakery post.
		click(main.get().findViewById(R.id.bt_top_my));
		waitUntil(() -> rows(list) == 4);
		assertEquals("小区门口新开了一家面包店，味道不错！", text(row(list, 3), R.id.txt_title));
	}

	@Test
	public void aLikeCountsOnceAndTheStandInKeepsIt() throws Exception {
		final ListView list = shareTab();
		waitUntil(() -> rows(list) == 5);
		View bread = row(list, 4);
		assertEquals("1", text(bread, R.id.txt_zambia));
		// Tapping twice, the second time on a freshly built row, adds one like only: the count
		// goes from 1 to 2, and share 701 ends with two praises on the server.
		click(bread.findViewById(R.id.linear_zambia));
		click(row(list, 4).findViewById(R.id.linear_zambia));
		assertEquals("2", text(row(list, 4), R.id.txt_zambia));
		waitUntil(() -> server.where("sharePraises", "shareId", 701).size() == 2);
		// After the refresh reloads the feed from the server, row 4 still shows 2.
		pullDown(list);
		waitUntil(() -> rows(list) == 5 && "2".equals(text(row(list, 4), R.id.txt_zambia)));
		assertEquals(2, server.where("sharePraises", "shareId", 701).size());
	}

	@Test
	public void detailsTakeACommentAReportAndADeleteAndTheFeedFollows() throws Exception {
		final ListView list = shareTab();
		waitUntil(() -> rows(list) == 5);
		// Row 4 is share 701, and its details list the post and one comment.
		final ShareCommentsActivity detail = (ShareCommentsActivity) openFromFeed(list, 4);
		waitUntil(() -> rows(detail.xListView) == 2);
		assertEquals("小区门口新开了一家面包店，味道不错！", text(row(detail.xListView, 0), R.id.txt_title));
		assertEquals("看着就好吃", text(row(detail.xListView, 1), R.id.txt_comment_content));

		detail.et_pinglun.setText("我也去买了");
		click(detail.bt_pinglun);
		// The new comment appears at row 1, above the older one, and the server now holds two
		// comments for 701.
		waitUntil(() -> rows(detail.xListView) == 3);
		assertEquals("我也去买了", text(row(detail.xListView, 1), R.id.txt_comment_content));
		assertEquals(2, server.where("shareComments", "shareId", 701).size());

		click(detail.bt_more_bar);
		// The action dialog hides the delete choice for a post that is not the user's, and
		// reporting it adds one report.
		assertEquals(View.GONE, action(R.id.linear_pinglun_delete).getVisibility());
		click(action(R.id.bt_jubao_fenxiang));
		waitUntil(() -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.table("reports").size());
		// Clearing the toast makes the next wait need a fresh report toast rather than the one
		// just shown.
		ShadowToast.reset();
		click(row(detail.xListView, 2).findViewById(R.id.img_more_pinglun));
		assertEquals(View.GONE, action(R.id.linear_pinglun_delete).getVisibility());
		click(action(R.id.bt_jubao));
		waitUntil(() -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, server.table("reports").size());

		// Row 1 is now the user's own comment, so it can be deleted; the next comment brings the
		// rows back to three.
		click(row(detail.xListView, 1).findViewById(R.id.img_more_pinglun));
		click(action(R.id.bt_shanchu));
		waitUntil(() -> rows(detail.xListView) == 2);
		detail.et_pinglun.setText("再来一条");
		click(detail.bt_pinglun);
		waitUntil(() -> rows(detail.xListView) == 3);
		// After finishing the details, resuming the main screen shows row 4's comment count as 1 +
		// 1 − 1 + 1 = 2.
		detail.finish();
		main.resume();
		assertEquals("2", text(row(list, 4), R.id.txt_comment));

		// Row 2 is the user's own share, id 703 on the server. Deleting it closes the details and
		// drops it from the feed, so the next share moves up to row 2.
		final ShareCommentsActivity mine = (ShareCommentsActivity) openFromFeed(list, 2);
		waitUntil(() -> rows(mine.xListView) == 2);
		click(mine.bt_more_bar);
		click(action(R.id.bt_shanchu));
		waitUntil(() -> mine.isFinishing());
		main.resume();
		assertEquals(4, rows(list));
		assertEquals("周末海边骑行，有没有一起的？", text(row(list, 2), R.id.txt_title));
		assertEquals(null, server.find("shares", "id", 703));
	}

	@Test
	public void aShareWithAPickedPictureLeadsTheFeed() throws Exception {
		final ListView list = shareTab();
		waitUntil(() -> rows(list) == 5);
		click(main.get().findViewById(R.id.bt_top_publish));
		// Paused as it would be under the publish screen.
		main.pause();
		final SharePublishingActivity publish = (SharePublishingActivity) next(main.get());
		pick(publish, publish.horizontal_listview);
		// One picked picture plus the add tile makes two items.
		assertEquals(2, publish.horizontal_listview.getAdapter().getCount());
		publish.et_fabu_body.setText("新鲜出炉的面包");
		click(publish.bt_top_publish_2);
		waitUntil(() -> publish.isFinishing());
		// The feed grows to six rows before the main screen resumes.
		waitUntil(() -> rows(list) == 6);
		main.resume();
		View top = row(list, 1);
		assertEquals("新鲜出炉的面包", text(top, R.id.txt_title));
		assertEquals(View.VISIBLE, top.findViewById(R.id.linear_img_one).getVisibility());
		// Publishing earns 2 points. The stored share belongs to community 1, and its pictures
		// field refers to the picture by a share/picture address.
		assertEquals("积分 +2", text(main.get(), R.id.sq_aipha));
		Map<String, Object> kept = server.find("shares", "title", "新鲜出炉的面包");
		assertTrue(ApiServer.same(1, kept.get("branchId")));
		assertTrue(((String) kept.get("pictures")).contains("share/picture?id="));
	}

	@Test
	public void circlesFilterByChipAndAPostGoesThroughTheCircleChoice() throws Exception {
		final ListView list = shareTab();
		click(main.get().findViewById(R.id.bt_top_false));
		final AdapterView<?> chips = (AdapterView<?>) main.get().findViewById(R.id.listview_biaoqian);
		// The circles view shows four chips and three rows, and row 1 is an official post labelled
		// #亲子.
		waitUntil(() -> chips.getAdapter().getCount() == 4 && rows(list) == 3);
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.img_is_official).getVisibility());
		assertEquals("#亲子", text(row(list, 1), R.id.txt_gmtCreate_fabu));
		// Chip 2 filters the list down to the one baking group.
		click(chips.getAdapter().getView(2, null, chips).findViewById(R.id.linear_biaoqian_two));
		waitUntil(() -> rows(list) == 1);
		assertEquals("周末烘焙小组", text(row(list, 0), R.id.txt_title));

		// In circles, publishing first asks for a circle. Choosing row 0 finishes the chooser and
		// opens the post form labelled #亲子.
		click(main.get().findViewById(R.id.bt_top_publish));
		main.pause();
		final SQAlterLableActivity circles = (SQAlterLableActivity) next(main.get());
		final ListView circleList = (ListView) circles.findViewById(R.id.xListView);
		waitUntil(() -> rows(circleList) == 3);
		click(row(circleList, 0).findViewById(R.id.sq_fl_sqfl));
		final SheQuPublishingqzActivity post = (SheQuPublishingqzActivity) next(circles);
		assertTrue(circles.isFinishing());
		assertEquals("#亲子", post.sq_fabu_biaoqian.getText().toString());

		click(post.sq_fabu_biaoqian);
		Intent request = shadowOf(post).getNextStartedActivity();
		// Robolectric does not launch started activities, so the chooser is built by hand from the
		// request, and its result is fed back to the post form.
		final SQAlterLableActivity change = Robolectric.buildActivity(SQAlterLableActivity.class, request).setup().get();
		final ListView changeList = (ListView) change.findViewById(R.id.xListView);
		waitUntil(() -> rows(changeList) == 3);
		click(row(changeList, 1).findViewById(R.id.sq_fl_sqfl));
		// 1001 is the result code the post form receives, and row 1 sets the label to #美食.
		assertEquals(1001, shadowOf(change).getResultCode());
		shadowOf(post).receiveResult(request, 1001, shadowOf(change).getResultIntent());
		assertEquals("#美食", post.sq_fabu_biaoqian.getText().toString());

		post.sq_fabu_title.setText("周日蛋糕课");
		post.et_fabu_body.setText("这周做戚风");
		click(post.bt_top_publish_2);
		// Posting finishes the form and adds the post to the filtered list, which then holds two,
		// the new one first. Its stored circle id is 2.
		waitUntil(() -> post.isFinishing() && rows(list) == 2);
		main.resume();
		assertEquals("周日蛋糕课", text(row(list, 0), R.id.txt_title));
		assertEquals(2.0, ((Number) server.find("groupShares", "title", "周日蛋糕课").get("lableID")).doubleValue(), 0);
	}

	@Test
	public void aVoteTakesOneChoiceAndAnOpinionOfAtMostFiftyCharacters() throws Exception {
		final ListView list = shareTab();
		click(main.get().findViewById(R.id.bt_top_toupiao));
		// The vote tab lists two items. The first opens a vote screen with two options, one vote
		// so far and one opinion.
		waitUntil(() -> rows(list) == 2);
		assertEquals("小区是否增设电动车充电桩", text(row(list, 0), R.id.sq_tp_title));
		click(row(list, 0).findViewById(R.id.linear_tp));
		ActivityController<?> voteScreen = open(main.get());
		final SQ_TP_CommentActivity vote = (SQ_TP_CommentActivity) voteScreen.get();
		waitUntil(() -> vote.linear_tp.getChildCount() == 2);
		assertEquals("已有1票", vote.sq_tp_title_shenglv.getText().toString());
		assertEquals("1票", text(vote.linear_tp.getChildAt(0), R.id.sq_tp_xq_num));
		assertEquals("希望充电桩装在靠近出口的位置", text(vote.linear_item.getChildAt(0), R.id.txt_comment_content));

		// Submitting without a choice is refused; option 1 then counts, raising the total to 2.
		click(vote.sq_tp_tijiao);
		assertEquals("请选择投票选项", ShadowToast.getTextOfLatestToast());
		click(vote.linear_tp.getChildAt(1));
		click(vote.sq_tp_tijiao);
		waitUntil(() -> "已有2票".equals(vote.sq_tp_title_shenglv.getText().toString()));
		assertEquals("1票", text(vote.linear_tp.getChildAt(1), R.id.sq_tp_xq_num));
		// A second vote by the same user is refused, and the server keeps one choice for user 1.
		click(vote.linear_tp.getChildAt(0));
		click(vote.sq_tp_tijiao);
		waitUntil(() -> "您已经投过票了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.where("voteChoices", "userId", 1).size());

		click(vote.sq_tp_dianzan);
		// The vote screen is paused and stopped while the opinion screen covers it, then restarted
		// afterwards, so it loads its opinions again.
		voteScreen.pause().stop();
		final SQ_TP_SendIdearActivity opinion = (SQ_TP_SendIdearActivity) next(vote);
		click(opinion.sq_tp_fb_send);
		assertEquals("请填写投票意见", ShadowToast.getTextOfLatestToast());
		// Fifty-one NUL characters, each replaced by 好, give a text one character over the fifty
		// limit.
		opinion.sq_tp_fb_et.setText(new String(new char[51]).replace('\0', '好'));
		click(opinion.sq_tp_fb_send);
		assertEquals("投票意见不能超过50个字符", ShadowToast.getTextOfLatestToast());
		opinion.sq_tp_fb_et.setText("充电桩要有遮雨棚");
		click(opinion.sq_tp_fb_send);
		waitUntil(() -> opinion.isFinishing());
		assertEquals("感谢您的参与！", ShadowToast.getTextOfLatestToast());
		voteScreen.restart().start().resume();
		// The new opinion comes first of the two.
		waitUntil(() -> vote.linear_item.getChildCount() == 2);
		assertEquals("充电桩要有遮雨棚", text(vote.linear_item.getChildAt(0), R.id.txt_comment_content));
	}

	@Test
	public void aUsersPageFromTheFeedAndOnesOwnFromTheMyTab() throws Exception {
		final ListView list = shareTab();
		waitUntil(() -> rows(list) == 5);
		// Tapping row 4's author area opens that neighbour's page: a header with the name and a
		// background image, then two shares.
		click(row(list, 4).findViewById(R.id.linear_tupian));
		final MyShareInfoActivity neighbour = (MyShareInfoActivity) next(main.get());
		waitUntil(() -> rows(neighbour.xListView) == 3);
		assertEquals("邻居阿明", neighbour.textView_name.getText().toString());
		View header = row(neighbour.xListView, 0);
		assertEquals("邻居阿明", text(header, R.id.txt_name_2));
		assertNotNull(header.findViewById(R.id.mf_max_2).getBackground());
		assertEquals("物业通知：本周六上午停水检修，请提前储水。", text(row(neighbour.xListView, 1), R.id.txt_title));

		click(main.get().findViewById(R.id.my_center));
		// The points view is null until the my tab's layout exists, so it is checked before its
		// text is read.
		waitUntil(() -> main.get().findViewById(R.id.my_center_jifen) != null && "10".equals(text(main.get(), R.id.my_center_jifen)));
		click(main.get().findViewById(R.id.fl_my_district_5));
		final MyShareInfoActivity own = (MyShareInfoActivity) next(main.get());
		// The own page is titled 个人主页, and its header shows the same 10 points.
		waitUntil(() -> rows(own.xListView) == 2 && "小望".equals(own.txt_name_2.getText().toString()));
		assertEquals("个人主页", own.textView_name.getText().toString());
		assertEquals("10", text(row(own.xListView, 0), R.id.my_center_zhuye_jifen));
		assertEquals("今天的晚霞", text(row(own.xListView, 1), R.id.txt_title));
	}

	@Test
	public void notSignedInTheTabSendsToLogInAndOneCanOnlyDeleteOnesOwn() throws Exception {
		// Built without signing in, so tapping the share tab shows a toast and starts the log-in
		// screen.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		click(main.get().findViewById(R.id.share));
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("您未登录，请登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LogInActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());

		// shareTab signs in here, since the flag is not yet "1".
		final ListView list = shareTab();
		click(main.get().findViewById(R.id.bt_top_false));
		waitUntil(() -> rows(list) == 3);
		// Row 2 of the circles list is post 721, which is not the user's: it has no delete choice,
		// and a second report is refused.
		final ShareCommentsActivity post = (ShareCommentsActivity) openFromFeed(list, 2);
		waitUntil(() -> rows(post.xListView) == 2);
		assertEquals("周末烘焙小组", text(row(post.xListView, 0), R.id.txt_title_2));
		click(post.bt_more_bar);
		assertEquals(View.GONE, action(R.id.linear_pinglun_delete).getVisibility());
		click(action(R.id.bt_jubao_fenxiang));
		waitUntil(() -> server.table("reports").size() == 1);
		click(post.bt_more_bar);
		click(action(R.id.bt_jubao_fenxiang));
		waitUntil(() -> "您已经举报过了".equals(ShadowToast.getTextOfLatestToast()));
		// The comment in row 1 is the user's, so its dialog offers delete; cancel closes the
		// dialog.
		click(row(post.xListView, 1).findViewById(R.id.img_more_pinglun));
		assertEquals(View.VISIBLE, action(R.id.linear_pinglun_delete).getVisibility());
		click(action(R.id.bt_quxiao));
		click(post.bt_pinglun);
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

		// With the session ended, sending a comment closes the post and starts the main screen,
		// and no comment is stored: 721 keeps its one.
		server.tokens.clear();
		post.et_pinglun.setText("还有位置吗");
		click(post.bt_pinglun);
		waitUntil(() -> post.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, server.where("groupShareComments", "shareId", 721).size());
	}

	@Test
	public void aRefreshedFeedLoadsMyCommunityAgainAndItsNextPageOnce() throws Exception {
		// Eleven shares in community 1, which the own-community tab lists, so that feed needs a
		// second page.
		for (int i = 0; i < 11; i++) {
			server.table("shares").add(ApiServer.map("id", 800 + i, "userId", 72, "branchId", 1, "title", "楼下日记" + i,
					"pictures", "", "official", false, "createTime", "2024-04-" + (20 - i) + " 08:00:00"));
		}
		final ListView list = shareTab();
		waitUntil(() -> rows(list) == 11);
		click(main.get().findViewById(R.id.bt_top_my));
		// The own-community tab fills eleven rows, with the bakery post at row 3.
		waitUntil(() -> rows(list) == 11 && text(row(list, 3), R.id.txt_title).contains("面包店"));
		click(main.get().findViewById(R.id.bt_top_true));
		server.table("shares").add(ApiServer.map("id", 830, "userId", 72, "branchId", 2, "title", "海边的早晨",
				"pictures", "", "official", false, "createTime", "2030-01-01 06:00:00"));
		// Refreshing the other feed must leave the own-community feed intact: back on it, the next
		// page adds exactly four rows (11 to 15), ending with 楼下日记10.
		pullDown(list);
		waitUntil(() -> "海边的早晨".equals(text(row(list, 1), R.id.txt_title)));
		click(main.get().findViewById(R.id.bt_top_my));
		waitUntil(() -> text(row(list, 3), R.id.txt_title).contains("面包店"));
		loadMore(list);
		waitUntil(() -> rows(list) == 15);
		assertEquals("楼下日记10", text(row(list, 14), R.id.txt_title));
	}

	@Test
	public void loadingMoreCirclesBeforeTheCommunityIsKnownClosesTheDialog() throws Exception {
		// With no community id and the community pictures failing, the circles list still loads
		// ten rows and then its next page.
		com.tw.torranor.InformationConfig.ResidentialQuartersID = null;
		server.failing.add(ApiServer.API + "community/getCommunityPics");
		// Day i+1 runs from 1 to 8, always one digit, padded by the literal zero.
		for (int i = 0; i < 8; i++) {
			server.table("groupShares").add(ApiServer.map("id", 900 + i, "userId", 72, "lableID", 2, "title", "烘焙记录" + i,
					"pictures", "", "official", false, "createTime", "2024-04-0" + (i + 1) + " 08:00:00"));
		}
		final ListView list = shareTab();
		click(main.get().findViewById(R.id.bt_top_false));
		final AdapterView<?> chips = (AdapterView<?>) main.get().findViewById(R.id.listview_biaoqian);
		waitUntil(() -> chips.getAdapter().getCount() == 4 && rows(list) == 10);
		loadMore(list);
		// The wait ends once the latest dialog, the one shown while loading more, is no longer
		// showing.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theShareTabsReceiversComeAndGoWithThePauseAndTheScreen() throws Exception {
		shareTab();
		main.pause();
		// Pausing the main screen registers ten ShareFragment receivers, resuming removes them
		// all, and destroying leaves none.
		assertEquals(10, shareReceivers());
		main.resume();
		assertEquals(0, shareReceivers());
		main.pause().stop().destroy();
		assertEquals(0, shareReceivers());
	}

	private static int shareReceivers() {
		int count = 0;
		for (org.robolectric.shadows.ShadowApplication.Wrapper receiver : shadowOf(
				org.robolectric.RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// Inner and anonymous classes carry their outer class's name, so receivers declared
			// inside ShareFragment count too.
			count += receiver.broadcastReceiver.getClass().getName().contains("ShareFragment") ? 1 : 0;
		}
		return count;
	}

	/** Signed in (if not yet), the main screen on its share tab; its feed list. */
	private ListView shareTab() throws Exception {
		// Signs in only when the shared flag is not "1", so a second call in the same test does
		// not sign in again.
		if (!"1".equals(com.tw.torranor.InformationConfig.LogIn)) {
			signIn(ME);
		}
		// Each call builds a new main screen and replaces main.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		click(main.get().findViewById(R.id.share));
		// The tab's views exist only once the tab is shown, hence the wait for the publish button.
		waitUntil(() -> main.get().findViewById(R.id.bt_top_publish) != null);
		// Searching from the publish button's grandparent limits findViewById to the share tab's
		// views, so a list with the same id elsewhere on the screen is not returned.
		View tab = (View) main.get().findViewById(R.id.bt_top_publish).getParent().getParent();
		return (ListView) tab.findViewById(R.id.xListView);
	}

	/** Opens a row's details as the app does, the main screen pausing under it. */
	private Activity openFromFeed(ListView list, int position) throws Exception {
		click(row(list, position).findViewById(R.id.linear));
		// Pausing the main screen matches the details covering it; callers resume it later to see
		// the feed update.
		main.pause();
		return next(main.get());
	}

	/** Taps the add tile and answers the picture picker with a picture file. */
	private void pick(Activity screen, AdapterView<?> pictures) {
		// The add tile is the last item, and its position is passed as both position and id.
		int last = pictures.getAdapter().getCount() - 1;
		pictures.performItemClick(pictures.getAdapter().getView(last, null, pictures), last, last);
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		// The picture path is resolved against the working directory of the test run.
		Intent picked = new Intent().setData(Uri.fromFile(new File("stubs/files/share_sky1.png").getAbsoluteFile()));
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, picked);
	}

	private static View action(int id) {
		// Returns the view with this id in the latest dialog, or null when that dialog has no such
		// view.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog.findViewById(id);
	}

	private static ListAdapter rowsOf(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Lists with header or footer views are wrapped, and the rest are used as they are.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static int rows(ListView list) {
		return rowsOf(list).getCount();
	}

	private static View row(ListView list, int position) {
		// Builds a fresh view from the current data rather than reading the one on screen.
		return rowsOf(list).getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The list's footer, tapped. */
	private static void loadMore(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// The raw adapter's last position is the footer, whose own view is returned and clicked.
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
	}

	/** A finger dragging the list down from its top and letting go. */
	private static void pullDown(ListView list) {
		// A 590-pixel drag from y 10 to y 600 over 20 ms, with every event sharing the one down
		// time.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 600, 0));
	}
}
