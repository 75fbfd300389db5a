/*
 * Holds one server entry as three public ints for ip, port and state, stored as given.
 */
package com.android.socket.data;

public class SvrInfo {
	 public int ip    = 0;
	 public int port  = 0;
	 public int state = 0;
	 
	 public SvrInfo(int _ip,int _port,int _state){
		 ip 	= _ip;
		 port 	= _port;
		 state  = _state;
	 }
	 
}
