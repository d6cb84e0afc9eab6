/*
 * Forwards each IGroupsRemote call to a GroupsCore so that bound clients can drive a group
 * session. setGroupCore must run before any other method, because until then gp is null and each
 * forwarding call would fail on it. Most methods pass their arguments through unchanged, while
 * several map to core methods with other names, such as sendUndo calling sendCommandUndo.
 */
package com.valdezo.lib.followme;

import android.graphics.Bitmap;
import android.os.Binder;

import java.io.IOException;
import java.util.List;

public class GroupsServiceBinder extends Binder implements IGroupsRemote {

	private GroupsCore gp;

	/**
	 * GroupsService calls this right after it builds the core and before it returns the binder
	 * from onBind.
	 */
	public void setGroupCore(GroupsCore group) {
		try{
		this.gp = group;
		}finally{}
	}

	@Override
	public void createGroup(String multiGroupName, String groupName, String SSID, String password) throws IOException {
		try{
		gp.createGroup(multiGroupName, groupName, SSID, password);
		}finally{}
	}
	
	@Override
	public void joinGroup(String multiGroupName, String nickName, String password) throws IOException {
		try{
		gp.joinGroup(multiGroupName, nickName, password);
		}finally{}
	}

	@Override
	public void sendDrawLine(int w, int h, float x, float y, int touchState,
			int color, int size) {
		try{
		gp.sendDrawLine(w, h, x,y,touchState,color,size);
		}finally{}
	}

	@Override
	public void sendWriteable(String nickName, boolean writeable) {
		try{
		gp.sendWriteable(nickName, writeable);
		}finally{}
	}

	@Override
	public void sendUndo() {
		try{
		gp.sendCommandUndo();
		}finally{}
	}

	@Override
	public void sendRedo() {
		try{
		gp.sendCommandRedo();
		}finally{}
	}

	@Override
	public void sendClearLine() {
		try{
		gp.sendCommandClearLine();
		}finally{}
	}

	@Override
	public void sendClearAll() {
		try{
		gp.sendCommandClearALL();
		}finally{}
	}

	@Override
	public void sendReqSyncState() {		
		
	}

	@Override
	public void sendSyncState(int size, int nUsedLine, byte[] line, Bitmap input) {		
		
	}

	@Override
	public void sendImageScreen(Bitmap input,int resolution) {
		try{
		// Only the bitmap reaches the core, and the resolution argument is not passed on.
		gp.sendImageScreen(input);
		}finally{}
	}

	@Override
	public void sendHostQuit() {
		try{
		gp.sendHostQuit();
		}finally{}				
	}

	@Override
	public void exitGroup() {
		try{
		gp.exitGroups();
		}finally{}
	}

	@Override
	public boolean isWriteable() {
		try{
			return gp.isWriteable();
		}finally{}
	}

	@Override
	public boolean isHost() {
		try{
			return gp.isHost();
		}finally{}
	}

	@Override
	public void setWriteable(boolean writeable) {
		try{
		gp.setWriteable(writeable);
		}finally{}
		
	}

	@Override
	public List<GroupsMessage.Member> getMembers() {		
		try{
			// The core's getMember backs the interface's getMembers, and the list comes back as
			// the core returns it.
			return gp.getMember();
		}finally{}
	}

	@Override
	public void sendDisableWrite() {
		try{
		gp.sendCommandDisableWrite();
		}finally{}
	}

	@Override
	public void sendReqScreen() {
		try{
		gp.sendCommandReqScreen();
		}finally{}		
	}

	@Override
	public void sendDownloadCompleted() {
		try{
		gp.sendCommandDownloadCompleted();
		}finally{}		
	}

	@Override
	public void sendDownloadStatus(boolean completed) {
		try{
		// The boolean is handed through, unlike sendDownloadCompleted, which sends a fixed
		// command.
		gp.sendDownloadComplete(completed);
		}finally{}		
	}

	@Override
	public void setAllMemberReadable() {
	
		try{
		gp.setAllMemberReadable();
		}finally{}
	}

	
}
