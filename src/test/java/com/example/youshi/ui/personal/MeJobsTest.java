/*
 * Drives the Me tab, account and WeChat login, registration, profile editing and the image picker
 * through activities built with Robolectric, with ContentServer as the backend. setUp starts the
 * stub and resets its data before every test, so server edits one test makes, such as a changed
 * score or password, do not reach the next. The small helpers find views by id, type, click and
 * wait through Waits.until for a toast or a finishing activity. The tests then check the screens
 * and the shared state in YouShiApplication.mUseInfo, Utils.getUseInfo() and the stub's users and
 * uploads lists.
 */
package com.example.youshi.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.youshi.R;
import com.example.youshi.Waits;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.UserInfo;
import com.example.youshi.net.HttpApi;
import com.example.youshi.ui.SplashActivity;
import com.example.youshi.ui.message.MessageActivity;
import com.example.youshi.ui.message.MessageJobsTest;
import com.example.youshi.ui.message.PublishMessageActivity;
import com.example.youshi.util.PreferencesUtils;
import com.example.youshi.util.Utils;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ContentServer;

/** Jobs 23-26: the Me tab, login, registration and profile, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
	/**
	 * Stub backend shared by the tests; they read its users list at index 0 as zhangsan and at
	 * index 2 as lisi.
	 */
	private ContentServer server;

	@Before
	public void setUp() {
		server = ContentServer.start();
		// Restores the seeded data, which matters because, for example,
		// modifyPwdChecksTheOldPassword changes lisi's password on the server.
		server.reset();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Polls through Waits.until until the most recent toast has exactly this text, so each call
	 * follows the click that should raise that toast.
	 */
	private static void toast(final String text) throws Exception {
		Waits.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static <T extends Activity> T start(Class<T> c, Intent i) {
		// Fails the test if the intent the app built names a different activity, then builds the
		// screen from that same intent so its extras reach it.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Logs in from a fresh LoginActivity and returns once it finishes; unlike the overload below
	 * it asserts nothing about the outcome.
	 */
	private static LoginActivity login(String account, String pwd) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_account, account);
		type(login, R.id.ev_pwd, pwd);
		click(login, R.id.btn_login);
		Waits.until(() -> login.isFinishing());
		return login;
	}

	private static MeActivity showMe(final String button) throws Exception {
		final MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		// The tests pass 登录 while no user is logged in and 注销 once one is, so the label doubles as
		// a login-state check.
		Waits.until(() -> button.equals(text(me, R.id.btn_right)));
		return me;
	}

	@Test
	public void loginRefusesThenIsRememberedForTheNextStart() throws Exception {
		MeActivity me = showMe("登录");
		// With no user, the user info row only gives a toast.
		click(me, R.id.rl_use_info);
		toast("请登录");
		click(me, R.id.btn_right);
		// The right button opens LoginActivity for a result, and the test builds it from that very
		// intent.
		LoginActivity login = start(LoginActivity.class, shadowOf(me).getNextStartedActivityForResult().intent);
		// Empty account, empty password and wrong password are each refused with their own toast,
		// and the user id stays 0 throughout.
		click(login, R.id.btn_login);
		toast("账号不能为空");
		type(login, R.id.et_account, "zhangsan");
		click(login, R.id.btn_login);
		toast("密码不能为空");
		type(login, R.id.ev_pwd, "wrong");
		click(login, R.id.btn_login);
		toast("登录失败");
		assertEquals(0, YouShiApplication.mUseInfo.getId());
		login(login, "123456");

		// Clears only the in-memory user while the stored copy from the login stays, so reaching
		// score 42 shows SplashActivity restores the user from storage and refreshes it from the
		// server.
		YouShiApplication.mUseInfo = new UserInfo();
		server.users.get(0).addProperty("score", 42);
		Robolectric.buildActivity(SplashActivity.class).setup();
		Waits.until(() -> YouShiApplication.mUseInfo.getScore() == 42);
		// Raising the score again to 43 before MeActivity starts shows that MeActivity fetches the
		// user afresh instead of reusing what Splash loaded.
		server.users.get(0).addProperty("score", 43);
		me = showMe("注销");
		assertEquals("zhangsan", text(me, R.id.tv_my_username));
		assertEquals("积分:43", text(me, R.id.tv_score));
		// A user who is not admin gets no manage-message row.
		assertEquals(View.GONE, me.findViewById(R.id.ll_manage_message).getVisibility());
	}

	/**
	 * Completes a login on an open LoginActivity and checks that RESULT_OK goes back to the caller
	 * and that the stored user carries the same id as the in-memory one.
	 */
	private static void login(final LoginActivity login, String pwd) throws Exception {
		type(login, R.id.ev_pwd, pwd);
		click(login, R.id.btn_login);
		Waits.until(() -> login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(YouShiApplication.mUseInfo.getId(), Utils.getUseInfo().getId());
	}

	@Test
	public void weChatLoginIsRefusedAndAccountLoginStillWorks() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// WeChat login ends in the auth_error toast and leaves the screen open with no user set.
		click(login, R.id.ll_wechat);
		toast(login.getString(R.string.auth_error));
		assertFalse(login.isFinishing());
		assertEquals(0, YouShiApplication.mUseInfo.getId());
		click(login, R.id.btn_register);
		// The register button starts RegisterActivity as a plain start, not for a result.
		assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		type(login, R.id.et_account, "lisi");
		login(login, "654321");
		// On the stub, lisi has id 3.
		assertEquals(3, YouShiApplication.mUseInfo.getId());
	}

	@Test
	public void adminLoggedInByYouShiLoginThenLogsOut() throws Exception {
		final YouShiLoginActivity ys = start(YouShiLoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), YouShiLoginActivity.class));
		type(ys, R.id.et_account, "admin");
		type(ys, R.id.et_password, "admin888");
		click(ys, R.id.btn_login);
		Waits.until(() -> ys.isFinishing());
		// The stored user, not only the in-memory one, names admin after YouShiLoginActivity
		// finishes.
		assertEquals("admin", Utils.getUseInfo().getUser_name());

		// The contact tip must be set before MeActivity is built for the new flag to show; set to
		// 0 further down, the flag is gone.
		new PreferencesUtils(ys).setContactTip(1);
		MeActivity me = showMe("注销");
		assertEquals(View.VISIBLE, me.findViewById(R.id.iv_new_flag).getVisibility());
		assertEquals(View.VISIBLE, me.findViewById(R.id.ll_manage_message).getVisibility());
		assertEquals("积分:100", text(me, R.id.tv_score));
		// While a user is logged in, this button logs out on the spot: the label, the manage row,
		// the in-memory id and the stored user are all cleared without opening another screen.
		click(me, R.id.btn_right);
		assertEquals("登录", text(me, R.id.btn_right));
		assertEquals(View.GONE, me.findViewById(R.id.ll_manage_message).getVisibility());
		assertEquals(0, YouShiApplication.mUseInfo.getId());
		assertNull(Utils.getUseInfo());
		// Favourites, like the user info row, need a login.
		click(me, R.id.rl_my_fav);
		toast("请登录");
		new PreferencesUtils(ys).setContactTip(0);
		me = showMe("登录");
		assertEquals(View.GONE, me.findViewById(R.id.iv_new_flag).getVisibility());
	}

	@Test
	public void registerThenLogin() throws Exception {
		final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		click(reg, R.id.btn_register);
		toast("账号不能为空");
		type(reg, R.id.et_account, "zhangsan");
		click(reg, R.id.btn_register);
		toast("密码不能为空");
		type(reg, R.id.et_password, "pw1");
		click(reg, R.id.btn_register);
		// zhangsan already exists on the stub, so registering it fails; changing only the account
		// to wangwu, with pw1 still typed, succeeds.
		toast("注册失败");
		type(reg, R.id.et_account, "wangwu");
		click(reg, R.id.btn_register);
		Waits.until(() -> reg.isFinishing());
		// The new account can log in at once.
		login("wangwu", "pw1");
		assertEquals("wangwu", YouShiApplication.mUseInfo.getUser_name());
	}

	@Test
	public void profileSaveLetsPublishThrough() throws Exception {
		login("lisi", "654321");
		MessageActivity msg = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// Publishing is refused while lisi's profile is incomplete, and the app opens
		// UseInfomationActivity instead.
		click(msg, R.id.btn_right);
		toast("请完善个人资料,再发布资讯");
		final UseInfomationActivity info = start(UseInfomationActivity.class, shadowOf(msg).getNextStartedActivity());
		type(info, R.id.et_contact, "李四");
		type(info, R.id.et_tel, "13900000003");
		type(info, R.id.et_company, "李氏石材");
		type(info, R.id.et_address, "水头镇9号");

		// Adds an image row to MediaStore and writes a real 9 by 7 PNG at the file path the
		// provider reports, so the picker lists one photo whose decoded width sets it apart.
		ContentValues image = new ContentValues();
		image.put(MediaStore.Images.Media.DISPLAY_NAME, "a.png");
		image.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		Cursor c = cr.query(cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		File photo = new File(c.getString(0));
		c.close();
		// The reported folder may not exist yet, and the stream cannot be opened without it.
		photo.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(9, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		click(info, R.id.iv_icon);
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		final SingleImageActivity picker = start(SingleImageActivity.class, pick);
		final GridView grid = (GridView) picker.findViewById(R.id.gridView);
		// Two cells, the camera cell first and then the one photo, so child 1 is the photo.
		Waits.until(() -> grid.getChildCount() == 2);
		grid.getChildAt(1).performClick();
		assertTrue(picker.isFinishing());
		// The picker's result is passed to the profile screen by hand, as a returned activity
		// result.
		shadowOf(info).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		shown((ImageView) info.findViewById(R.id.iv_icon));
		click(info, R.id.btn_submit);
		Waits.until(() -> info.isFinishing());
		// Index 2 is lisi's record, updated by the submit.
		JsonObject lisi = server.users.get(2);
		assertEquals("李四", lisi.get("contactor").getAsString());
		assertEquals("水头镇9号", lisi.get("addr").getAsString());
		String img = lisi.get("img").getAsString();
		// The img path names an upload the stub actually received with content.
		assertTrue(server.uploads.get(img).length > 0);
		// The local user keeps the full URL, yuming_url plus the relative path the server stored.
		assertEquals(YouShiApplication.getInstance().getHttpApi().yuming_url + img, YouShiApplication.mUseInfo.getImg());
		assertEquals("李氏石材", Utils.getUseInfo().getCompany());

		// MeActivity now shows the new avatar, and the same MessageActivity lets publishing
		// through to PublishMessageActivity.
		shown((ImageView) showMe("注销").findViewById(R.id.iv_my_icon));
		click(msg, R.id.btn_right);
		assertEquals(PublishMessageActivity.class.getName(), shadowOf(msg).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/** The picked photo is 9 px wide; the placeholders and seed avatars are not. */
	private static void shown(final ImageView v) throws Exception {
		Waits.until(() -> v.getDrawable() != null && v.getDrawable().getIntrinsicWidth() == 9);
	}

	@Test
	public void modifyPwdChecksTheOldPassword() {
		// HttpApi is called directly on the test thread, with no screen involved.
		HttpApi api = YouShiApplication.getInstance().getHttpApi();
		// User 3 is lisi: a wrong old password gives retCode -1 and the right one 0.
		assertEquals("-1", api.modifyPwd(3, "wrong", "newpw").retCode);
		assertEquals("0", api.modifyPwd(3, "654321", "newpw").retCode);
		// Afterwards the old password is refused at login and the new one accepted.
		assertEquals("-1", api.Login(1, "lisi", "654321", "", "").retCode);
		assertEquals("0", api.Login(1, "lisi", "newpw", "", "").retCode);
	}

	@Test
	public void cameraInThePickerSavesInTheCacheAndMayBeCancelled() throws Exception {
		MessageJobsTest.Images.paths = new String[0];
		// Registers MessageJobsTest.Images as the provider for the media authority with no image
		// paths, so the gallery is empty.
		Robolectric.setupContentProvider(MessageJobsTest.Images.class, "media");
		SingleImageActivity picker = Robolectric.buildActivity(SingleImageActivity.class).setup().get();
		final GridView grid = (GridView) picker.findViewById(R.id.gridView);
		// An empty gallery: the camera cell alone, once the loader is done.
		Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing() && grid.getChildCount() == 1);
		// Tapping the camera cell starts a capture for a result and sets mSelect to a new file
		// path inside YouShiApplication.cacheDir.
		grid.getChildAt(0).performClick();
		Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(YouShiApplication.cacheDir.getAbsoluteFile(), new File(picker.mSelect).getParentFile());
		// A cancelled capture keeps the picker open; a second tap followed by RESULT_OK finishes
		// it and returns mSelect under ImagesUrl, even though the capture result intent is null.
		shadowOf(picker).receiveResult(capture, Activity.RESULT_CANCELED, null);
		assertFalse(picker.isFinishing());
		grid.getChildAt(0).performClick();
		capture = shadowOf(picker).getNextStartedActivityForResult().intent;
		shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
		assertTrue(picker.isFinishing());
		assertEquals(picker.mSelect, shadowOf(picker).getResultIntent().getStringExtra("ImagesUrl"));
	}
}
