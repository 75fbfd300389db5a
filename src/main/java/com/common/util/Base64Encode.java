package com.common.util;

/**
 * The alphabet differs from standard Base64, so the output differs from a standard encoder's
 * output for the same bytes.
 */
public class Base64Encode {

	/**
	* Encodes the bytes with this class's own 64-character alphabet, padding with '='.
	*/
	public static String encode(byte[] buf){
	char pad = '=';
	String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz!/";
	ByteArray s= new ByteArray();
	int len = buf.length;
	int rm = len % 3;
	int x = len - rm;
	int i=0,t=0;
	// process input 3bytes 4byte output
	while(i<x){
		// The masks undo sign extension. Without them, a negative byte such as (byte)0xAA would
		// set the upper bits of t.
		t = buf[i++]<<16 & 0x00ff0000;
		t |= buf[i++]<<8 & 0x0000ff00;
		t |= buf[i++] & 0x000000ff;
		// output piece
		s.addByte((byte)alphabet.charAt((t>>>18) & 0x0000003f));
		s.addByte((byte)alphabet.charAt((t>>>12) & 0x0000003f));
		s.addByte((byte)alphabet.charAt((t>>>6) & 0x0000003f));
		s.addByte((byte)alphabet.charAt(t & 0x0000003f));
	}
	// to see real mod the length
	switch(rm){
	case 2:
	// only have two byte
	t=buf[i++]<<16 & 0x00ff0000;
	t|=buf[i++]<<8 & 0x0000ff00;
	// just output for pice
	s.addByte((byte)alphabet.charAt((t>>>18) & 0x0000003f));
	s.addByte((byte)alphabet.charAt((t>>>12) & 0x0000003f));
	s.addByte((byte)alphabet.charAt((t>>>6) & 0x0000003f));
	s.addByte((byte)pad);
	break;
	case 1:
	// only have one byte
	t=buf[i++]<<16 & 0x00ff0000;
	// just output for pice
	s.addByte((byte)alphabet.charAt((t>>>18) & 0x0000003f));
	s.addByte((byte)alphabet.charAt((t>>>12) & 0x0000003f));
	s.addByte((byte)pad);
	s.addByte((byte)pad);
	break;
	default:
	break;
	}
	// using String methoden to take the content from ByteArray
	String result = new String(s.toArray());
	return result;
	}
	
	public static void main(String[] args) {
		byte[] datas = new byte[]{0x55,(byte)0xAA,0x03,0x23,0x01,0x01,0x25,0x0D,0x0A};
		String result = Base64Encode.encode(datas);
		System.out.println(result);
	}
}
