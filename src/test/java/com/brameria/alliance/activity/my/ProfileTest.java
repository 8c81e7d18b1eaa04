/*
 * Exercises the profile screen reached from the My tab: a new avatar from the gallery or the
 * camera, cropped and uploaded, plus edits to name, email, address and sex. Image steps are driven
 * by hand through the shadow activity. The test takes each intent started for a result, writes the
 * picture the outside app would have produced, and feeds the result back. The camera path also
 * needs the nested Media provider registered, so the capture's file lookup gets an answer. Checks
 * compare the server store, the app config's user data and what both screens display, waiting
 * wherever a change lands asynchronously.
 */
package com.brameria.alliance.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alliance.server.Store;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brameria.alliance.AppTest;
import com.brameria.alliance.MainActivity;
import com.brameria.alliance.R;
import com.brameria.alliance.util.AppConfig;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class ProfileTest extends AppTest {
	/** Android's media provider, as much as a camera intent needs: a scanned file keeps its file uri. */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * Set by profile() and read later to check that the My tab picks up the new avatar and name.
	 */
	private MainActivity main;

	/** The profile screen as the user reaches it: My tab, then a tap on the name. */
	private PersonalDataActivity profile() {
		login(10001);
		main = myTab();
		click(main, R.id.nickname);
		return follow(PersonalDataActivity.class);
	}

	/**
	 * Requires the latest popup to be open and the button to carry the expected label before
	 * tapping it. After the tap the popup must be closed.
	 */
	private void popUp(int button, String label) {
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertEquals(label, ((TextView) pop.getContentView().findViewById(button)).getText().toString());
		pop.getContentView().findViewById(button).performClick();
		idle();
		assertFalse(pop.isShowing());
	}

	/**
	 * Samples only the centre pixel, so a single-colour picture matches whatever its size. Any
	 * drawable that is not a bitmap counts as not showing the colour.
	 */
	private static boolean shows(ImageView v, int colour) {
		Drawable d = v.getDrawable();
		if (!(d instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == colour;
	}

	@Test
	public void changeAvatarFromTheGallery() throws Exception {
		PersonalDataActivity profile = profile();
		tapRow(profile, 0);
		popUp(R.id.btn2, "打开相册");
		ShadowActivity android = shadowOf(profile);
		ShadowActivity.IntentForResult pick = android.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The gallery result is a 600 by 400 solid red PNG written into the app's cache folder.
		Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		File picked = new File(app.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		android.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult crop = android.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(300, crop.intent.getIntExtra("outputX", 0));
		// Acts as the crop app: it cuts the centred 400 by 400 square (x 100 to 500 of the 600
		// width) and scales it to 300 by 300, the size the crop intent asked for.
		Bitmap source = BitmapFactory.decodeFile(crop.intent.getData().getPath());
		Bitmap cropped = Bitmap.createScaledBitmap(Bitmap.createBitmap(source, 100, 0, 400, 400), 300, 300, true);
		android.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		Store.User user = server.store.user(10001);
		// The upload is keyed by the user's new index_img path. The wait also needs the app's copy
		// of the user data to point at that same path.
		waitUntil(() -> server.store.uploads.containsKey(user.index_img) && AppConfig.getInstance().getUserData().getIndex_img().equals(user.index_img));
		byte[] upload = server.store.uploads.get(user.index_img);
		Bitmap stored = BitmapFactory.decodeByteArray(upload, 0, upload.length);
		// A 300-wide upload that is red at its centre shows the cropped bitmap itself was sent.
		assertEquals(300, stored.getWidth());
		assertEquals(Color.RED, stored.getPixel(150, 150));
		ImageView rowImage = (ImageView) ((ListView) profile.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.item_image);
		// Both the profile row and the My tab's round avatar must end up red.
		waitUntil(() -> shows(rowImage, Color.RED) && shows((ImageView) main.findViewById(R.id.roundImage), Color.RED));
	}

	/** The edit screen a profile row opens, started with the profile's intent and request code. */
	private AlterPersonalDataActivity edit(PersonalDataActivity profile, int position, int request) {
		tapRow(profile, position);
		ShadowActivity.IntentForResult asked = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(request, asked.requestCode);
		// The edit screen is launched by hand with the captured intent, so it sees the extras the
		// profile passed.
		return launch(AlterPersonalDataActivity.class, asked.intent);
	}

	/** Types the value, saves, and hands the screen's result back to the profile. */
	private void save(PersonalDataActivity profile, AlterPersonalDataActivity edit, String value) throws Exception {
		type(edit, R.id.edit, value);
		// Saving goes through the right-click handler with a null view. The screen must then
		// finish on its own.
		edit.rightOnClickListener(null);
		waitUntil(edit::isFinishing);
		// Returns to the profile with the edit screen's result. The wait then needs the profile
		// list to show the saved value.
		back(profile, edit);
		waitUntil(() -> shown(profile, R.id.listView).contains(value));
	}

	private static String title(Activity a) {
		// Keeps the part before the first " | ", so "A | B" gives "A".
		return shown(a, R.id.title_bar).split(" \\| ")[0];
	}

	@Test
	public void changeNameEmailAndAddress() throws Exception {
		PersonalDataActivity profile = profile();
		// Row 2 is the name, with request code 100. Below, row 5 is email (300) and row 6 is
		// address (400).
		AlterPersonalDataActivity edit = edit(profile, 2, 100);
		assertEquals("张三", text(edit, R.id.edit));
		assertEquals("修改姓名", title(edit));
		save(profile, edit, "张小三");
		save(profile, edit(profile, 5, 300), "zxs@example.org");
		AlterPersonalDataActivity address = edit(profile, 6, 400);
		assertEquals("修改地址", title(address));
		save(profile, address, "上海市浦东新区");
		Store.User user = server.store.user(10001);
		assertEquals("张小三", user.nick_name);
		assertEquals("zxs@example.org", user.email);
		assertEquals("上海市浦东新区", user.address);
		assertEquals("张小三", text(main, R.id.nickname));
	}

	@Test
	public void changeSex() throws Exception {
		PersonalDataActivity profile = profile();
		assertTrue(shown(profile, R.id.listView).contains("性别 | 男"));
		tapRow(profile, 3);
		popUp(R.id.btn2, "女");
		waitUntil(() -> shown(profile, R.id.listView).contains("性别 | 女"));
		// The store keeps sex as a number: 2 after choosing the second button, and 1 after the
		// first.
		assertEquals(2, server.store.user(10001).sex);
		tapRow(profile, 3);
		popUp(R.id.btn1, "男");
		waitUntil(() -> shown(profile, R.id.listView).contains("性别 | 男"));
		assertEquals(1, server.store.user(10001).sex);
	}

	@Test
	public void editChecksAndUploadFailure() throws Exception {
		PersonalDataActivity profile = profile();
		AlterPersonalDataActivity name = edit(profile, 2, 100);
		type(name, R.id.edit, "");
		// Each empty or malformed value must be refused with a toast, and none of the three edit
		// screens may finish.
		name.rightOnClickListener(null);
		assertEquals("昵称不能为空", toast());
		AlterPersonalDataActivity email = edit(profile, 5, 300);
		assertEquals("修改邮箱", title(email));
		type(email, R.id.edit, "");
		email.rightOnClickListener(null);
		assertEquals("邮箱不能为空", toast());
		type(email, R.id.edit, "zxs@example");
		email.rightOnClickListener(null);
		assertEquals("请输入正确的邮箱地址", toast());
		AlterPersonalDataActivity address = edit(profile, 6, 400);
		type(address, R.id.edit, "");
		address.rightOnClickListener(null);
		assertEquals("地址不能为空", toast());
		idle();
		assertFalse(name.isFinishing() || email.isFinishing() || address.isFinishing());
		// The email keeps its stored value, so no refused save reached the server.
		assertEquals("zhangsan@example.com", server.store.user(10001).email);

		// Registers Media under the media store authority before the camera is chosen, so the
		// capture's file lookup gets an answer.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		tapRow(profile, 0);
		popUp(R.id.btn1, "拍照");
		ShadowActivity android = shadowOf(profile);
		ShadowActivity.IntentForResult camera = android.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		// Writes the photo to the path the app asked for in EXTRA_OUTPUT. The result then carries
		// no data, as with a camera that saved straight to that path.
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		android.receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = android.getNextStartedActivityForResult();
		// The crop must start from the same file the camera wrote.
		assertEquals(output, crop.intent.getData());
		// A 100-byte limit makes the upload fail. The finally restores 10 << 20, which is 10485760
		// bytes, so the lowered limit never outlives this block.
		server.maxUpload = 100;
		try {
			android.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
			waitForToast("连接超时");
		} finally {
			server.maxUpload = 10 << 20;
		}
		// After the failure, the stored avatar path and the app's copy keep their old value, and
		// nothing was uploaded.
		assertEquals("/user/10001.png", server.store.user(10001).index_img);
		assertTrue(server.store.uploads.isEmpty());
		assertEquals("/user/10001.png", AppConfig.getInstance().getUserData().getIndex_img());
	}
}
