/* Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location): the options a
 * LocationClient is given. The stand-in keeps them; its fixes do not depend on them (every fix
 * carries the address, and one fix is delivered per start or requestLocation, with no repeats). */
package com.baidu.location;

public class LocationClientOption {
	boolean isNeedAddress;

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
