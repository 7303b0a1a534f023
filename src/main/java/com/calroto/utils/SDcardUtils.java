/*
 * Gives the external storage root and creates directories and files under given paths, making
 * missing parent directories first.
 */
package com.calroto.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class SDcardUtils {

	/** sd卡根目录 */
	public static String getSDcardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** 创建目录(包括不存在的上级目录) */
	public static File createDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** 在目录下创建文件，目录不存在时先创建目录 */
	public static File createFile2(String dirPath, String fileName) {
		File file = new File(createDir(dirPath), fileName);
		try {
			// If the file already exists, this leaves it as it is; an IOException is printed, and
			// the File is still returned.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
}
