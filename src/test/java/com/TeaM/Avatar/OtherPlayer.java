package com.TeaM.Avatar;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.Packet;

/**
 * A second player for the tests, beside the one in the app: a plain socket client that speaks the
 * client's framing and rolling XOR (protocol.md §1) and writes its packets with the client's own
 * unnamed.Packet. It logs in, makes an avatar when the name is new, and then enters maps, walks
 * and leaves as the app's packets would.
 */
public final class OtherPlayer implements Closeable {
	private final Socket socket;
	private final DataInputStream in;
	private final DataOutputStream out;
	private byte[] key;
	private int readPos;
	private int writePos;
	/** The account's id and number of worn items, from -4. */
	public volatile int id = -1;
	private volatile int items;
	/** The ids of the packets received, in order. */
	public final List<Byte> received = Collections.synchronizedList(new ArrayList<>());
	/** The packets received, in order: the id, then the payload. */
	public final List<byte[]> frames = Collections.synchronizedList(new ArrayList<>());

	private OtherPlayer(int port) throws IOException {
		socket = new Socket("127.0.0.1", port);
		in = new DataInputStream(socket.getInputStream());
		out = new DataOutputStream(socket.getOutputStream());
	}

	/** Connects to the stand-in and logs in; a new name gets an avatar (-35). */
	public static OtherPlayer logIn(int port, String name, String password) throws Exception {
		OtherPlayer player = new OtherPlayer(port);
		// -27, plain and empty; the answer is the key, plain too
		player.out.write(new byte[] {-27, 0, 0});
		player.in.readByte();
		byte[] frame = new byte[player.in.readUnsignedShort()];
		player.in.readFully(frame);
		player.key = new byte[frame[0]];
		System.arraycopy(frame, 1, player.key, 0, player.key.length);
		for (int i = 0; i + 1 < player.key.length; i++) {
			player.key[i + 1] ^= player.key[i];
		}
		Thread reader = new Thread(player::read, "other-player-" + name);
		reader.setDaemon(true);
		reader.start();
		Packet login = new Packet((byte) -2);
		login.getOutput().writeUTF(name);
		login.getOutput().writeUTF(password);
		login.getOutput().writeUTF("2.5.0");
		player.send(login);
		player.waitFor((byte) -4);
		if (player.items == 0) {
			// shoes, a face, a body, a shirt and hair of gender 1, as MenuScreen sends them
			Packet avatar = new Packet((byte) -35);
			avatar.getOutput().writeByte(1);
			avatar.getOutput().writeByte(5);
			for (int item : new int[] {0, 4, 11, 21, 51}) {
				avatar.getOutput().writeShort(item);
			}
			player.send(avatar);
			player.waitFor((byte) -35);
		}
		return player;
	}

	/** 50 [map, area -1, x, y]: enters the map, standing at map point (x, y). */
	public void enterMap(int map, int x, int y) throws Exception {
		Packet p = new Packet((byte) 50);
		p.getOutput().writeByte(map);
		p.getOutput().writeByte(-1);
		p.getOutput().writeShort(x);
		p.getOutput().writeShort(y);
		received.clear();
		send(p);
		waitFor((byte) 50);
	}

	/** 54 [x, y, state 0]: walks to map point (x, y). */
	public void walkTo(int x, int y) throws IOException {
		Packet p = new Packet((byte) 54);
		p.getOutput().writeShort(x);
		p.getOutput().writeShort(y);
		p.getOutput().writeByte(0);
		send(p);
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}

	public synchronized void send(Packet p) throws IOException {
		byte[] payload = p.toBytes();
		byte[] frame = new byte[payload.length + 3];
		frame[0] = p.type;
		frame[1] = (byte) (payload.length >> 8);
		frame[2] = (byte) payload.length;
		System.arraycopy(payload, 0, frame, 3, payload.length);
		for (int i = 0; i < frame.length; i++) {
			frame[i] ^= key[writePos];
			writePos = (writePos + 1) % key.length;
		}
		out.write(frame);
		out.flush();
	}

	private byte decode(byte b) {
		byte d = (byte) (b ^ key[readPos]);
		readPos = (readPos + 1) % key.length;
		return d;
	}

	private void read() {
		try {
			while (true) {
				byte type = decode(in.readByte());
				int length = (decode(in.readByte()) & 255) << 8 | decode(in.readByte()) & 255;
				byte[] payload = new byte[length];
				in.readFully(payload);
				for (int i = 0; i < length; i++) {
					payload[i] = decode(payload[i]);
				}
				if (type == -4) {
					items = payload[4];
					id = new DataInputStream(new java.io.ByteArrayInputStream(payload)).readInt();
				}
				byte[] frame = new byte[length + 1];
				frame[0] = type;
				System.arraycopy(payload, 0, frame, 1, length);
				frames.add(frame);
				received.add(type);
			}
		} catch (IOException e) {
			// closed
		}
	}

	private final java.util.Set<byte[]> taken = Collections.newSetFromMap(new java.util.IdentityHashMap<>());

	/**
	 * The payload of the first packet of that id received and not taken yet (waits up to
	 * Jobs.WAIT_MS for it).
	 */
	public DataInputStream take(int type) throws InterruptedException {
		for (long end = System.currentTimeMillis() + Jobs.WAIT_MS;; Thread.sleep(20)) {
			synchronized (frames) {
				for (byte[] frame : frames) {
					if (frame[0] == (byte) type && taken.add(frame)) {
						return new DataInputStream(new java.io.ByteArrayInputStream(frame, 1, frame.length - 1));
					}
				}
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the stand-in sent no " + type);
			}
		}
	}

	/** Sends packet type with these fields: Integer int, Short short, Byte byte, Boolean, String UTF. */
	public void send(int type, Object... fields) throws IOException {
		Packet packet = new Packet((byte) type);
		for (Object field : fields) {
			if (field instanceof Integer) {
				packet.getOutput().writeInt((Integer) field);
			} else if (field instanceof Short) {
				packet.getOutput().writeShort((Short) field);
			} else if (field instanceof Byte) {
				packet.getOutput().writeByte((Byte) field);
			} else if (field instanceof Boolean) {
				packet.getOutput().writeBoolean((Boolean) field);
			} else {
				packet.getOutput().writeUTF((String) field);
			}
		}
		send(packet);
	}

	private void waitFor(byte type) throws InterruptedException {
		for (long end = System.currentTimeMillis() + Jobs.WAIT_MS; !received.contains(type);) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the stand-in sent no " + type);
			}
			Thread.sleep(20);
		}
	}
}
