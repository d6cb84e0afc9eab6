/*
 * Runs room discovery, hosting and membership for followme rooms on the local network. From
 * construction a daemon thread repeatedly sends a UDP query and collects the rooms that answer
 * within one second. createGroup opens a TCP server and a UDP answerer; joinGroup connects to a
 * found room's host. Messages are serialized GroupsMessage objects: members send to the host,
 * which delivers each one locally and relays it to every other member, and every socket write goes
 * through one single-thread executor. Received messages and room lists reach the app as broadcasts
 * posted on the handler; exitGroups leaves any room, and close also ends discovery.
 */
package com.valdezo.lib.followme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Rooms on the local network. Rooms are found with a UDP query to the discovery address
 * (SharedPreferences "followme", key "discovery_address") that hosting cores answer; members
 * join the host over TCP, and every message travels as a serialized GroupsMessage through the
 * host. Received messages and room lists reach the screens as broadcasts posted on the handler.
 */
public class GroupsCore {
	/**
	 * Command codes carried inside GroupsMessage.Command; receivers switch on these values, so
	 * both ends must use the same numbers.
	 */
	public static final int CMD_CLEAR_ALL = 1, CMD_CLEAR_LINE = 2, CMD_UNDO = 3, CMD_REDO = 4,
			CMD_HOST_QUIT = 5, CMD_DISABLE_WRITE = 6, CMD_REQ_SCREEN = 7, CMD_DOWNLOAD_COMPLETED = 8;
	/**
	 * The answerer never reads the query's content and replies to any packet it receives.
	 */
	private static final byte[] QUERY = "followme?".getBytes();

	private final Context context;
	private final Handler handler;
	private final int tcpPort, udpPort;
	/** Every write to a socket runs here, in order, off the caller's thread. */
	private final ExecutorService io = Executors.newSingleThreadExecutor();
	/**
	 * Cleared only by close, which ends the discovery loop.
	 */
	private volatile boolean alive = true;
	/**
	 * Rooms from the last complete discovery round, replaced whole so joinGroup always iterates a
	 * list that is not changing.
	 */
	private volatile List<GroupName> found = new ArrayList<GroupName>();

	/**
	 * Volatile because network threads and callers read these without taking the lock.
	 */
	private volatile boolean host, writeable;
	/**
	 * This core's own room name in the form name:#:n; it is set only when hosting.
	 */
	private String myName;
	/**
	 * On a host, the authoritative member list with the host first; on a member, a copy of the
	 * host's last MemberList. Guarded by this.
	 */
	private final List<GroupsMessage.Member> members = new ArrayList<GroupsMessage.Member>();
	/** Host side: one connection per member, in the order of members after the host. */
	private final List<Link> links = new ArrayList<Link>();
	/**
	 * The announcement the answerer serializes in reply to each query.
	 */
	private GroupName room;
	private ServerSocket server;
	private DatagramSocket answerer;
	/** The threads that hold the room's ports, until they see them closed. */
	private Thread acceptor, responder;
	/** Member side: the connection to the host. */
	private volatile Link toHost;

	public GroupsCore(Context context, Handler handler) {
		// The ports come from LibDemoActivity's static fields.
		this(context, handler, LibDemoActivity.tcpPort, LibDemoActivity.udpPort);
	}

	public GroupsCore(Context context, Handler handler, int tcpPort, int udpPort) {
		this.context = context;
		this.handler = handler;
		this.tcpPort = tcpPort;
		this.udpPort = udpPort;
		// Discovery starts at construction and runs until close.
		start(this::discover);
	}

