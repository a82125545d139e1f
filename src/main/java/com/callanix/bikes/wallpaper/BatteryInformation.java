package com.callanix.bikes.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Keeps the values of the last battery broadcast. Registering delivers the sticky broadcast, so the
 * values are current at once.
 */
public class BatteryInformation {

	private Context mContext;
	private int mLastBatteryLevel = 0;
	private int mLastBatteryTemprature = 0;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The level is in units of the scale, which is 100 on most devices.
			mLastBatteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			mLastBatteryTemprature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
		}
	};

	public void registerBroadcastReceiver(Context context) {
		mContext = context;
		context.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	public void unregisterBroadcastReceiver() {
		mContext.unregisterReceiver(mReceiver);
	}

	/** The battery level in percent. */
	public int getLastBatteryLevel() {
		return mLastBatteryLevel;
	}

	/** The battery temperature in tenths of a degree, as Android reports it. */
	public int getLastBatteryTemprature() {
		return mLastBatteryTemprature;
	}
}
