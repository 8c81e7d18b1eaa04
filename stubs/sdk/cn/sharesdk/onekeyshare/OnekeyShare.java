// Stand-in for ShareSDK's one-key-share panel (cn.sharesdk.onekeyshare.OnekeyShare): there is no platform client to
// pick, so show() closes without a pick and nothing is shared.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {
	private boolean silent;
	private boolean sso = true;
	private ShareContentCustomizeCallback customizeCallback;

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void disableSSOWhenAuthorize() {
		sso = false;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void show(Context context) {
	}
}
