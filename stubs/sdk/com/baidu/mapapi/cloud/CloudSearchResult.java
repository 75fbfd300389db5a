/* Stand-in for the Baidu map SDK's CloudSearchResult (com.baidu.mapapi.cloud): a cloud (LBS.cloud) search result. It keeps
 * the "status" of the JSON answer, the one member the app reads. */
package com.baidu.mapapi.cloud;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudSearchResult {
	public int status;

	/** Reads "status" from the answer; throws when the answer has none. */
	public void parseFromJSON(JSONObject json) throws JSONException {
		status = json.getInt("status");
	}
}
