/*
 * Checks three shared pieces of the app under Robolectric: annotation-driven view injection, the
 * asynchronous HTTP request wrapper and its reply codes, and the static sign-out helpers that
 * clear the session and pick the next screen. The HTTP test turns the callback into a return value
 * by polling until the callback has filled a shared array.
 */
package com.sz.tongwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sz.tongwang.activity.LogInActivity;
import com.sz.tongwang.activity.MainActivity;
import com.sz.tongwang.activity.R;
import com.sz.tongwang.activity.SetUpActivity;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.torranor.InformationConfig;
import com.tw.torranor.SystemConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.e.annotation.EViewById;
import org.e.util.InjectUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FoundationTest extends AppTestCase {

	/**
	 * One field is bound by an explicit id, one by its own name, and one by a name that matches no
	 * view in the inflated layout, so injection has to leave that last field null.
	 */
	static class ByIdTarget {
		@EViewById(R.id.txt)
		TextView label;
		@EViewById
		Button bt_true;
		@EViewById
		Button no_such_view_name;
	}

	@Test
	public void viewsAreInjectedByFieldNameAndByIdAndUnknownNamesAreSkipped() throws Exception {
		SetUpActivity setUp = start(SetUpActivity.class);
		// The injected field must hold the very view the layout returns, and the click listener
		// shows that listeners were wired as well.
		assertSame(setUp.findViewById(R.id.bt_return), field(setUp, "bt_return"));
		assertTrue(setUp.findViewById(R.id.fl_about_us).hasOnClickListeners());
		// A field whose name matches no view stays null, and the activity still starts.
		assertNull(field(setUp, "my_seting_feedback"));

		FrameLayout root = new FrameLayout(setUp);
		setUp.getLayoutInflater().inflate(R.layout.mydialog, root);
		ByIdTarget target = new ByIdTarget();
		InjectUtils.injectViewByAnnotations(setUp.getPackageName(), root, target);
		assertSame(root.findViewById(R.id.txt), target.label);
		assertSame(root.findViewById(R.id.bt_true), target.bt_true);
		assertNull(target.no_such_view_name);
	}

	/**
	 * getDeclaredField finds only fields declared on the runtime class itself, not inherited ones.
	 */
	private static Object field(Object target, String name) throws Exception {
		java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	@Test
	public void httpRequestAnswersThreeWithTheBodyAndFourWhenTheServerFails() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("belong", "android");
		params.put("coreVersion", 1);
		final Object[] reply = post(SystemConfig.Update, params);
		assertEquals(HttpRequest.REPLY, reply[0]);
		assertTrue(((String) reply[1]).contains("\"releaseRank\":1"));

		// Once the checkVersion path is marked failing, the same post returns the failure code
		// instead of a reply.
		server.failing.add("/api-web/user/checkVersion");
		assertEquals(HttpRequest.SERVER_FAILED, post(SystemConfig.Update, params)[0]);
	}

	private Object[] post(String url, Map<String, Object> params) throws Exception {
		// Slot 1 gets the body and slot 0 the code. The code is written last because the poll
		// watches slot 0, so the body is already in place when the wait ends.
		final Object[] reply = new Object[2];
		new HttpRequest(RuntimeEnvironment.getApplication()).setPost(url, params, new HttpCallback() {
			@Override
			public void httpCallbackMethod(int code, String body) {
				reply[1] = body;
				reply[0] = code;
			}
		});
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return reply[0] != null;
			}
		});
		return reply;
	}

	@Test
	public void signOutSendsTheUserToLogInAndSignOutLogInBackToTheMainScreen() {
		MainActivity main = start(MainActivity.class);
		SetUpActivity setUp = start(SetUpActivity.class);
		InformationConfig.token = "abc";
		// signOut must finish every open activity, including the MainActivity started earlier, and
		// start the login screen from the activity passed in.
		BaseActivity.signOut(setUp);
		assertEquals("", InformationConfig.token);
		assertTrue(main.isFinishing() && setUp.isFinishing());
		Intent next = shadowOf(setUp).getNextStartedActivity();
		assertEquals(LogInActivity.class.getName(), next.getComponent().getClassName());

		SetUpActivity again = start(SetUpActivity.class);
		InformationConfig.token = "abc";
		// signOutLogIn also resets LogIn to "0" and goes to MainActivity instead of the login
		// screen.
		BaseActivity.signOutLogIn(again);
		assertEquals("", InformationConfig.token);
		assertEquals("0", InformationConfig.LogIn);
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
