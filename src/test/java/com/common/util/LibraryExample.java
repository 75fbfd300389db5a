/*
 * Exercises com.common.util end to end and prints what each call returns, asserting nothing, so
 * the output is read by eye. Pure computations run first, and a PlatformServer is started only
 * around the calls that go over the network. The Excel, zip, escape and Base64 sections feed input
 * through the library and read it back with a separate reader or the inverse call.
 */
package com.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

import com.common.util.excel.AbstractObjectToExcel;
import com.common.util.excel.ExcelUtil;
import com.common.util.excel.Record;
import com.common.util.rectification.Gps51dituConvert;
import com.common.util.rectification.GpsGCConverter;
import com.common.util.rectification.GpsPoint;
import com.common.util.reg.RegTool;
import com.common.util.zip.ZipEntry;
import com.common.util.zip.ZipInputStream;

import stub.server.PlatformServer;

/**
 * The library example (see README): calls each job of com.common.util on input it makes and prints the results.
 * GoogleTool and Gps51dituConvert reach the stand-in server through the proxy setting.
 * Run: mvn -B -o test -Dtest=LibraryExample
 */
public class LibraryExample {

	/**
	 * Lets Maven's test runner start main, which is how the command above runs it.
	 */
	@Test
	public void run() throws Exception {
		main(new String[0]);
	}

	public static void main(String[] args) throws Exception {
		// GPS distance and point-in-area
		double m = GpsTool.computeDistance(116.3975, 39.9087, 121.4737, 31.2304);
		System.out.println("GpsTool.computeDistance Beijing-Shanghai: " + Math.round(m / 1000) + " km");
		// Each corner is "latitude,longitude", and the box spans 39.90–39.92 by 116.39–116.41, so
		// 39.91,116.40 lies inside it and 39.95,116.40 lies north of it.
		String[] area = {"39.90,116.39", "39.90,116.41", "39.92,116.41", "39.92,116.39"};
		System.out.println("GpsTool.computeArea 39.91,116.40 in " + Arrays.toString(area) + ": "
				+ GpsTool.computeArea(39.91, 116.40, area));
		System.out.println("GpsTool.computeArea 39.95,116.40: " + GpsTool.computeArea(39.95, 116.40, area));
		// The corridor follows latitude 39.90 from 116.30 to 116.40, and the probe sits at its
		// midpoint, 0.0005 degree north of the line.
		List<GpsPoint> road = GpsTool.generateRectPoint(new GpsPoint(116.30, 39.90), new GpsPoint(116.40, 39.90), 100);
		System.out.println("GpsTool.computeLatLonInArea 116.35,39.9005 in 100-unit corridor: "
				+ GpsTool.computeLatLonInArea(new GpsPoint(116.35, 39.9005), road));

		// coordinate conversion
		List<GpsPoint> pts = new ArrayList<GpsPoint>();
		pts.add(new GpsPoint(116.39649, 39.99270));
		GpsPoint shifted = new GpsGCConverter().rectification(pts).get(0);
		System.out.println("GpsGCConverter.rectification: " + shifted + ", shift " + Math.round(shifted.generateDistance())
				+ " m");
		List<GpsPoint> back = new ArrayList<GpsPoint>();
		// The point is rebuilt from the converted x and y alone, with zeros filling the first two
		// arguments, before it goes to recovery.
		back.add(new GpsPoint(0, 0, shifted.getX(), shifted.getY()));
		System.out.println("GpsGCConverter.recovery: " + new GpsGCConverter().recovery(back).get(0));

		PlatformServer server = new PlatformServer();
		server.start(0);
		PlatformServer.setProxy(server.getPort());
		try {
			List<GpsPoint> ditu = new ArrayList<GpsPoint>();
			ditu.add(new GpsPoint(116.42029, 39.91846));
			System.out.println("Gps51dituConvert.rectification: " + new Gps51dituConvert().rectification(ditu).get(0));
			GpsPoint cell = GoogleTool.transGpsPonitByGL(4301, 20111);
			System.out.println("GoogleTool.transGpsPonitByGL 4301/20111: " + cell);
			// The located cell's latitude and longitude feed the reverse geocode, so this line
			// depends on the lookup above succeeding.
			System.out.println("GoogleTool.doGeocode: " + GoogleTool.doGeocode(cell.getLatitude(), cell.getLongitude()));
		} finally {
			// The proxy setting is static, so it is cleared even when a lookup throws, leaving no
			// route to a stopped server for code that runs later.
			server.stop();
			PlatformServer.clearProxy();
		}

		// Excel export
		File dir = new File("target/library-example");
		dir.mkdirs();
		List<Record> records = new ArrayList<Record>();
		records.add(new Record(1, "京A·D1001 超速"));
		records.add(new Record(2, "京A·D1002\t疲劳驾驶"));
		// The path has no extension, and the file read back below is records.xls.
		int rc = ExcelUtil.createExcel(new File(dir, "records").getPath(), "title", records, new RecordSheet());
		System.out.println("ExcelUtil.createExcel -> " + rc + ", " + new File(dir, "records.xls"));
		FileInputStream xls = new FileInputStream(new File(dir, "records.xls"));
		HSSFSheet sheet = new HSSFWorkbook(xls).getSheetAt(0);
		xls.close();
		for (int i = 0; i <= sheet.getLastRowNum(); i++) {
			HSSFRow row = sheet.getRow(i);
			List<String> cells = new ArrayList<String>();
			// Rows without cells come back null and print as an empty list; getLastCellNum is one
			// past the last cell index.
			for (int c = 0; row != null && c < row.getLastCellNum(); c++) {
				cells.add(String.valueOf(row.getCell(c)));
			}
			System.out.println("  row " + i + ": " + cells);
		}

		// Base64 and digests
		byte[] frame = {0x55, (byte) 0xAA, 0x03, 0x23, 0x01, 0x01, 0x25, 0x0D, 0x0A};
		// Nine bytes are a multiple of three, so the encoding is twelve characters with no
		// padding.
		System.out.println("Base64Encode.encode: " + Base64Encode.encode(frame));
		System.out.println("EncryptUtil.encyptSHA1(abc): " + EncryptUtil.encyptSHA1("abc"));
		System.out.println("EncryptUtil.encyptMD5(abc): " + EncryptUtil.encyptMD5("abc"));
		String b64 = EncryptUtil.encodeBase64String("车辆监控");
		System.out.println("EncryptUtil.encodeBase64String(车辆监控): " + b64 + " -> " + EncryptUtil.decodeBase64String(b64));

		// 0x7e escape
		byte[] msg = {0x7e, 0x01, 0x7d, 0x02, 0x30};
		// The input holds both 0x7e and 0x7d bytes, and the unescaped result is formatted with
		// msg.length as its count so that it lines up with the input.
		byte[] escaped = MLSTool.escapeCharacter(msg);
		System.out.println("MLSTool.escapeCharacter " + NetUtil.format(msg, " ", msg.length) + " -> "
				+ NetUtil.format(escaped, " ", escaped.length) + ", unescaped "
				+ NetUtil.format(MLSTool.unescapeCharacter(escaped), " ", msg.length));

		// regex helper
		String xml = "<ReverseGeocode> <Geo lng=\"11470915\" lat=\"2333111\"/> <Area regionCode=\"441300\">广东省-惠州市</Area> </ReverseGeocode>";
		// The same tag name builds the pattern and is passed to replaceAllString for each match
		// found.
		Matcher matcher = RegularUtil.generatePattarn("Area").matcher(xml);
		while (matcher.find()) {
			System.out.println("RegularUtil Area: " + RegularUtil.replaceAllString(matcher.group(), "Area"));
		}

		// zip reading
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		// Entry names are written in GBK so the Chinese names test the library reader's name
		// decoding; the body is written and decoded as UTF-8.
		java.util.zip.ZipOutputStream zout = new java.util.zip.ZipOutputStream(zipped, java.nio.charset.Charset.forName("GBK"));
		// The trailing slash marks a directory entry in the zip format, printed with "(dir)"
		// below.
		zout.putNextEntry(new java.util.zip.ZipEntry("报表/"));
		zout.putNextEntry(new java.util.zip.ZipEntry("报表/车辆.txt"));
		zout.write("京A·D1001,88km/h".getBytes("UTF-8"));
		zout.close();
		ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(zipped.toByteArray()));
		ZipEntry entry;
		while ((entry = zin.getNextEntry()) != null) {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buf = new byte[64];
			int n;
			while ((n = zin.read(buf)) != -1) {
				data.write(buf, 0, n);
			}
			System.out.println("zip entry " + entry.getName() + (entry.isDirectory() ? " (dir)" : "") + ": "
					+ entry.getSize() + " bytes " + new String(data.toByteArray(), "UTF-8"));
		}
		zin.close();

