package misavio.ubabycamlite.util;

import android.os.Handler;

/**
 * Repeats a Runnable on the thread whose looper the Handler binds to, which is the thread
 * constructing this object, until stopUpdates.
 */
public class UIUpdater {
	// Create a Handler
	private Handler mHandler = new Handler();
	
	// Set the interval to 2 seconds (by default)
	private int UPDATE_INTERVAL = 2000;
	

	private Runnable mStatusChecker;
	

	public UIUpdater(final Runnable uiUpdater){
		
		// Initialize the Runnable
		mStatusChecker = new Runnable() {
			
			@Override
			public void run() {
				// Run the passed runnable
				// Re-run it after the update interval
				uiUpdater.run();
				// Reposting after each run keeps the cycle going; each interval is counted from
				// the end of the previous run.
				mHandler.postDelayed(this, UPDATE_INTERVAL);
			}
		};
 }
	

	public UIUpdater(final Runnable uiUpdater, int interval){
		// Set the UPDATE_INTERVAL
		UPDATE_INTERVAL = interval;

		// Initialize the Runnable
		mStatusChecker = new Runnable() {
			
			@Override
			public void run() {
				// Run the passed runnable
				// Re-run it after the update interval
				uiUpdater.run();
				mHandler.postDelayed(this, UPDATE_INTERVAL);
			}
		};
	}
	

	public void startUpdates(){
		// The first run happens at once on the caller's thread, not through the Handler.
		mStatusChecker.run();
	}
	

	public void stopUpdates(){
		// Removes the pending repost so the cycle ends.
		mHandler.removeCallbacks(mStatusChecker);
	}
}
