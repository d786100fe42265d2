package com.zalviza.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * The app's folders and file helpers. Folders live under "zalviza/" on the external storage
 * (the "Ex" paths) and in the app's files directory (the "In" paths); the working folders
 * ("...direx") use the external storage while it is mounted and the files directory otherwise.
 * Every folder getter creates its folder and returns it with a trailing "/".
 */
public class FileManager {

	private static final String TAG = "FileManager";
	private static final String ROOT_NAME = "zalviza";
	/** Used until HardWare hands over the application context. */
	private static final String DEFAULT_ROOT_IN = "/data/data/com.zalviza/files/";

	private static final String[] IMAGE_EXT = { "jpg", "jpeg", "png", "gif", "bmp", "webp" };
	private static final String[] VIDEO_EXT = { "mp4", "3gp", "3gpp", "avi", "mkv", "mov", "wmv", "flv", "rm", "rmvb", "m4v", "mpg", "mpeg", "ts" };
	private static final String[] AUDIO_EXT = { "mp3", "aac", "amr", "wav", "ogg", "m4a", "wma", "flac", "mid", "midi", "ape" };
	private static final String[] DOCUMENT_EXT = { "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "wps", "rtf" };
	private static final String[] ZIP_EXT = { "zip", "rar", "7z", "gz", "tar", "tgz", "bz2" };

	private static Context appContext;

	private FileManager() {

	}

	/** Takes the application context, whose files directory holds the "In" folders. */
	static void init(Context context) {
		if (context != null)
			appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Creates missing folders, and the mkdirs result is not checked. A path already taken by a
	 * file is left as it is. The result always ends in one "/", so callers append names directly.
	 */
	private static String dir(String path) {
		File f = new File(path);
		if (!f.exists())
			f.mkdirs();
		return path.endsWith("/") ? path : path + "/";
	}

	// ------------------------------------------------------------------ roots

	public static String getRootEx() {
		// Does not check that the card is mounted. Callers that may run without it go through
		// getRoot or HardWare.isSDCardAvailable.
		return dir(Environment.getExternalStorageDirectory().getPath() + "/" + ROOT_NAME + "/");
	}

	public static String getRootIn() {
		if (appContext != null)
			return dir(appContext.getFilesDir().getPath() + "/");
		// Before init has run, the fixed path stands in for the files directory.
		return dir(DEFAULT_ROOT_IN);
	}

	/** External root while the card is mounted, else the internal one. */
	private static String getRoot() {
		// Decided on every call, so the working folders move between card and files directory as
		// the mount state changes. Files written earlier stay where they were.
		return HardWare.isSDCardAvailable() ? getRootEx() : getRootIn();
	}

	public static String getCacheRootEx() {
		return dir(getRootEx() + "cache/");
	}

	// ------------------------------------------------------------------ images

	/** Downloaded images on the card. */
	public static String getExImagesPath() {
		return dir(getRootEx() + "images/");
	}

	/** Downloaded images in the files directory. */
	public static String getInnerImagesPath() {
		return dir(getRootIn() + "images/");
	}

	/** Images and data kept across cache clean-ups (start-up pictures, the data cache). */
	public static String getExEternalImagesPath() {
		return dir(getRootEx() + "eternal/");
	}

	/** The public album, where saved pictures go. */
	public static String getRootImagesPath() {
		return dir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/"
				+ ROOT_NAME + "/");
	}

	// ------------------------------------------------------------------ temporary files

	public static String getExTmpDirPath() {
		return dir(getRootEx() + "tmp/");
	}

	public static String getTmpDirPath() {
		return dir(getRootIn() + "tmp/");
	}

	public static String getExTmpAudioDirPath() {
		return dir(getExTmpDirPath() + "audio/");
	}

	public static String getInTmpAudioDirPath() {
		return dir(getTmpDirPath() + "audio/");
	}

	public static String getExTmpVideoDirPath() {
		return dir(getExTmpDirPath() + "video/");
	}

	public static String getInTmpVideoDirPath() {
		return dir(getTmpDirPath() + "video/");
	}

	/** The file the camera writes a new photo to. */
	public static String getExTempImgPath() {
		// A fixed name: each new photo replaces the previous one. The folder is created by
		// getExTmpDirPath.
		return getExTmpDirPath() + "temp.jpg";
	}

	/** Folder for pictures that are only on their way elsewhere. */
	public static String getTempImgPath() {
		return dir((HardWare.isSDCardAvailable() ? getExTmpDirPath() : getTmpDirPath()) + "images/");
	}

	/** The page file a text view shows its html from, one per tag. */
	public static String getTempHtmlPath(String tag) {
		// The tag is filtered so it cannot add folders or forbidden characters to the name. The
		// same tag always maps to the same file, which is overwritten.
		return dir((HardWare.isSDCardAvailable() ? getExTmpDirPath() : getTmpDirPath()) + "html/")
				+ DataConverter.FilterFileChar(tag) + ".html";
	}

	public static String getExDownLoadPath() {
		return dir(getRootEx() + "download/");
	}

	/** Start of the name of a downloaded app update ("<prefix><version>.apk"). */
	public static CharSequence getUpdateFilePrefix() {
		return "zalviza_update_";
	}

	// ------------------------------------------------------------------ working folders

	public static String getEditimagedirex() {
		return dir(getRoot() + "edit/images/");
	}

	public static String getEditaudiodirex() {
		return dir(getRoot() + "edit/audio/");
	}

	public static String getEditvideodirex() {
		return dir(getRoot() + "edit/video/");
	}

	/** The diary's folder; its databases live here too. */
	public static String getDiarydirex() {
		return dir(getRoot() + "diary/");
	}

	public static String getDiaryimagedirex() {
		return dir(getDiarydirex() + "images/");
	}

	public static String getDiaryaudiodirex() {
		return dir(getDiarydirex() + "audio/");
	}

	public static String getDiaryvideodirex() {
		return dir(getDiarydirex() + "video/");
	}

	/** The user's own pictures (avatar, cover, report photos) before they are sent. */
	public static String getUserimagedirex() {
		return dir(getRoot() + "user/");
	}

	public static String getChatDirEx() {
		return dir(getRoot() + "chat/");
	}

	public static String getChatSendImagetsEx() {
		return dir(getChatDirEx() + "images/");
	}

	public static String getChatSendAudioEx() {
		return dir(getChatDirEx() + "audio/");
	}

	/** Creates every folder of the app. */
	public static void mkDirs() {
		// Files-directory folders are always created. Card folders are created only while it is
		// mounted. The working folders below go through getRoot and land on either.
		getRootIn();
		getInnerImagesPath();
		getTmpDirPath();
		getInTmpAudioDirPath();
		getInTmpVideoDirPath();
		if (HardWare.isSDCardAvailable()) {
			getExImagesPath();
			getExEternalImagesPath();
			getCacheRootEx();
			getExTmpAudioDirPath();
			getExTmpVideoDirPath();
			getExDownLoadPath();
		}
		getTempImgPath();
		getEditimagedirex();
		getEditaudiodirex();
		getEditvideodirex();
		getDiaryimagedirex();
		getDiaryaudiodirex();
		getDiaryvideodirex();
		getUserimagedirex();
		getChatSendImagetsEx();
		getChatSendAudioEx();
	}

	// ------------------------------------------------------------------ file types

	private static String extension(String fileName) {
		if (fileName == null)
			return "";
		String name = fileName;
		// A query string is cut first, so "a.jpg?x=1" gives "jpg".
		int q = name.indexOf('?');
		if (q >= 0)
			name = name.substring(0, q);
		int dot = name.lastIndexOf('.');
		// A dot before the last "/" belongs to a folder: "dir.v2/file" has no extension.
		if (dot < 0 || dot < name.lastIndexOf('/'))
			return "";
		// Lower-cased with a fixed locale, so "PHOTO.JPG" matches "jpg" on any device. A trailing
		// dot gives "".
		return name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
	}

	private static boolean hasExtension(String fileName, String[] list) {
		String ext = extension(fileName);
		for (String e : list) {
			if (e.equals(ext))
				return true;
		}
		return false;
	}

	public static boolean isImage(String fileName) {
		return hasExtension(fileName, IMAGE_EXT);
	}

	public static boolean isVideo(String fileName) {
		return hasExtension(fileName, VIDEO_EXT);
	}

	public static boolean isAudio(String fileName) {
		return hasExtension(fileName, AUDIO_EXT);
	}

	public static boolean isDocument(String fileName) {
		return hasExtension(fileName, DOCUMENT_EXT);
	}

	public static boolean isTxt(String fileName) {
		return "txt".equals(extension(fileName));
	}

	public static boolean isZip(String fileName) {
		return hasExtension(fileName, ZIP_EXT);
	}

	/** Plain files that are not hidden; folders never pass. */
	private static boolean isVisibleFile(File file) {
		// A leading "." counts as hidden even where File.isHidden does not say so.
		return file.isFile() && !file.isHidden() && !file.getName().startsWith(".");
	}

	/** Every visible file. */
	public static class ForceAllFileFilter implements FileFilter {
		@Override
		public boolean accept(File file) {
			return isVisibleFile(file);
		}
	}

	/** Visible pictures, videos and sounds. */
	public static class ForceAllMedioFileFilter implements FileFilter {
		@Override
		public boolean accept(File file) {
			String name = file.getName();
			return isVisibleFile(file) && (isImage(name) || isVideo(name) || isAudio(name));
		}
	}

	public static class ForceImageFileFilter implements FileFilter {
		@Override
		public boolean accept(File file) {
			return isVisibleFile(file) && isImage(file.getName());
		}
	}

	public static class ForceVideoFileFilter implements FileFilter {
		@Override
		public boolean accept(File file) {
			return isVisibleFile(file) && isVideo(file.getName());
		}
	}

	public static class ForceAudioFileFilter implements FileFilter {
		@Override
		public boolean accept(File file) {
			return isVisibleFile(file) && isAudio(file.getName());
		}
	}

	// ------------------------------------------------------------------ file operations

	public static boolean isFileExist(String path) {
		return Validator.isEffective(path) && new File(path).exists();
	}

	/** Length of the file, 0 when it does not exist. */
	public static long getFileSize(String path) {
		if (!Validator.isEffective(path))
			return 0;
		File f = new File(path);
		// A folder gives 0. Use getAutoFileOrFilesSize for folders.
		return f.isFile() ? f.length() : 0;
	}

	/** Size of a file, or of everything inside a folder. */
	public static long getAutoFileOrFilesSize(CharSequence path) {
		if (path == null || path.length() == 0)
			return 0;
		return sizeOf(new File(path.toString()));
	}

	/**
	 * Sub-folders are summed recursively. A missing or unreadable folder lists as null and counts
	 * 0.
	 */
	private static long sizeOf(File f) {
		if (f.isFile())
			return f.length();
		long size = 0;
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children)
				size += sizeOf(c);
		}
		return size;
	}

	/** Deletes a file, or a folder with everything in it. */
	public static void deleteFile(String path) {
		if (!Validator.isEffective(path))
			return;
		deleteRecursive(new File(path));
	}

	private static void deleteRecursive(File f) {
		if (f.isDirectory()) {
			File[] children = f.listFiles();
			if (children != null) {
				for (File c : children)
					deleteRecursive(c);
			}
		}
		// Children go first, since a folder is deleted only when empty. Delete results are not
		// checked, so one undeletable child leaves its folders in place.
		f.delete();
	}

	/** Deletes what a folder holds, keeping the folder. */
	public static void deleteFilesInDir(CharSequence dirPath) {
		if (dirPath == null || dirPath.length() == 0)
			return;
		File[] children = new File(dirPath.toString()).listFiles();
		if (children != null) {
			for (File c : children)
				deleteRecursive(c);
		}
	}

	/** Deletes the files in a folder (and its sub-folders) last changed longer ago than maxAge ms; 0 deletes all. */
	private static void deleteOlderThan(String dirPath, long maxAge) {
		File[] children = new File(dirPath).listFiles();
		if (children == null)
			return;
		// The limit is computed once, so every file is compared with the same instant. Folders
		// themselves are kept, even when emptied.
		long limit = System.currentTimeMillis() - maxAge;
		for (File c : children) {
			if (c.isDirectory())
				deleteOlderThan(c.getPath(), maxAge);
			else if (maxAge <= 0 || c.lastModified() < limit)
				c.delete();
		}
	}

	/** Deletes downloaded images on the card older than hours (0: all of them). */
	public static void deleteOldImageFiles(int hours) {
		// The long multiplication keeps large hour counts from overflowing int: 24 hours gives
		// 86,400,000 ms.
		deleteOlderThan(getExImagesPath(), hours * 3600L * 1000);
	}

	/** Deletes downloaded images in the files directory older than hours (0: all of them). */
	public static void deleteInnerImageFiles(int hours) {
		deleteOlderThan(getInnerImagesPath(), hours * 3600L * 1000);
	}

	/** Deletes chat pictures and sounds older than days (0: all of them). */
	public static void deleteChatFiles(int days) {
		// The 24L makes this long arithmetic. In int, 25 days (2,160,000,000 ms) would pass
		// 2,147,483,647 and overflow.
		deleteOlderThan(getChatDirEx(), days * 24L * 3600 * 1000);
	}

	/**
	 * Same as deleteChatFiles.
	 */
	public static void deleteOldChatFiles(int days) {
		deleteChatFiles(days);
	}

	/** Deletes the temporary folders on the card and inside. */
	public static void deleteTmpDir() {
		// The card folder is touched only while mounted. Only the contents go; the folders stay.
		if (HardWare.isSDCardAvailable())
			deleteFilesInDir(getExTmpDirPath());
		deleteFilesInDir(getTmpDirPath());
	}

	public static void deleteTmpAudios() {
		if (HardWare.isSDCardAvailable())
			deleteFilesInDir(getExTmpAudioDirPath());
		deleteFilesInDir(getInTmpAudioDirPath());
	}

	public static void deleteTmpVideos() {
		if (HardWare.isSDCardAvailable())
			deleteFilesInDir(getExTmpVideoDirPath());
		deleteFilesInDir(getInTmpVideoDirPath());
	}

	/** Deletes the user's pictures left from editing the profile. */
	public static void deleteUserProfiles() {
		deleteFilesInDir(getUserimagedirex());
	}

	/** Deletes what the web views cached. */
	public static void deleteWebCache() {
		if (appContext != null)
			deleteFilesInDir(appContext.getCacheDir().getPath());
	}

	/** Copies the file at from to the path to, creating its folder. */
	public static void copyFile(String to, String from) {
		try {
			// The stream is closed by the private copyFile.
			copyFile(new FileInputStream(from), to);
		}
		catch (IOException e) {
			if (MbConstant.DEBUG)
				Log.e(TAG, "copyFile " + from + " -> " + to + ": " + e);
		}
	}

	/** Writes the stream into dir + fileName and closes it. */
	public static void copyFile(String dir, String fileName, FileInputStream in) {
		try {
			// dir() creates the folder and adds the "/", so "a" with "b.jpg" gives "a/b.jpg".
			copyFile(in, dir(dir) + fileName);
		}
		catch (IOException e) {
			if (MbConstant.DEBUG)
				Log.e(TAG, "copyFile to " + dir + fileName + ": " + e);
		}
	}

	private static void copyFile(InputStream in, String to) throws IOException {
		File target = new File(to);
		if (target.getParentFile() != null)
			target.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(target);
		try {
			copy(in, out);
		}
		finally {
			in.close();
			out.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8 * 1024];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
	}

	/** Moves the file at from to the path to; a copy and delete when a rename cannot do it. */
	public static void moveFile(String from, String to) {
		// Identical paths return at once. Otherwise the copy fallback would open the file for
		// writing, emptying it, and then delete it.
		if (!Validator.isEffective(from) || !Validator.isEffective(to) || from.equals(to))
			return;
		File src = new File(from);
		File dest = new File(to);
		if (dest.getParentFile() != null)
			dest.getParentFile().mkdirs();
		// renameTo fails across file systems, e.g. from the card to the files directory. The
		// source is deleted only after a copy that threw nothing.
		if (!src.renameTo(dest)) {
			try {
				copyFile(new FileInputStream(src), to);
				src.delete();
			}
			catch (IOException e) {
				if (MbConstant.DEBUG)
					Log.e(TAG, "moveFile " + from + " -> " + to + ": " + e);
			}
		}
	}

	/** Appends the file block to the file target. */
	public static void appendBlock(String target, String block) {
		try {
			InputStream in = new FileInputStream(block);
			// Opened in append mode: a missing target is created, but its folder is not.
			OutputStream out = new FileOutputStream(target, true);
			try {
				copy(in, out);
			}
			finally {
				in.close();
				out.close();
			}
		}
		catch (IOException e) {
			if (MbConstant.DEBUG)
				Log.e(TAG, "appendBlock " + block + " -> " + target + ": " + e);
		}
	}

	/** Writes text (UTF-8) to the file, replacing what it held. */
	public static void wOverride(String path, String text) {
		try {
			File f = new File(path);
			if (f.getParentFile() != null)
				f.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(f, false);
			try {
				// null writes an empty file.
				out.write((text == null ? "" : text).getBytes("UTF-8"));
			}
			finally {
				out.close();
			}
		}
		catch (IOException e) {
			if (MbConstant.DEBUG)
				Log.e(TAG, "wOverride " + path + ": " + e);
		}
	}

	/** Sets the access mode of a file or folder, e.g. "755", so other apps (the installer) can read it. */
	public static void changeMod(String mode, String path) {
		if (!Validator.isEffective(path))
			return;
		try {
			// The array form runs chmod without a shell, so a path with spaces stays one argument.
			// waitFor makes the mode apply before return. The exit status is not checked.
			Runtime.getRuntime().exec(new String[] { "chmod", mode, path }).waitFor();
		}
		catch (Exception e) {
			if (MbConstant.DEBUG)
				Log.e(TAG, "chmod " + mode + " " + path + ": " + e);
		}
	}

	/** Lower-case hex MD5 of the file's content, "" when it cannot be read. */
	public static String getMD5(String filePath) {
		if (!isFileExist(filePath))
			return "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(filePath);
			try {
				byte[] buf = new byte[8 * 1024];
				int n;
				while ((n = in.read(buf)) > 0)
					md.update(buf, 0, n);
			}
			finally {
				in.close();
			}
			// Same hex form as DataConverter.getMD5, so equal content gives equal strings.
			return DataConverter.toHex(md.digest());
		}
		catch (Exception e) {
			return "";
		}
	}

	// ------------------------------------------------------------------ media

	/** The file behind a picture's Uri (a file Uri or a media store entry), null when unknown. */
	public static String getAbsoluteImagePath(Context context, Uri uri) {
		return queryPath(context, uri, MediaStore.Images.Media.DATA);
	}

	/** The file behind a video's Uri, null when unknown. */
	public static String getAbsoluteVideoPath(Context context, Uri uri) {
		return queryPath(context, uri, MediaStore.Video.Media.DATA);
	}

	private static String queryPath(Context context, Uri uri, String column) {
		if (uri == null)
			return null;
		// File Uris are answered without the content resolver. Other Uris are looked up in the
		// given column.
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { column }, null, null, null);
			if (cursor != null && cursor.moveToFirst())
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
		}
		catch (Exception e) {
			if (MbConstant.DEBUG)
				Log.e(TAG, "queryPath " + uri + ": " + e);
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * The media store Uri of a video file, entering the file there when it is not yet; the file's
	 * own Uri when the store cannot be used.
	 */
	public static Uri queryUriForVideo(Context context, File file) {
		Uri base = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(base, new String[] { MediaStore.Video.Media._ID },
					MediaStore.Video.Media.DATA + " = ?", new String[] { file.getAbsolutePath() }, null);
			if (cursor != null && cursor.moveToFirst())
				return Uri.withAppendedPath(base, String.valueOf(cursor.getLong(0)));
			ContentValues values = new ContentValues();
			values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
			values.put(MediaStore.Video.Media.TITLE, file.getName());
			// The type is recorded as mp4 whatever the file's extension.
			values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
			Uri uri = context.getContentResolver().insert(base, values);
			if (uri != null)
				return uri;
		}
		catch (Exception e) {
			if (MbConstant.DEBUG)
				Log.e(TAG, "queryUriForVideo " + file + ": " + e);
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		// Reached when the query or insert fails or insert returns null.
		return Uri.fromFile(file);
	}

	/** Saves the first frame of a video as a jpg beside it and returns its path, "" when there is none. */
	public static String getVideoFrame(String videoPath) {
		if (!isFileExist(videoPath))
			return "";
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPath);
			Bitmap frame = retriever.getFrameAtTime();
			if (frame == null)
				return "";
			int dot = videoPath.lastIndexOf('.');
			// Only a dot after the last "/" is an extension: "/x/v.mp4" gives "/x/v.jpg" and
			// "/a.b/clip" gives "/a.b/clip.jpg". An existing jpg of that name is overwritten.
			String thumbPath = (dot > videoPath.lastIndexOf('/') ? videoPath.substring(0, dot) : videoPath) + ".jpg";
			OutputStream out = new FileOutputStream(thumbPath);
			try {
				frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
			}
			finally {
				out.close();
				// The bitmap is recycled once written and cannot be used afterwards.
				frame.recycle();
			}
			return thumbPath;
		}
		catch (Exception e) {
			if (MbConstant.DEBUG)
				Log.e(TAG, "getVideoFrame " + videoPath + ": " + e);
			return "";
		}
		finally {
			try {
				// Errors on release are ignored. The result is already decided.
				retriever.release();
			}
			catch (Exception e) {
			}
		}
	}

	/**
	 * A page that shows one local picture at the given size, as a link when link is set (a web
	 * view loads it with the temporary folder as its base).
	 */
	public static String makeHtmlForImageShowAsWebdoc(String imagePath, String link, int width, int height) {
		String src = imagePath == null ? "" : (imagePath.startsWith("file://") || imagePath.startsWith("http") ? imagePath
				: "file://" + imagePath);
		String img = "<img src=\"" + src + "\" width=\"" + width + "\" height=\"" + height
				+ "\" style=\"display:block;border:0;\"/>";
		if (Validator.isEffective(link))
			img = "<a href=\"" + link + "\">" + img + "</a>";
		// The viewport is as wide as the picture and zoom is off, so it shows at the given size.
		// Margins are zeroed so nothing frames it.
		return "<html><head><meta name=\"viewport\" content=\"width=" + width
				+ ", user-scalable=no\"/></head><body style=\"margin:0;padding:0;background:transparent;\">" + img
				+ "</body></html>";
	}

	// ------------------------------------------------------------------ upload

	/** Posts the bytes over the connection and returns the reply, "" on failure. */
	public static String UploadFile(HttpURLConnection con, byte[] data, boolean disconnect) {
		if (con == null || data == null)
			return "";
		try {
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/octet-stream");
			// Fixed-length mode sends Content-Length and streams the body without buffering it
			// all. It must be set before getOutputStream.
			con.setFixedLengthStreamingMode(data.length);
			OutputStream out = con.getOutputStream();
			out.write(data);
			out.flush();
			out.close();
			return readReply(con);
		}
		catch (Exception e) {
			if (MbConstant.DEBUG)
				Log.e(TAG, "UploadFile: " + e);
			return "";
		}
		finally {
			// With disconnect false, the caller owns the connection and must disconnect it.
			if (disconnect)
				con.disconnect();
		}
	}

	/** Posts the file over the connection and returns the reply, "" on failure. */
	public static String UploadFile(HttpURLConnection con, String filePath, boolean disconnect) {
		if (con == null || !isFileExist(filePath))
			return "";
		try {
			File f = new File(filePath);
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/octet-stream");
			// The length is read before streaming, so the file must not change size while it is
			// sent.
			con.setFixedLengthStreamingMode(f.length());
			InputStream in = new FileInputStream(f);
			OutputStream out = con.getOutputStream();
			try {
				copy(in, out);
				out.flush();
			}
			finally {
				in.close();
				out.close();
			}
			return readReply(con);
		}
		catch (Exception e) {
			if (MbConstant.DEBUG)
				Log.e(TAG, "UploadFile " + filePath + ": " + e);
			return "";
		}
		finally {
			if (disconnect)
				con.disconnect();
		}
	}

	private static String readReply(HttpURLConnection con) throws IOException {
		// 4xx and 5xx replies give "" without reading a body; getInputStream would throw for them.
		if (con.getResponseCode() >= 400)
			return "";
		InputStream in = con.getInputStream();
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		try {
			copy(in, bytes);
		}
		finally {
			in.close();
		}
		// The reply is decoded as UTF-8 whatever charset the server declares.
		return bytes.toString("UTF-8");
	}
}
