/*
 * Static helpers that scan the file system for folders that hold images and list those images.
 * getSelfAndAllChildFile walks directories up to a depth limit. getAllPhotoDirectoryInfo keeps
 * only folders with at least one direct child matched by fileFilter and records each one's count
 * and cover. getCurChildImgs wraps every matched file of one folder as an ImageAble. Errors during
 * the scans are caught and printed, so callers get whatever was collected so far.
 */
package com.zalviza.library.photoalbum;

import android.util.Log;

import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.FileManager;
import com.zalviza.util.MbConstant;
import com.zalviza.util.Validator;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/**
 * 智能相册类
 */
public class SmartPhotoAlbumManager {

	private final static String TAG = "SmartPhotoAlbumManager";
	
	/**
	 * Shared by every method here; it is applied only to a folder's direct children, never
	 * recursively.
	 */
	private final static FileFilter fileFilter = new FileManager.ForceImageFileFilter();

	/**
	 * 获取所有子文件夹(递归)
	 * 
	 * @param dir
	 *            根目录
	 * @param curDepth
	 *            当前层数,从0开始
	 * @param maxDepth
	 *            递归层数
	 * @return maxDepth层以内所有子文件夹,不包含根目录
	 */
	public static ArrayList<File> getAllChildFile(File dir, int curDepth,
			int maxDepth) {
		if (MbConstant.DEBUG)
			Log.e(TAG, "getAllChildFile, level: " + curDepth);

		ArrayList<File> listFile = new ArrayList<File>();
		try {
			// Depth check: a call from depth 0 with maxDepth 2 lists folders at levels 1, 2 and 3
			// below dir, and the call at depth 3 returns empty.
			if (curDepth <= maxDepth) {
				if (dir.isDirectory()) {
					File[] files = dir.listFiles();
					if (files != null) {
						for (File file : files) {
							// 隐藏文件过滤
							if (file.getName().substring(0, 1).equals(".")) {
								continue;
							}

							if (file.isDirectory()) {
								// Pre-order: each folder is added before its descendants.
								listFile.add(file);
								listFile.addAll(getAllChildFile(file,
										curDepth + 1, maxDepth));
							}
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listFile;
	}

	/**
	 * 获取所有子文件夹(递归),包含根目录
	 * 
	 * @param dir
	 *            根目录
	 * @param startDepth
	 *            起始层数,通常为0
	 * @param maxDepth
	 *            递归层数
	 * @return maxDepth层以内所有文件夹,根目录在首位
	 */
	public static ArrayList<File> getSelfAndAllChildFile(File dir,
			int startDepth, int maxDepth) {
		ArrayList<File> listFile = new ArrayList<File>();

		listFile = getAllChildFile(dir, startDepth, maxDepth);
		// The root goes first, ahead of every descendant.
		listFile.add(0, dir);
		return listFile;
	}

	/**
	 * 获取目录列表中,子文件包含图片文件的目录<br>
	 * 主要是过滤用的
	 * 
	 * @param listFile
	 *            未过滤的全部目录
	 * @return 过滤后的目录
	 */
	public static ArrayList<File> getImgFilterFiles(ArrayList<File> listFile) {
		ArrayList<File> listResult = new ArrayList<File>();

		try {
			if (listFile != null) {
				for (File file : listFile) {
					File[] files = file.listFiles(fileFilter);
					// listFiles returns null for unreadable entries; those folders are skipped.
					if (files != null && files.length > 0) {
						// A folder is kept only if it directly holds at least one matched file;
						// images deeper down do not count.
						listResult.add(file);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listResult;
	}

	/**
	 * 读取目录列表中包含图片的目录的简单属性信息<br>
	 * 
	 * @return ArrayList<SmartPhotoDirectoryInfo>
	 */
	public static ArrayList<SmartPhotoDirectoryInfo> getAllPhotoDirectoryInfo(
			ArrayList<File> listFile) {
		ArrayList<SmartPhotoDirectoryInfo> listResult = new ArrayList<SmartPhotoDirectoryInfo>();

		try {
			if (listFile != null) {
				for (File file : listFile) {
					File[] files = file.listFiles(fileFilter);
					if (files != null && files.length > 0) {
						SmartPhotoDirectoryInfo data = new SmartPhotoDirectoryInfo();
						data.setFileName(file.getName());
						data.setFilePath(file.getPath());
						// The count is the number of direct image files in the folder.
						data.setPhotoSize(files.length);

						// The first element of the listFiles array becomes the cover; java.io.File
						// gives no ordering guarantee for that array.
						data.setLocalImagePath(files[0].getPath(), 1, true);
						listResult.add(data);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listResult;
	}

	/**
	 * 获取当前目录下的所有图片<br>
	 * 
	 * @param filePath
	 *            目录地址
	 * @return 当前目录下的图片
	 */
	public static ArrayList<ImageAble> getCurChildImgs(String filePath) {
		ArrayList<ImageAble> listResult = new ArrayList<ImageAble>();
		// An invalid path yields an empty list rather than an error.
		if (Validator.isEffective(filePath)) {
			File file = new File(filePath);
			listResult = getCurChildImgs(file);
		}

		return listResult;
	}

	/**
	 * 获取当前目录下的所有图片<br>
	 * 
	 * @param file
	 *            目录
	 * @return 当前目录下的图片
	 */
	public static ArrayList<ImageAble> getCurChildImgs(File file) {

		ArrayList<ImageAble> listResult = new ArrayList<ImageAble>();
		if (file != null) {
			File[] files = file.listFiles(fileFilter);
			for (File f : files) {
				ImageAble data = new ImageAble();
				// One ImageAble per matched file, in listFiles order.
				data.setLocalImagePath(f.getPath(), 1, true);
				listResult.add(data);
			}
		}

		return listResult;
	}
}
