/*
 * Shows a grid-like list of brands, three per row, fetched from the server, and lets the user pick
 * brands to follow and submit them. onCreate wires the controls and adapter first, then requests
 * page 1; the response fills mBrandListData and seeds the selection from each brand's "ishave"
 * flag. Selection lives only in mapSeleted, keyed by brand id: per-slot taps toggle ids, the
 * select-all box adds or clears them, and the adapter redraws the tick icons from it. Done joins
 * the selected ids with commas and posts them, going back only when the reply parses. One lazily
 * built dialog is shown around each request.
 */
package com.quarefen;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.stone.lib.StoneAnimations;
import com.stone.lib2.JsonDataUtil;
import com.stone.lib2.StoneServerData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 关注品牌选择页面
 */
public class MyWowMyBrandActivity extends AbsSubActivity {

	private static final String TAG = "MyWowMyBrandActivity";

	/**
	 * Set to this activity in onCreate and cleared by releaseAll in onDestroy; the progress dialog
	 * and every inflated row use it as their Context.
	 */
	private Context mContext = null;
	
	/**
	 * Built on first use by ShowProgressDialog, then reused for every later show and cancel;
	 * dismissed in onDestroy.
	 */
	private Dialog mDialogProgressBar;

	private Button btnBack;
	
	private Button btnDone;
	
	private CheckBox cbSelectAll;
	
    private ListView listViewBrand;

	@SuppressWarnings("unused")
	private ProgressDialog mProgressDialog = null;

	/**
	 * 品牌列表数据
	 */
	private List<Map<String, Object>> mBrandListData = null;
	/**
	 * Reads mBrandListData and mapSeleted directly, so each change to either is followed by
	 * notifyDataSetChanged to redraw the rows.
	 */
	private BrandListAdapter mBrandListAdapter;
	
	ImageLoaderQuareFen<ImageView> mPhotoLoader;
	
