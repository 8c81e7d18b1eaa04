// Stand-in for ShareSDK's social platform (cn.sharesdk.framework.Platform): no platform client is there, so a share
// is never done; share() keeps what it was given (lastPlatform, lastShareParams, for tests) and reports onError.
package cn.sharesdk.framework;

public class Platform {
	public static final int ACTION_SHARE = 9;
	public static String lastPlatform;
	public static ShareParams lastShareParams;

	private final String name;
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Always false in this stub; ShareSDK's Platform reports whether a saved authorization is
	 * still valid.
	 */
	public boolean isAuthValid() {
		return false;
	}

	/**
	 * Empty in this stub; ShareSDK's removes the saved authorization.
	 */
	public void removeAccount() {
	}

	public void share(ShareParams params) {
		lastPlatform = name;
		lastShareParams = params;
		if (listener != null) {
			listener.onError(this, ACTION_SHARE, new IllegalStateException(name + " client not available"));
		}
	}

	public static class ShareParams {
		private String title;
		private String text;
		private String imagePath;
		private String titleUrl;
		private String url;
		private int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public String getTitle() {
			return title;
		}

		public String getText() {
			return text;
		}

		public String getImagePath() {
			return imagePath;
		}

		public String getTitleUrl() {
			return titleUrl;
		}

		public String getUrl() {
			return url;
		}

		public int getShareType() {
			return shareType;
		}
	}
}
