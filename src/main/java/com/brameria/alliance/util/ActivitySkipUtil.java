/*
 * Builds explicit Intents for a target activity class and starts them, either plainly or for a
 * result; both paths share intent(), which copies a non-null Bundle into the extras and leaves
 * them empty for null.
 */
package com.brameria.alliance.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Starts activities; a Bundle goes in as the Intent's extras. */
public class ActivitySkipUtil {
	public static void skip(Context context, Class<?> cls) {
		skip(context, cls, null);
	}

	public static void skip(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = intent(context, cls, bundle);
		// Android refuses to start an activity from a non-Activity context, such as the
		// application, unless the Intent opens a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void skipForResult(Activity activity, Class<?> cls, int requestCode) {
		skipForResult(activity, cls, null, requestCode);
	}

	public static void skipForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
		activity.startActivityForResult(intent(activity, cls, bundle), requestCode);
	}

	private static Intent intent(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		return intent;
	}
}
