package com.zalviza.medioalbum;

import com.zalviza.library.photoalbum.SmartPhotoDirectoryInfo;

/**
 * A media folder: the photo album's folder entry, whose count is the number of files the media
 * filter matched.
 */
public class MbMedioDirectoryInfo extends SmartPhotoDirectoryInfo {

	/**
	 * The same value as getPhotoSize. Both names read and write one count.
	 */
	public int getFileSize() {
		return getPhotoSize();
	}

	public void setFileSize(int fileSize) {
		setPhotoSize(fileSize);
	}
}
