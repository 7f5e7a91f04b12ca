/*
 * Hooks AsyncNetCall invokes: doInBackground on its worker thread, onCallback and onProgressUpdate
 * on the UI thread.
 */
package org.rs.framework.network;

public interface NetCallback {
	void doInBackground(AsyncNetCall asyncNetCall, NetResponse response) throws Exception;

	void onCallback(NetResponse response) throws Exception;

	void onProgressUpdate(int progress) throws Exception;
}
