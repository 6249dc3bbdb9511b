/*
 * A blocking TCP client that connects in its constructor; run sends one greeting line, then loops
 * reading lines and answers each non-null line with "1". The socket is static, so all instances
 * share the last connection made. The loop ends only when a read throws after the socket has
 * closed.
 */
package com.lanvelor.Service;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public class socketClient 
{ 
static Socket client; 
boolean isRun=true;

  public socketClient(String site,int port) 
  { 
	try {
		client = new Socket(site, port);
	} catch (IOException e) {
		e.printStackTrace();
	}
  } 

  public void run() 
  {
	  PrintWriter out=null;
   	  try 
   	  {
   		out = new PrintWriter(client.getOutputStream());
   		out.println("run android ");
   		out.flush();
	} catch (IOException e) {
		e.printStackTrace();
	}
  	  while(isRun)
  	  {
  		try 
  		{  
	  		BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
	        String msg = in.readLine();
	        if(msg!=null)
	        {
	       	 Log.d("SOCKET", msg);
	      		
	       	 out.println("1");
	       	 out.flush();
	         
	        }  
        } 
        catch (Exception e) 
        {
        	// stop once the socket has been closed
        	isRun = !client.isClosed();
        	
        }

			
		}
    
  } 
  
}
