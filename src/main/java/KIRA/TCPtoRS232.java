/*
 * Carries text between this program and a module over TCP, in one of two roles. In client mode it
 * listens on rs232_port and accepts the module's connection; in server mode it connects out to
 * IPAddress on that port. A worker thread started by the constructor polls about every 10 ms: it
 * sends the single pending string left by sendCode, then reads up to 512 bytes and publishes them.
 * Received data and status text both go out as property change events named "IRData", with old
 * value "IRData" or "status" telling them apart. setModeToServer and disableComms set firstPass so
 * the worker rebuilds its sockets on its next pass.
 */
package KIRA;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class TCPtoRS232
{
	/**
	 * ISO-8859-1 maps every byte value to exactly one character and back, so any received bytes
	 * decode without error, and each character sent costs one byte.
	 */
	private Charset charset = Charset.forName("ISO-8859-1");
    private CharsetDecoder decoder = charset.newDecoder();
    private PropertyChangeSupport propertySupport;
    /**
     * Name given to every event this class fires, whether it carries status text or received data.
     */
    private String PROP_SAMPLE_PROPERTY = "IRData";
    private String CodeString = "";
    private Thread Ears;
    private String newstr = "";
    public int sendsReqd = 1;
    public int sendSpace = 0;
    public final int server = 1;
    public final int client = 0;
    /**
     * The mode names the module's role, not this program's: client means the module connects to
     * us, so the worker listens.
     */
    public int moduleWebMode = client;  //default
    /**
     * While true, the worker's next pass closes any old sockets and sets up afresh for the current
     * mode.
     */
    private boolean firstPass = true;
    private ByteBuffer buff = null;
    private boolean isEnabled = false;
    private String IPAddress = Globals.currentIP;
    private SocketChannel socketChannel = null;
    private ServerSocketChannel serverSocketChannel = null;
    private SocketAddress address = null;
    /**
     * Ensures the connected status is fired and the channel made nonblocking once for each new
     * connection.
     */
    private boolean connectionNotified = false;
    private int rs232_port = 9761;
    
      
	public void addPropertyChangeListener(PropertyChangeListener pTlistener)
	{
		propertySupport.addPropertyChangeListener(pTlistener);
	}
	public void removePropertyChangeListener(PropertyChangeListener pTlistener)
	{	
		propertySupport.removePropertyChangeListener(pTlistener);
	}
    /**
     * Passing true makes the module the server, so the worker connects out to it; either way the
     * sockets are rebuilt on the next pass.
     */
    public void setModeToServer(boolean mode)
    {
    	if (mode == false)
    		moduleWebMode = client;
    	else
    		moduleWebMode = server;
    	firstPass = true;
    	connectionNotified = false;
    }
    public boolean getIsModeServer()
    {
    	if (moduleWebMode == server)
    		return true;
    	else
    		return false;
    }
    
    /**
     * Takes effect on the worker's next pass, which may be up to 200 ms away while it idles.
     */
    public void enableComms()
    {
    	isEnabled = true;
    }
    /**
     * Only sockets opened afterwards use the new port; an open link or bound listener keeps the
     * old one until it is rebuilt.
     */
    public void setPort(int port)
    {
    	rs232_port = port;
    }
    /**
     * firstPass is set so that re-enabling rebuilds the sockets rather than reusing the old ones;
     * the worker thread closes them meanwhile, freeing the port.
     */
    public void disableComms()
    {
    	isEnabled = false;
    	firstPass = true;
    }
    /**
     * There is one pending slot, so a second call before the worker sends replaces the first text.
     * The address is kept only if Globals.checkIP accepts it, and it is used only when a new
     * outgoing connection is opened.
     */
    public void sendCode(String data, String Address)
    {
    	newstr = data;
    	if (Globals.checkIP(Address))
    		IPAddress = Address;
    }
	public TCPtoRS232()
    {
       propertySupport = new PropertyChangeSupport(this);
       // run is synchronized on this thread object, not on the TCPtoRS232 instance, and loops
       // until the program ends.
       Ears = new Thread(){
	       	    public synchronized void run() {
	       	    while(true)
	       	    {
	       	    	if (isEnabled == true)
	       	    	{
		       	    	try
		       	    	{
		       	    		if (moduleWebMode == client)
		       	    		{
		       		    		if (firstPass == true)
		       		    		{
		       	    				//we need to issue an accept for the module to connect to us
		       		    			//clean up any previous sockets
		       		    			if (serverSocketChannel != null)
		       		    			{
		       		    				if (serverSocketChannel.isOpen())
		       		    					serverSocketChannel.close();
		       		    				serverSocketChannel = null;
		       		    			}
		       		    			if (socketChannel != null)
		       		    			{
		       		    				if (socketChannel.isOpen())
		       		    					socketChannel.close();
		       		    				socketChannel = null;
		       		    			}
		       	    				// Binds to all local interfaces; if the bind throws, firstPass
		       	    				// stays true and the next pass tries again.
		       	    				serverSocketChannel = ServerSocketChannel.open();
		       	    				serverSocketChannel.socket().bind(new InetSocketAddress(rs232_port));
		       	    				// Nonblocking, so accept returns null at once when no module
		       	    				// is waiting and the loop keeps polling.
		       	    				serverSocketChannel.configureBlocking(false);
		       	    				firstPass = false;
		       	    				connectionNotified = false;
		       	    				propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY, "status", "module in client mode\r\n");
		       	    				propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY, "status", "waiting for connection\r\n");
		       		    		}
		       	    			// A null result leaves socketChannel null, so the next pass calls
		       	    			// accept again.
		       	    			if (socketChannel == null)
		       	    			{
		       	    				socketChannel = serverSocketChannel.accept();
		       	    			}
		       	    			else if (socketChannel.isConnectionPending())
		       	    			{
		       	    				socketChannel.finishConnect();
		       	    			}
		       	    			else if (socketChannel.isConnected())
		       	    			{    				
		       	    				//for server       	    			
		       	    				if (!connectionNotified)
		       	    				{
		       	    					//put in nonblocking mode for send/receive
			       	    				socketChannel.configureBlocking(false);
			       	    				propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY, "status", "connected to client\r\n");
			       	    				connectionNotified = true;
		       	    				}
		       	    				// The regex "" matches only the empty string, so this sends
		       	    				// only when text is pending.
		       	    				if (!newstr.matches(""))
		       	    				{
		       	    					//send the data stored in newstr, wrap into a byte buffer
		       	    					ByteBuffer dst = ByteBuffer.allocate(newstr.length());
		       	    					dst.put(newstr.getBytes(charset)); // one byte a character, as read
		       	    					// flip switches the buffer from filling to draining; the
		       	    					// write loop repeats because a nonblocking write may send
		       	    					// only part.
		       	    					dst.flip();
		       	    					while (dst.hasRemaining()) socketChannel.write(dst);
		       	    					String outString = newstr + "Sent via TCP to: " + IPAddress + " on port: " + Integer.toString(rs232_port) +  "\r\n";
				       	    			propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY, "status", outString);
				       	    			if (Globals.showAllActivity)
		       	 						  Globals.activity.addText(outString);
		       	    					// Emptying the slot marks the text as sent, so it goes out
		       	    					// once.
		       	    					newstr = "";
		       	    				}
		       	 					// A fresh 512-byte buffer each pass, so a longer message
		       	 					// arrives split over several events.
		       	 					ByteBuffer buff = ByteBuffer.allocateDirect(512);
		       	 					buff.clear();
		       	 					int BytesRead = socketChannel.read(buff);
		    						if (BytesRead > 0)
		    						{
			    						buff.flip();
			    						// trim drops leading and trailing whitespace and control
			    						// characters, including the module's CR and LF, before
			    						// "\r\n" is appended once.
			    						CodeString = decoder.decode(buff).toString();
			    						CodeString = CodeString.trim();
			    						propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY, "IRData", CodeString + "\r\n");
			    						if (Globals.showAllActivity)
		       	 						  Globals.activity.addText(CodeString + "\r\n");
		    						}
		    						else if (BytesRead == -1)
		    						{
		    							// the module closed the link: accept its next connection
		    							socketChannel.close();
		    							// With the channel null, the next pass accepts a new
		    							// connection on the still-open listener.
		    							socketChannel = null;
		    							connectionNotified = false;
		    						}
		    						// Pauses the poll so a connected idle link does not spin.
		    						Thread.sleep(10);  
		       	    			}
		       		    	}
		       	    		else
		       	    		{
		       	    			//set up as a module server
		       	    			if (firstPass == true)
		       	    			{
		       	    				//clean up any previous sockets
		       	    				if (socketChannel != null)
		       	    				{
		       	    					if (socketChannel.isOpen())
		       	    						socketChannel.close();
		       	    					socketChannel = null;
		       	    				}
		       	    				if (serverSocketChannel != null)
		       	    				{
		       	    					if (serverSocketChannel.isOpen())
		       	    						serverSocketChannel.close();
		       	    					serverSocketChannel = null;
		       	    				}
		       	    				// No socket is opened here; the connect happens below on a
		       	    				// later pass, once socketChannel is null.
		       	    				firstPass = false;
		       	    				connectionNotified = false;
		       	    				propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY, "status", "module in server mode\r\n");
		       	    				propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY, "status", "waiting for connection\r\n");		       	    				
		       	    			}
		       	    			if (socketChannel != null)
		       	    			{
		       	    				if (socketChannel.isConnected())
		       	    				{
		       	    					//for server
		       	    					if (!connectionNotified)
			       	    				{
		       	    					//put in nonblocking mode for send/receive
			       	    					socketChannel.configureBlocking(false);
			       	    					propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY, "status", "connected to server\r\n");
			       	    					connectionNotified = true;
			       	    				}
		       	    					if (!newstr.matches(""))
		       	    					{
		       	    						//send the data stored in newstr, wrap into a byte buffer
		       	    						ByteBuffer dst = ByteBuffer.allocate(newstr.length());
		       	    						dst.put(newstr.getBytes(charset)); // one byte a character, as read
		       	    						dst.flip();
		       	    						while (dst.hasRemaining()) socketChannel.write(dst);
		       	    						String outString = newstr + "Sent via TCP to: " + IPAddress + " on port: " + Integer.toString(rs232_port) +  "\r\n";
					       	    			propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY, "status", outString);
					       	    			if (Globals.showAllActivity)
			       	 						  Globals.activity.addText(outString);
		       	    						newstr = "";
		       	    					}
		       	    					// Unlike client mode, this reuses the one heap buffer held
		       	    					// in the field.
		       	    					if (buff == null)
		       	    						buff = ByteBuffer.allocate(512);
		       	    					buff.clear();
		       	    					int BytesRead = socketChannel.read(buff);
		       	 						if (BytesRead > 0)
		       	 						{
		       	 							buff.flip();
			    							CodeString = decoder.decode(buff).toString();
			       	    					CodeString = CodeString.trim();
			       						 	// No line ending is appended here, unlike the
			       						 	// client-mode event.
			       						 	propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY, "IRData", CodeString);
			       						 	if (Globals.showAllActivity)
			       	 						  Globals.activity.addText(CodeString + "\r\n");
		       	 						}
		       	 						else if (BytesRead == -1)
		       	 						{
		       	 							// the module closed the link: connect again
		       	 							socketChannel.close();
		       	 							// A null channel makes the next pass open a new
		       	 							// outgoing connection.
		       	 							socketChannel = null;
		       	 							connectionNotified = false;
		       	 						}
		       	 						Thread.sleep(10);
		       	    				}
		       	    				else
		       	    				{
		       	    					//wait here, if this isnt done we barf
		       	    					while (!socketChannel.finishConnect()) 
		       	    					{ }
		       	    				}
		       	    			}
		       	    			else
		       	    			{		
		       	    				// With no address set, the global current address is used.
		       	    				if (IPAddress.matches(""))
		       	    					IPAddress = Globals.currentIP;
		       	    				address = new InetSocketAddress(IPAddress, rs232_port);
		       	    				// SocketChannel.open(address) connects in blocking mode before
		       	    				// returning, so the worker waits here; if it throws,
		       	    				// socketChannel stays null and the next pass tries again.
		       	    				socketChannel = SocketChannel.open(address);
		       	    				// Switched to nonblocking after connecting, so the next pass
		       	    				// finds it connected and starts exchanging data.
		       	    				socketChannel.configureBlocking(false);
		       	    				Thread.sleep(10);
		       	    			}
		       	    		}
		       	    	}
		       	    	catch (Exception e)
		                {
		       	    		// The failed step is not abandoned: the loop goes round and repeats it
		       	    		// on the next pass.
		       	    		System.out.println("TCP error " + e.getMessage());
		       	    		propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY, "status", e.getMessage());
		       				
		       	    	}
	       	    	}
	       	    	else
	       	    	{
	       	    		// The references are kept, and closing an already closed channel has no
	       	    		// effect, so repeating this every 200 ms is harmless.
	       	    		try
	       	    		{
	       	    			// disabled: the sockets are closed, freeing the port, until comms are enabled again
	       	    			if (serverSocketChannel != null)
	       	    				serverSocketChannel.close();
	       	    			if (socketChannel != null)
	       	    				socketChannel.close();
	       	    			Thread.sleep(200);	       			
	       	    		} 
	       	    		catch(Exception e) 
	       	    		{}
	       	    	}
	       	    }
               }
       };
       // Starting here means the thread runs from construction but idles until enableComms.
       Ears.start();
    }// end TCPtoRS232
}//end class