	private static Thread start(Runnable r) {
		Thread t = new Thread(r);
		// Daemon threads do not keep the process alive on their own.
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** One connection with its streams; the output is only written from io. */
	private class Link {
		final Socket socket;
		final ObjectOutputStream out;
		final ObjectInputStream in;
		GroupsMessage.Member member;

		Link(Socket socket) throws IOException {
			this.socket = socket;
			// The output header is flushed before the input stream is built. Building an
			// ObjectInputStream blocks until it reads the peer's header, so if both ends built
			// their input first they would wait on each other forever.
			out = new ObjectOutputStream(socket.getOutputStream());
			out.flush();
			in = new ObjectInputStream(socket.getInputStream());
		}

		void write(GroupsMessage msg) {
			try {
				out.writeObject(msg);
				out.flush();
				// Resetting after each write clears the stream's table of objects already sent. A
				// changed object sent again then goes out with its new values, and the table does
				// not grow without bound.
				out.reset();
			} catch (IOException e) {
				// A failed write closes the socket, which ends that connection's reading thread
				// and runs its cleanup.
				closeQuietly(socket);
			}
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (IOException e) {
		}
	}

	private void broadcast(final Intent intent) {
		// Broadcasts are sent from the handler's thread rather than from the network thread that
		// produced them.
		handler.post(new Runnable() {
			public void run() {
				context.sendBroadcast(intent);
			}
		});
	}

	private void deliver(GroupsMessage msg) {
		broadcast(new Intent("com.valdezo.followme.update").putExtra("response", msg));
	}

	// ---- finding rooms ----

	private void discover() {
		while (alive) {
			try (DatagramSocket socket = new DatagramSocket()) {
				socket.setBroadcast(true);
				// Each receive waits at most 300 ms, so the one-second window is checked again at
				// least that often.
				socket.setSoTimeout(300);
				// The address is read every round, so a change in preferences applies from the
				// next query; the default is the limited broadcast address.
				String address = context.getSharedPreferences("followme", Context.MODE_PRIVATE)
						.getString("discovery_address", "255.255.255.255");
				socket.send(new DatagramPacket(QUERY, QUERY.length, InetAddress.getByName(address), udpPort));
				ArrayList<GroupName> rooms = new ArrayList<GroupName>();
				// Answers are gathered for one second after the query; a timeout just loops until
				// the second is over.
				long end = System.currentTimeMillis() + 1000;
				byte[] buf = new byte[4096];
				while (System.currentTimeMillis() < end) {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					try {
						socket.receive(p);
					} catch (SocketTimeoutException e) {
						continue;
					}
					// A malformed answer throws out of the whole round, dropping the rooms
					// gathered in it; the loop tries again after a second.
					GroupName g = (GroupName) new ObjectInputStream(
							new ByteArrayInputStream(p.getData(), 0, p.getLength())).readObject();
					// The packet's sender address, not anything in the payload, becomes the
					// address members connect to.
					g.address = p.getAddress().getHostAddress();
					rooms.add(g);
				}
				// Each round replaces the list, so a room that stops answering disappears after
				// about two seconds: one to collect and one to sleep.
				found = rooms;
				broadcast(new Intent("com.valdezo.followme.groups").putExtra("groups", rooms));
				Thread.sleep(1000);
			} catch (Exception e) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
					// An interrupt during the back-off sleep ends discovery.
					return;
				}
			}
		}
	}

