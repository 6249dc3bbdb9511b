/*
 * Keeps an HTTP server running inside a background service. Each start command starts a single
 * accept thread unless one is already alive. That thread takes a Wi-Fi lock, opens a ServerSocket
 * with the port and client limit from ServerParams, and gives each accepted connection to its own
 * HttpRequestHandler thread. onDestroy stops it by closing the socket that the service and the
 * thread share.
 */
package com.lanvelor.webServer;

import android.app.Service;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Message;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class WebServerService extends Service {

	private ServerParams mParams;
	private ServerSocket mServerSocket;
 	private String mVersion;
 	/**
 	 * Static, so the running thread outlives a single service instance, and a new start finds and
 	 * reuses it.
 	 */
 	private static MainServerThread mServerThread;
 	private int mCurrentPort;
 	private String mLogPort;
 	
 	private boolean startServer() {
 		boolean result = false;
 		
 		
 		// The parameters are rebuilt on every start command, even when the thread is already
 		// running.
 		mParams =new ServerParams("/", "/err", 20000, true,8080,1024);

 		// Returns true only when a new thread was started, either because there was none or
 		// because the last one had finished.
 		if(mServerThread == null || !mServerThread.isAlive()) {
 			result = true;
 			mServerThread = new MainServerThread();
 			mServerThread.start();
	  }
	  return result;
 	}
 	
 	@Override
 	public int onStartCommand(Intent intent, int flags, int startId) {
		// Just try to start the server.
 		startServer();
 		// START_STICKY asks the system to recreate the service after it kills it.
 		return START_STICKY;
 	}

 	@Override
 	public void onDestroy() {
 		if (mServerThread != null)
 			mServerThread.stopThread();
 		super.onDestroy();
 	}

 	@Override
 	public IBinder onBind(Intent intent) {
		//Nothing to do here
 		return null;
 	}

 	private class MainServerThread extends Thread {
 		private volatile boolean mRun;
 		private WifiManager.WifiLock mWl;
 		
 		public MainServerThread() {
 			mRun = true;
 		}
 		
		/**
		 * Closing the server socket makes a blocked accept() throw, and that ends the accept loop.
		 */
		public synchronized void stopThread() {
			
			if(mWl != null && mWl.isHeld()) {
				mWl.release();
			}
			
			if(mRun) {
				mRun = false;
				if(mServerSocket != null) {
					try {
						mServerSocket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
        public void run() {
             Socket socket;
             
             try {
            	 if(mWl == null || !mWl.isHeld()) {
     				mWl=((WifiManager) getSystemService(WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL,"servdroid_wifilock");
     				// With reference counting off, one release() frees the lock however often
     				// acquire() ran. If the lock cannot be taken, the error is ignored and the
     				// server runs without it.
     				mWl.setReferenceCounted(false);
     				mWl.acquire();
            	 }
			} catch (Exception e1) {}
             
             mCurrentPort=mParams.getPort();
    		mLogPort=""+mCurrentPort;
             
             try {
            	 // The second argument is the backlog of pending connections that the socket will
            	 // queue.
            	 mServerSocket = new ServerSocket(mParams.getPort(), mParams.getMaxClients());
             } catch(IOException e) {
                 e.printStackTrace();
                 // If the socket cannot be opened, the lock is released and the thread ends, so
                 // the next start command creates a fresh thread.
                 if(mWl != null && mWl.isHeld()) {
                     mWl.release();
                 }
                 new Message();
                 return;
             }

             while (mRun) {
                 try {
                     socket = mServerSocket.accept();
                     try {
                    	 // Each request runs on its own thread, so a slow client does not hold up
                    	 // accept().
                    	 HttpRequestHandler request = new HttpRequestHandler(socket, mParams, mVersion);
                         Thread thread = new Thread(request);
                         thread.start();
                     } catch(Exception e) {
                         break;
                     }
                 } catch (IOException e) {
                    // Any accept failure ends the server, including the one caused by stopThread
                    // closing the socket.
                    break;
                 }
             }
        }
	}
}
