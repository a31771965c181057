// Stand-in for the Umeng update SDK (not served by any registry): hears the update check's answer.
package com.umeng.update;

public interface UmengUpdateListener {
	/** updateStatus: 0 a newer version, 1 none, 3 the server could not be reached */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
