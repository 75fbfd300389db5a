/*
 * Single callback through which a CarStatus reaches an implementer.
 */
package com.android.socket;

import com.android.socket.data.CarStatus;

public interface InterfaceGpsInfo {
	
	public void SendCarStatus(CarStatus carStatus);

}
