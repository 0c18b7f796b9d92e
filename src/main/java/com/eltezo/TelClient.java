/*
 * Keeps a command connection to a device at an IPv4 address, on port 23 or else 8000, plus an
 * optional key connection on port 8888. doSelect creates two 50-slot queues and two threads, and
 * must come before sendCMD, sendData or doUnselect. Items from sendCMD go through cmdThread to
 * getResponse, which writes a line and parses one reply; items from sendData go through dataThread
 * to sendkey. A failed read closes everything and reconnects. If neither port answers, removeSelf
 * marks the client offline, which stops queuing and both threads, and notifies the static handler.
 */
package com.eltezo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TelClient {

	/**
	 * Set by removeSelf and free. Once it is true, sendCMD and sendData drop their input, both
	 * threads stop after their next item, and reconnect does nothing.
	 */
	private boolean isOffline = false;
	
	private boolean isSelect = false;
	private MyBuffer cmdBuffer;
	private MyBuffer dataBuffer;
	private cmdThread threadCMD;
	private dataThread threadData;
	
	public static final String TAG = "telnet";
	
	String Server = null;
	Socket telnet = null;
	Socket keyClient = null;
	int port = 0;
	
	/**
	 * Static, so all clients share it. Each successful constructor call replaces it, so removal
	 * messages from every client go to the latest handler.
	 */
	public static Handler handler = null;
	
	BufferedReader reader  = null;
	PrintWriter  writer = null;
	PrintWriter  KeyWriter = null;
	
	public static final int S_VALUE = 100;
	public static final int E_VALUE = -100;
	public static final int E_OFFLINE = -101;
	
	public Boolean updating = false;
	public Boolean sendingCom = false;
	public Boolean first = true;
	public Boolean isSupportKEY = false;
	public String ip = "";
	public String name = "Unknown";
	public String Manufacturer = "DELTA";
	public Boolean isPowering = false;//是否开机
	public Boolean busy = false;
	public Boolean threadend = false;
	
	public int source = E_VALUE;        //0 gvagc     1gvakey    4 hd1  5 hd2 6 dvi 7 rgb1  8 rgb2 9 video 11 sv
	public int dm = E_VALUE;			   //0 pc        1 movie
	public int ct = E_VALUE;            //0 contrast  1 3dfmt
	public int eco = E_VALUE; 	      //0 disable   1 enable
	public int color = E_VALUE;         //-7~7
	public Boolean isPoweron = false;
	public Boolean isOnline = true;
    public Boolean stateChange = false;
    public int lampHour = -1;
    public Boolean[] source_list=new Boolean[11];
	public boolean isFront = false;
	public boolean isUpdating = false;
	public boolean isBackground = true;
	
	
	public void Log(String msg){
		Log.d(TAG,msg);
	}
	
	public static boolean isIPAddress(String ipaddr){ 
        Pattern pattern=Pattern.compile("\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b"); 
        Matcher m = pattern.matcher(ipaddr);
        return m.matches(); 
    } 
	public static boolean isProjector(String ipaddr)
	{
		return false;
	}
	public void doSelect(){
		Log.d(TAG, "doSelect");
		cmdBuffer = new MyBuffer();
		dataBuffer = new MyBuffer();
		
		threadCMD = new cmdThread();
		threadData = new dataThread();
		
		threadCMD.start();
		threadData.start();
		
		isSelect = true;
	}
	public void doUnselect()
	{
		// Queued through sendCMD, so cmdThread handles the commands already waiting ahead of it
		// before it ends.
		sendCMD("Exit");
		// Put straight in the buffer: sendData drops it while the device is not powered on.
		try {
			dataBuffer.put("Exit");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		isUpdating = false;
		isSelect = false;
	}
	public TelClient(String name_temp,String addr,Handler myHandler) throws IOException{
		
		
		
		if(!isIPAddress(addr))
		{
			throw new IOException("creat error");
		}
		
		Server = addr;
		
		if(!name_temp.equals(""))
			name = name_temp;
		
		port = 0;
		
		ip = addr;
		
		if (!connect(ip))
			throw  new IOException("Connect error");
		
		handler = myHandler;
		Log(TAG+" end");
	}
	
	private boolean connect(String ip){
		boolean ret = false;
		
		try {
			telnet  = new Socket(); 
			InetSocketAddress isa = new InetSocketAddress(Server, 23);
			// Port 23 is tried first and 8000 only if that fails, each with a 3-second connect
			// timeout. port records which one worked, or 0.
			telnet.connect(isa, 3000);
			
			port = 23;
			ret = true;
		} catch (UnknownHostException e) {
			port = 0;
		} catch (IOException e) {
			Log.d(TAG,e.getMessage()+"IO");
			port = 0;
		}
		if (port == 0) {
			try {
				telnet  = new Socket();
                InetSocketAddress isa = new InetSocketAddress(Server, 8000);
                telnet.connect(isa, 3000);
                
                port = 8000;
                ret = true;
			} catch (UnknownHostException e) {
				port = 0;
			} catch (IOException e) {
				port = 0;
			}
		}
		
		if(ret){
		
			try {
				telnet.setKeepAlive(true);
                // With a 20-second read timeout, a silent device makes the read in getResponse
                // throw after 20 s, which leads to testOffLine.
                telnet.setSoTimeout(20*1000);
                
                try{
                	reader = new BufferedReader(new InputStreamReader(telnet.getInputStream()));
                	writer = new PrintWriter( telnet.getOutputStream());
                }
                catch (IOException e) {
                	ret = false;
                	e.printStackTrace();
                }
                
			} catch (SocketException e1) {
                e1.printStackTrace();
            }
			
			// The key channel is optional: if it fails, ret stays true and isSupportKEY stays
			// false, so sendData drops everything.
			try {
				keyClient = new Socket();
				InetSocketAddress isa = new InetSocketAddress(Server, 8888);
				keyClient.connect(isa,3000);
				keyClient.setTcpNoDelay(true);
				
				KeyWriter = new PrintWriter(keyClient.getOutputStream());
				isSupportKEY = true;
			} catch (UnknownHostException e) {
			} catch (IOException e) {
				
				Log.d(TAG,e.getMessage()+"IO");
			}
		}
		
		
		return ret;
	}
	
	/**
	 * Synchronized so that one command's reply cannot be read for another. sendkey shares this
	 * lock, so key writes wait while a reply is pending.
	 */
	public  synchronized int getResponse(String cmd){
		
		int ret = 0;
		
		writer.print(cmd);
		writer.flush();
		
		char[] buffer = new char[1024];
		
		try {
			// A single read is taken to hold the whole reply, up to 1024 chars. End of stream runs
			// testOffLine and then returns E_VALUE, since len is below 2.
			int len = reader.read(buffer, 0, buffer.length);
			
			Log.d(TAG,"getresponse 1,len="+len+",cmd="+cmd);
			
			if(len<0)
				testOffLine();
			
			if(len < 2)
				return E_VALUE;
			if(len == 2 && buffer[0] == 'F')
			{
				Log.d(TAG,"getresponse 2");
				return E_VALUE;
			}
			else if(len == 2 && buffer[0] == 'P')
			{
				// == compares references, so this matches only when the caller passes the
				// VVK_Com.POWER_OFF constant or an equal string literal.
				if(cmd == VVK_Com.POWER_OFF)
				{
					removeSelf();
				}
				return S_VALUE;
			}
			// Longer replies starting with P are read as a signed integer from index 1 to len-2,
			// skipping the last char. For example, "P-12\r" gives -12 and "P5\r" gives 5. Digits
			// are not checked, and any other first char gives 0.
			if(buffer[0]=='P')
			{
				int index = 1;
				Boolean negative = false;
				if(buffer[index]=='-')
				{
					index++;
					negative = true;
				}
				for(;index < len-1;index++)
				{
					ret *= 10;
					ret += buffer[index]-'0';
				}
				if(negative)
					ret = -ret;
			}
			
		} catch (IOException e) {
			
			e.printStackTrace();
			Log.d(TAG,"exception 1");
			testOffLine();
		}
		
		return ret;
	}
	
	private void testOffLine(){
		// Closes everything before reconnect replaces the socket and stream fields. The first
		// IOException skips the remaining closes.
		try {
			keyClient.close();
			if (KeyWriter != null)
				KeyWriter.close();
			keyClient.close();
			writer.close();
			reader.close();
			telnet.close();
			Log.d(TAG,"try close");
		} catch (IOException e1) {
			e1.printStackTrace();
			Log.d(TAG,"exception 2");
		}
		
		reconnect();
	}
	
	private synchronized void sendkey(String cmd){
		Log(cmd);
		KeyWriter.print(cmd+"\r");
		KeyWriter.flush();
	}
	
	public boolean checkLine(){
		
		// The result is always false; the call only matters because a dropped connection runs
		// testOffLine.
		getResponse(VVK_Com.GPOWER);
		
		return false;
		
	}
	
	private void reconnect(){
		
		// A freed or removed client stays closed.
		if (!isOffline && !connect(ip))
		{
			removeSelf();
		}
	}
	
	private void removeSelf(){
		
		isOffline = true;
		
		// Posts an empty message with what 9, then one with what 2 carrying this client's ip under
		// the key "ip", in that order.
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("ip", ip);
		msg.what = 2;
		msg.setData(data);
		
		handler.sendEmptyMessage(9);
		handler.sendMessage(msg);
		
	}
	public void free(){
		isOffline = true;
		try {
			if (KeyWriter != null)
				KeyWriter.close();
			keyClient.close();
			writer.close();
			reader.close();
			telnet.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void sendCMD(String cmd)
	{
		try {
			if(!isOffline)
			{
				// Blocks the caller while 50 commands are already waiting.
				cmdBuffer.put(cmd);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Dropped unless the device is powered on, online and has the key channel.
	 */
	public void sendData(String cmd)
	{
		try {
			if(isPoweron&&!isOffline&&isSupportKEY)
			{
				dataBuffer.put(cmd);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
public class cmdThread extends Thread{
		
		public boolean flag = true;
		String cmd = "";
		// Its own buffer, so a doSelect right after doUnselect keeps the new one.
		MyBuffer buffer = cmdBuffer;
		@Override
		public void run()
		{
			Log.d(TAG,"cmdThread start");
			while (flag)
			{
				try {
					cmd = (String) buffer.take();
				} catch (InterruptedException e) {
					e.printStackTrace();
					cmd = "";
				}
				// The == works because doUnselect queues the literal "Exit", which is interned
				// with this one. An equal string built at run time would be sent as a command
				// instead.
				if("Exit" == cmd||isOffline)
				{
					break;
				}
				
				Log.d(TAG,"cmdThread,cmd="+cmd);
				
				getResponse(cmd);
			}
			
			Log.d(TAG,"cmdThread end");
			
		}
		
	}
	
	
	public class dataThread extends Thread{
		
		public boolean flag = true;
		String data = "";
		MyBuffer buffer = dataBuffer;
		@Override
		public void run()
		{
			while (flag)
			{
				try {
					data = (String) buffer.take();
					
				} catch (InterruptedException e) {
					e.printStackTrace();
					data = "";
				}
				if("Exit" == data||isOffline)
				{
					break;
				}
				// No reply is read on the key channel, and sendkey appends \r to each item.
				sendkey(data);
			}
		}
		
	}
	
	/**
	 * Fixed-capacity FIFO of 50 slots guarded by one lock. put waits on notFull while count is 50,
	 * take waits on notEmpty while count is 0, and putptr and takeptr wrap to 0 after slot 49.
	 */
	class MyBuffer{
		final Lock lock = new ReentrantLock();    
		final Condition notFull = lock.newCondition();    
		final Condition notEmpty = lock.newCondition();    
		     
		final Object[] items = new Object[50];    
		int putptr, takeptr, count;
		
		public void put(Object x) throws InterruptedException {
			lock.lock();    
			try {    
			    while (count == items.length)    
			        notFull.await();    
			    items[putptr] = x;    
			    if (++putptr == items.length) putptr = 0;    
			    ++count;    
			    notEmpty.signal();    
			} finally {    
			    lock.unlock();    
			}    
		}
		
		public Object take() throws InterruptedException {
			lock.lock();    
			try {    
			    while (count == 0)    
			        notEmpty.await();    
			    Object x = items[takeptr];    
			    if (++takeptr == items.length) takeptr = 0;    
			    --count;    
			    notFull.signal();    
			    return x;    
			} finally {    
			    lock.unlock();    
			}    
		}
		
	}
}
