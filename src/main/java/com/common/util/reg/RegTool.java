/*
 * Builds and checks registration codes. The machine serial, platform number, car number and end
 * date are joined with "**", XOR-scrambled by encrypt with the static key, and hex-formatted
 * through NetUtil. Because applying the same keystream twice restores the bytes, alanyseRegCode
 * decodes a code by calling encrypt again, then compares the serial part with the locally
 * generated one.
 */
package com.common.util.reg;

import com.common.util.NetUtil;

public class RegTool {
	public static long key = 98624555L;

	public static  String fetchSystemInfo() {
		return "";
	}
	
	public static void main(String[] args) {
		System.out.println(generateSerial());
		
		String code = genRegisterCode("", 10, 10000, "2020-10-11");

		System.out.println(genRegisterCode("E3DCA89863143C1AA69B62C8374F596C5FAE9EFDE4196939216B043DE0A409CCC74EF4339F3D3323F001084F06C0",10,10000,"2020-10-11"));

		System.out.println(checkRegisterCode(genRegisterCode(generateSerial(),10,10000,"2020-10-11"),10,10000,"2020-10-11"));
		
		try {
			alanyseRegCode(code);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public static String generateSerial() {
		byte[] buffer = fetchSystemInfo().getBytes();
		System.out.println(fetchSystemInfo());
		// This local key shadows the static field, so serials are scrambled with a different
		// keystream than register codes.
		long key = 123456789L;
		encrypt(key, buffer, buffer.length);
		return NetUtil.format(buffer, "", buffer.length);
	}

	// XOR stream cipher driven by a linear congruential generator
	private static void encrypt(long key, byte[] buffer, int size) {
		long M1 = 33532877L;
		long IA1 = 45067247L;
		long IC1 = 99999;

		int idx = 0;
		// A zero key is replaced by 1 before the generator starts.
		if (key == 0)
			key = 1;
		while (idx < size) {

			// Reducing modulo M1 first keeps the product below about 1.5e15, well inside a long;
			// the mask then keeps only the low 32 bits as the next state.
			key = (key % M1 * IA1) + IC1;
			key = key 
					&0xffffffffL;
			// Each byte is XORed with bits 20 to 27 of the state, and the stream depends only on
			// the key and the byte position.
			buffer[idx++] ^= (key >> 20 )& 0xFF;

		}

	}

	public static String genRegisterCode(String MAC, int platformNum, int carNum, String endDate) {
		String code = MAC + "**" + platformNum + "**" + carNum + "**" + endDate;
		byte[] buffer = code.getBytes();
		encrypt(key, buffer, buffer.length);
		return NetUtil.format(buffer, "", buffer.length);
	}

	public static boolean checkRegisterCode(String registerCode, int platformNum, int carNum, String endDate) {
		String MAC = generateSerial();

		// A code passes only if regenerating it from the local serial and the same three values
		// yields an identical hex string.
		return registerCode.equals(genRegisterCode(MAC, platformNum, carNum, endDate));
	}
	public static Reg alanyseRegCode(String registerCode) throws Exception {
		String MAC = generateSerial();
		byte[] buffer = NetUtil.hexStr2Bytes(registerCode);
		encrypt(key, buffer, buffer.length);
		// The split is on the literal "**", so a field that itself contains "**" changes the part
		// count and is rejected as error 1.
		String[] str = new String(buffer).split("[*][*]");
		if (str.length != 4) {
			throw new Exception("register code error 1");
		}
		if (!MAC.equals(str[0])) {
			throw new Exception("register code error 2");
		}
		Reg reg = new Reg();
		// Non-numeric count fields make parseInt throw NumberFormatException to the caller.
		reg.setPlatformNum(Integer.parseInt(str[1]));
		reg.setCarNum(Integer.parseInt(str[2]));
		reg.setEndDate(str[3]);
		reg.setRegCode(registerCode);
		return reg;
	}

}