	private void answer(DatagramSocket socket) {
		// Queries are read into 64 bytes and their content is ignored.
		byte[] buf = new byte[64];
		// Runs until exitGroups closes the socket; receive then throws, and the loop condition
		// ends the thread.
		while (!socket.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				socket.receive(p);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(room);
				out.close();
				socket.send(new DatagramPacket(bytes.toByteArray(), bytes.size(), p.getSocketAddress()));
			} catch (IOException e) {
			}
		}
	}

	// ---- hosting ----

	/**
	 * Makes this core the host of room multiGroupName. A groupName other than the room's name is
	 * the file that a share room hands out; SSID names no network here.
	 */
	public synchronized void createGroup(String multiGroupName, String groupName, String SSID,
			String password) throws IOException {
		// Leaving any earlier room first also clears members, so the host always becomes entry 0.
		exitGroups();
		room = new GroupName();
		room.name = multiGroupName;
		room.password = password;
		// Equal names mark a follow room; otherwise groupName is stored as the shared file's name.
		// For example, createGroup("class", "notes.pdf", ...) announces fileName notes.pdf.
		room.fileName = multiGroupName.equals(groupName) ? null : groupName;
		server = new ServerSocket();
		// Address reuse lets a new room bind the same ports soon after the previous room closed
		// them.
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(tcpPort));
		// Created unbound so that reuse can be set before binding.
		answerer = new DatagramSocket(null);
		answerer.setReuseAddress(true);
		answerer.bind(new InetSocketAddress(udpPort));
		host = true;
		writeable = true;
		// The host always takes number 1 under its room name.
		myName = multiGroupName + ":#:1";
		GroupsMessage.Member me = new GroupsMessage.Member();
		me.name = myName;
		me.address = localAddress();
		me.isHost = true;
		me.isWriteable = true;
		members.add(me);
		final ServerSocket s = server;
		final DatagramSocket a = answerer;
		// The sockets are passed as locals, so each thread watches the socket it was started with,
		// not whatever a later room puts in the fields.
		acceptor = start(() -> accept(s));
		responder = start(() -> answer(a));
	}

	private void accept(ServerSocket s) {
		while (!s.isClosed()) {
			try {
				// Each accepted member gets its own thread. The accept error thrown after close
				// ends the loop through the isClosed check.
				final Socket socket = s.accept();
				start(() -> serve(socket));
			} catch (IOException e) {
			}
		}
	}

	/** Host side: one member's connection, from its join to its leaving. */
	private void serve(Socket socket) {
		Link link = null;
		try {
			link = new Link(socket);
			// The first message must be a Join; anything else fails the cast and drops the
			// connection.
			GroupsMessage.Join join = (GroupsMessage.Join) link.in.readObject();
			synchronized (this) {
				// Checked under the lock, so a room that is closing at the same moment cannot
				// admit the member.
				if (!host || !room.password.equals(join.password))
					throw new IOException("room closed or wrong password");
				// The number is one more than the members already sharing that nickname. With
				// sam:#:1 present, a second sam becomes sam:#:2, and a member named like the room
				// counts the host's name:#:1.
				int n = 1;
				for (GroupsMessage.Member m : members) {
					if (m.name.substring(0, m.name.lastIndexOf(":#:")).equals(join.nickName))
						n++;
				}
				link.member = new GroupsMessage.Member();
				link.member.name = join.nickName + ":#:" + n;
				link.member.address = socket.getInetAddress().getHostAddress();
				members.add(link.member);
				// links and members are appended together under the lock, so the two lists stay in
				// step.
				links.add(link);
				// Every member, the newcomer included, receives the new list.
				sendMembers();
			}
			while (true) {
				GroupsMessage msg = (GroupsMessage) link.in.readObject();
				// The host stamps a download status with the sender's room name, whatever the
				// member put there.
				if (msg instanceof GroupsMessage.DownloadStatus)
					((GroupsMessage.DownloadStatus) msg).name = link.member.name;
				// The host's own screens see every member message first; then the others receive
				// it, and the sender never gets its own message back.
				deliver(msg);
				relay(msg, link);
			}
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
		} finally {
			// Runs however the loop ends. remove returns false when exitGroups has already cleared
			// links, so a closed room sends no member list.
			closeQuietly(socket);
			synchronized (this) {
				if (link != null && links.remove(link)) {
					members.remove(link.member);
					sendMembers();
				}
			}
		}
	}

	/** Host side: sends msg to every member but the one it came from. */
	private synchronized void relay(final GroupsMessage msg, Link from) {
		// Writes are only queued here, so the lock is held just while queuing and a slow member
		// cannot stall the caller. The single executor keeps each member's messages in send order.
		for (final Link l : links) {
			if (l != from)
				io.execute(() -> l.write(msg));
		}
	}

	private void sendMembers() {
		GroupsMessage.MemberList list = new GroupsMessage.MemberList();
		// The list is copied, so later joins and leaves do not change a message that is still
		// queued.
		list.members = new ArrayList<GroupsMessage.Member>(members);
		relay(list, null);
	}

	private static String localAddress() {
		try {
			for (NetworkInterface i : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress a : Collections.list(i.getInetAddresses())) {
					// The first IPv4, non-loopback, site-local address wins; if none is found or
					// listing fails, the result is loopback.
					if (a instanceof Inet4Address && !a.isLoopbackAddress() && a.isSiteLocalAddress())
						return a.getHostAddress();
				}
			}
		} catch (IOException e) {
		}
		return "127.0.0.1";
	}

	// ---- joining ----

	/**
	 * Joins the room of that name among those found as "nickName:#:n"; the host refuses a wrong
	 * password.
	 */
	public void joinGroup(String multiGroupName, String nickName, String password) throws IOException {
		GroupName target = null;
		// If several found rooms share the name, the last one wins.
		for (GroupName g : found) {
			if (g.name.equals(multiGroupName))
				target = g;
		}
		if (target == null)
			throw new IOException("No room " + multiGroupName);
		// The current room is left only once the target is known, so an unknown name changes
		// nothing.
		exitGroups();
		Socket socket = new Socket();
		// The connection attempt waits at most 5 seconds.
		socket.connect(new InetSocketAddress(target.address, tcpPort), 5000);
		final Link link = new Link(socket);
		GroupsMessage.Join join = new GroupsMessage.Join();
		join.nickName = nickName;
		join.password = password;
		// The Join is written directly on this thread before follow starts. A wrong password only
		// shows later, when the host closes the connection.
		link.out.writeObject(join);
		link.out.flush();
		// A member starts without the pen until a Writeable message arrives.
		writeable = false;
		toHost = link;
		start(() -> follow(link));
	}

	/** Member side: what the host sends, until the connection ends. */
	private void follow(Link link) {
		try {
			while (true) {
				GroupsMessage msg = (GroupsMessage) link.in.readObject();
				// Member lists are absorbed here and never broadcast to the screens.
				if (msg instanceof GroupsMessage.MemberList) {
					synchronized (this) {
						members.clear();
						members.addAll(((GroupsMessage.MemberList) msg).members);
					}
					continue;
				}
				if (msg instanceof GroupsMessage.Writeable)
					writeable = ((GroupsMessage.Writeable) msg).isWriteable;
				deliver(msg);
			}
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
		}
		closeQuietly(link.socket);
		// Only the current connection's end clears state and broadcasts clidisconnected. A link
		// that exitGroups or a new join replaced ends quietly.
		if (toHost == link) {
			toHost = null;
			synchronized (this) {
				members.clear();
			}
			broadcast(new Intent("com.valdezo.followme.clidisconnected"));
		}
	}

	// ---- sending ----

	private void send(final GroupsMessage msg) {
		// A host sends to every member, and a member sends only to the host, which relays. With no
		// connection the message is dropped.
		if (host) {
			relay(msg, null);
		} else {
			final Link l = toHost;
			if (l != null)
				io.execute(() -> l.write(msg));
		}
	}

	private void sendCommand(int cmd) {
		GroupsMessage.Command c = new GroupsMessage.Command();
		c.cmd = cmd;
		send(c);
	}

	/** The seven values as ClinetPage passes them. */
	public void sendDrawLine(int w, int h, float x, float y, int touchState, int color, int size) {
		GroupsMessage.DrawLine d = new GroupsMessage.DrawLine();
		d.w = w;
		d.h = h;
		d.x = x;
		d.y = y;
		d.touchState = touchState;
		d.color = color;
		d.size = size;
		send(d);
	}

	public void sendImageScreen(Bitmap bitmap) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The page is compressed as JPEG at quality 80 and the whole image travels as one message.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
		GroupsMessage.ImageScreen img = new GroupsMessage.ImageScreen();
		img.bmp = bytes.toByteArray();
		send(img);
	}

	public void sendCommandUndo() {
		sendCommand(CMD_UNDO);
	}

	public void sendCommandRedo() {
		sendCommand(CMD_REDO);
	}

	public void sendCommandClearLine() {
		sendCommand(CMD_CLEAR_LINE);
	}

	public void sendCommandClearALL() {
		sendCommand(CMD_CLEAR_ALL);
	}

	public void sendCommandDisableWrite() {
		sendCommand(CMD_DISABLE_WRITE);
	}

	public void sendCommandReqScreen() {
		sendCommand(CMD_REQ_SCREEN);
	}

	public void sendCommandDownloadCompleted() {
		sendCommand(CMD_DOWNLOAD_COMPLETED);
	}

	public void sendHostQuit() {
		sendCommand(CMD_HOST_QUIT);
	}

	public void sendDownloadComplete(boolean completed) {
		GroupsMessage.DownloadStatus s = new GroupsMessage.DownloadStatus();
		s.completed = completed;
		send(s);
	}

	/** Host side: gives or takes the pen of one member. */
	public synchronized void sendWriteable(String memberName, boolean w) {
		GroupsMessage.Writeable msg = new GroupsMessage.Writeable();
		msg.isWriteable = w;
		for (GroupsMessage.Member m : members) {
			if (m.name.equals(memberName))
				m.isWriteable = w;
		}
		for (final Link l : links) {
			if (l.member.name.equals(memberName))
				io.execute(() -> l.write(msg));
		}
		sendMembers();
	}

	/**
	 * Only the flags in the member list change; no Writeable message goes to the members
	 * themselves.
	 */
	public synchronized void setAllMemberReadable() {
		for (GroupsMessage.Member m : members) {
			if (!m.isHost)
				m.isWriteable = false;
		}
		sendMembers();
	}

	public boolean isWriteable() {
		return writeable;
	}

	public boolean isHost() {
		return host;
	}

	public void setWriteable(boolean w) {
		writeable = w;
	}

	/**
	 * Returns a copy of the list, so callers can iterate it while network threads change members.
	 */
	public synchronized List<GroupsMessage.Member> getMember() {
		return new ArrayList<GroupsMessage.Member>(members);
	}

	// ---- leaving ----

	public synchronized void exitGroups() {
		// toHost is cleared before the close, so follow sees itself replaced and skips the
		// disconnect broadcast.
		Link l = toHost;
		toHost = null;
		// The close runs on the executor, after any writes already queued for that socket.
		if (l != null)
			io.execute(() -> closeQuietly(l.socket));
		if (host) {
			host = false;
			closeQuietly(server);
			closeQuietly(answerer);
			// Waiting lets a following createGroup bind the same ports; each wait is capped at one
			// second.
			try {
				// a socket closed under a blocked thread lets its port go when that thread leaves
				acceptor.join(1000);
				responder.join(1000);
			} catch (InterruptedException e) {
			}
			for (final Link m : links)
				io.execute(() -> closeQuietly(m.socket));
			// With links cleared, each serve thread's finally finds nothing to remove, so no
			// member list goes out.
			links.clear();
		}
		// members is cleared on both sides; a later host starts again with only itself.
		members.clear();
		writeable = false;
	}

	public void close() {
		// Discovery stops after its current round. The executor runs the writes already queued and
		// then accepts no more, so the core cannot be used again after close.
		alive = false;
		exitGroups();
		io.shutdown();
	}
}
