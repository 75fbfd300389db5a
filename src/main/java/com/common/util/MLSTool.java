/*
 * Escapes and unescapes the bytes 0x7e and 0x7d as pairs that start with 0x7d, and builds a
 * Calendar from packed day, month, year and time bytes.
 */
package com.common.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MLSTool {
	/**
	 * 0x7d 0x02->0x7e 0x7d 0x01->0x7d
	 * @param data
	 * @return
	 */
	public static byte[] unescapeCharacter(byte[] data){
		List<Byte> list = new ArrayList<Byte>();
		for(int i=0,m=data.length;i<m;i++){
			// A 0x7d that is the last byte, or that is followed by anything other than 0x01 or
			// 0x02, is copied unchanged, and the next byte is handled normally.
			if(data[i]==0x7d&&i+1!=m){
				if(data[i+1]==0x02){
					list.add((byte)0x7e);
					i++;
					continue;
				}else if(data[i+1]==0x01){
					list.add((byte)0x7d);
					i++;
					continue;
				}
			}
			list.add(data[i]);
		}
		
		byte[]result = new byte[list.size()];
		int i =0;
		for(byte b:list){
			result[i]=b;
			i++;
		}
		return result;
	}
	
	/**
	 * 0x7e->0x7d 0x02 0x7d->0x7d 0x01
	 * @param data
	 * @return
	 */
	public static byte[] escapeCharacter(byte[] data){
		List<Byte> list = new ArrayList<Byte>();
		
		for(int i=0,m=data.length;i<m;i++){
			// This is the inverse of unescapeCharacter: for example {0x30,0x7e,0x7d} becomes
			// {0x30,0x7d,0x02,0x7d,0x01}.
			if(data[i]==0x7e){
				list.add((byte)0x7d);
				list.add((byte)0x02);
			}else if(data[i]==0x7d){
				list.add((byte)0x7d);
				list.add((byte)0x01);
			}else{
				list.add(data[i]);
			}
		}
		byte[]result = new byte[list.size()];
		int i = 0;
		for(byte b:list){
			result[i]=b;
			i++;
		}
		
		return result;
		
	}
	
	public static void main(String[] args) throws UnsupportedEncodingException {
	}
	
	/**
	 * 传入dd-MM-yy hh:mm:ss
	 */
	public static Calendar transCalendarByUTCddMMyyhhmmss(byte[] dd,byte[] hhmmss){
		byte dd1 = dd[0];
		byte MM1 = dd[1];
		// The year is a big-endian 16-bit value in dd[2] and dd[3]; for example 0x01, 0x00 gives
		// 256.
		int yy1 = ((dd[2]<<8)&0x0000ff00)|(dd[3]&0x00ff);
		yy1 = yy1 & 0x0000ffff;
		
		byte hh1 = hhmmss[0];
		byte mm1 = hhmmss[1];
		byte ss1 = hhmmss[2];
		
		Calendar calendar = Calendar.getInstance();
		// The month byte is 1-based and Calendar months are 0-based, hence MM1-1. The fields are
		// set in the default time zone, and milliseconds keep the value from getInstance.
		calendar.set(yy1, MM1-1, dd1, hh1, mm1, ss1);
		return calendar;
	}
}
