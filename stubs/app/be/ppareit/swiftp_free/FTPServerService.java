/*
 * Stand-in for the FTP server app that the share screen starts (not available here): an Android
 * Service that serves the chrootDir of SharedPreferences "ftpstatus" to its username and password
 * on portNum through Apache FtpServer, and broadcasts when it starts, stops or fails to start.
 */
package be.ppareit.swiftp_free;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * onStartCommand runs startServer on a new thread only while no server is stored; the static
 * server field is set only after start() returns, so isRunning turns true and the STARTED
 * broadcast goes out only after a successful start, while onDestroy stops the server, clears the
 * field and broadcasts STOPPED.
 */
public class FTPServerService extends Service {
	public static final String ACTION_STARTED = "be.ppareit.swiftp_free.FTPSERVER_STARTED";
	public static final String ACTION_STOPPED = "be.ppareit.swiftp_free.FTPSERVER_STOPPED";
	public static final String ACTION_FAILEDTOSTART = "be.ppareit.swiftp_free.FTPSERVER_FAILEDTOSTART";

	private static volatile FtpServer server;
	private static int port;

	public static boolean isRunning() {
		return server != null;
	}

	/** This machine's address. */
	public static InetAddress getWifiIp() {
		try {
			return InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			return null;
		}
	}

	public static int getPort() {
		return port;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (server == null)
			new Thread(this::startServer).start();
		return START_STICKY;
	}

	private void startServer() {
		SharedPreferences settings = getSharedPreferences("ftpstatus", MODE_PRIVATE);
		try {
			port = Integer.parseInt(settings.getString("portNum", "2121"));
			FtpServerFactory serverFactory = new FtpServerFactory();
			ListenerFactory listener = new ListenerFactory();
			listener.setPort(port);
			serverFactory.addListener("default", listener.createListener());
			BaseUser user = new BaseUser();
			user.setName(settings.getString("username", null));
			user.setPassword(settings.getString("password", null));
			user.setHomeDirectory(settings.getString("chrootDir", null));
			user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
			serverFactory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
			serverFactory.getUserManager().save(user);
			FtpServer s = serverFactory.createServer();
			s.start();
			server = s;
			sendBroadcast(new Intent(ACTION_STARTED));
		} catch (FtpException | RuntimeException e) {
			sendBroadcast(new Intent(ACTION_FAILEDTOSTART));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (server != null) {
			server.stop();
			server = null;
			sendBroadcast(new Intent(ACTION_STOPPED));
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
