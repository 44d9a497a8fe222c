/*
 * Delayed task posted by playSoundAlert. It stops, resets and releases the service's player and
 * nulls the field, so the next alert builds a fresh player; a null player means there is nothing
 * to do.
 */
package info.selmevia.android.lockscreen;

class StopSoundRunnable implements Runnable {

	final TrafficMonitorService service;

	StopSoundRunnable(TrafficMonitorService service){
		this.service = service;
	}

	@Override
	public void run() {
		if (service.mediaPlayer != null) {
			service.mediaPlayer.stop();
			service.mediaPlayer.reset();
			service.mediaPlayer.release();
			service.mediaPlayer = null;
		}
	}
}
