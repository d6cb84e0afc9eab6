/*
 * Serializable messages that room members exchange and that the update broadcast carries under the
 * "response" extra; a receiver tells them apart only by subclass, as the tests do with instanceof.
 * Every subclass fixes serialVersionUID at 1, so both ends must keep each class's fields in step
 * by hand. MemberList and Join are package-private, so only code in this package builds or reads
 * them.
 */
package com.valdezo.lib.followme;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What travels between the room's members, and in the "response" extra to the screens.
 */
public class GroupsMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Member extends GroupsMessage {
		private static final long serialVersionUID = 1L;
		public String name;
		public String address;
		public boolean isHost;
		public boolean isWriteable;
	}

	public static class DownloadStatus extends GroupsMessage {
		private static final long serialVersionUID = 1L;
		public String name;
		public boolean completed;
	}

	public static class Command extends GroupsMessage {
		private static final long serialVersionUID = 1L;
		public int cmd;
	}

	public static class Writeable extends GroupsMessage {
		private static final long serialVersionUID = 1L;
		public boolean isWriteable;
	}

	public static class DrawLine extends GroupsMessage {
		private static final long serialVersionUID = 1L;
		public int w, h;
		public float x, y;
		/**
		 * touchState holds a MotionEvent action such as ACTION_DOWN or ACTION_MOVE, which is what
		 * the tests pass in.
		 */
		public int color, size, touchState;
	}

	public static class ImageScreen extends GroupsMessage {
		private static final long serialVersionUID = 1L;
		public byte[] bmp;
	}

	/** The host's member list, sent to everyone at each change. */
	static class MemberList extends GroupsMessage {
		private static final long serialVersionUID = 1L;
		ArrayList<Member> members;
	}

	/** A member's first message: the nickname it joins with. */
	static class Join extends GroupsMessage {
		private static final long serialVersionUID = 1L;
		String nickName;
		String password;
	}
}
