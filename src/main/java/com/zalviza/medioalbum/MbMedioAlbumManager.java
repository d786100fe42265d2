/*
 * Static helpers that walk a directory tree and list media files. getSelfAndAllChildFile gathers a
 * folder and its non-hidden subfolders down to a depth limit. getAllMedioDirectoryInfo turns those
 * folders into MbMedioDirectoryInfo entries, keeping only the ones that hold files passing a
 * FileFilter. getCurChildMedios lists the matching files of a single folder as ImageAble items.
 * The FilterType constants are the values callers pass as "filterType" to choose the filter.
 */
package com.zalviza.medioalbum;

import android.content.Context;
import android.util.Log;

import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.FileManager;
import com.zalviza.util.MbConstant;
import com.zalviza.util.Validator;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class MbMedioAlbumManager {

	private static String TAG = "MbMedioAlbumManager";

	public interface FilterType {
		/**
		 * Equals the -1 default the activities use when no "filterType" extra is given; only 0 to
		 * 3 have their own branches.
		 */
		public static final int UNKNOW = -1;
		public static final int ALL = 0;
		public static final int PICTURE = 1;
		public static final int VIDEO = 2;
		public static final int AUDIO = 3;
	}

	/**
	 * 获取一个文件的所有子文件
	 */
	public static ArrayList<File> getAllChildFile(File file, int level,
			int maxLevel) {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "getAllChildFile, level: " + level);
		}

		ArrayList<File> listFile = new ArrayList<File>();
		// Recursion stops once level passes maxLevel. With level 0 and maxLevel 2, the calls at
		// levels 0, 1 and 2 each list their children, so folders down to three levels below the
		// start are returned; the call at level 3 returns an empty list.
		if (level <= maxLevel) {
			try {
				if (file.isDirectory()) {
					File[] files = file.listFiles();
					if (null != files) {
						// A name starting with "." is skipped together with its whole subtree.
						for (File childFile : files) {
							// 不显示隐藏文件
							if (!childFile.getName().substring(0, 1)
									.equals(".")) {
								// Only directories are collected, and each is followed directly by
								// its descendants, giving depth-first pre-order.
								if (childFile.isDirectory()) {
									listFile.add(childFile);
									listFile.addAll(getAllChildFile(childFile,
											level + 1, maxLevel));
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return listFile;
	}

	/**
	 * 获取本身的和所有子文件
	 */
	public static ArrayList<File> getSelfAndAllChildFile(File file, int level,
			int maxLevel) {
		ArrayList<File> listFile = new ArrayList<File>();

		listFile = getAllChildFile(file, level, maxLevel);
		// The starting folder goes in at index 0 so that it is checked as well as its subfolders.
		listFile.add(0, file);

		return listFile;
	}

	/**
	 * 获取指定传入类型过滤器的文件，或者文件夹
	 */
	public static ArrayList<File> getMedioFilterFiles(ArrayList<File> lisFile,
			FileFilter fileFilter) {
		ArrayList<File> listFile = new ArrayList<File>();

		try {
			if (null != lisFile) {
				for (File file : lisFile) {
					// A folder is kept only when at least one child passes the filter.
					File[] files = file.listFiles(fileFilter);
					if (files.length > 0) {
						listFile.add(file);
					}
				}
			} else {
				return listFile;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listFile;
	}

	/**
	 * 获取指定传入类型过滤器的所有文件夹信息
	 */
	public static ArrayList<MbMedioDirectoryInfo> getAllMedioDirectoryInfo(
			Context context, ArrayList<File> lisFile, FileFilter fileFilter) {
		ArrayList<MbMedioDirectoryInfo> result = new ArrayList<MbMedioDirectoryInfo>();

		try {
			if (null != lisFile) {
				for (File file : lisFile) {
					File[] files = file.listFiles(fileFilter);
					// The null check covers listFiles returning null for a path that is not a
					// readable directory.
					if (null != files && files.length > 0) {
						MbMedioDirectoryInfo mbMedioDirectoryInfo = new MbMedioDirectoryInfo();
						mbMedioDirectoryInfo.setFileName(file.getName());
						mbMedioDirectoryInfo.setFilePath(file.getPath());
						// Holds the count of matching files, not a byte size.
						mbMedioDirectoryInfo.setFileSize(files.length);
						// A cover path is set only when the first matching file is an image;
						// otherwise none is set here.
						if (FileManager.isImage(files[0].getName())) {
							mbMedioDirectoryInfo.setLocalImagePath(files[0]
									.getPath(), 0, true);
						}
						result.add(mbMedioDirectoryInfo);
					}
				}
			} else {
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取某个文件夹下指定传入过滤器的文件
	 */
	public static ArrayList<ImageAble> getCurChildMedios(String lisFilePath,
			FileFilter fileFilter) {
		ArrayList<ImageAble> result = new ArrayList<ImageAble>();
		if (Validator.isEffective(lisFilePath)) {
			File file = new File(lisFilePath);
			result = getCurChildMedios(file, fileFilter);
		} else {
			return result;
		}

		return result;
	}

	/**
	 * 获取某个文件夹下指定传入过滤器的文件
	 */
	public static ArrayList<ImageAble> getCurChildMedios(File lisFile,
			FileFilter fileFilter) {
		ArrayList<ImageAble> result = new ArrayList<ImageAble>();

		if (null != lisFile) {
			File[] curChildFiles = lisFile.listFiles(fileFilter);
			// Items come in whatever order listFiles returns; nothing sorts them.
			for (File curChildFile : curChildFiles) {
				ImageAble mImageAble = new ImageAble();
				mImageAble.setLocalImagePath(curChildFile.getPath(), 0,
						true);
				result.add(mImageAble);
			}
		} else {
			return result;
		}

		return result;
	}

}