		// registration-code check: a wrong code is refused
		System.out.println("RegTool.checkRegisterCode(wrong code): "
				+ RegTool.checkRegisterCode("0123456789ABCDEF", 10, 10000, "2020-10-11"));
		// A wrong code may make alanyseRegCode throw; only its message is printed, and main goes
		// on.
		try {
			RegTool.alanyseRegCode("0123456789ABCDEF");
		} catch (Exception e) {
			System.out.println("RegTool.alanyseRegCode(wrong code): " + e.getMessage());
		}
	}

	/** Record rows: id and message, a count in the tail. */
	static class RecordSheet extends AbstractObjectToExcel {
		/**
		 * Counts the data rows written through this instance for use in the tail; a new
		 * RecordSheet for each export keeps the count from carrying over.
		 */
		private int rows;

		@Override
		public int doExcelTitle(HSSFRow row) {
			// Each hook returns how many cells it wrote to the row: none here, two in the head and
			// in each data row, and one in the tail.
			return 0;
		}

		@Override
		public int doExcelHead(HSSFRow row) {
			HSSFCell cell = row.createCell(0);
			cell.setCellValue(new HSSFRichTextString("id"));
			cell = row.createCell(1);
			cell.setCellValue(new HSSFRichTextString("消息"));
			return 2;
		}

		@Override
		public int doExcelRow(HSSFRow row, Object object) {
			Record record = (Record) object;
			writeCell(record.getId(), row.createCell(0), 2);
			writeCell(record.getMessage(), row.createCell(1), 2);
			rows++;
			return 2;
		}

		@Override
		public int doExcelTail(HSSFRow row) {
			// With the two records of main, the tail reads "统计:2".
			writeCell("统计:" + rows, row.createCell(0), 3);
			return 1;
		}
	}
}
