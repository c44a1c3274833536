// Stand-in for the Urovo terminal's scan engine: logs what the scanner is told.
package android.device;

import android.util.Log;

public class ScanManager {

	public void openScanner() {
		Log.i("ScanManager", "openScanner");
	}

	public void closeScanner() {
		Log.i("ScanManager", "closeScanner");
	}

	public void switchOutputMode(int mode) {
		Log.i("ScanManager", "switchOutputMode " + mode);
	}

	public void startDecode() {
		Log.i("ScanManager", "startDecode");
	}

	public void stopDecode() {
		Log.i("ScanManager", "stopDecode");
	}
}
