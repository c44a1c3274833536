// Stand-in for the Urovo terminal's device manager: logs what the device is told.
package android.device;

import android.os.Build;
import android.util.Log;

public class DeviceManager {

	public void enableHomeKey(boolean enable) {
		Log.i("DeviceManager", "enableHomeKey " + enable);
	}

	public void enableStatusBar(boolean enable) {
		Log.i("DeviceManager", "enableStatusBar " + enable);
	}

	public void setCurrentTime(long millis) {
		Log.i("DeviceManager", "setCurrentTime " + millis);
	}

	public String getDeviceId() {
		return Build.getSerial();
	}
}
