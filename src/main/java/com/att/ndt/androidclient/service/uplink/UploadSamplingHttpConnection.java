package com.att.ndt.androidclient.service.uplink;

import com.att.ndt.androidclient.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Writes an HTTP POST over a plain socket and never reads the response.
 */
public class UploadSamplingHttpConnection {
	static final byte[] payLoadByteArr=new byte[256];
	
	/**
	 * Fills the payload so that each byte equals its index, from 0 to 255.
	 */
	static
	{
		byte i=0;
		int length=payLoadByteArr.length;
		for(int n=0;n<length;n++)
		{
			payLoadByteArr[n]=i;
			if((i&0xff)==255)
			{
				i=0;
			}
			else
			{
				i++;
			}
		}
	}
	private OutputStream out;
	private int bytesWritten=0;
	private Socket soc;
	private String hostName;

	public void connect(String IP,int port,int timeoutMilliseconds) throws IOException
	{
		// The connect itself is bounded by timeoutMilliseconds; setSoTimeout only limits
		// reads.
		soc=new Socket();
		soc.connect(new InetSocketAddress(IP,port),timeoutMilliseconds);
		soc.setSoTimeout(timeoutMilliseconds);
		out=soc.getOutputStream();
		hostName=IP;
	}

	public void disconnect()
	{
		if(soc!=null)
		{
			try 
			{
				soc.close();
			} 
			catch (IOException e)
			{

				e.printStackTrace();
			}
			soc=null;
		}		
	}
	
	/**
	 * Up load the sample data to the server.
	 * @param targetSize Size of the sample data to be uploaded.
	 * @param deviceIdentifier 
	 * @param sessionCookie 
	 * @param webAppContextName 
	 * @param result when the upload is in progress this upload result. record will be updated with on going
	 * uploaded data record.
	 * @param stackCookie 
	 * @throws IOException 
	 */
	public void uploadTest(long targetSize,String deviceIdentifier,String sessionCookie,String webAppContextName,
			UplinkTestRegister result,String stackCookie) throws IOException
	{
		// The body is rounded down to whole 256-byte blocks: 1000 gives 3 blocks, 768 bytes;
		// anything under 256 gives an empty body.
		long repeat=targetSize/payLoadByteArr.length;
		long payLoadSize=payLoadByteArr.length*repeat;
		StringBuffer strBuffer=generateHeader(deviceIdentifier, sessionCookie, webAppContextName, payLoadSize,stackCookie);
		byte[] headerByteArr=strBuffer.toString().getBytes();
		Logger.debugMessage(this, "Sending header: POST /"+webAppContextName+"/UploadTest?cid="+deviceIdentifier+", Content-Length: "+payLoadSize);
		// The register grows while the post is in flight: the header is counted before it is
		// written and each block after it is flushed.
		result.packetBytesCount+=headerByteArr.length;		
		out.write(headerByteArr);
		for(int i=0;i<repeat;i++)
		{
			out.write(payLoadByteArr);
			out.flush();	
			result.packetBytesCount+=payLoadByteArr.length;			
		}
		
	}
	private StringBuffer generateHeader(String deviceIdentifier, String sessionCookie, String webAppContextName,
			long payLoadSize,String stackCookie) 
	{
		StringBuffer strBuffer=new StringBuffer();
		strBuffer.append("POST /"+webAppContextName+"/UploadTest"+"?cid="+deviceIdentifier+" HTTP/1.1\r\n");
		strBuffer.append("User-Agent: MTS_ST/1.0\r\n");
		strBuffer.append("Host: "+hostName+"\r\n");
		strBuffer.append("Connection: Keep-Alive\r\n");
		strBuffer.append("Cookie: JSESSIONID="+sessionCookie+"; stack="+stackCookie+"\r\n");
		strBuffer.append("Content-Type: application/markthespot_st\r\n");
		// Content-Length is the rounded payLoadSize, not targetSize.
		strBuffer.append("Content-Length: "+payLoadSize+"\r\n");
		strBuffer.append("\r\n");		
		return strBuffer;
	}
	public int getBytesWritten()
	{
		return bytesWritten;
	}
}
