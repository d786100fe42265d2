/*
 * Checks one-to-one chat over a local XMPP server. A Smack client logged in as the friend's
 * account collects incoming message bodies. The app, logged in as another seed user, opens the
 * chat from the friend list and sends text and a photo, shows the friend's reply, and lists the
 * conversation in the message inbox. ChatGroupTest shares client(), which probes the port first so
 * a missing server fails with a plain message. Messages from the app are read back with
 * ChatMessageInfo.parser, because their bodies carry the app's own format.
 */
package com.zalviza.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.user.MyFriendListActivity;
import com.zalviza.user.MyMessageListActivity;
import com.zalviza.user.UserCenterActivity;
import com.zalviza.user.UserSteps;
import com.zalviza.util.FileManager;

import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Alice chats with her friend Bob over the local XMPP server (stubs/xmpp/start.sh: prosody on
 * 127.0.0.1:5222 with the seed users' IM accounts); the test is Bob's XMPP client.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatXmppTest {
	private XMPPConnection bob;

	/** Bob's own XMPP client, logged in with his IM account (imid = urid, impasswd). */
	static XMPPConnection client(String account, String password, List<Message> inbox) throws Exception {
		// The empty try-with-resources opens and closes a socket only to check that something is
		// listening.
		try (Socket s = new Socket("127.0.0.1", 5222)) {
		} catch (Exception e) {
			fail("no XMPP server on 127.0.0.1:5222: start it with stubs/xmpp/start.sh");
		}
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222);
		// With reconnection off, the disconnect after the test is not followed by retries.
		config.setReconnectionAllowed(false);
		XMPPConnection c = new XMPPConnection(config);
		c.connect();
		// The listener is added before login, so chats opened by incoming messages are already
		// being watched; each new chat, local or remote, gets a message listener.
		c.getChatManager().addChatListener(new ChatManagerListener() {
			@Override
			public void chatCreated(Chat chat, boolean createdLocally) {
				chat.addMessageListener(new MessageListener() {
					@Override
					public void processMessage(Chat chat, Message message) {
						// Messages without a body are left out, so the inbox holds only text
						// lines.
						if (message.getBody() != null)
							inbox.add(message);
					}
				});
			}
		});
		c.login(account, password, "Test");
		return c;
	}

	@After
	public void closeBob() {
		if (bob != null)
			bob.disconnect();
	}

	@Test
	public void chatWithAFriendThenFindItInMyMessages() throws Exception {
		// Smack fills this list on its own thread while the test thread polls it.
		List<Message> bobGot = new CopyOnWriteArrayList<>();
		bob = client("10002", "p10002", bobGot);
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login("13800000001"));

		// my friends: Bob is a friend, so his row opens the chat
		UserCenterActivity uc = UserSteps.userCentre(main);
		uc.findViewById(R.id.lay_myfrinds).performClick();
		MyFriendListActivity friends = AppRun.next(uc, MyFriendListActivity.class);
		View[] bobRow = new View[1];
		assertTrue(AppRun.waitFor(() -> {
			AbsListView l = UserSteps.list(friends);
			for (int i = 0; l != null && i < UserSteps.rows(l); i++)
				if ("Bob爸爸".equals(UserSteps.text(bobRow[0] = UserSteps.row(l, i), R.id.tv_name)))
					return true;
			return false;
		}, 5000));
		bobRow[0].performClick();
		ChatActivity chat = UserSteps.next(friends, ChatActivity.class);
		assertEquals("Bob爸爸", UserSteps.text(chat.getWindow().getDecorView(), R.id.title_title));
		// This toast is the app's sign that its chat connection is up.
		assertTrue("the chat did not connect", AppRun.waitFor(() -> "已连接，可以聊天啦".equals(ShadowToast.getTextOfLatestToast()), 10000));

		// Alice writes; Bob's client gets it
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("周末一起去公园吗");
		chat.findViewById(R.id.btn_send).performClick();
		assertTrue(AppRun.waitFor(() -> !bobGot.isEmpty(), 5000));
		com.zalviza.chat.model.ChatMessageInfo sent = new com.zalviza.chat.model.ChatMessageInfo();
		// parser fills the given object and returns whether the body could be read.
		assertTrue(com.zalviza.chat.model.ChatMessageInfo.parser(bobGot.get(0).getBody(), sent));
		assertEquals("周末一起去公园吗", sent.getContent());

		// Bob answers from a plain XMPP client; the chat shows both, his on the left
		bob.getChatManager().createChat("10001@" + bob.getServiceName(), null).sendMessage("好啊,上午十点");
		assertTrue(AppRun.waitFor(() -> {
			AbsListView l = UserSteps.list(chat);
			return l != null && UserSteps.rows(l) >= 2
					&& "好啊,上午十点".equals(UserSteps.text(UserSteps.row(l, UserSteps.rows(l) - 1), R.id.tv_left_content));
		}, 10000));
		AbsListView lines = UserSteps.list(chat);
		// The app's own line sits just above the reply, in the right column.
		View mine = UserSteps.row(lines, UserSteps.rows(lines) - 2);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_right).getVisibility());
		assertEquals("周末一起去公园吗", UserSteps.text(mine, R.id.tv_right_content));

		// my messages: the conversation with Bob, his last line
		uc.findViewById(R.id.lay_mymessage).performClick();
		MyMessageListActivity inbox = UserSteps.next(uc, MyMessageListActivity.class);
		assertTrue(AppRun.waitFor(() -> {
			AbsListView l = UserSteps.list(inbox);
			return l != null && UserSteps.rows(l) > 0 && "Bob爸爸".equals(UserSteps.text(UserSteps.row(l, 0), R.id.tv_name));
		}, 10000));
		// Row 0 is the conversation with the friend, showing the reply as its last line.
		View talk = UserSteps.row(UserSteps.list(inbox), 0);
		assertEquals("好啊,上午十点", UserSteps.text(talk, R.id.tv_content));
		UserSteps.tapRow(UserSteps.list(inbox), 0);
		assertNotNull(UserSteps.next(inbox, ChatActivity.class));

		// a photo goes to Bob as the URL of its upload, which serves the picture Alice keeps
		chat.findViewById(R.id.lL_add_from_photo).performClick();
		AppRun.waitFor(() -> false, 100);
		// The photo picker is started for a result; the test answers it with a picture from the
		// server's work folder under the selectedData key.
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		String picture = AppRun.server().workFolder().resolve("files/pic1.png").toString();
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectedData", new ArrayList<>(List.of(picture))));
		// The photo is the second message the friend receives.
		assertTrue(AppRun.waitFor(() -> bobGot.size() > 1, 10000));
		com.zalviza.chat.model.ChatMessageInfo photo = new com.zalviza.chat.model.ChatMessageInfo();
		assertTrue(com.zalviza.chat.model.ChatMessageInfo.parser(bobGot.get(1).getBody(), photo));
		String url = photo.getImg().getImageUrl();
		assertTrue(url, url.startsWith(AppRun.server().url() + "/files/"));
		// The app keeps exactly one copy of the sent picture, and the uploaded file served at the
		// URL must match it byte for byte.
		File[] kept = new File(FileManager.getChatSendImagetsEx()).listFiles();
		assertEquals(1, kept.length);
		try (InputStream served = new URL(url).openStream()) {
			assertArrayEquals(Files.readAllBytes(kept[0].toPath()), served.readAllBytes());
		}

		// my photo is the last line now: the row still shows Bob
		uc.findViewById(R.id.lay_mymessage).performClick();
		MyMessageListActivity again = UserSteps.next(uc, MyMessageListActivity.class);
		assertTrue(AppRun.waitFor(() -> {
			AbsListView l = UserSteps.list(again);
			return l != null && UserSteps.rows(l) > 0
					&& again.getString(R.string.chat_picture).equals(UserSteps.text(UserSteps.row(l, 0), R.id.tv_content));
		}, 10000));
		assertEquals("Bob爸爸", UserSteps.text(UserSteps.row(UserSteps.list(again), 0), R.id.tv_name));
	}
}
