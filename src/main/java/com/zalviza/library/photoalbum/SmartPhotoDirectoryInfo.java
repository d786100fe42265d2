/*
 * Data for one image folder in the directory list. Name, path and image count are filled by
 * SmartPhotoAlbumManager, and the cover goes through the inherited setLocalImagePath. The row
 * holder reads the name and count, and the activity reads filePath to open the folder.
 */
package com.zalviza.library.photoalbum;

import com.zalviza.datacenter.ImageAble;

public class SmartPhotoDirectoryInfo extends ImageAble{
	
	private String fileName;
	/**
	 * Not filled by SmartPhotoAlbumManager, which records the cover through setLocalImagePath
	 * instead.
	 */
	private String firstImgPath;
	private String filePath;
	/**
	 * Number of direct children that fileFilter accepted when the folder was scanned.
	 */
	private int photoSize; 
	
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFirstImgPath() {
		return firstImgPath;
	}
	public void setFirstImgPath(String firstImgPath) {
		this.firstImgPath = firstImgPath;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public int getPhotoSize() {
		return photoSize;
	}
	public void setPhotoSize(int photoSize) {
		this.photoSize = photoSize;
	}

	
}
