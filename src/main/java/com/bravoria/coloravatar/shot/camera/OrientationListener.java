/*
 * Tracks coarse device orientation from the accelerometer. It registers itself in the constructor,
 * and on each reading it sets the public orientation field to a value from 0 to 3 by comparing x,
 * y and z against fixed thresholds.
 */
package com.bravoria.coloravatar.shot.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationListener implements SensorEventListener
{
	private SensorManager mSensorManager;
	private Sensor mSensor;
	
	/**
	 * Written on sensor callbacks and read by other code without locking; the meaning of each
	 * value follows the inline comments below.
	 */
	public int orientation = 0;
	
	public OrientationListener(Activity context) {
	    mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor != null && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			// The checks run in a fixed order, so x wins over y: held upright with y near +9.8 and
			// x near 0 gives 0, while lying flat (z about 9.8) with x at 5 gives 1 because the
			// flat case uses the lower threshold.
			if (z >= 6.93672028188116) {//Z轴分量不小于 g·sin45° 时（接近平放），X/Y 轴使用较低的阈值 g/2
				if (x >= 4.905) {
                    orientation = 1;	//横向采集  手机左转，Home键在右边
                } else if (x <= -4.905) {
                    orientation = 2;	//横向采集	手机右转（向右转90度），Home键在左边
                } else if (y <= -4.905) {
                    orientation = 3;	//纵向采集	Home键朝上
                } else {
                    orientation = 0;	//默认方向  Home键在下边
                }
			} else {
                if (x >= 6.93672028188116) {
                    orientation = 1;	//横向采集  手机左转，Home键在右边
                } else if (x <= -6.93672028188116) {
                    orientation = 2;	//横向采集	手机右转（向右转90度），Home键在左边
                }else if (y <= -6.93672028188116) {
                    orientation = 3;	//纵向采集	Home键朝上
                } else {
                    orientation = 0;	//默认方向  Home键在下边
                }
			}
		}
	}
}
