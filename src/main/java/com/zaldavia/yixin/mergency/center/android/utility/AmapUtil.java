/*
 * Wraps a location client from the AMap library and fans each result out to registered
 * LocationListener objects. The constructor creates the client and attaches one internal listener.
 * locationModel applies high-accuracy options and starts positioning at once. Fixes with error
 * code 0 go to getAMaplocation; any other result is logged and passed to locationError.
 * stopLocation, startLocation and destory pass straight through to the client, and coordinateTrans
 * converts a point from a given coordinate type.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;

import java.util.ArrayList;
import java.util.List;

public class AmapUtil {
	private Context mContext;

	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;

	/**
	 * Callbacks run in registration order; setOnLocationListener skips entries already present by
	 * equals.
	 */
	private List<LocationListener> locationListeners= new ArrayList<AmapUtil.LocationListener>();

	
	public AmapUtil(Context context)
	{
		this.mContext = context;
		mLocationClient = new AMapLocationClient(context);
		// Field initializers run before the constructor body, so mLocationListener is already
		// assigned here even though it is declared further down.
		mLocationClient.setLocationListener(mLocationListener);

	}


	/**
	 * 设置定位模式
	 */
	public void locationModel(boolean onceLocation, long interval)
	{

		// A fresh options object is built on every call and replaces earlier settings. Positioning
		// starts at the end, so startLocation is not needed after this call. The interval is in
		// milliseconds; onceLocation true asks for a single fix.
		mLocationOption = new AMapLocationClientOption();
	
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

		mLocationOption.setOnceLocation(onceLocation);

		mLocationOption.setWifiActiveScan(true);
		// 设置是否允许模拟位置
		mLocationOption.setMockEnable(false);
		// 设置定位间隔,单位毫秒
		mLocationOption.setInterval(interval);
		// 给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();
	}


	/**
	 * 停止定位
	 */
	public void stopLocation()
	{
		mLocationClient.stopLocation();
	}
	
	/**
	 * 开始定位
	 */
	public void startLocation()
	{
		mLocationClient.startLocation();
	}
	
	/**
	 * 销毁定位
	 */
	public void destory(){
		mLocationClient.onDestroy();
	}

	/**
	 * 定位客户端监听
	 */
	public AMapLocationListener mLocationListener = new AMapLocationListener(){

		
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// A null result is dropped without notifying any listener.
			if (amapLocation != null) {
				if (amapLocation.getErrorCode() == 0) {
					for(LocationListener locationListener:locationListeners){
						locationListener.getAMaplocation(amapLocation);
															
					}
				} else {

					Log.e("AmapError","location Error, ErrCode:"
							+ amapLocation.getErrorCode() + ", errInfo:"
							+ amapLocation.getErrorInfo());
					for(LocationListener locationListener:locationListeners){
						locationListener.locationError(amapLocation.getErrorCode(), amapLocation.getErrorInfo());
					}
				
				}
			}

		}
	};

	public void setOnLocationListener(LocationListener onLocationListener){
		if(!locationListeners.contains(onLocationListener))
			locationListeners.add(onLocationListener);
		}

	  //坐标转换
	    public DPoint coordinateTrans(CoordinateConverter.CoordType coor, DPoint src) throws Exception {
	        // A new converter is created on every call, and any exception from the conversion goes
	        // to the caller.
	        CoordinateConverter converter = new CoordinateConverter(mContext);
	        // 待转换坐标类型
	        converter.from(coor);
	        // 待转换坐标点 DPoint类型
	        converter.coord(src);
	        // 执行转换操作
	        return converter.convert();
	    }
	//定位服务回调
	public static interface LocationListener{
		void getAMaplocation(AMapLocation amapLocation);
		void locationError(int errorCode,String errorMessage);
	}
}
