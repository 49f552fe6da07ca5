package com.TeaM.Avatar;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import unnamed.Packet;

/**
 * Another player for the jobs that need one: a plain socket client of the stand-in that speaks
 * the protocol as NetworkClient does (the -27 key, then the rolling XOR; packets built with the
 * client's own unnamed.Packet). It logs in, makes its avatar and stands in the city; the packets
 * it gets are kept in order for the test to read.
 */
public final class Peer {
	/** A packet the peer got: its id and payload. */
	public static final class In {
		public final byte type;
		public final DataInputStream data;

		In(byte type, byte[] payload) {
			this.type = type;
			this.data = new DataInputStream(new ByteArrayInputStream(payload));
		}
	}

	/** The avatar the peer makes: gender 2, a skirt, a shirt, hair, the face and shoes. */
	private static final short[] AVATAR = {13, 23, 53, 4, 0};

	public int id;
	private final Socket socket;
	private final DataInputStream in;
	private final DataOutputStream out;
	private byte[] key;
	private int readPos;
	private int writePos;
	private final List<In> received = new ArrayList<>();

	private Peer(int port) throws IOException {
		socket = new Socket("127.0.0.1", port);
		in = new DataInputStream(socket.getInputStream());
		out = new DataOutputStream(socket.getOutputStream());
	}

	/**
	 * Logs name in (a new name registers), makes its avatar and enters the city's first area at
	 * (x, y) in map pixels (0, 0: where the stand-in puts it).
	 */
	public static Peer join(AppDriver app, String name, int x, int y) throws Exception {
		Peer peer = new Peer(app.server.gamePort());
		peer.out.write(new byte[] {-27, 0, 0});
		peer.in.readByte();
		byte[] frame = new byte[peer.in.readUnsignedShort()];
		peer.in.readFully(frame);
		// the key comes chained: k[i] ^= k[i-1] gives it back, as MessageReader reads it
		peer.key = new byte[frame[0]];
		for (int i = 0; i < peer.key.length; i++) {
			peer.key[i] = (byte) (frame[i + 1] ^ (i > 0 ? peer.key[i - 1] : 0));
		}
		Thread reader = new Thread(peer::read, "peer-" + name);
		reader.setDaemon(true);
		reader.start();
		peer.send(-2, name, "secret", "2.5.0");
		peer.id = peer.await(-4).data.readInt();
		Packet p = new Packet((byte) -35);
		p.getOutput().writeByte(2);
		p.getOutput().writeByte(AVATAR.length);
		for (short item : AVATAR) {
			p.getOutput().writeShort(item);
		}
		peer.send(p);
		peer.await(-35);
		peer.send(50, (byte) 50, (byte) -1, (short) x, (short) y);
		peer.await(50);
		return peer;
	}

	/** XOR with the key at the read (or write) position, which then moves on, as NetworkClient does. */
	private byte code(byte b, boolean reading) {
		int pos;
		if (reading) {
			pos = readPos;
			readPos = (readPos + 1) % key.length;
		} else {
			pos = writePos;
			writePos = (writePos + 1) % key.length;
		}
		return (byte) (b ^ key[pos]);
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

	/** Sends a packet built with the client's unnamed.Packet. */
	public synchronized void send(Packet packet) throws IOException {
		byte[] payload = packet.toBytes();
		out.writeByte(code(packet.type, false));
		out.writeByte(code((byte) (payload.length >> 8), false));
		out.writeByte(code((byte) payload.length, false));
		for (byte b : payload) {
			out.writeByte(code(b, false));
		}
		out.flush();
	}

	private void read() {
		try {
			while (true) {
				byte type = code(in.readByte(), true);
				int length = (code(in.readByte(), true) & 255) << 8 | code(in.readByte(), true) & 255;
				byte[] payload = new byte[length];
				in.readFully(payload);
				for (int i = 0; i < length; i++) {
					payload[i] = code(payload[i], true);
				}
				synchronized (received) {
					received.add(new In(type, payload));
					received.notifyAll();
				}
			}
		} catch (IOException e) {
			// the stand-in closed the connection
		}
	}

	/** Takes the first packet of that id the peer got (waiting for it up to Jobs.WAIT_MS). */
	public In await(int type) throws InterruptedException {
		long end = System.currentTimeMillis() + Jobs.WAIT_MS;
		synchronized (received) {
			while (true) {
				for (int i = 0; i < received.size(); i++) {
					if (received.get(i).type == (byte) type) {
						return received.remove(i);
					}
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					throw new AssertionError("the peer got no packet " + type);
				}
				received.wait(left);
			}
		}
	}

	public void close() throws IOException {
		socket.close();
	}
}
