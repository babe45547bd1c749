/*
 * A started service that, on a start command while it holds no scanner, gets the LE scanner from
 * the Bluetooth adapter and begins an unfiltered scan. Each result's device address and signal
 * strength are logged. onDestroy stops the scan with the same callback object, which is why the
 * callback is kept in a field.
 */
package jp.draderel.jspen2023;

import android.app.Service;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Scans for beacons with the Bluetooth LE scanner while it runs.
 */
public class IBeaconService extends Service {
	private BluetoothLeScanner mScanner = null;

	private final ScanCallback mScanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			Log.i("IBeaconService", result.getDevice().getAddress() + " " + result.getRssi());
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Once a scan is running, later start commands do nothing. If the adapter gives no
		// scanner, as when Bluetooth is off, the field stays null and the next start command tries
		// again.
		if (mScanner == null) {
			BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			mScanner = manager.getAdapter().getBluetoothLeScanner();
			if (mScanner != null) {
				mScanner.startScan(mScanCallback);
			}
		}
		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (mScanner != null) {
			mScanner.stopScan(mScanCallback);
			mScanner = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
