/*
 * Measures and clears the app's storage: recursive byte totals for a folder, a size label for
 * display, and deletion of image-loader caches, temporary photos, or files matched by the end of
 * their name.
 */
package com.jalnorix.app.util;

import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存大小的统计与清理（设置页面）
 */
public class FileTools {

	/**
	 * SD卡上的应用目录（下载、图片目录都在其下）
	 */
	public static String SD_FILES = Environment.getExternalStorageDirectory() + "/18touch_helpers";

	public static long getDirectorySize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		// listFiles is null when dir is not a folder or can't be read, so such a path counts as 0,
		// even when it is a plain file.
		if (files == null) {
			return 0;
		}
		for (File f : files) {
			size += f.isDirectory() ? getDirectorySize(f) : f.length();
		}
		return size;
	}

	/**
	 * 1M以下显示“xxKB”，以上显示“x.xM”
	 */
	public static String FormatFileSize(long size) {
		if (size < 1024 * 1024) {
			// Integer division: 1536 bytes shows 1KB and anything under 1024 shows 0KB, while
			// 1572864 bytes goes to the line below as 1.5M.
			return size / 1024 + "KB";
		}
		return new DecimalFormat("0.0").format(size / (1024.0 * 1024.0)) + "M";
	}

	/**
	 * 清除图片缓存（内存和磁盘）
	 */
	public static void ClearCache() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	/**
	 * 清除发帖、头像的临时图片
	 */
	public static void ClearTempFiles() {
		UiUtils.deleteSavePhotoFile();
	}

	/**
	 * 删除各目录下文件名以 ext 结尾的文件（ext 为空时删除全部），清空的子目录一并删除
	 */
	public static void ClearFiles(File[] dirs, String ext) {
		for (File dir : dirs) {
			File[] files = dir.listFiles();
			if (files == null) {
				continue;
			}
			for (File f : files) {
				if (f.isDirectory()) {
					ClearFiles(new File[] { f }, ext);
					// A folder is deleted only if the recursive pass emptied it, because
					// File.delete fails on a folder that still holds non-matching files.
					f.delete();
				} else if (f.getName().endsWith(ext)) {
					f.delete();
				}
			}
		}
	}
}
