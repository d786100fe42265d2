/*
 * Joins the know group's chat room from two sides and follows messages both ways. A Smack client
 * enters the room first as a service account and collects message bodies. The app is then driven
 * from the Know tab into the same room: its join button first sends a logged-out user to the login
 * screen, then opens ChatActivity. Destroying the chat activity must leave ChatDataHelperV4_0 with
 * no stored messages for the room. The connection is kept in a field so the @After method
 * disconnects it even when an assertion fails.
 */
package com.zalviza.chat;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.chat.model.ChatMessageInfo;
import com.zalviza.datacenter.db.ChatDataHelperV4_0;
import com.zalviza.user.LoginActivity;
import com.zalviza.user.UserSteps;
import com.zalviza.util.MbBottomBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Coco joins the know group's chat room from the Know tab, on the local XMPP server
 * (stubs/xmpp/start.sh); the test is the customer service account in the room. Leaving the room
 * drops its history from the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupTest {
	private XMPPConnection service;

	@After
	public void closeService() {
		// The field stays null when client() fails before returning.
		if (service != null)
			service.disconnect();
	}

	@Test
	public void talkInTheKnowGroupThenLeave() throws Exception {
		// other accounts than ChatXmppTest's: test classes run side by side on the one XMPP server
		service = ChatXmppTest.client("10003", "p10003", new ArrayList<>());
		// The service joins the room before the app does, so it hears everything the app later
		// sends there.
		MultiUserChat room = new MultiUserChat(service, "zhidao@conference.im.local");
		DiscussionHistory none = new DiscussionHistory();
		// Zero history stanzas keep the room from replaying earlier runs' messages into the
		// listener.
		none.setMaxStanzas(0);
		room.join("10003", null, none, 5000);
		List<String> heard = new CopyOnWriteArrayList<>();
		// Smack delivers packets on its own thread while the test thread reads, hence the
		// CopyOnWriteArrayList.
		room.addMessageListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				heard.add(((Message) packet).getBody());
			}
		});

		MainActivity main = AppRun.start();
		((MbBottomBar) main.findViewById(R.id.main_bottombar)).getTabView(String.valueOf(MainActivity.MainMenu.Know)).performClick();
		View join = main.findViewById(R.id.btn_groupchat);
		// the button carries the room's name once the room (DataType 1300) has come, logged in or not
		assertTrue("the group chat button did not show", AppRun.waitFor(() -> join.isShown()
				&& "育儿交流群".equals(((android.widget.TextView) join).getText().toString()), 5000));
		join.performClick();
		// Tapping the join button while logged out starts LoginActivity and shows a toast.
		assertEquals(LoginActivity.class.getName(), org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请先登录，萌萌哒！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(AppRun.login("13800000004"));
		join.performClick();
		android.content.Intent open = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
		// Robolectric records started intents without launching them, so the intent is built into
		// a ChatActivity by hand.
		ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, open).setup();
		ChatActivity chat = controller.get();
		assertEquals("育儿交流群", UserSteps.text(chat.getWindow().getDecorView(), R.id.title_title));
		// Occupants are full room addresses ending in "/nick"; waiting for nick 10004 confirms the
		// app's user has entered.
		assertTrue("Coco did not enter the room", AppRun.waitFor(() -> {
			for (java.util.Iterator<String> it = room.getOccupants(); it.hasNext();)
				if (it.next().endsWith("/10004"))
					return true;
			return false;
		}, 10000));
		// An always-false condition simply sleeps 300 ms before sending.
		AppRun.waitFor(() -> false, 300);

		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("大家好,宝宝8个月了");
		chat.findViewById(R.id.btn_send).performClick();
		// The body is matched with contains, because the app wraps its text in its own message
		// format, the one ChatMessageInfo.parser reads.
		assertTrue(AppRun.waitFor(() -> heard.stream().anyMatch(b -> b != null && b.contains("大家好,宝宝8个月了")), 5000));

		room.sendMessage("欢迎欢迎");
		assertTrue(AppRun.waitFor(() -> {
			AbsListView l = UserSteps.list(chat);
			// The service's line must be the last row, shown in the left column.
			return l != null && UserSteps.rows(l) >= 2
					&& "欢迎欢迎".equals(UserSteps.text(UserSteps.row(l, UserSteps.rows(l) - 1), R.id.tv_left_content));
		}, 10000));

		// leaving the room drops its messages from the phone
		controller.pause().stop().destroy();
		List<ChatMessageInfo> left = new ArrayList<>();
		// getGroupChatMessageList fills the list and returns whether it succeeded; the check is
		// polled until it succeeds with no messages.
		assertTrue(AppRun.waitFor(() -> ChatDataHelperV4_0.getInstance(main).getGroupChatMessageList(
				"zhidao@conference.im.local", left) && left.isEmpty(), 5000));
	}
}
