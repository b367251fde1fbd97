/*
 * Builds a launcher intent aimed at the caller's own activity class and sends it to the launcher
 * in an install-shortcut broadcast.
 */
package cn.welbeno.base.utils;

import android.app.Activity;
import android.content.Intent;

public class ShortcutUtils {
	/**
	 * Asks the launcher for a home-screen icon that starts this activity's class.
	 */
	public static void createShortcut(Activity activity, String name, int iconRes) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		// getClass gives the runtime class, so a subclass's shortcut reopens that subclass.
		launch.setClass(activity, activity.getClass());
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		// fromContext pairs iconRes with the activity's package, so the launcher can resolve the
		// icon.
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, iconRes));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra("duplicate", false);
		activity.sendBroadcast(shortcut);
	}
}
