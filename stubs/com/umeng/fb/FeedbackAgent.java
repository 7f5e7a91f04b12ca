// Stand-in for Umeng feedback (com.umeng.fb.FeedbackAgent): there is no Umeng server, so the
// feedback screen it opens is the app's own FeedbackActivity.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".FeedbackActivity"));
	}
}
