package com.zalviza.chat;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zalviza.audio.AudioInfo;
import com.zalviza.chat.model.ChatMessageInfo;
import com.zalviza.chat.model.RoomInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.RemoteServer;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.datacenter.db.ChatDataHelperV4_0;
import com.zalviza.util.DataConverter;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.Validator;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.MessageEventManager;
import org.jivesoftware.smackx.MessageEventNotificationListener;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * The app's XMPP session (IM account and password from MbConfigure). The server is the
 * "XmppServer" setting (default SharedPreferences, "host[:port]"), else the app server's host on
 * port 5222. Messages travel as ChatMessageInfo JSON; incoming ones are stored in
 * ChatDataHelperV4_0, then broadcast through HardWare with the message code the chat screen gave
 * and handed to the OnMessageListener.
 */
public class XmppServiceManager {

	private static final String TAG = "XmppServiceManager";
	private static volatile XmppServiceManager instance;
	private Context mContext;
	private XMPPConnection connection;
	private MessageEventManager messageEventManager;
	private OnMessageListener onMessageListener;
	// the conversation on screen: its incoming messages count as read
	private boolean isChatting = false;
	private UserInfo targetUser;
	private int receiveWhat;

	public interface OnMessageListener {
		void onReceiveMessage(ChatMessageInfo info);
	}

