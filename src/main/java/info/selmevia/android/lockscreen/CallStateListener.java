package info.selmevia.android.lockscreen;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
	final TrafficMonitorService service;

	CallStateListener(TrafficMonitorService service){
		this.service = service;
	}

	/**
	 * Tilting is normal during a call, so locking pauses while a call rings or is off-hook.
	 */
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
		case TelephonyManager.CALL_STATE_OFFHOOK:
			TrafficMonitorService.paused = true;
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			TrafficMonitorService.paused = false;
			break;
		}
	}
}
