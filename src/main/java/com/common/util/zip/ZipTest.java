/*
 * Extracts every non-directory entry of a fixed archive path into the same folder, printing each
 * entry's name and size, using this package's ZipInputStream and ZipEntry.
 */
package com.common.util.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ZipTest {
	public static void main(String[] args) throws Exception {

		FileInputStream in = new FileInputStream("F:\\新建文件夹\\a.zip");
		ZipInputStream jins = new ZipInputStream(in);
		ZipEntry jarentry;
		while (true) {
			jarentry = jins.getNextEntry();

			// A null entry ends the loop once the archive has no more entries.
			if (jarentry == null) {
				break;
			}
			if (!jarentry.isDirectory()) {
				String fileName = jarentry.getName();
				long dataSize = jarentry.getSize();
				System.out.println(fileName+":"+dataSize);
				// The entry name is appended directly to the folder path, so any subfolders in the
				// name must already exist.
				File f=new File("F:\\新建文件夹"+File.separator+jarentry.getName());
				FileOutputStream out=new FileOutputStream(f);
				int readLen;
				byte[] bytes=new byte[1024];
				// Reading continues until -1 marks the end of the current entry's data, after
				// which getNextEntry moves to the next entry.
				while( (readLen=jins.read(bytes)) != -1 ){
					out.write(bytes, 0, readLen);
				}
				out.close();
			}
		}
	}
}
