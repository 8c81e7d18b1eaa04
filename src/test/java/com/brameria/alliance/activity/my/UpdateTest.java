/*
 * Checks the update offer made when MainActivity starts. The server's version number is compared
 * with the installed one stored in the app config, and a higher number brings up an offer dialog.
 * Accepting downloads the package from the store's uploads under a progress dialog, saves it in an
 * update folder on external storage, and starts an install intent. Declining, or a save that
 * fails, starts nothing. Every test ends by requiring AppUpdateUtil.isUpdate to be false.
 */
package com.brameria.alliance.activity.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;

import com.brameria.alliance.AppTest;
import com.brameria.alliance.MainActivity;
import com.brameria.alliance.R;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.AppUpdateUtil;
import com.brameria.alliance.util.StringUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UpdateTest extends AppTest {

	/** The app as the splash leaves it: the installed version stored; the server offers the given one. */
	private MainActivity start(int offered) {
		// Stores the installed version first, so whether an offer appears depends only on the
		// number passed in.
		AppConfig.getInstance().setCurrVersion(StringUtil.getVersion(app));
		server.store.appVersion.addProperty("version_num", offered);
		return launch(MainActivity.class);
	}

	@Test
	public void updateToANewerVersion() throws Exception {
		// 2600 × 1024 = 2662400 bytes, filled from a fixed seed so each run is the same. For this
		// size the progress dialog must end at 2 of 2.
		byte[] apk = new byte[2600 * 1024];
		new Random(2).nextBytes(apk);
		server.store.uploads.put("/apk/alliance_v2.apk", apk);
		server.store.appVersion.addProperty("url_path", "/apk/alliance_v2.apk");
		start(StringUtil.getVersion(app) + 1);
		waitForDialog("发现新本，是否立刻升级？");
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialogText().startsWith("正在更新..."));
		waitForStart();
		assertEquals(2, progress.getMax());
		assertEquals(2, progress.getProgress());
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(install.getData().getPath());
		// The saved file must sit in the update folder and hold exactly the bytes served.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "update"), file.getParentFile());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		waitUntil(() -> !progress.isShowing());
		assertFalse(AppUpdateUtil.isUpdate);
	}

	@Test
	public void noOfferForTheInstalledVersionAndDecliningDownloadsNothing() throws Exception {
		MainActivity main = start(StringUtil.getVersion(app));
		waitUntil(() -> shown(main).contains("营销入门"));
		// Gives a late offer dialog time to appear before asserting that none did.
		Thread.sleep(300);
		idle();
		assertNull(ShadowDialog.getLatestDialog());

		start(StringUtil.getVersion(app) + 1);
		waitForDialog("发现新本，是否立刻升级？");
		Dialog offer = ShadowDialog.getLatestDialog();
		offer.findViewById(R.id.cancel_btn).performClick();
		idle();
		assertFalse(offer.isShowing());
		// Waits in the same way so a late download would have had time to start something.
		Thread.sleep(300);
		idle();
		assertNull(nextStarted());
		assertFalse(AppUpdateUtil.isUpdate);
	}

	/** When the package can't be saved (here the update folder's name is taken by a file), the update ends and says so. */
	@Test
	public void updateThatCannotBeSaved() throws Exception {
		server.store.uploads.put("/apk/alliance_v2.apk", new byte[4096]);
		server.store.appVersion.addProperty("url_path", "/apk/alliance_v2.apk");
		// A plain file named update blocks the folder, so saving the package fails.
		new File(Environment.getExternalStorageDirectory(), "update").createNewFile();
		start(StringUtil.getVersion(app) + 1);
		waitForDialog("发现新本，是否立刻升级？");
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitForToast("下载失败");
		assertFalse(progress.isShowing());
		assertFalse(AppUpdateUtil.isUpdate);
		assertNull(nextStarted());
	}
}
