/*
 * Login screen that looks for a server on the local IPv4 /24 network. It sends "Connect~" plus the
 * typed password over UDP to hosts 1 to 254 in turn and waits briefly for an "accept:<address>"
 * reply. When a reply comes, it saves the password, opens the menu screen and opens a TCP
 * connection to the reported address in the background. The sockets and the server address are
 * static fields, so other classes can reach them.
 */
package com.welnozo.remotecomputer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class connect_layout extends Activity {
	EditText txtPass;
	Button btnConnect;
	boolean doubleBackToExitPressedOnce = false;
	private NViPacket packet;
	public static DatagramSocket mUDPSocket;
	public static Socket mTCPSocket;
	public static InetAddress ipServ;
	/**
	 * The same UDP port is used both as the local bind port and as the server's port.
	 */
	public static int UDPport = 28094, TCPport = 20093;
	private SharedPreferences sharePre;
	private SharedPreferences.Editor edit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.connect_layout);
		
		final AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
						.addTestDevice("YOUR_TEST_DEVICE_ID")
						.build();
		txtPass = (EditText) findViewById(R.id.txt_cn_password);
		// The password that last got an accept reply is stored under "pass" and filled in here.
		sharePre = getApplicationContext().getSharedPreferences("password.nvi", MODE_PRIVATE);
		edit = sharePre.edit();
		txtPass.setText(sharePre.getString("pass", ""));
		mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(adRequest); 
		
		btnConnect = (Button) findViewById(R.id.btn_cn);
		final Intent menu = new Intent(getApplicationContext(), menu_layout.class);
		btnConnect.setOnClickListener(new View.OnClickListener() {
			// Kept between clicks. After a success it holds the host that answered, so the next
			// scan starts there. After a failed full scan it goes back to 1.
			int lastIP = 1;
			String responeServ = "";
			
			@Override
			public void onClick(View v) {
				if (txtPass.length() != 0) {
					try {
						// The socket is created unbound because address reuse must be set before
						// bind, so later clicks can bind the same port again.
						mUDPSocket = new DatagramSocket(null);
						mUDPSocket.setReuseAddress(true);
						mUDPSocket.bind(new InetSocketAddress(UDPport));
						// Each probe waits at most 100 ms, so a scan that finds nothing takes
						// about 25 s.
						mUDPSocket.setSoTimeout(100);

						String [] ipAdd = getIPAddress(true).split("\\.");
						// scan the local /24 subnet for a server that accepts the password
						while (true) {
							String ipTmp = null;
							if (ipAdd.length > 1)
								ipTmp = (ipAdd[0] + "." + ipAdd[1] + "." + ipAdd[2] + "." + String.valueOf(lastIP));
							ipServ = InetAddress.getByName(ipTmp);
							packet = new NViPacket(mUDPSocket, ipServ, UDPport);
							packet.sendPacket("Connect~" + txtPass.getText().toString());
							// recieve packet: wait a short time for this address's answer
							Thread receiver = new Thread(new Runnable() {
								
								@Override
								public void run() {
									String s = packet.receivePacket();
									// String.valueOf turns a null result into "null", so the split
									// below never gets null and the probe counts as a miss.
									responeServ = String.valueOf(s);
								}
							});
							receiver.start();
							// join makes the probe synchronous, so responeServ is read only after
							// the receive has finished or timed out.
							receiver.join();
							String [] s = responeServ.split(":");
							if (s[0].equals("accept")) {
								Toast toast = Toast.makeText(getApplicationContext(), "Connected: " + s[1], Toast.LENGTH_SHORT);
								toast.show();
								ipServ = InetAddress.getByName(s[1]);
								edit.putString("pass", txtPass.getText().toString());
								edit.commit();
								startActivity(menu);
								break;
							} else {
								lastIP++;
								// Incrementing from 254 reaches 255, so each click tries hosts 1
								// to 254 once.
								if (lastIP >= 255) {
									Toast toast = Toast.makeText(getApplicationContext(), "No server found or wrong pasword.\nPlease try again.", Toast.LENGTH_LONG);
									toast.show();
									lastIP = 1;
									return;
								}
							}
						}
						mUDPSocket.setSoTimeout(0);
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
									// This runs after the menu has been started, so mTCPSocket may
									// not be set yet when the menu first runs. A failed connect
									// leaves it unchanged.
									mTCPSocket = new Socket(ipServ, TCPport);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}).start();
						
					} catch (UnknownHostException ex) {
						Log.d("Unknown Host", "Error: " + ex.toString());
					} catch (IOException | InterruptedException ex) {
						Log.d("IO Exception", "Error: " + ex.toString());
					}
				} else {
					Toast toast = Toast.makeText(getApplicationContext(), "Please enter password.", Toast.LENGTH_LONG);
					toast.show();
				}
			}
		});
	}
	
	/**
	 * Returns the first non-loopback address of the requested family, in interface order. Returns
	 * an empty string when nothing matches or the lookup throws.
	 */
	private String getIPAddress(boolean useIPv4) {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress addr: addrs) {
					if (!addr.isLoopbackAddress()) {
						String sAddr = addr.getHostAddress();
						boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
						if (useIPv4) {
							if (isIPv4)
								return sAddr;
						} else {
							if (!isIPv4) {
								// strip the IPv6 zone suffix
								int delim = sAddr.indexOf('%');
								return delim<0 ? sAddr : sAddr.substring(0, delim);
							}
						}
					}
				}
			}
		} catch (Exception ex) {}
		return "";
	}
	
	@Override
	public void onBackPressed() {
    	// A second BACK press within 2000 ms of the first one exits.
    	if (doubleBackToExitPressedOnce) {
    		super.onBackPressed();
    		return;
    	}
    	
    	this.doubleBackToExitPressedOnce = true;
    	Toast toast = Toast.makeText(getApplicationContext(), "Press BACK again to exit", Toast.LENGTH_SHORT);
    	toast.show();
    	new Handler().postDelayed(new Runnable() {
    		
    		@Override
    		public void run() {
    			doubleBackToExitPressedOnce = false;
    		}
    	}, 2000);
	}
	
	private AdView mAdView;
    
    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // packet refers to the last address probed, which is the server after a success. If no
        // connect was ever tried it is null, and nothing is sent.
        if (packet != null)	packet.sendPacket("disconnect(28-09)");
        super.onDestroy();
    }
}
