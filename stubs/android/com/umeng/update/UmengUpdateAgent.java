// Stand-in for the Umeng update check: there is never a newer version.
package com.umeng.update;

import android.content.Context;
import android.widget.Toast;

/**
 * Unlike Umeng's agent, neither method contacts a server.
 */
public class UmengUpdateAgent {

	/** Silent check: finds no newer version and shows nothing. */
	public static void update(Context context) {
	}

	/** Check asked for by the user: finds no newer version and says so. */
	public static void forceUpdate(Context context) {
		Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
	}
}
