/*
 * Shows one location on a Baidu map. onCreate makes sure the application-wide BMapManager exists
 * before inflating the layout. It then reads the title and coordinate strings from the intent,
 * parses them to doubles, and swaps them when the latitude exceeds the longitude. initMapView
 * converts the point from WGS-84 to Baidu coordinates, centres and zooms the map, and adds a
 * location overlay and a title bubble at that point. The MapView receives the activity's lifecycle
 * and instance-state calls, and releaseAll destroys both it and the shared manager.
 */
package com.quarefen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.stone.lib.StoneAnimations;
import com.stone.lib2.StoneConstants;

public class ProductShopMapActivity extends Activity {
	private static final String TAG = "PhotoShowMapActivity";
	private Context mContext = null;
	/** 
	 * 地图缩放级数 
	 */  
	private int ZOOM_LEVEL = 16;//默认的缩放级别
	private MapView mapViewShop = null;
	private MapController myController = null;
	private GeoPoint myGeoPointNow = null;//当前经纬度
	private String strTitleExtras = "";
	private String latitude = "0";
	private String longitude = "0";
	private double dbLat = 0.0d;
	private double dbLon= 0.0d;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			//使用地图sdk前需先初始化BMapManager.
			//BMapManager是全局的，可为多个MapView共用，它需要地图模块创建前创建，并在地图地图模块销毁后销毁，只要还有地图模块在使用，BMapManager就不应该销毁
			ApplicationQuareFen app = (ApplicationQuareFen)this.getApplication();        
			// The manager lives on the application object, so it is created only when absent and
			// is shared with any other map screen.
			if (app.mBMapManager == null) {            
				app.mBMapManager = new BMapManager(this);           
				/**            
				 * 如果BMapManager没有初始化则初始化BMapManager             
				*/            
				app.mBMapManager.init("YOUR_BAIDU_MAP_KEY",new ApplicationQuareFen.MyGeneralListener());
			}
			//注意：请在试用setContentView前初始化BMapManager对象，否则会报错
			setContentView(R.layout.product_shopmap_activity);
			mContext=this;
			Bundle extras = getIntent().getExtras();
			if(extras != null){
				// Values are read as strings, matching what the shop info screen sends; missing
				// keys fall back to "" and "0".
				strTitleExtras = extras.containsKey("strTitleExtras") ? extras.getString("strTitleExtras") : "";
				latitude = extras.containsKey("latitude") ? extras.getString("latitude") : "0";
				longitude = extras.containsKey("longitude") ? extras.getString("longitude") : "0";
				
				
			}
			Log.i(TAG, String.format("%s,lat=%s,lon=%s", strTitleExtras, latitude, longitude));
			// If either string cannot be parsed, for example "", both coordinates fall back to the
			// default position in StoneConstants.
			try {
				dbLat=Double.valueOf(latitude);
				dbLon=Double.valueOf(longitude);
			} catch (NumberFormatException e) {
				dbLat=StoneConstants.dblLatitude;
				dbLon=StoneConstants.dblLongitude;
			}
			Log.i(TAG, String.format("%s,lat=%s,lon=%s", "change", latitude, longitude));
			// 纬度大于经度时视为两者颠倒，互换
			if(dbLat>dbLon){
				// Swap done by arithmetic without a temporary: with lat 116.40 and lon 39.90, lat
				// becomes 156.30, lon becomes 156.30 − 39.90 = 116.40, and lat becomes 156.30 −
				// 116.40 = 39.90.
				dbLat=dbLat+dbLon;
				dbLon=dbLat-dbLon;
				dbLat=dbLat-dbLon;
			}
			// Controls are wired before the map, and the recentre button starts hidden.
			initControls();
			//地图初始化
			initMapView();
	        
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view saves and restores its own state alongside the activity's bundle.
        mapViewShop.onSaveInstanceState(outState);
    }
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mapViewShop.onRestoreInstanceState(savedInstanceState);
    }
	@Override
    protected void onResume() {
		mapViewShop.onResume();
        Log.i(TAG, "onResume");
        super.onResume();
    }
	@Override  
    protected void onPause(){
		mapViewShop.onPause();
		ApplicationQuareFen.cancelToastPublic();
		Log.i(TAG, "onPause");
        super.onPause();
    }
	@Override  
    protected void onDestroy(){
		releaseAll();
		Log.i(TAG, "onDestroy");
        super.onDestroy();
    }
	private void releaseAll(){
		try{
			// The view is destroyed before the manager, in the order the manager's lifetime
			// requires.
			mapViewShop.destroy();
			//退出应用调用BMapManager的destroy()方法  
	        ApplicationQuareFen app = (ApplicationQuareFen)this.getApplication();  
	        if (app.mBMapManager != null) {  
	        	app.mBMapManager.destroy();  
	        	app.mBMapManager = null;  
	        }
			mContext = null;
		}
		catch(Exception ex){
			ex.printStackTrace();
			Log. e(TAG, "releaseAll is error ! ErrorCode = " + ex.getMessage());
		}
	}
	private View.OnClickListener myClickListener = new View.OnClickListener()
    {
		public void onClick(View v)
		{
			StoneAnimations.setAlphaAnimation(v, 0.5f, 1.0f, 300, false);
			if (v == findViewById(R.id.buttonShopMapBack))
			{
				finish();
			}
			else if (v == findViewById(R.id.buttonShopMapAll))
			{
				// Animates back to the converted shop point set in initMapView.
				myController.animateTo(myGeoPointNow);
			}
		}
	};
	private void initControls()
	{
		((Button)findViewById(R.id.buttonShopMapBack)).setOnClickListener(myClickListener);
		((Button)findViewById(R.id.buttonShopMapAll)).setOnClickListener(myClickListener);
		((Button)findViewById(R.id.buttonShopMapAll)).setVisibility(View.INVISIBLE);
	}
	private void initMapView(){
		/** 
		 * 获取地图控件引用 
		 */ 
		mapViewShop = (MapView)findViewById(R.id.mapViewShop);  
		mapViewShop.setBuiltInZoomControls(true);//显示内置缩放 
		//获取当前经纬度
		myGeoPointNow = CoordinateConvert.fromWgs84ToBaidu(new GeoPoint((int) (dbLat * 1E6), (int) (dbLon * 1E6)));
		/** 
		 * 获取地图控制器 
		 */  
		myController = mapViewShop.getController();
		// Centring must follow the conversion, because myGeoPointNow is the point both the overlay
		// and the bubble reuse.
		myController.setCenter(myGeoPointNow);
		myController.setZoom(ZOOM_LEVEL);
		showMyLocation();
		ShowDataLocation();
	}
	private void showMyLocation() {
		//定位图层初始化 
        MyLocationOverlay myLocationOverlay = new MyLocationOverlay(mapViewShop); 
        //初标图层数据。
        LocationData  locData = new LocationData();
        //手动将位置源置为地图中心 
        locData.latitude = myGeoPointNow.getLatitudeE6()/1e6; 
        // The overlay sits on the converted shop point, not on a real device fix; the E6 values
        // are divided back into degrees.
        locData.longitude = myGeoPointNow.getLongitudeE6()/1e6; 
        locData.accuracy = 500;//定位精度
        locData.direction = 2.0f; 
        
        myLocationOverlay.setData(locData);
        // refresh, called below, is needed for the overlay's new data to be drawn.
        mapViewShop.getOverlays().add(myLocationOverlay);
        myLocationOverlay.enableCompass();
        //修改定位数据后刷新图层生效 
        mapViewShop.refresh();
	}
	/**
	 * Inflates a bubble that shows the passed title and anchors its bottom centre on the shop
	 * point, so the bubble sits above the marker.
	 */
	private void ShowDataLocation(){
		//创建出泡泡视图
		View popView = View.inflate(mContext, R.layout.product_shopmap_showview, null);
		TextView textViewShowTitle = (TextView)popView.findViewById(R.id.textViewShowTitle);
		textViewShowTitle.setText(strTitleExtras);
		MapView.LayoutParams lp = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,MapView.LayoutParams.WRAP_CONTENT
				,myGeoPointNow, MapView.LayoutParams.BOTTOM_CENTER);
		mapViewShop.addView(popView,lp);
	}
}