	/**
	 * Keys are the selected brand ids; the value is always "1" and is never read, so only the key
	 * set matters. A duplicate id collapses to one entry, and iteration follows hash order, not
	 * list order.
	 */
	HashMap<String, String> mapSeleted = new HashMap<String, String>();
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.mywow_mybrand_activity);
		mContext = this;
		
		// Created before initControllers and initNetData so getView can load thumbnails as soon as
		// rows are bound; stopped and cleared in onDestroy.
		mPhotoLoader = new ImageLoaderQuareFen<ImageView>(this);
		
		// Must run before initNetData, because the request callback calls notifyDataSetChanged on
		// the adapter created here.
		initControllers();
		
		/** 加载数据 */
		initNetData();		
		
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Drops any pending toast so it does not linger over the next screen.
		ApplicationQuareFen.cancelToastPublic();
		Log.i(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog window does not outlive the activity.
		if (mDialogProgressBar != null) {
			mDialogProgressBar.dismiss();
		}
		releaseAll();

		if(mPhotoLoader != null) {
			mPhotoLoader.stop();
			mPhotoLoader = null;
		}		
		
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	/**
	 * 释放内存
	 */
	private void releaseAll() {
		try {
			mContext = null;
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "releaseAll is error ! ErrorCode = " + ex.getMessage());
		}
	}

	/**
	 * 初始Controls
	 */
	private void initControllers() {
	
		this.btnBack = (Button)findViewById(R.id.btnBack);
		// All three controls share myClickListener, which tells them apart by comparing the
		// clicked view with findViewById.
		this.btnBack.setOnClickListener(myClickListener);
		
		this.btnDone = (Button)findViewById(R.id.btnDone);
		this.btnDone.setOnClickListener(myClickListener);
		
		this.cbSelectAll = (CheckBox)findViewById(R.id.cbSelectAll);
		this.cbSelectAll.setOnClickListener(myClickListener);
		
		this.listViewBrand = (ListView)findViewById(R.id.listViewBrand);
		// Attached before any data arrives; getCount returns 0 while mBrandListData is null, so
		// the list starts empty.
		mBrandListAdapter = new BrandListAdapter();
		this.listViewBrand.setAdapter(mBrandListAdapter);
		
	}

	/**
	 * 初始数据
	 */
	private void initNetData() {
		
		// Only page 1 is ever requested; nothing in this class asks for later pages.
		getFavoritesBrandDisplayList(1);
		
	}
	
	/**
	 * 初始化 选择列表状态
	 */
	private void initSeletedMap(boolean isClick) {
		
		// Each row holds up to three brands under "one", "two" and "third". With isClick true
		// every non-empty brand id is added; with false only those whose ishave is "1". Nothing is
		// removed, so it merges into the current selection. Example: slots {brandid "7", ishave
		// "1"} and {brandid "8", ishave "0"} add "7" when false, "7" and "8" when true.
		Map<String, Object> mapTemp;
		Map<String, Object> mapOne;
		Map<String, Object> mapTwo;
		Map<String, Object> mapThree;
		
		String brandidOne="";
		String brandidTwo="";
		String brandidThree="";
		
		String ishaveOne="";
		String ishaveTwo="";
		String ishaveThree="";
		
		for (int i = 0; i < mBrandListData.size(); i++) {
			mapTemp = mBrandListData.get(i);
			
			// 1
			mapOne = JsonDataUtil.getMapFromMapKey(mapTemp, "one");
			
			// A missing brandid yields "" and the slot is skipped; a missing ishave defaults to
			// "0", leaving the brand unselected on load.
			brandidOne = mapOne.containsKey("brandid")?mapOne.get("brandid").toString():"";
			ishaveOne = mapOne.containsKey("ishave")?mapOne.get("ishave").toString():"0";
			
			if(!TextUtils.isEmpty(brandidOne)) {
				if(isClick) {
					mapSeleted.put(brandidOne, "1");	
				} else {
					if(ishaveOne.equals("1"))
						mapSeleted.put(brandidOne, "1");						
				}
			}
			
			// 2
			mapTwo = JsonDataUtil.getMapFromMapKey(mapTemp, "two");
			
			brandidTwo = mapTwo.containsKey("brandid")?mapTwo.get("brandid").toString():"";
			ishaveTwo = mapTwo.containsKey("ishave")?mapTwo.get("ishave").toString():"0";
			
			if(!TextUtils.isEmpty(brandidTwo)) {
				if(isClick) {
					mapSeleted.put(brandidTwo, "1");	
				} else {
					if(ishaveTwo.equals("1"))
						mapSeleted.put(brandidTwo, "1");						
				}
			}
			
			// 3
			mapThree = JsonDataUtil.getMapFromMapKey(mapTemp, "third");
			
			// The third slot's key is "third", not "three"; the same key is used in getView.
			brandidThree = mapThree.containsKey("brandid")?mapThree.get("brandid").toString():"";
			ishaveThree = mapThree.containsKey("ishave")?mapThree.get("ishave").toString():"0";
			
			if(!TextUtils.isEmpty(brandidThree)) {
				if(isClick) {
					mapSeleted.put(brandidThree, "1");						
				} else {
					if(ishaveThree.equals("1"))
						mapSeleted.put(brandidThree, "1");						
				}
			}
			
		}
		
	}	
	
	/**
	 * 加载品牌列表
	 * @param pageNumber 页索引号
	 * @return
	 */
	private boolean getFavoritesBrandDisplayList(int pageNumber) {

		try {
			ShowProgressDialog(true);			
			
			// The callback replaces mBrandListData only when the reply contains the list key;
			// otherwise any earlier list is kept.
			ApplicationQuareFen.mStoneServerData.getFavoritesBrandDisplayList(this, pageNumber, new StoneServerData.QuareFenCallBackListener() {
				
				@Override
				public void OnCallgetFavoritesBrandDisplayList(String response) {
					Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(response);
					if (mapResponse != null && mapResponse.containsKey("favoritesBrandWithShopDtoList")) {
						mBrandListData = JsonDataUtil.getListMapFromMapKey(mapResponse, "favoritesBrandWithShopDtoList");
					}

					// For an empty or absent list the selection is not seeded and rows are not
					// refreshed, but the dialog is still hidden below.
					if(mBrandListData !=null && mBrandListData.size() >0) {							
						initSeletedMap(false);
						mBrandListAdapter.notifyDataSetChanged();							
					}
					ShowProgressDialog(false);
				}
				
				@Override
				public void OnCallFailure(String errorMsg) {
					// On failure only the dialog is hidden; the list and selection stay as they
					// were.
					ShowProgressDialog(false);
				}

			});			
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "getFavoritesBrandDisplayList is error ! ErrorCode = " + ex.getMessage());
		}

		// Returns false on every path; callers ignore the result.
		return false;
	}
	
	
	
	/**
	 * 新增品牌
	 * @return
	 */
	private boolean getFavoritesAdd() {
		
		// Joins the selected ids into one comma-separated string, e.g. keys "7" and "8" give "7,8"
		// or "8,7" depending on hash order. An empty selection sends "".
		Set<String> setStr = mapSeleted.keySet();
		Iterator<String> iterator = setStr.iterator();
		String brandIdListStr="";
	    while (iterator.hasNext()) {
	        String key = iterator.next();
	    	// The comma goes before every id except the first, so the string never starts or ends
	    	// with one.
	    	if(brandIdListStr.length()!=0) {
	    		brandIdListStr += ",";
	    	}
	    	brandIdListStr += key;
	    }
		
		try {
			ShowProgressDialog(true);			
			
			ApplicationQuareFen.mStoneServerData.getFavoritesAdd(this, brandIdListStr, new StoneServerData.QuareFenCallBackListener() {
				
				@Override
				public void OnCallgetFavoritesAdd(String response) {
					Map<String, Object> mapResponse = JsonDataUtil.getJsonString2MapALL(response);

					// Any reply that parses to a map counts as success; its contents are not
					// checked. The dialog is cancelled after goback is called.
					if (mapResponse != null)
						goback(); 
					ShowProgressDialog(false);
				}
				
				@Override
				public void OnCallFailure(String errorMsg) {
					ShowProgressDialog(false);
				}

			});			
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "getFavoritesAdd is error ! ErrorCode = " + ex.getMessage());
		}

		return false;
	}

	/**
	 * true shows the dialog, false cancels it, creating it on first call with mContext.
	 * setCancelable(true) lets the user close it while a request is pending; the request's
	 * callback still runs afterwards. Exceptions are logged and swallowed.
	 */
	private void ShowProgressDialog(boolean boolState) {
		try {
			if (mDialogProgressBar == null) {
				mDialogProgressBar = new Dialog(mContext, R.style.dialog);
				mDialogProgressBar.setContentView(R.layout.dialogstyle_progressbar);
				mDialogProgressBar.setCancelable(true);	
			}
			if (boolState) {
				mDialogProgressBar.show();
			} else {
				mDialogProgressBar.cancel();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "ShowProgressDialog is error ! ErrorCode = "
					+ ex.getMessage());
		}
	}

	/**
	 * click 事件监听器
	 */
	private View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// Every click first plays a 300 ms fade from half to full opacity on the tapped view.
			StoneAnimations.setAlphaAnimation(v, 0.5f, 1f, 300, false);

			if (v == findViewById(R.id.btnBack)) {
				goback();
			} else if (v == findViewById(R.id.btnDone)) {
				getFavoritesAdd();
			} else if (v == findViewById(R.id.cbSelectAll)) {
				
				// Checking adds every listed brand id; unchecking clears the whole selection,
				// including brands preselected from ishave. Per-slot taps never update this box's
				// checked state.
				if(cbSelectAll.isChecked()) {
					
					// Before data has arrived, checking the box only changes the box itself.
					if(mBrandListData!=null){
						initSeletedMap(true);
						mBrandListAdapter.notifyDataSetChanged();
					}					
					
				} else {
					mapSeleted.clear();
					mBrandListAdapter.notifyDataSetChanged();
				}
			}
		}
	};

    /**
     * 品牌显示列表
     */
    private class BrandListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One list row per entry in mBrandListData, each showing up to three brands.
            return mBrandListData != null ? mBrandListData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position boxed as an Integer, not the row's map.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	// Final so the per-row click listener below can capture it.
        	final ViewHolder holder1;
        	
            try {
                if (null == convertView) {
                	holder1 = new ViewHolder();
                	
                    convertView = View.inflate(mContext, R.layout.mywow_mybrand_activity_item, null);
 
                    holder1.frameLayoutItem1 = (FrameLayout) convertView.findViewById(R.id.frameLayoutItem1);                  
                    holder1.frameLayoutItem2 = (FrameLayout) convertView.findViewById(R.id.frameLayoutItem2);                    
                    holder1.frameLayoutItem3 = (FrameLayout) convertView.findViewById(R.id.frameLayoutItem3);                  
                    
                    holder1.imageViewItemIcon1 = (ImageView) convertView.findViewById(R.id.imageViewItemIcon1);
                    holder1.imageViewItemIcon2 = (ImageView) convertView.findViewById(R.id.imageViewItemIcon2);
                    holder1.imageViewItemIcon3 = (ImageView) convertView.findViewById(R.id.imageViewItemIcon3);
                    
                    holder1.imageViewItemSelected1 = (ImageView) convertView.findViewById(R.id.imageViewItemSelected1);
                    holder1.imageViewItemSelected2 = (ImageView) convertView.findViewById(R.id.imageViewItemSelected2);
                    holder1.imageViewItemSelected3 = (ImageView) convertView.findViewById(R.id.imageViewItemSelected3);
                    
                    // Created once per inflated row and bound to that row's holder. The brand id
                    // is read from the tapped icon's tag at click time, so when a recycled row is
                    // rebound with new tags the listener still acts on the brand now shown. A tap
                    // toggles the id in mapSeleted and swaps the tick icon at once, without
                    // notifyDataSetChanged.
                    View.OnClickListener myClickListener = new View.OnClickListener() {

                		@Override
                		public void onClick(View v) {
                	       
                            if (v == holder1.imageViewItemIcon1) {
                            	
                            	String brandid = v.getTag().toString();
                            	if (mapSeleted.containsKey(brandid)) {
                        			mapSeleted.remove(brandid);
                        			holder1.imageViewItemSelected1.setImageResource(R.drawable.guanzhupinpai_weixuanzhong);
                        		} else {
                        			mapSeleted.put(brandid, "1");
                        			holder1.imageViewItemSelected1.setImageResource(R.drawable.guanzhupinpai_xuanzhong);
                        		}
                                
                            } else if (v == holder1.imageViewItemIcon2) {
                            	
                            	String brandid = v.getTag().toString();
                            	if (mapSeleted.containsKey(brandid)) {
                        			mapSeleted.remove(brandid);
                        			holder1.imageViewItemSelected2.setImageResource(R.drawable.guanzhupinpai_weixuanzhong);
                        		} else {
                        			mapSeleted.put(brandid, "1");
                        			holder1.imageViewItemSelected2.setImageResource(R.drawable.guanzhupinpai_xuanzhong);
                        		}
                                
                            } else if (v == holder1.imageViewItemIcon3) {

                            	String brandid = v.getTag().toString();
                            	if (mapSeleted.containsKey(brandid)) {
                        			mapSeleted.remove(brandid);
                        			holder1.imageViewItemSelected3.setImageResource(R.drawable.guanzhupinpai_weixuanzhong);
                        		} else {
                        			mapSeleted.put(brandid, "1");
                        			holder1.imageViewItemSelected3.setImageResource(R.drawable.guanzhupinpai_xuanzhong);
                        		}
                                
                            }
                            
                		}
                	};
                	
                	holder1.imageViewItemIcon1.setOnClickListener(myClickListener);
                	holder1.imageViewItemIcon2.setOnClickListener(myClickListener);
                	holder1.imageViewItemIcon3.setOnClickListener(myClickListener);
                    
                    convertView.setTag(holder1);
                    	
                } else {
                    // Recycled rows reuse the holder and listener built at inflation; only data
                    // binding below repeats.
                    holder1 = (ViewHolder) convertView.getTag();
                }
                
                Map<String, Object> mapTemp = mBrandListData.get(position);
                
                // 按钮1
                Map<String, Object> mapItem = JsonDataUtil.getMapFromMapKey(mapTemp, "one");
                // A slot is shown only when its map has more than two entries; otherwise its frame
                // becomes INVISIBLE and keeps its space in the row.
                if(mapItem!=null && mapItem.size()>2) {
                	holder1.frameLayoutItem1.setVisibility(View.VISIBLE);
                    
                	String brandid = mapItem.containsKey("brandid")?mapItem.get("brandid").toString():"";
				    String pictureurl = mapItem.containsKey("pictureurl")?mapItem.get("pictureurl").toString():"";
				    
				    // The tag carries the brand id that the click listener reads back.
				    holder1.imageViewItemIcon1.setTag(brandid);
				    
				    // 显示缩微图片  
				    holder1.imageViewItemIcon1.setImageDrawable(null);
				    // The drawable is cleared first so a recycled view does not show the previous
				    // brand's picture while the new one loads.
				    mPhotoLoader.DisplayImage(pictureurl,holder1.imageViewItemIcon1, false);	
				    
				    // The tick is redrawn from mapSeleted on every bind, so selections survive
				    // scrolling and view recycling.
				    if (!mapSeleted.containsKey(brandid)) {
				    	holder1.imageViewItemSelected1.setImageResource(R.drawable.guanzhupinpai_weixuanzhong);
	        		} else {
	        			holder1.imageViewItemSelected1.setImageResource(R.drawable.guanzhupinpai_xuanzhong);
	        		}
                	
                } else {
                	holder1.frameLayoutItem1.setVisibility(View.INVISIBLE);
                }
                
             // 按钮2
                mapItem = JsonDataUtil.getMapFromMapKey(mapTemp, "two");
                if(mapItem!=null && mapItem.size()>2) {
                	holder1.frameLayoutItem2.setVisibility(View.VISIBLE);
                    
                	String brandid = mapItem.containsKey("brandid")?mapItem.get("brandid").toString():"";
				    String pictureurl = mapItem.containsKey("pictureurl")?mapItem.get("pictureurl").toString():"";
				    
				    holder1.imageViewItemIcon2.setTag(brandid);
				    // 显示缩微图片  
				    holder1.imageViewItemIcon2.setImageDrawable(null);
				    mPhotoLoader.DisplayImage(pictureurl, holder1.imageViewItemIcon2, false);	
				    
				    if (!mapSeleted.containsKey(brandid)) {
				    	holder1.imageViewItemSelected2.setImageResource(R.drawable.guanzhupinpai_weixuanzhong);
	        		} else {
	        			holder1.imageViewItemSelected2.setImageResource(R.drawable.guanzhupinpai_xuanzhong);
	        		}
                	
                } else {
                	holder1.frameLayoutItem2.setVisibility(View.INVISIBLE);
                } 
                
                // 按钮3
                mapItem = JsonDataUtil.getMapFromMapKey(mapTemp, "third");
                if(mapItem!=null && mapItem.size()>2) {
                	holder1.frameLayoutItem3.setVisibility(View.VISIBLE);
                    
                	String brandid = mapItem.containsKey("brandid")?mapItem.get("brandid").toString():"";
				    String pictureurl = mapItem.containsKey("pictureurl")?mapItem.get("pictureurl").toString():"";
				    
				    holder1.imageViewItemIcon3.setTag(brandid);
				    // 显示缩微图片  
				    holder1.imageViewItemIcon3.setImageDrawable(null);
				    mPhotoLoader.DisplayImage(pictureurl, holder1.imageViewItemIcon3, false);
				    
                    
				    if (!mapSeleted.containsKey(brandid)) {
				    	holder1.imageViewItemSelected3.setImageResource(R.drawable.guanzhupinpai_weixuanzhong);
	        		} else {
	        			holder1.imageViewItemSelected3.setImageResource(R.drawable.guanzhupinpai_xuanzhong);
	        		}
                	
                } else {
                	// When the third slot is empty, even positions hide it as INVISIBLE and odd
                	// positions as GONE; e.g. position 4 keeps the space, position 5 collapses it.
                	if(position%2==0)
                		holder1.frameLayoutItem3.setVisibility(View.INVISIBLE);
                	else
                		holder1.frameLayoutItem3.setVisibility(View.GONE);
                }
                
                // Stores the same holder again, so the next recycle finds it.
                convertView.setTag(holder1);
            } catch (Exception e) {
                // Any error while binding is printed and the view is returned as bound so far.
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Caches each slot's frame, thumbnail and tick view, looked up once when a row is
         * inflated.
         */
        private class ViewHolder {

            FrameLayout frameLayoutItem1;
            FrameLayout frameLayoutItem2;           
            FrameLayout frameLayoutItem3;
        	
            ImageView imageViewItemIcon1; //图片控件
            ImageView imageViewItemIcon2; //图片控件
            ImageView imageViewItemIcon3; //图片控件
            
            ImageView imageViewItemSelected1; //图片控件
            ImageView imageViewItemSelected2; //图片控件
            ImageView imageViewItemSelected3; //图片控件
            
        }
    }
    
	/**
	 * 监视Back按扭（不做转移）
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back does not call super.onKeyDown, so this activity's own default handling of Back never
		// runs. Back returns false to report it unhandled, and every other key goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 禁用返回按钮
			return false;
		}

		// Every key other than Back gets the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
