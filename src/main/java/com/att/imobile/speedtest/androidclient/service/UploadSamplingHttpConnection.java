/*
 * Sends an HTTP POST upload over a raw socket rather than an HTTP client. `connect` opens the
 * socket with a connect and read timeout, and keeps both its output stream and the host string
 * used in the Host header. `uploadTest` then writes a hand-built request header and streams the
 * shared static pattern buffer repeatedly as the body. `connect` must run before `uploadTest`, and
 * `disconnect` closes the socket.
 */
package com.att.imobile.speedtest.androidclient.service;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class UploadSamplingHttpConnection {

	private OutputStream out;
	private Socket soc;
	private String hostName;

	/**
	 * One 102400-byte buffer filled once and shared by every instance; each upload writes it
	 * whole, several times.
	 */
	static final byte payLoadByteArr[] = new byte[100 * 1024];
	// Fill the payload with a repeating 0..255 byte pattern
	static {
		byte value = 0;
		int length = payLoadByteArr.length;
		for(int i=0; i< length; i++) {
			payLoadByteArr[i] = value;
			// Java bytes are signed, so after 127 the increment wraps to -128; masking with 0xFF
			// compares the unsigned value, so the pattern restarts every 256 bytes.
			if((value & 0xFF) == 255) {
				value = 0;
			} else {
				value++;
			}

		}
	}

	public void connect(String IP, int port, int timeoutMilliseconds) throws IOException

	{	

		soc= new Socket();
		soc.connect(new InetSocketAddress(IP, port), timeoutMilliseconds);
		// The same timeout also bounds each blocking read on the socket.
		soc.setSoTimeout(timeoutMilliseconds);
		out = soc.getOutputStream();
		hostName = IP;

	}

	public void disconnect() {

		if(soc != null) {
			try {
				soc.close();
			} catch (IOException e) {
				e.printStackTrace();

			}
			// Clearing the field makes a second `disconnect` call do nothing.
			soc = null;
		}

	}

	public void uploadTest(long serverStartTime, long targetSize, String deviceIdentifier, String stackCookie, String sessionCookie, String webAppContextName) throws IOException {

		//Post a large amount of static data to the upload servlet
		long repeat = targetSize/payLoadByteArr.length; 
		// Integer division rounds down to whole buffers. For example, a targetSize of 250000 gives
		// repeat 2 and payLoadSize 204800. A targetSize below 102400 sends only a header with
		// Content-Length 0.
		long payLoadSize = payLoadByteArr.length * repeat;

		StringBuffer strBuffer = getHeader(serverStartTime, deviceIdentifier, stackCookie, sessionCookie, webAppContextName, payLoadSize);

		//Write the header part to the Sockets OutputStream
		out.write(strBuffer.toString().getBytes());					

		//Write the large payload to the OutputStream here
		for(int i = 0; i < repeat; i++)
		{
			//send the byte array payload to the OutputStream
			out.write(payLoadByteArr);
			out.flush();
		}
	}

	/**
	 * Builds the request line and headers, ending with the blank line that separates them from the
	 * body. Host comes from the value stored by `connect`.
	 */
	private StringBuffer getHeader(long serverStartTime, String deviceIdentifier, String stackCookie, String sessionCookie, String context,  long payLoadSize) {

		StringBuffer strBuffer = new StringBuffer();

		strBuffer.append("POST /" + context + "/UploadTest?starttime=" +  serverStartTime + "&cid=" + deviceIdentifier + " HTTP/1.1\r\n");
		strBuffer.append("User-Agent: MTS_ST/1.0\r\n");
		strBuffer.append("Host: " + hostName + "\r\n");
		strBuffer.append("Connection: " + "Keep-Alive" + "\r\n");
		strBuffer.append("Cookie: stack=" + stackCookie +  "; JSESSIONID="+ sessionCookie + "\r\n");
		strBuffer.append("Content-Type: " + "application/markthespot_st" + "\r\n");


		// This must equal the bytes the loop writes (repeat times the buffer length), or the
		// server would wait for more body or read past it.
		strBuffer.append("Content-Length: " + payLoadSize + "\r\n");
		strBuffer.append("\r\n");
		return strBuffer;
	}

}
