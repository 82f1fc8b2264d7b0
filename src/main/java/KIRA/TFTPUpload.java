/*
 * Uploads a file to a module with TFTP over UDP, from its own thread. After start, run polls every
 * 500 ms until a caller sets hexFile and targetAddress and sets sendingFile. Each attempt sends a
 * write request for "Firmware.hex" in netascii mode to port 69, waits for the acknowledgement of
 * block 0, then sends the file in 512-byte DATA blocks and waits for each block's acknowledgement.
 * A failed attempt is retried, up to three attempts. Progress is published as property change
 * events named "TFTPUpload" carrying the status text.
 */
package KIRA;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class TFTPUpload extends Thread{
	
	private PropertyChangeSupport propertySupport;
	private String PROP_SAMPLE_PROPERTY = "TFTPUpload";
	private InetAddress MyDestAddress;
	private DatagramSocket UDPSocket;
	public int LocalreceivePort;
	private DatagramPacket sndDta;
	/**
	 * Receive buffer shared by every receiveData call; an acknowledgement is 4 bytes.
	 */
	private byte[] buf = new byte[100];
	private String newstr = "";
	public File hexFile;
	public String status = new String("");
	private final int TFTPPort = 69;
	/**
	 * Set by the caller to start an upload; run clears it when the upload succeeds or gives up.
	 */
	public boolean sendingFile = false;
	public boolean uploadSuccessfull = false;
	/**
	 * Set when the final short block is prepared and cleared on any abort, so after an attempt it
	 * tells success from failure.
	 */
	private boolean lastBlock = false;
	private int sendCount = 0;
	private DatagramPacket recDta;
	public String targetAddress = "";

	public TFTPUpload()
    {
		// Fixed local port; the socket is bound to it again on each attempt.
		LocalreceivePort = 1157;
    	propertySupport = new PropertyChangeSupport(this);
    }
	public void addPropertyChangeListener(PropertyChangeListener pTlistener)
	{
		propertySupport.addPropertyChangeListener(pTlistener);
	}
	public void removePropertyChangeListener(PropertyChangeListener pTlistener)
	{	
		propertySupport.removePropertyChangeListener(pTlistener);
	}
	public void run()
	{
		while(true)
		{
			if (sendingFile == true)
			{
				try
				{
					status = "establishing connection";
					sendStatus();
					UploadFile();
					// sendingFile stays true, so the next loop pass makes another attempt. Trace:
					// sendCount goes 0 to 1 to 2 over two failures, and a third failure gives up,
					// so three attempts in all.
					if ((lastBlock == false) && (sendCount < 2))
					{
						status = "Re-trying upload";
						sendStatus();
						sendCount ++;
						Thread.sleep(200);
					}
					else
					{
						sendingFile = false;
						sendCount = 0;
						if (lastBlock == false)
						{
							status = " Could not upload Please check and try again";
							shutdown();
						}
						else
						{
							status = "done!";
							shutdown();
						}
					}
				}
				catch(Exception e)
				{
					System.out.println(e.getMessage());
				}
			}
			else
			{
				try
				{
					Thread.sleep(500);
				}
				catch(Exception e)
				{}
			}
		}
	}
	private void sendStatus()
	{
		// The old value "Dummy" differs from any real status, so PropertyChangeSupport fires the
		// event and does not suppress it as unchanged.
		PROP_SAMPLE_PROPERTY = "TFTPUpload";
		Object oldValue = "Dummy";
		Object newValue = status;
		propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY, oldValue, newValue);
	}
	private void UploadFile()
	{
		try
		{	
			// Accepts a host name or a literal address; if it cannot be resolved, the address is
			// left null.
			MyDestAddress = InetAddress.getByName(targetAddress);
		}
		catch (Exception e)
		{
			System.out.println("IPaddress" + e.getMessage());
			MyDestAddress = null; // nothing is sent to an earlier address
		}
		uploadSuccessfull = false;
		uploadNow();
	}
	
	/**
	 * Fires the current status as the final event, then drops the socket so the next attempt
	 * creates its own.
	 */
	public void shutdown()
	{
		sendingFile = false;
		sendStatus();
		lastBlock = false;
		sendCount = 0;
		if (UDPSocket != null)
		{
			UDPSocket.disconnect();
			UDPSocket = null;
		}
	}
	/**
	 * Concatenates the two arrays, for example a 4-byte header and 512 data bytes into 516.
	 */
	private byte[] Merge(byte[] pa, byte[] pb)
	{
		byte[] arr = new byte[pa.length + pb.length];
		int x = 0;
		for (x = 0; x < pa.length ; x++)
			arr[x] = pa[x];
		for (x = 0; x < pb.length ; x++)
			arr[x + pa.length] = pb[x];
		return arr;
	}
	
	/**
	 * Waits for an acknowledgement, opcode 4 in byte 1, whose block number matches pH in byte 2
	 * and pL in byte 3. Up to 8 receives are tried at 200 ms each, about 1.6 s at most. It returns
	 * 0 on a match, 32 if only wrong-numbered acknowledgements came, and -1 if none came; other
	 * packets just use up a try.
	 */
	private int receiveData(byte pL, byte pH, int x)
	{
		int Retries = 0;
		int rtn = -1;
		buf[0] = 0;buf[1] = 0;buf[2] = 0;buf[3] = 0;
		boolean done = false;
		while (done == false && (Retries < 8))
		{
			try
			{
				recDta = new DatagramPacket(buf, 100);
				UDPSocket.receive(recDta);
				if (buf[1] == 4) //Ack received
				{
					rtn = 32;
					if ((buf[3] == pL) && (buf[2] == pH))
					{
						rtn = 0;
						done = true;
					}
					else
						System.out.println("Incorrect Ack");
				}
			}
			catch(Exception e)
			{
				// A receive timeout lands here and is reported as waiting.
				status = "Connected and waiting for module";
				sendStatus();
			}
			Retries++;
		}
		return rtn;
	}
	
	private void uploadNow()
	{
		byte zero = 0;
		byte two = 2;
		byte packetL = 0;
		byte packetH = 0;
		boolean done = false;
		boolean data_reqd = true;
		boolean started = false;
		int send_count = 0;
		int z  = 0;
		int x = 0;
		newstr = "Firmware.hex";
		// Request layout: 2 opcode bytes, 12 filename bytes, a zero, 8 mode bytes and a final
		// zero, giving 24 bytes.
		byte[] newArr = new byte[12 + newstr.length()];
		newArr[0] = zero;
		// Opcode 2 is the TFTP write request.
		newArr[1] = two;
		lastBlock = false;
		int byteCount = 0;
		status = "";
		int answer = 0; 
		int fail_count = 0;
		for (int i = 0; i < newstr.length(); i++)
		{
			newArr[i + 2] = newstr.getBytes()[i];
			z = i;
		}
		newstr = "netascii";
		// z ends at 11, so this zero goes at offset 14, just after the filename. "netascii" then
		// takes offsets 15 to 22 and the final zero offset 23.
		newArr[z + 3] = zero;
		for (int i = 0; i < newstr.length(); i++)
		{
			newArr[i + 15] = newstr.getBytes()[i]; 
			z = i + 15;
		}
		//Null character
		newArr[z + 1] = zero;
		
		try
		{
			//Initialise the datagram
			UDPSocket = new DatagramSocket(LocalreceivePort);
			// This 200 ms timeout is what bounds each receive in receiveData.
			UDPSocket.setSoTimeout(200);
			UDPSocket.setBroadcast(false);
			sndDta = new DatagramPacket(newArr, newArr.length, MyDestAddress, TFTPPort);
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
		}
		//If the datagram sent and a correct Ack is received we can upload
		x = 0;
		started = false;
		status = "Upload started";
		sendStatus();
		// The write request is sent up to 10 times until block 0 is acknowledged. A reply of 32
		// means the board answered with the wrong number, so one more wait is made before sending
		// again.
		do
		{
			try
			{
				UDPSocket.send(sndDta);
			}
			catch (Exception e)
			{
				System.out.println(e.getMessage());
			}
			answer = receiveData(packetL, packetH, x + 1);
			if (answer == 0) //All is well
			{
				started = true;
				done = true;
				status = "Correct ACK received";
				sendStatus();
			}
			if (answer == 32)
			{
				status = "Board responding";
				sendStatus();
				answer = receiveData(packetL, packetH, x + 1);
				if (answer == 0) //All is well
				{
					done = true;
					started = true;
				}
			}
			x++;
			if (x >= 10)
				done = true;
		}
		while(!(done));
		if (started == true)
		{
			int DL = 0;
			FileInputStream fis = null;
			FileReader fr = null;
			try 
			{
				UDPSocket.setSoTimeout(200);
				UDPSocket.setBroadcast(false);
				fis = new FileInputStream(hexFile);
				// fis is used only for available(), which gives the file length; the data itself
				// is read as characters through fr.
				fr = new FileReader(hexFile);
				DL = fis.available();
			} 
			catch (Exception e) 
			{ }
			
			//Data is in 512 count blocks.
			//Put this in a loop to upload the whole file
			byte[] sendHdr = new byte[4];
			sendHdr[0] = 0;
			// Opcode 3 marks a DATA packet; the two bytes after it hold the block number.
			sendHdr[1] = 3;
			sendHdr[2] = 0;
			sendHdr[3] = 0;
			// Data blocks are numbered from 1, since block 0 is the write request's
			// acknowledgement.
			packetL = 1;
			packetH = 0;
			byte[] buffer;
			char[] cbuf;
			byte[] sendBuffer;
			int counter = 0;
			// DL drops by 512 a block until negative. Trace for 1024 bytes: 1024 to 512 to 0, and
			// the third pass sends an empty block, which ends the transfer as TFTP requires.
			while (DL >= 0)
			{
				if (DL >= 512)
				{
					buffer = new byte[512];
					cbuf = new char[512];
					sendBuffer = new byte[512 + sendHdr.length];
					byteCount += 512;
				}
				else
				{
					buffer = new byte[DL];
					cbuf = new char[DL];
					sendBuffer = new byte[DL + sendHdr.length];
					// Any block shorter than 512 bytes is the last one.
					lastBlock = true;
					byteCount += DL;
				}
				try 
				{
					fr.read(cbuf);
					DL = DL - 512;
				}
				catch (Exception e) 
				{
					System.out.println("File2 " + e.getMessage());
				}
				// The characters are encoded again with the default charset, so the block holds as
				// many bytes as characters only when each character encodes to one byte.
				buffer = new String(cbuf).getBytes();
				// Block number is big-endian: high byte at offset 2, low byte at offset 3.
				sendHdr[3] = packetL;
				sendHdr[2] = packetH;
				data_reqd = true;
				send_count = 0;
				sendBuffer = Merge(sendHdr, buffer);
				done = false;
				while (data_reqd)
				{
					try
					{
						sndDta = new DatagramPacket(sendBuffer, sendBuffer.length, MyDestAddress, TFTPPort);
						UDPSocket.send(sndDta);
					}
					catch(Exception e)
					{
						DL = -1;
						data_reqd = false;
						done = true;
						lastBlock = false; // the transfer did not complete
					}
					// The acknowledgement must carry this block's number.
					answer = receiveData(packetL, packetH, send_count + 1);
					if (answer == 0)
					{
						data_reqd = false;
						status = "Bytes sent = " + (new Integer(byteCount)).toString();
						sendStatus();
					}
					else
					{
						send_count++;
						// After two unacknowledged sends the same block is sent again under the
						// same number. A second such failure ends the transfer.
						if (send_count >= 2)
						{
							fail_count++;
							send_count = 0;
							if (fail_count >= 2)
							{
								DL = -1;
								data_reqd = false;
								done = true;
								lastBlock = false; // the transfer did not complete
							}
						}
					}
				}
				send_count = 0;
				fail_count = 0;
				packetL++;
				counter++;
				// counter2 counts blocks since packetH last changed. Trace: after block 255 is
				// sent, counter is 255, so the next number becomes high 1, low 0, which is 256.
				int counter2 = counter - (256 * packetH);
				if (counter2 == 255)
				{
					packetL = 0;
					packetH++;
				}
				if (lastBlock == true)
				{
					// Reported as soon as the last block is acknowledged.
					status = "Transfere complete " + byteCount + " bytes. ";
					uploadSuccessfull = true;
					sendStatus();
				}
			}
			try
			{
				fis.close();
				fr.close();
			}
			catch (Exception e)
			{ }
		}
		if (UDPSocket != null) // null when the local port could not be had
			UDPSocket.close();
	}//end uploadnow
}//end tftpupload
