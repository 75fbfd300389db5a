/* Stand-in for the Baidu map SDK's internal ICloudCenter (com.baidu.platform.comjni.map.cloud): the
 * calls CloudSearcher (first commit) implements. */
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.cloud.CloudListener;

public interface ICloudCenter {
	void setCloudListener(CloudListener listener);

	boolean search(String url);

	boolean detailSearch(String url);

	boolean reverseGeocode(String url);
}
