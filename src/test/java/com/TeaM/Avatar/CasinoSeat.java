package com.TeaM.Avatar;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.Packet;

/**
 * A second player at a casino table, beside the one in the app: an OtherPlayer (the client's own
 * Packet, framing and cipher) that goes into the hub, sits at a table and sends the table's
 * packets as the app's ServerSender writes them (room and table bytes first). play() lets it
 * play on its own by simple rules; main runs it beside the start program:
 * {@code java -cp target/classes:target/test-classes com.TeaM.Avatar.CasinoSeat PORT NAME ICON ROOM TABLE}
 * (it waits for someone to sit at that table, sits down, gets ready and plays).
 */
public final class CasinoSeat implements AutoCloseable {
	public final OtherPlayer player;
	/** The table sat at: room and table bytes. */
	public byte room;
	public byte table;
	private int taken;
	private volatile boolean playing;

	private CasinoSeat(OtherPlayer player) {
		this.player = player;
	}

	/** Logs in, moves `xu` of the account's money into xu and picks the hub's game icon. */
	public static CasinoSeat enter(int port, String name, int xu, int icon) throws Exception {
		CasinoSeat seat = new CasinoSeat(OtherPlayer.logIn(port, name, "secret"));
		seat.send(seat.packet(-102).i(xu));
		seat.send(seat.packet(-1).b(3));
		seat.send(seat.packet(61).b(icon));
		seat.await(61, in -> true);
		return seat;
	}

	public static CasinoSeat enter(AppDriver app, String name, int xu, int icon) throws Exception {
		return enter(app.server.gamePort(), name, xu, icon);
	}

	/** Sits at a table of a room (8 [room, table, password]) and waits for the table (8). */
	public DataInputStream sit(int room, int table) throws Exception {
		this.room = (byte) room;
		this.table = (byte) table;
		send(packet(8).b(room).b(table).u(""));
		return await(8, in -> in.readByte() == room && in.readByte() == table);
	}

