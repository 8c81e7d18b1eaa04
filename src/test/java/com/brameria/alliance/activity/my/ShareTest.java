/*
 * Checks the invite-sharing screen opened from row 1 of the My tab. It covers the invite code
 * text, and the title, text and links handed to the share library for four platforms, each with a
 * non-empty image file attached. A second test puts a folder in the logo file's place and expects
 * the screen to open regardless.
 */
package com.brameria.alliance.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.sharesdk.framework.Platform;

import com.brameria.alliance.AppTest;
import com.brameria.alliance.R;
import com.brameria.alliance.constant.Constants;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTest {

	private Platform.ShareParams share(ShareAppActivity screen, int button, String platform) {
		// Clears the captured params, so a tap that shares nothing fails here and does not read an
		// earlier share.
		Platform.lastShareParams = null;
		click(screen, button);
		assertEquals(platform, Platform.lastPlatform);
		assertTrue(new File(Platform.lastShareParams.getImagePath()).length() > 0);
		return Platform.lastShareParams;
	}

	@Test
	public void shareTheAppWithMyInviteCode() {
		login(10001);
		ShareAppActivity screen = open(myTab(), R.id.my_listView, 1, ShareAppActivity.class);
		assertEquals("邀请码:K7Q2XM", text(screen, R.id.inv_text));
		String invite = "每天学习十分钟,创学把你变富翁,邀请码:K7Q2XM";
		// The register link carries the user's phone number and invite code as query parameters.
		String link = "http://test.videoapp.example/alliance/wechat/register?telephone=13800000001&visit_code=K7Q2XM";

		Platform.ShareParams wx = share(screen, R.id.share_wx_layout, "Wechat");
		assertEquals("创学联盟●爱上好导师", wx.getTitle());
		assertEquals(invite, wx.getText());
		assertEquals(link, wx.getUrl());
		Platform.ShareParams moments = share(screen, R.id.share_wxf_layout, "WechatMoments");
		// The second platform gets the title and invite text joined by a comma as its title.
		assertEquals("创学联盟●爱上好导师," + invite, moments.getTitle());
		assertEquals(link, moments.getUrl());
		Platform.ShareParams qq = share(screen, R.id.share_qq_layout, "QQ");
		assertEquals(invite, qq.getText());
		assertEquals("http://download.example/app", qq.getTitleUrl());
		Platform.ShareParams weibo = share(screen, R.id.share_sina_layout, "SinaWeibo");
		assertEquals("创学联盟●爱上好导师\n" + invite + "\nhttp://download.example/app", weibo.getText());
		// None of the four shares may raise a toast.
		assertNull(ShadowToast.getLatestToast());
	}

	/** When the logo file can't be written (here its name is taken by a folder), the share screen still opens. */
	@Test
	public void shareScreenWithoutTheLogoFile() {
		File taken = new File(Constants.LOGO_DIR, "ic_alliance.png");
		// Deletes any existing logo file so mkdirs can put a folder under that name. The finally
		// removes the folder again.
		taken.delete();
		taken.mkdirs();
		try {
			login(10001);
			ShareAppActivity screen = open(myTab(), R.id.my_listView, 1, ShareAppActivity.class);
			assertEquals("邀请码:K7Q2XM", text(screen, R.id.inv_text));
		} finally {
			taken.delete();
		}
	}
}
