// Stand-in for the Umeng update SDK (not served by any registry): the newest version on offer.
package com.umeng.update;

public class UpdateResponse {
	public int versionCode;
	public String version;
	public String updateLog;
	public String path;
}