	/** 16 [room, table, z]: ready or not. */
	public void ready(boolean ready) throws IOException {
		send(table(16).z(ready));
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

	/** Reads what a check looks at in a packet's payload. */
	public interface Check {
		boolean test(DataInputStream in) throws IOException;
	}

	/**
	 * Waits for a packet of that id, received since the last one taken, whose payload passes the
	 * check; returns its payload after the bytes the check read.
	 */
	public DataInputStream await(int type, Check check) throws Exception {
		for (long end = System.currentTimeMillis() + Jobs.WAIT_MS; System.currentTimeMillis() < end; Thread.sleep(20)) {
			DataInputStream in = take(type, check);
			if (in != null) {
				return in;
			}
		}
		throw new AssertionError("the second player got no " + type);
	}

	/** Like await, without waiting: the packet's payload after what the check read, or null. */
	public DataInputStream take(int type, Check check) throws IOException {
		synchronized (player.frames) {
			for (int i = taken; i < player.frames.size(); i++) {
				byte[] frame = player.frames.get(i);
				if (frame[0] != (byte) type) {
					continue;
				}
				DataInputStream in = payload(frame);
				if (check.test(in)) {
					taken = i + 1;
					return in;
				}
			}
		}
		return null;
	}

	/** Whether a packet of that id passing the check came (it is taken): for runUntil while the app runs. */
	public boolean seen(int type, Check check) {
		try {
			return take(type, check) != null;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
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

	private static DataInputStream payload(byte[] frame) {
		return new DataInputStream(new ByteArrayInputStream(frame, 1, frame.length - 1));
	}

	/**
	 * Plays the table's game on its own from now on, by simple rules: cards, a single that beats
	 * the one on the table (the lowest card when leading), else a pass; gems, a new board (no move
	 * seen) and the turn handed on; melds, a draw and the card drawn thrown, nothing laid down;
	 * betting, a chip on one face. After each round it gets ready again.
	 */
	public Thread play(int game) {
		playing = true;
		Thread thread = new Thread(() -> {
			try {
				new Bot(game).run();
			} catch (Exception e) {
				// the connection closed
			}
		}, "casino-seat-" + player.id);
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	@Override
	public void close() throws IOException {
		playing = false;
		player.close();
	}

	/** The rules play() follows; it reads every packet, from the one after those already taken. */
	private final class Bot {
		final int game;
		int seen = taken;
		final List<Byte> hand = new ArrayList<>();
		byte[] onTable = new byte[0];
		int turn = -1;
		int phase = -1;
		boolean acted;

		Bot(int game) {
			this.game = game;
		}

		void run() throws Exception {
			while (playing) {
				byte[] frame = null;
				synchronized (player.frames) {
					if (seen < player.frames.size()) {
						frame = player.frames.get(seen++);
					}
				}
				if (frame == null) {
					Thread.sleep(50);
					continue;
				}
				DataInputStream in = payload(frame);
				int was = turn * 10 + phase;
				if (frame[0] == 51) {
					// the round is over: ready for the next
					Thread.sleep(500);
					ready(true);
					continue;
				}
				if (frame[0] == 16 || frame[0] == 8 || frame[0] == 12 || frame[0] == 14 || frame[0] == 19 || frame[0] == 9) {
					continue;
				}
				if (game == 3) {
					cards(frame[0], in);
				} else if (game == 21) {
					gems(frame[0], in);
				} else if (game == 7) {
					melds(frame[0], in);
				} else if (frame[0] == 20) {
					in.skipBytes(2);
					if (in.readByte() == 1) {
						Writer bet = table(21);
						for (int face = 0; face < 6; face++) {
							bet.b(face == player.id % 6 ? 1 : 0);
						}
						send(bet);
					}
				}
				if (turn * 10 + phase != was) {
					acted = false;
				}
				if (turn == player.id && !acted) {
					acted = true;
					act();
				}
			}
		}

		void cards(byte type, DataInputStream in) throws IOException {
			if (type == 20) {
				in.skipBytes(3);
				hand.clear();
				for (int i = 0; i < 13; i++) {
					hand.add(in.readByte());
				}
				Collections.sort(hand);
				onTable = new byte[0];
				turn = in.readInt();
				phase++;
			} else if (type == 21) {
				in.skipBytes(2);
				int who = in.readInt();
				onTable = new byte[in.readByte()];
				in.readFully(onTable);
				if (who == player.id) {
					for (byte card : onTable) {
						hand.remove((Byte) card);
					}
				}
				turn = in.readInt();
				phase++;
			} else if (type == 49) {
				in.skipBytes(2);
				in.readInt();
				turn = in.readInt();
				if (in.readBoolean()) {
					onTable = new byte[0];
				}
				phase++;
			} else if (type == 54) {
				// a play refused: pass
				send(table(49));
			}
		}

		void gems(byte type, DataInputStream in) throws IOException {
			if (type == 20) {
				in.skipBytes(3);
				turn = in.readInt();
				phase = 0;
			} else if (type == 49) {
				in.skipBytes(2);
				turn = in.readInt();
				phase = 0;
			} else if (type == 24 && turn == player.id) {
				// the new board is in: the turn goes on to the other player
				send(table(49));
			}
		}

		void melds(byte type, DataInputStream in) throws IOException {
			if (type == 20) {
				in.skipBytes(3);
				hand.clear();
				for (int i = 0; i < 9; i++) {
					hand.add(in.readByte());
				}
				turn = in.readInt();
				phase = 1;
			} else if (type == 21) {
				in.skipBytes(2);
				in.readInt();
				turn = in.readInt();
				phase = 0;
			} else if (type == 49) {
				in.skipBytes(2);
				turn = in.readInt();
				phase = 1;
			} else if (type == 64) {
				in.skipBytes(2);
				int who = in.readInt();
				if (in.readBoolean()) {
					turn = who;
					phase = 1;
				}
			} else if (type == 63) {
				in.skipBytes(2);
				hand.add(in.readByte());
			} else if (type == 68) {
				in.skipBytes(2);
				phase = in.readByte();
			}
		}

		void act() throws Exception {
			if (game == 3) {
				byte play = -1;
				for (byte card : hand) {
					if (onTable.length == 0 || onTable.length == 1 && card > onTable[0]) {
						play = card;
						break;
					}
				}
				send(play == -1 ? table(49) : table(21).b(1).b(play));
			} else if (game == 21) {
				// a moment to look at the board (the client's own board is drawn, and rescaled once, first)
				Thread.sleep(2000);
				send(table(24));
			} else if (game == 7) {
				if (phase == 0) {
					send(table(63));
				} else if (phase == 1) {
					send(table(21).b(hand.remove(hand.size() - 1)));
				} else {
					send(table(65));
					send(table(67));
				}
			}
		}
	}

	/**
	 * From the start program's stand-in (its port in the log): NAME logs in, picks the hub's game
	 * ICON (0 cards, 1 melds, 2 gems, 3 betting), waits until someone sits at TABLE of ROOM, sits
	 * down beside them, gets ready and plays until the connection closes.
	 */
	public static void main(String[] args) throws Exception {
		int icon = Integer.parseInt(args[2]);
		int room = Integer.parseInt(args[3]);
		int table = Integer.parseInt(args[4]);
		CasinoSeat seat = enter(Integer.parseInt(args[0]), args[1], 1000, icon);
		while (true) {
			seat.send(seat.packet(7).b(room));
			DataInputStream in = seat.await(7, x -> x.readByte() == room);
			boolean someone = false;
			while (in.available() > 0) {
				byte number = in.readByte();
				int seats = in.readUnsignedByte();
				in.skipBytes(5);
				someone |= number == table && (seats & 15) > 0;
			}
			if (someone) {
				break;
			}
			Thread.sleep(1000);
		}
		seat.sit(room, table);
		seat.ready(true);
		System.out.println("[seat] " + args[1] + " plays at table " + table + " of room " + room);
		seat.play(new int[] {3, 7, 21, 22}[icon]).join();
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
