package com.TeaM.Avatar;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import unnamed.Packet;

/**
 * A second player at a casino table, beside the one in the app: an OtherPlayer (the client's own
 * Packet, framing and cipher) that goes into the hub, sits at a table and sends the table's
 * packets as the app's ServerSender writes them (room and table bytes first).
 */
public final class CasinoSeat implements AutoCloseable {
	public final OtherPlayer player;
	/** The table sat at: room and table bytes. */
	public byte room;
	public byte table;

	private CasinoSeat(OtherPlayer player) {
		this.player = player;
	}

	/** Logs in, moves `xu` of the account's money into xu and picks the hub's game icon. */
	public static CasinoSeat enter(AppDriver app, String name, int xu, int icon) throws Exception {
		CasinoSeat seat = new CasinoSeat(OtherPlayer.logIn(app.server.gamePort(), name, "secret"));
		seat.send(seat.packet(-102).i(xu));
		seat.send(seat.packet(-1).b(3));
		seat.send(seat.packet(61).b(icon));
		seat.await(61, in -> true);
		return seat;
	}

	/** Sits at a table of a room (8 [room, table, password]) and waits for the table (8). */
	public DataInputStream sit(int room, int table) throws Exception {
		this.room = (byte) room;
		this.table = (byte) table;
		send(packet(8).b(room).b(table).u(""));
		return await(8, in -> in.readByte() == room && in.readByte() == table);
	}

	/** A table packet: its id, then the room and table bytes. */
	public Writer table(int type) throws IOException {
		return packet(type).b(room).b(table);
	}

	public Writer packet(int type) {
		return new Writer(new Packet((byte) type));
	}

	public void send(Writer w) throws IOException {
		player.send(w.packet);
	}

	/** A packet of that id that the test reads past (the stream is after what the test read). */
	public interface Check {
		boolean test(DataInputStream in) throws IOException;
	}

	/**
	 * Waits for a packet of that id, received since the last one taken, whose payload passes the
	 * check; returns its payload after the bytes the check read.
	 */
	public DataInputStream await(int type, Check check) throws Exception {
		for (long end = System.currentTimeMillis() + Jobs.WAIT_MS; System.currentTimeMillis() < end; Thread.sleep(20)) {
			synchronized (player.frames) {
				for (int i = taken; i < player.frames.size(); i++) {
					byte[] frame = player.frames.get(i);
					if (frame[0] != (byte) type) {
						continue;
					}
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame, 1, frame.length - 1));
					if (check.test(in)) {
						taken = i + 1;
						return in;
					}
				}
			}
		}
		throw new AssertionError("the second player got no " + type);
	}

	private int taken;

	/** The next packet received after the last one taken, or null when none came in waitMs: its id, then the payload. */
	public byte[] next(long waitMs) throws InterruptedException {
		for (long end = System.currentTimeMillis() + waitMs; System.currentTimeMillis() < end; Thread.sleep(20)) {
			synchronized (player.frames) {
				if (taken < player.frames.size()) {
					return player.frames.get(taken++);
				}
			}
		}
		return null;
	}

	/** Whether a packet of that id came since the last one taken. */
	public boolean got(int type) {
		synchronized (player.frames) {
			for (int i = taken; i < player.frames.size(); i++) {
				if (player.frames.get(i)[0] == (byte) type) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void close() throws IOException {
		player.close();
	}

	/** Writes a packet's fields in order. */
	public static final class Writer {
		final Packet packet;

		Writer(Packet packet) {
			this.packet = packet;
		}

		public Writer b(int v) throws IOException {
			packet.getOutput().writeByte(v);
			return this;
		}

		public Writer z(boolean v) throws IOException {
			packet.getOutput().writeBoolean(v);
			return this;
		}

		public Writer i(int v) throws IOException {
			packet.getOutput().writeInt(v);
			return this;
		}

		public Writer u(String v) throws IOException {
			packet.getOutput().writeUTF(v);
			return this;
		}
	}
}
