/*
 * Sends UTF-8 text datagrams to one fixed server address and port through a shared DatagramSocket,
 * and reads UTF-8 text replies from it. Each send runs on its own background thread. A receive
 * blocks the thread that calls it, so callers that want a reply run receivePacket on a thread of
 * their own.
 */
package com.welnozo.remotecomputer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class NViPacket {
	DatagramSocket nvSocket;
	InetAddress ipServer;
	int port;
	public NViPacket(DatagramSocket s, InetAddress ip, int p) {
		this.nvSocket = s;
		this.ipServer = ip;
		this.port = p;
	}
	
	/**
	 * Returns at once. Encoding and I/O failures are only printed, so the caller never learns
	 * whether the datagram was sent.
	 */
	public void sendPacket(final String command){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					byte[] dataSend = command.getBytes("UTF-8");
					DatagramPacket controlPacket = new DatagramPacket(dataSend, dataSend.length, ipServer, port);
					nvSocket.send(controlPacket);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public String receivePacket(){
		String serverRespone = null;
		try {
            // A reply longer than 1024 bytes is cut off at this buffer size.
            byte[] indata = new byte[1024];
            DatagramPacket inPacket = new DatagramPacket(indata, indata.length, this.ipServer, this.port);
            nvSocket.receive(inPacket);
            serverRespone = new String(inPacket.getData(), 0, inPacket.getLength(), "UTF-8");
        } catch (UnknownHostException hex) {
            hex.printStackTrace();
        } catch (UnsupportedEncodingException e) {
        	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
		// Stays null when the receive fails, including when the socket's timeout runs out before
		// any datagram arrives.
		return serverRespone;
	}
}
