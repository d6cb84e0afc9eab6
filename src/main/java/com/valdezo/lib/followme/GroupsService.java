/*
 * Hosts a GroupsCore in an Android bound service. onCreate builds the core and wraps it in a
 * GroupsServiceBinder, onBind returns that same binder to each client, and onDestroy closes the
 * core.
 */
package com.valdezo.lib.followme;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class GroupsService extends Service {
	private GroupsCore gp;
	private GroupsServiceBinder mGroupsBinder;
	@Override
	public void onCreate() {
		try{
		super.onCreate();
		// The no-argument Handler is bound to the looper of the thread that runs onCreate, which
		// for a service is the main thread.
		gp = new GroupsCore(this,new Handler());
		mGroupsBinder = new GroupsServiceBinder();
		mGroupsBinder.setGroupCore(gp);
		}finally{
			
		}
	}

	@Override
	public void onDestroy() {
		try{
		super.onDestroy();
		gp.close();
		}finally{}
	}

	@Override
	public IBinder onBind(Intent intent) {
		
		return mGroupsBinder;
	}    
}
