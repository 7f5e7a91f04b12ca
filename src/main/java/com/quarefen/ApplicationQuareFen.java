package com.quarefen;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.stone.lib.StoneFunctions;
import com.stone.lib2.StoneConstants;
import com.stone.lib2.StoneServerData;
import com.quarefen.util.ToastManager;

import org.rs.framework.Framework;

/**
 * The application: the shared server access, toast, location client and map manager, and the
 * start-up of the framework, the server address and the tab stacks.
 */
public class ApplicationQuareFen extends Application {

	/**
	 * Preset servers, each row {label, address}: ServerActivity lists them above its own editable
	 * row, and row 0 is the address used while none is saved.
	 */
	public static String[][] servers = { { "正式服务器", "http://www.shopapp.example/api139/" } };

	private static ApplicationQuareFen instance;

	public static StoneServerData mStoneServerData;

	/** Created by initLocSDK; its listener sends LocationSuccessBroadcast / LocationFailedBroadcast. */
	public LocationClient mLocationClient;

	/** Created and destroyed by the map screen (ProductShopMapActivity). */
	public BMapManager mBMapManager;

	public Vibrator mVibrator01;

	/** City of the last fix, sent with a failure so the home page can fall back to it. */
	private String mLocationCity;

	public static ApplicationQuareFen getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Framework.init(this);
		readServerAddr(this);
		mStoneServerData = new StoneServerData(this);
		AppManager.getAppManager().init();
	}

	/**
	 * Points StoneConstants.SERVER_BASE_URL_API3 at the address saved by ServerActivity (prefs
	 * "prefMain", key "keyServerAddr"), or at the first preset when none is saved; a "/" is added
	 * when the saved address lacks it (the framework's server screen saves it so).
	 */
	public static void readServerAddr(Context context) {
		String addr = context.getSharedPreferences("prefMain",
				Context.MODE_PRIVATE).getString("keyServerAddr", servers[0][1]);
		StoneConstants.SERVER_BASE_URL_API3 = addr.endsWith("/") ? addr : addr + "/";
	}

	/** One toast for the whole app: a new text replaces the one shown. */
	public static void showToastPublic(String text) {
		ToastManager.getInstance(instance).showText(text);
	}

	public static void cancelToastPublic() {
		ToastManager.getInstance(instance).cancel();
	}

	public boolean isNetworkConnected() {
		return StoneFunctions.isNetworkAvailable(this);
	}

	public void initLocSDK() {
		mLocationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		// "all" asks for the address, so that a fix carries its city.
		option.setAddrType("all");
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				Intent intent;
				if (location != null
						&& (location.getLocType() == BDLocation.TypeGpsLocation
								|| location.getLocType() == BDLocation.TypeNetWorkLocation)
						&& !TextUtils.isEmpty(location.getCity())) {
					mLocationCity = location.getCity();
					intent = new Intent("LocationSuccessBroadcast");
				} else {
					intent = new Intent("LocationFailedBroadcast");
				}
				intent.putExtra("city", mLocationCity);
				sendBroadcast(intent);
			}
		});
	}

	/** The map engine's listener (ProductShopMapActivity's BMapManager.init). */
	public static class MyGeneralListener implements MKGeneralListener {
	}
}
