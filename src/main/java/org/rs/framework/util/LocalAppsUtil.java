/*
 * Lists installed packages from PackageManager, optionally narrowed by one of the FILTER_ codes,
 * which test the system, updated-system and external-storage bits of ApplicationInfo.flags.
 * getPkgNames returns package names sorted by display name. The two-argument getAppInfos returns
 * PackageInfo objects sorted by AppNameComparator and leaves out the calling app's own package.
 * getLaunchableApps and getLauncherAppInfo query activities that handle MAIN with the LAUNCHER
 * category.
 */
package org.rs.framework.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.rs.framework.logging.RsLogger;

public class LocalAppsUtil {
	/**
	 * Filter codes for getPkgNames and getAppInfos; any other value matches no switch case and
	 * yields an empty list.
	 */
	public static final int FILTER_ALL_APP = 0;
	public static final int FILTER_SYSTEM_APP = 1;
	public static final int FILTER_THIRD_APP = 2;
	public static final int FILTER_SDCARD_APP = 3;
	private static RsLogger log = RsLogger.getLogger();

	public static ArrayList<String> getPkgNames(Context context, int filter) {
		long start = System.currentTimeMillis();
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> applicationInfos = pm.getInstalledApplications(0);
		// Sorting happens in place before filtering, so the filtered output keeps alphabetical
		// order.
		Collections.sort(applicationInfos, new ApplicationInfo.DisplayNameComparator(pm));

		ArrayList<String> pkgNames = new ArrayList<String>();

		switch (filter) {
		case FILTER_ALL_APP:
			for (ApplicationInfo app : applicationInfos) {
				pkgNames.add(app.packageName);
			}
			break;
		case FILTER_SYSTEM_APP:
			for (ApplicationInfo app : applicationInfos) {
				if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					pkgNames.add(app.packageName);
				}
			}
			break;
		// A package with both FLAG_SYSTEM and FLAG_UPDATED_SYSTEM_APP fails the first test but
		// passes the second, so an updated preinstalled app appears here as well as under
		// FILTER_SYSTEM_APP.
		case FILTER_THIRD_APP:
			for (ApplicationInfo app : applicationInfos) {
				if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					pkgNames.add(app.packageName);
				} else if ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
					pkgNames.add(app.packageName);
				}
			}
			break;
		case FILTER_SDCARD_APP:
			for (ApplicationInfo app : applicationInfos) {
				// Apps installed on external storage
				if ((app.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
					pkgNames.add(app.packageName);
				}
			}
			break;
		}

		long end = System.currentTimeMillis();
		// Logs the result count, the filter code and the elapsed milliseconds.
		log.debug("result size: " + pkgNames.size() + ", filter: " + filter + ", cose time: " + (end - start));
		return pkgNames;
	}

	/**
	 * True only for a system app that was never updated: FLAG_SYSTEM alone gives true, FLAG_SYSTEM
	 * with FLAG_UPDATED_SYSTEM_APP gives false, and 0 gives false. FILTER_SYSTEM_APP ignores the
	 * update bit.
	 */
	public static boolean isSystemApp(int flags) {
		return (flags & ApplicationInfo.FLAG_SYSTEM) != 0
				&& (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
	}

	/**
	 * Unlike the filtered overload, this list is neither sorted nor filtered and still contains
	 * the calling app.
	 */
	public static List<PackageInfo> getAppInfos(Context context) {
		long start = System.currentTimeMillis();
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
		long end = System.currentTimeMillis();
		log.debug("result size: " + packageInfos.size() + ", cose time: " + (end - start));
		return packageInfos;
	}

	public static ArrayList<PackageInfo> getAppInfos(Context context, int filter) {
		long start = System.currentTimeMillis();
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
		// AppNameComparator loads both labels on every comparison, so this sort loads labels many
		// times over for large package lists.
		Collections.sort(packageInfos, new AppNameComparator(pm));

		ArrayList<PackageInfo> appInfos = new ArrayList<PackageInfo>();

		// Every branch below skips this package, so the caller never sees itself in the result.
		String myPackage = context.getPackageName();
		switch (filter) {
		case FILTER_ALL_APP:
			for (PackageInfo pack : packageInfos) {
				if (pack.packageName.equals(myPackage)) {
					continue;
				}

				appInfos.add(pack);
			}
			break;
		case FILTER_SYSTEM_APP:
			for (PackageInfo pack : packageInfos) {
				if (pack.packageName.equals(myPackage)) {
					continue;
				}

				if ((pack.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					appInfos.add(pack);
				}
			}
			break;
		case FILTER_THIRD_APP:
			for (PackageInfo pack : packageInfos) {
				if (pack.packageName.equals(myPackage)) {
					continue;
				}

				if ((pack.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					appInfos.add(pack);
				} else if ((pack.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
					appInfos.add(pack);
				}
			}
			break;
		case FILTER_SDCARD_APP:
			for (PackageInfo pack : packageInfos) {
				if (pack.packageName.equals(myPackage)) {
					continue;
				}

				// Apps installed on external storage
				if ((pack.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
					appInfos.add(pack);
				}
			}
			break;
		}

		long end = System.currentTimeMillis();
		log.debug("result size: " + appInfos.size() + ", filter: " + filter + ", cose time: " + (end - start));
		return appInfos;
	}

	/**
	 * One entry per launcher activity, so an app with several launcher activities appears several
	 * times.
	 */
	public static List<ResolveInfo> getLaunchableApps(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
		
		return resolveInfos;
	}

	/**
	 * Returns the PackageInfo only when the package has at least one launcher activity, and null
	 * otherwise. A NameNotFoundException from getPackageInfo is rethrown as IllegalStateException.
	 */
	public static PackageInfo getLauncherAppInfo(Context context, String pkgName) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pkgInfo = null;

		try {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			i.setPackage(pkgName);

			List<ResolveInfo> lis = pm.queryIntentActivities(i, 0);
			if (lis != null && !lis.isEmpty()) {
				ResolveInfo ri = lis.iterator().next();
				if (ri != null) {
					pkgInfo = pm.getPackageInfo(pkgName, 0);
				}
			}
		} catch (PackageManager.NameNotFoundException ex) {
			throw new IllegalStateException("Package \"" + pkgName + "\" is not found.", ex);
		}

		return pkgInfo;
	}

	/**
	 * Orders packages by their loaded application label, falling back to the package name when the
	 * label is null.
	 */
	public static class AppNameComparator implements Comparator<PackageInfo> {
		/**
		 * Collator.getInstance uses the default locale at construction, so the order follows that
		 * locale's collation rules rather than raw character codes.
		 */
		private final Collator sCollator = Collator.getInstance();
		private final PackageManager pm;

		public AppNameComparator(PackageManager pm) {
			this.pm = pm;
		}

		@Override
		public final int compare(PackageInfo aa, PackageInfo ab) {
			CharSequence sa = aa.applicationInfo.loadLabel(pm);
			if (sa == null) {
				sa = aa.packageName;
			}
			CharSequence sb = ab.applicationInfo.loadLabel(pm);
			if (sb == null) {
				sb = ab.packageName;
			}
			return sCollator.compare(sa.toString(), sb.toString());
		}
	}
}
