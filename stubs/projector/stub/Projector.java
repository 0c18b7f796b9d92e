/*
 * Stand-in for a network video projector, which these machines don't have. JDK classes only. It
 * speaks the protocol that the app's TelClient, MainActivity.SearchThread and the settings tab
 * use, with the state a projector keeps, so that the app can be tried here on loopback:
 * - command port (23, or 8000, TelClient's fallback): lines ending in '\r'. "V99G" + code asks a
 *   value and is answered "P" + value + "\r" (0007, power: 2 when on, 0 in standby; a value never
 *   set is 0). "V99S" + code + optional value stores the value for the matching query; 0001
 *   and 0002 power on and off; 04xx are the remote keys (0418 and 0419 move the volume, 0305).
 *   Answer "P\r", or "F\r" for a line it does not know.
 * - key channel, port 8888: the lines of TelClient.sendkey (keypad indexes, "dx,dy", clicks).
 * - announcements: every 2 s one UDP datagram to port 9131 of the announce address; none when
 *   that address is "none" (null), as a projector with discovery turned off.
 * It prints every line it gets and what it answered. stop() closes all its sockets.
 *
 * java stubs/projector/stub/Projector.java [--address 127.0.0.1] [--port 23] [--name "Qumi Q5"]
 *     [--power on|off] [--announce-to 127.0.0.1]
 */
package stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Projector {
	static final int KEY_PORT = 8888;
	static final int ANNOUNCE_PORT = 9131;
	static final Pattern QUERY = Pattern.compile("V99G(\\d{4})");
	static final Pattern SET = Pattern.compile("V99S(\\d{4})(-?\\d+)?");

	final String address;
	final int port;
	final String name;
	final String announceTo;
	public volatile boolean on;
	/** The stored values by four-digit code. */
	public final Map<String, Integer> values = new ConcurrentHashMap<>();
	/** Every line received, "cmd " or "key " before it, in order. */
	public final List<String> received = Collections.synchronizedList(new ArrayList<>());
	/** False, set before start(): no key channel, as on a projector without one. */
	public boolean keyChannel = true;
	/** Connections open now, on both ports. */
	public final AtomicInteger open = new AtomicInteger();

	private final List<AutoCloseable> sockets = Collections.synchronizedList(new ArrayList<>());
	private volatile boolean running;

	public Projector(String address, int port, String name, boolean on, String announceTo) {
		this.address = address;
		this.port = port;
		this.name = name;
		this.on = on;
		this.announceTo = announceTo;
	}

	/** The value stored under a four-digit code, 0 when never set. */
	int value(String code) {
		return values.getOrDefault(code, 0);
	}

	public void start() throws IOException {
		InetAddress bind = InetAddress.getByName(address);
		ServerSocket commands = new ServerSocket(port, 50, bind);
		sockets.add(commands);
		running = true;
		thread(() -> accept(commands, true));
		if (keyChannel) {
			ServerSocket keys = new ServerSocket(KEY_PORT, 50, bind);
			sockets.add(keys);
			thread(() -> accept(keys, false));
		}
		if (announceTo != null) {
			DatagramSocket announcer = new DatagramSocket(new InetSocketAddress(bind, 0));
			sockets.add(announcer);
			thread(() -> announce(announcer));
		}
		System.out.println("projector " + name + " on " + address + ":" + port + ", keys :" + KEY_PORT);
	}

	public void stop() {
		running = false;
		synchronized (sockets) {
			for (AutoCloseable s : sockets) {
				try {
					s.close();
				} catch (Exception e) {
					// already closed
				}
			}
			sockets.clear();
		}
	}

	private void thread(Runnable r) {
		Thread t = new Thread(r, "projector " + address);
		t.setDaemon(true);
		t.start();
	}

	private void accept(ServerSocket server, boolean commandPort) {
		while (running) {
			try {
				Socket s = server.accept();
				open.incrementAndGet();
				sockets.add(s);
				thread(() -> serve(s, commandPort));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s, boolean commandPort) {
		try {
			BufferedReader in = new BufferedReader(
					new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
			OutputStream out = s.getOutputStream();
			String line;
			while ((line = in.readLine()) != null) {
				if (!commandPort) {
					received.add("key " + line);
					System.out.println(address + " key " + line);
					continue;
				}
				String reply = answer(line);
				received.add("cmd " + line);
				System.out.println(address + " cmd " + line + " -> " + reply);
				out.write((reply + "\r").getBytes(StandardCharsets.US_ASCII));
				out.flush();
			}
		} catch (IOException e) {
			// the app or stop() closed the connection
		} finally {
			open.decrementAndGet();
			try {
				s.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	String answer(String line) {
		Matcher q = QUERY.matcher(line);
		if (q.matches()) {
			if (q.group(1).equals("0007")) {
				return on ? "P2" : "P0";
			}
			return "P" + value(q.group(1));
		}
		Matcher m = SET.matcher(line);
		if (!m.matches()) {
			return "F";
		}
		String code = m.group(1);
		String arg = m.group(2);
		if (code.equals("0001")) {
			on = true;
		} else if (code.equals("0002")) {
			on = false;
		} else if (code.equals("0418")) {
			values.put("0305", value("0305") + 1);
		} else if (code.equals("0419")) {
			values.put("0305", value("0305") - 1);
		} else if (!code.startsWith("04") && arg != null) {
			values.put(code, Integer.parseInt(arg));
		}
		return "P";
	}

	private void announce(DatagramSocket socket) {
		byte[] data = ("<VideoProjector><Model=Qumi><Config-Name=" + name + "><Port=" + port + ">")
				.getBytes(StandardCharsets.UTF_8);
		while (running) {
			try {
				socket.send(new DatagramPacket(data, data.length,
						InetAddress.getByName(announceTo), ANNOUNCE_PORT));
				Thread.sleep(2000);
			} catch (IOException | InterruptedException e) {
				return;
			}
		}
	}

	public static void main(String[] args) throws Exception {
		String address = "127.0.0.1", name = "Qumi Q5", announceTo = "127.0.0.1";
		int port = 23;
		boolean on = true;
		for (int i = 0; i + 1 < args.length; i += 2) {
			switch (args[i]) {
			case "--address": address = args[i + 1]; break;
			case "--port": port = Integer.parseInt(args[i + 1]); break;
			case "--name": name = args[i + 1]; break;
			case "--power": on = args[i + 1].equals("on"); break;
			case "--announce-to": announceTo = args[i + 1].equals("none") ? null : args[i + 1]; break;
			default: throw new IllegalArgumentException("unknown option " + args[i]);
			}
		}
		Projector p = new Projector(address, port, name, on, announceTo);
		Runtime.getRuntime().addShutdownHook(new Thread(p::stop));
		p.start();
		Thread.currentThread().join();
	}
}
