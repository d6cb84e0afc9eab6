package com.valdezo.lib.followme;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.List;

/**
 * Operations a bound client calls on the group service. Only createGroup and joinGroup declare
 * IOException.
 */
public interface IGroupsRemote {

	void exitGroup();

	void sendHostQuit();

	void sendReqSyncState();

	void sendSyncState(int sizeScreen, int numberOfUsedLine, byte[] recentLine,
			Bitmap input);

	void sendClearAll();

	void sendReqScreen();

	void sendDownloadCompleted();

	void sendDownloadStatus(boolean completed);

	/**
	 * Disable any nodes that is writable
	 */
	void sendDisableWrite();

	void sendWriteable(String nickName, boolean writeable);

	void sendRedo();

	void sendClearLine();

	void sendUndo();

	void sendImageScreen(Bitmap input, int resolution);

	/**
	 * The drawing view's width and height, the touch point and its MotionEvent action, the pen's
	 * color and size.
	 */
	void sendDrawLine(int w, int h, float x, float y, int touchState,
			int color, int size);

	boolean isWriteable();

	boolean isHost();

	void setWriteable(boolean writable);

	void setAllMemberReadable();

	List<GroupsMessage.Member> getMembers();

	void createGroup(String multiGroupName, String groupName,
			String SSID, String password) throws IOException;

	void joinGroup(String multiGroupName, String nickName, String password) throws IOException;
}
