/*
 * Runs a GroupsCore in a bound service on fixed TCP and UDP ports and gives clients a
 * GroupsServiceBinder wrapping that core. On destroy it reads the int "status" from the private
 * "activate" preferences. It closes the core unless that value is exactly 0, and a missing key
 * reads as -1, so the core is closed in that case too.
 */
package com.valdezo.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import com.valdezo.lib.followme.GroupsCore;
import com.valdezo.lib.followme.GroupsServiceBinder;

public class GroupsService extends Service {
	private GroupsCore gp;
	private GroupsServiceBinder mGroupsBinder;
	private SharedPreferences prefs;
	private static int TCP_PORT ;
	private static int UDP_PORT ;
	static {
		try{
		TCP_PORT = 64777;
		UDP_PORT = 64888;
		}finally{}
	}
	
	@Override
	public void onCreate() {
		try{
		super.onCreate();						
		// The ports come from the static block above, and the Handler is bound to the main
		// thread's looper, where service lifecycle methods run.
		gp = new GroupsCore(this,new Handler(),TCP_PORT,UDP_PORT);
		mGroupsBinder = new GroupsServiceBinder();
		mGroupsBinder.setGroupCore(gp);
		System.out.println("service start");
		}finally{}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		prefs = this.getSharedPreferences("activate", Context.MODE_PRIVATE);
		int status = prefs.getInt("status", -1);
		if(status!=0){
			gp.close();
		}		
	}

	@Override
	public IBinder onBind(Intent intent) {
		
		return mGroupsBinder;
	}    
}
