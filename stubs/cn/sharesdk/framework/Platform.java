// Stand-in for a ShareSDK platform (cn.sharesdk.framework.Platform). No account is ever bound:
// isValid() stays false, and binding (showUser) and share() report an error to the listener,
// never a success.
package cn.sharesdk.framework;

public abstract class Platform {

	/** The action codes handed to the listener: binding an account (showUser) and sharing. */
	public static final int ACTION_SHOW_USER = 1;
	public static final int ACTION_SHARE = 2;

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public abstract String getName();

	public boolean isValid() {
		return false;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** Nothing is bound, so there is nothing to remove. */
	public void removeAccount() {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void showUser(String account) {
		reportError(ACTION_SHOW_USER);
	}

	public void share(ShareParams params) {
		reportError(ACTION_SHARE);
	}

	private void reportError(int action) {
		if (listener != null) {
			listener.onError(this, action, new IllegalStateException(getName() + ": no sharing service on this device"));
		}
	}

	/** The content of one share. */
	public static class ShareParams {
		public int shareType;
		public String title;
		public String titleUrl;
		public String text;
		public String imagePath;
		public String imageUrl;
		public String url;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
