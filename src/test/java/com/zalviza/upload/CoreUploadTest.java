/*
 * Uploads a local picture through UploadInfo and reports the outcome through an UploadManager. The
 * first test copies a sample picture from the test server's work folder into app storage and
 * queues it in the database. It starts the upload and waits for the manager's invoker Handler to
 * receive the watched message with arg1 equal to 101. It then checks the status, that the resource
 * URL lies under the server's /files/, that the queue no longer returns the record, and that the
 * server copy has the same size. The second test expects FileNotExist for a missing path and
 * LoginException for a device token the server does not know.
 */
package com.zalviza.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalviza.AppRun;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.db.DataBaseHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A queued picture (tmpimage) is uploaded to the server in the background; the upload
 * manager's listener tells its invoker, and the local record gets the picture's address.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreUploadTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void aQueuedPictureIsUploadedAndItsRecordUpdated() throws Exception {
		AppRun.start();
		String urid = MbConfigure.getUserId(app);
		File pic = new File(app.getFilesDir(), "upload" + System.nanoTime() + ".png");
		// A real copy in the files dir gives the upload an existing file whose length can be
		// compared with the server's copy at the end.
		Files.copy(AppRun.server().workFolder().resolve("files/baby1.png"), pic.toPath());
		// The nanoTime key keeps this record apart from records that earlier runs left in the same
		// database.
		String key = "k" + System.nanoTime();
		DataBaseHelper db = DataBaseHelper.getInstance(app);
		db.addPic(urid, key, pic.getPath(), 101, 0);
		UploadInfo upload = db.getUnUploadedPic(urid, key, 101);
		assertEquals(pic.getPath(), upload.getFilePath());

		// A one-element array lets the anonymous Handler store a value that the waitFor lambda can
		// read, because lambdas can only capture effectively final locals.
		int[] done = new int[1];
		UploadManager manager = UploadManager.getInstance(101).setInvoker(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only messages with this what value are recorded; arg1 is then compared with 101
				// in the wait below.
				if (msg.what == 16711698)
					done[0] = msg.arg1;
			}
		});
		// The listener is attached before startUpload, so the outcome reaches the manager and
		// through it the invoker Handler.
		upload.setListener(manager.listener);
		upload.startUpload(app);
		assertTrue(AppRun.waitFor(() -> done[0] == 101, 10000));
		assertEquals(UploadInfo.UploadStatus.Success, upload.getStatus());
		assertTrue(upload.getResourceUrl(), upload.getResourceUrl().startsWith(AppRun.server().url() + "/files/"));
		// uploaded: no longer waiting in the queue, and the server keeps the file
		assertNull(db.getUnUploadedPic(urid, key, 101));
		// The stored name is everything after the last slash of the URL; for example
		// ".../files/abc.png" gives "abc.png".
		String name = upload.getResourceUrl().substring(upload.getResourceUrl().lastIndexOf('/') + 1);
		assertEquals(pic.length(), Files.size(AppRun.server().workFolder().resolve("files/" + name)));
	}

	@Test
	public void aMissingFileOrAnUnknownSessionIsNoSuccess() throws Exception {
		AppRun.start();
		UploadInfo gone = new UploadInfo(MbConfigure.getUserId(app), "k", "/nonexistent.png", 101);
		gone.startUpload(app);
		// The wait's result is not asserted: it only lets the status leave Waitting, and the next
		// assertion decides the test.
		AppRun.waitFor(() -> gone.getStatus() != UploadInfo.UploadStatus.Waitting, 5000);
		assertEquals(UploadInfo.UploadStatus.FileNotExist, gone.getStatus());

		File pic = new File(app.getFilesDir(), "voice" + System.nanoTime() + ".aac");
		Files.write(pic.toPath(), new byte[] { 1, 2, 3, 4 });
		// Replacing the device token leaves the server with an unknown session, so the upload must
		// end in LoginException and not Success.
		MbConfigure.setDeviceToken(app, "no-such-token");
		UploadInfo voice = new UploadInfo(MbConfigure.getUserId(app), "k2", pic.getPath(), 107);
		voice.startUpload(app);
		AppRun.waitFor(() -> voice.getStatus() != UploadInfo.UploadStatus.Waitting, 5000);
		assertEquals(UploadInfo.UploadStatus.LoginException, voice.getStatus());
	}
}