	/** The session of this application; a new application (as HardWare does) starts a new one. */
	public static XmppServiceManager getInstance(Context context) {
		// Keeps the application context rather than an Activity. A context with no application
		// context is used as it is.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.mContext != app) {
			synchronized (XmppServiceManager.class) {
				// Checked again under the lock; the volatile field makes a fully built instance
				// visible to other threads.
				if (instance == null || instance.mContext != app) {
					// A replaced session is closed, so two connections never stay logged in for
					// the app.
					if (instance != null) instance.closeConnection();
					instance = new XmppServiceManager(app);
				}
			}
		}
		return instance;
	}

	private XmppServiceManager(Context context) {
		mContext = context;
	}

	/** Connects and logs in; true when logged in, also when it already was. Blocks: not on the UI thread. */
	public synchronized boolean login(String account, String password) {
		if (isConnected()) {
			return true;
		}
		// Drops a connection that is open but unauthenticated, or that has gone down, before
		// connecting anew.
		closeConnection();
		try {
			String server = PreferenceManager.getDefaultSharedPreferences(mContext).getString("XmppServer",
					Uri.parse(MbConstant.Mb_URL).getHost());
			// "host:5223" connects to "host" on port 5223. A value without a colon, or starting
			// with one, is used whole on port 5222.
			int colon = server.lastIndexOf(':');
			ConnectionConfiguration config = (colon > 0)
					? new ConnectionConfiguration(server.substring(0, colon), DataConverter.parseInt(server.substring(colon + 1)))
					: new ConnectionConfiguration(server, 5222);
			// each screen logs in and closes its own session; a session closed by a newer login of
			// the same account must not log in again by itself and push that one out
			config.setReconnectionAllowed(false);
			connection = new XMPPConnection(config);
			connection.connect();
			// chats the other side opens get the same listener as the ones opened here
			connection.getChatManager().addChatListener(new ChatManagerListener() {
				@Override
				public void chatCreated(Chat chat, boolean createdLocally) {
					if (!createdLocally) chat.addMessageListener(messageListener);
				}
			});
			connection.login(account, password, "Android");
			return true;
		} catch (Exception e) {
			if (MbConstant.DEBUG) Log.e(TAG, "login failed : " + e);
			// Drops a half-opened connection, so isConnected stays false and the next login starts
			// clean.
			closeConnection();
			return false;
		}
	}

	public boolean isConnected() {
		return connection != null && connection.isConnected() && connection.isAuthenticated();
	}

	public void closeConnection() {
		final XMPPConnection old = connection;
		// Cleared at once, so callers see "not connected" while the old socket closes on its own
		// thread.
		connection = null;
		messageEventManager = null;
		if (old != null) {
			// disconnect writes to the socket, so it runs off the caller's (UI) thread
			new Thread(new Runnable() {
				public void run() {
					try {
						old.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Opens a chat with this IM account; incoming messages are announced with message code what.
	 * An empty account only sets up the listening. Null when not logged in.
	 */
	public Chat createChatAndListener(Context context, String account, int what) {
		// Set even when not connected. The code is shared by chats and rooms, so the latest call
		// decides it for every incoming message.
		receiveWhat = what;
		if (!isConnected()) {
			return null;
		}
		return connection.getChatManager().createChat(account + "@" + connection.getServiceName(), messageListener);
	}

	/** Joins the room "name@suffix" under this nickname; its messages are announced with what. Null on failure. */
	public MultiUserChat joinGroup(Context context, String nickname, String password, final RoomInfo room, int what) {
		receiveWhat = what;
		if (!isConnected()) {
			return null;
		}
		try {
			MultiUserChat muc = new MultiUserChat(connection, room.getName() + "@" + room.getSuffix());
			// no room history: the room's messages are kept locally
			DiscussionHistory history = new DiscussionHistory();
			// Zero stanzas: the server replays no earlier room messages on joining.
			history.setMaxStanzas(0);
			// Waits up to the reply timeout; a refusal or timeout throws and returns null.
			muc.join(nickname, password, history, SmackConfiguration.getPacketReplyTimeout());
			muc.addMessageListener(new PacketListener() {
				@Override
				public void processPacket(Packet packet) {
					receive((Message) packet, room);
				}
			});
			return muc;
		} catch (Exception e) {
			if (MbConstant.DEBUG) Log.e(TAG, "joinGroup failed : " + e);
			return null;
		}
	}

	/**
	 * Sends into a Chat or a MultiUserChat; throws when that fails (e.g. not connected) or its
	 * picture or recording does not upload.
	 */
	public void sendChatMessage(Object chat, ChatMessageInfo info) throws XMPPException {
		// a room's message is addressed to the room as a groupchat message
		Message message = (chat instanceof MultiUserChat) ? ((MultiUserChat) chat).createMessage() : new Message();
		// Uploads happen before the body is built; an upload failure throws and nothing is sent.
		message.setBody(ChatMessageInfo.toJsonString(uploaded(info)));
		// asks for the notices the MessageEventNotificationListener reports
		MessageEventManager.addNotificationsRequests(message, true, true, true, true);
		if (chat instanceof MultiUserChat) {
			((MultiUserChat) chat).sendMessage(message);
		} else {
			((Chat) chat).sendMessage(message);
		}
	}

	/**
	 * The message as the other side gets it: a local picture or recording is uploaded and goes as
	 * the URL the server gives back; the sender's own message keeps its local file.
	 */
	private ChatMessageInfo uploaded(final ChatMessageInfo info) throws XMPPException {
		// The worker thread's call runs off the main looper, so it goes straight to the upload
		// instead of forking again.
		if (info.getAudio() != null && Looper.myLooper() == Looper.getMainLooper()) {
			// ChatActivity sends a recording from its handler; Android refuses the network on that thread
			FutureTask<ChatMessageInfo> upload = new FutureTask<ChatMessageInfo>(new Callable<ChatMessageInfo>() {
				public ChatMessageInfo call() throws Exception {
					return uploaded(info);
				}
			});
			new Thread(upload).start();
			try {
				// Blocks the calling thread until the upload ends.
				return upload.get();
			} catch (Exception e) {
				// Any failure, including interruption, reaches the caller as an XMPPException.
				throw new XMPPException("upload failed");
			}
		}
		ChatMessageInfo sent = new ChatMessageInfo();
		// A copy made through JSON, so replacing the picture and audio in sent leaves info with
		// its local files.
		ChatMessageInfo.parser(ChatMessageInfo.toJsonString(info), sent);
		ImageAble img = info.getImg();
		if (img != null && !Validator.isEffective(img.getImageUrl())) {
			// 10: a picture kept in no local record (as UploadInfo treats it)
			sent.getImg().setImageUrl(url(RemoteServer.uploadImage(mContext, img.getImageFilePath(), 10, null)), 1, true);
		}
		AudioInfo audio = info.getAudio();
		if (audio != null && !Validator.isEffective(audio.getOriUrl())) {
			// ChatActivity names a recording by its whole path
			String path = audio.getFileName();
			// The receiver gets only the file's name and the remote URL.
			sent.setAudio(new AudioInfo(new File(path).getName(), url(RemoteServer.uploadAudio(mContext, 107, path, null))));
		}
		return sent;
	}

	/** The URL of an upload's {code, url}; throws when the upload failed. */
	private static String url(String[] result) throws XMPPException {
		// Only code "0" with a non-empty URL counts: {"0", url} gives url, while {"1", ""} throws.
		if (result == null || result.length < 2 || !"0".equals(result[0]) || !Validator.isEffective(result[1])) {
			throw new XMPPException("upload failed");
		}
		return result[1];
	}

	public void setPresence(Presence.Type type, Presence.Mode mode, String status) {
		if (isConnected()) {
			Presence presence = new Presence(type);
			presence.setMode(mode);
			presence.setStatus(status);
			connection.sendPacket(presence);
		}
	}

	public void setMessageEventNotificationListener(MessageEventNotificationListener listener) {
		if (!isConnected()) {
			return;
		}
		// Made once per connection; closeConnection clears it, so a new connection gets its own
		// manager.
		if (messageEventManager == null) {
			messageEventManager = new MessageEventManager(connection);
		}
		messageEventManager.addMessageEventNotificationListener(listener);
	}

	public void setOnMessageListener(OnMessageListener listener) {
		onMessageListener = listener;
	}

	public void setIsChatting(boolean chatting) {
		isChatting = chatting;
	}

	public void setTargetUser(UserInfo user) {
		targetUser = user;
	}

	private MessageListener messageListener = new MessageListener() {
		@Override
		public void processMessage(Chat chat, Message message) {
			receive(message, null);
		}
	};

	/** Stores an incoming message (room null: a one-to-one one) and announces it. */
	private void receive(Message message, RoomInfo room) {
		String body = message.getBody();
		// event notices (delivered, composing...) carry no body
		if (body == null) {
			return;
		}
		String myAccount = MbConfigure.getImAccount(mContext);
		// the sender: the account part of a chat JID, the nickname in a room JID
		String from = (room == null) ? StringUtils.parseName(message.getFrom()) : StringUtils.parseResource(message.getFrom());
		// a room sends our own messages back; ChatActivity has stored those already
		if (room != null && from.equals(myAccount)) {
			return;
		}
		ChatMessageInfo info = new ChatMessageInfo();
		// A body that is not ChatMessageInfo JSON becomes a text message (type "1") from that
		// sender.
		if (!ChatMessageInfo.parser(body, info)) {
			// plain text from another XMPP client
			UserInfo sender = new UserInfo();
			sender.setUserId(from);
			info.setFrom(sender);
			info.setmType("1");
			info.setContent(body);
		}
		info.setRoom(room);
		ChatDataHelperV4_0 db = ChatDataHelperV4_0.getInstance(mContext);
		// The third argument is our account for a one-to-one message and "" for a room.
		db.insertChatMessage(MbConfigure.getUserId(mContext), from, (room == null) ? myAccount : "", info);
		// Marked read only when the open conversation is with this sender.
		if (isChatting && targetUser != null && from.equals(targetUser.getAccountId())) {
			db.setMessageHasReaded(from);
		}
		// Recounted after both the insert and the read mark, so the unread number includes this
		// message only if it is unread.
		db.updateChatUnReadedNum();
		HardWare.getInstance(mContext).sendMessage(receiveWhat, 0, 0, info);
		if (onMessageListener != null) {
			onMessageListener.onReceiveMessage(info);
		}
	}
}
