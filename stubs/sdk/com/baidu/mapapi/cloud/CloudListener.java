/* Stand-in for the Baidu map SDK's CloudListener (com.baidu.mapapi.cloud): receives the results of
 * cloud search, detail search and cloud reverse-geocode requests with their status codes. */
package com.baidu.mapapi.cloud;

public interface CloudListener {
	void onGetSearchResult(CloudSearchResult result, int error);

	void onGetDetailSearchResult(DetailSearchResult result, int error);

	void onGetCloudRgcResult(CloudRgcResult result, int error);
}
