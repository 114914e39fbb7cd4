/*
 * Stand-in for the PC program that the app remotes, which these machines lack. It speaks the PC's
 * side of the app's protocol for real, but moves no mouse and presses no key.
 *
 *   java stubs/pc/StandInPc.java <password> <tap speed in ms>
 *
 * On UDP port 28094 it answers "Connect~<password>" with "accept:<its own address on that LAN>"
 * and stays silent on a wrong password, answers "[RequestMouseTapSpeed]" with the tap speed, and
 * prints every text it receives, one a line. It accepts TCP links on port 20093.
 */
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class StandInPc {
	static final int UDP_PORT = 28094, TCP_PORT = 20093;

	public static void main(String[] args) throws IOException {
		String password = args[0], tapSpeed = args[1];
		DatagramSocket udp = new DatagramSocket(UDP_PORT);
		final ServerSocket tcp = new ServerSocket(TCP_PORT);
		new Thread(new Runnable() {
			final List<Socket> links = new ArrayList<Socket>();

			@Override
			public void run() {
				try {
					while (true)
						links.add(tcp.accept());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

		byte[] buffer = new byte[1024];
		while (true) {
			DatagramPacket in = new DatagramPacket(buffer, buffer.length);
			udp.receive(in);
			String text = new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8);
			System.out.println(text);
			System.out.flush();

			String answer = null;
			if (text.equals("Connect~" + password)) {
				// The address that the kernel would send from to the phone is ours on its LAN.
				DatagramSocket route = new DatagramSocket();
				route.connect(in.getSocketAddress());
				answer = "accept:" + route.getLocalAddress().getHostAddress();
				route.close();
			} else if (text.equals("[RequestMouseTapSpeed]")) {
				answer = tapSpeed;
			}
			if (answer != null) {
				byte[] out = answer.getBytes(StandardCharsets.UTF_8);
				udp.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
			}
		}
	}
}
