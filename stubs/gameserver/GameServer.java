package gameserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the game's server, which is not rebuilt here: a small TCP server on localhost
 * that answers the client's login messages (41, 23), the enter-world message (101) and the 命格
 * messages (738-746) from per-account state kept in memory. The port is the system property
 * server.port or the first argument (default 9100).
 *
 * Frames from the client: int cmd, byte server id, int length, payload. Frames to the client:
 * int cmd, int length, payload.
 */
public class GameServer implements Runnable {
	static final String[] NAMES = { "七杀星", "破军星", "廉贞星", "贪狼星", "紫微星", "天府星", "武曲星", "天相星", "太阳星",
			"巨门星", "天机星", "太阴星", "天梁星", "天同星" };
	static final String[] QUALITIES = { "优秀", "精良", "史诗", "至尊" };
	static final String[] ATTRIBUTES = { "攻击", "防御", "生命", "命中", "闪避", "暴击" };
	static final int TYPES = 14;
	static final int QUALITY_COUNT = 4;
	/** Fragments of one kind that make a complete 命格. */
	static final int FULL_SET = 5;
	static final int MAX_LEVEL = 45;
	static final int SINGLE_COOLDOWN = 120;
	static final int TEN_COOLDOWN = 600;
	static final int ENTER_WORLD = 101;

	private final ServerSocket socket;
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Random random = new Random();
	private int nextRoleId = 10001;

	/** One player's account and role. */
	static class Account {
		final String uid;
		final int roleId;
		String session;
		String phone = "";
		int free = 2;
		long singleReady;
		long tenReady;
		final int[][] complete = new int[QUALITY_COUNT][TYPES];
		final int[][] fragments = new int[QUALITY_COUNT][TYPES];
		final int[] palaceType = { -1, -1, -1, -1, -1, -1, -1, -1 };
		final int[] palaceQuality = new int[8];
		final int[] palaceLevel = { MAX_LEVEL, 1, 1, 1, 1, 1, 1, 1 };
		final int[] palaceGrowth = new int[8];

		Account(String uid, int roleId) {
			this.uid = uid;
			this.roleId = roleId;
			for (int q = 0; q < QUALITY_COUNT; q++) {
				complete[q][q * 2] = 2;
				complete[q][q * 2 + 1] = 1;
				fragments[q][q + 8] = 3;
			}
		}
	}

	public GameServer(int port) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("server.port", "9100"));
		GameServer server = new GameServer(port);
		System.out.println("game server stand-in on localhost:" + server.getPort());
		server.run();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public String url() {
		return "socket://localhost:" + getPort();
	}

	public void start() {
		Thread t = new Thread(this);
		t.setDaemon(true);
		t.start();
	}

	public void run() {
		try {
			while (true) {
				final Socket client = socket.accept();
				Thread t = new Thread() {
					public void run() {
						serve(client);
					}
				};
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	private void serve(Socket client) {
		try {
			DataInputStream in = new DataInputStream(client.getInputStream());
			DataOutputStream out = new DataOutputStream(client.getOutputStream());
			Connection c = new Connection(out);
			while (true) {
				int cmd = in.readInt();
				in.readByte();
				byte[] payload = new byte[in.readInt()];
				in.readFully(payload);
				synchronized (this) {
					handle(c, cmd, new DataInputStream(new ByteArrayInputStream(payload)));
				}
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				client.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** One client connection and the account it signed in as. */
	static class Connection {
		final DataOutputStream out;
		Account account;

		Connection(DataOutputStream out) {
			this.out = out;
		}

		void send(int cmd, Reply r) throws IOException {
			byte[] b = r.bytes.toByteArray();
			out.writeInt(cmd);
			out.writeInt(b.length);
			out.write(b);
			out.flush();
		}
	}

	/** A reply payload. */
	static class Reply extends DataOutputStream {
		final ByteArrayOutputStream bytes;

		Reply() {
			this(new ByteArrayOutputStream());
		}

		private Reply(ByteArrayOutputStream bytes) {
			super(bytes);
			this.bytes = bytes;
		}
	}

	void handle(Connection c, int cmd, DataInputStream in) throws IOException {
		Reply r = new Reply();
		switch (cmd) {
		case 41:
			login(c, in, r);
			c.send(-41, r);
			break;
		case 23: {
			if (in.readBoolean()) {
				in.readUTF();
				in.readByte();
				in.readUTF();
			}
			String phone = in.readUTF();
			if (c.account != null && phone.length() > 0) {
				c.account.phone = phone;
			}
			r.writeUTF(c.account != null ? c.account.phone : phone);
			c.send(23, r);
			break;
		}
		case ENTER_WORLD: {
			Account a = accounts.get(in.readUTF());
			if (a != null && a.session.equals(in.readUTF())) {
				c.account = a;
				enterWorld(a, r);
				c.send(ENTER_WORLD, r);
				for (int q = 0; q < QUALITY_COUNT; q++) {
					pushBag(c, q);
				}
			}
			break;
		}
		default:
			if (c.account != null && cmd >= 738 && cmd <= 746) {
				mingGe(c, cmd, in, r);
			}
			break;
		}
	}

	/** 41: state 1 and the server list for a uid with a session, else state 0 and a text. */
	private void login(Connection c, DataInputStream in, Reply r) throws IOException {
		for (int i = 0; i < 6; i++) {
			in.readByte();
		}
		in.readUTF();
		String uid = in.readUTF();
		String session = in.readUTF();
		if (uid.length() == 0 || session.length() == 0) {
			r.writeByte(0);
			r.writeUTF("账号验证失败，请重新登录。");
			return;
		}
		Account a = accounts.get(uid);
		if (a == null) {
			a = new Account(uid, nextRoleId++);
			accounts.put(uid, a);
		}
		a.session = session;
		c.account = a;
		r.writeByte(1);
		r.writeBoolean(a.phone.length() > 0);
		r.writeInt(a.roleId);
		String[] servers = { "青龙", "白虎" };
		r.writeInt(servers.length);
		for (int i = 0; i < servers.length; i++) {
			r.writeInt(i + 1);
			r.writeUTF(servers[i]);
			r.writeUTF(url());
			r.writeByte(i);
			r.writeByte(i == 0 ? 1 : 0);
			r.writeUTF(i == 0 ? "推荐" : "");
		}
		r.writeUTF(String.valueOf(a.roleId));
		r.writeUTF(uid);
		r.writeUTF(session);
	}

	/**
	 * The role id and the one top menu this client has views for: 角色 (table id 3, child flag
	 * set, no children of its own; the client adds 星魂命盘 to it).
	 */
	private void enterWorld(Account a, Reply r) throws IOException {
		r.writeInt(a.roleId);
		r.writeByte(1);
		r.writeBoolean(true);
		r.writeBoolean(true);
		r.writeBoolean(true);
		r.writeShort(3);
		r.writeBoolean(true);
		r.writeByte(0);
	}

	/** 744: one quality's bag rows (type, 0 complete / 1 fragment, count). */
	private void pushBag(Connection c, int q) throws IOException {
		Account a = c.account;
		Reply r = new Reply();
		int rows = 0;
		for (int t = 0; t < TYPES; t++) {
			rows += (a.complete[q][t] > 0 ? 1 : 0) + (a.fragments[q][t] > 0 ? 1 : 0);
		}
		r.writeByte(q);
		r.writeByte(rows);
		for (int t = 0; t < TYPES; t++) {
			if (a.complete[q][t] > 0) {
				r.writeByte(t);
				r.writeByte(0);
				r.writeByte(Math.min(127, a.complete[q][t]));
			}
			if (a.fragments[q][t] > 0) {
				r.writeByte(t);
				r.writeByte(1);
				r.writeByte(Math.min(127, a.fragments[q][t]));
			}
		}
		c.send(744, r);
	}

	/** Adds fragments; each full set of one kind becomes a complete 命格. */
	private static void addFragments(Account a, int q, int t, int n) {
		a.fragments[q][t] += n;
		a.complete[q][t] += a.fragments[q][t] / FULL_SET;
		a.fragments[q][t] %= FULL_SET;
	}

	private static int secondsLeft(long readyAt) {
		return (int) Math.max(0, (readyAt - System.currentTimeMillis() + 999) / 1000);
	}

	private static int[] partners(int t) {
		return new int[] { t ^ 1, (t + 7) % TYPES };
	}

	private static boolean partnerInlaid(Account a, int palace) {
		int t = a.palaceType[palace];
		if (t == -1) {
			return false;
		}
		int[] p = partners(t);
		for (int i = 0; i < 8; i++) {
			if (i != palace && (a.palaceType[i] == p[0] || a.palaceType[i] == p[1])) {
				return true;
			}
		}
		return false;
	}

	private static void writeAttributes(Reply r, int t, int q, int level) throws IOException {
		for (int k = 0; k < 4; k++) {
			r.writeUTF(ATTRIBUTES[(t + k) % ATTRIBUTES.length] + "+" + ((t % 5 + 1 + k) * 10 * (q + 1) + level * (q + 1) * 2));
		}
	}

	private void mingGe(Connection c, int cmd, DataInputStream in, Reply r) throws IOException {
		Account a = c.account;
		boolean[] changed = new boolean[QUALITY_COUNT];
		switch (cmd) {
		case 738:
			r.writeInt(secondsLeft(a.singleReady));
			r.writeInt(secondsLeft(a.tenReady));
			r.writeByte(a.free);
			break;
		case 739:
			gaze(a, in.readByte(), in.readByte(), r, changed);
			break;
		case 740:
			in.readInt();
			r.writeBoolean(true);
			for (int i = 0; i < 8; i++) {
				r.writeByte(a.palaceType[i]);
				r.writeByte(a.palaceQuality[i]);
				r.writeByte(a.palaceLevel[i]);
				r.writeByte(partnerInlaid(a, i) ? 1 : 0);
			}
			break;
		case 741:
			strengthen(a, in.readByte(), in.readByte(), r);
			break;
		case 742:
			inlay(a, in.readByte(), in.readByte(), in.readByte(), r, changed);
			break;
		case 743:
			upgrade(a, in, r, changed);
			break;
		case 745: {
			int palace = in.readByte();
			int t = in.readByte();
			int[] p = partners(t);
			r.writeByte(p.length);
			for (int i = 0; i < p.length; i++) {
				r.writeByte(p[i]);
			}
			r.writeByte(4);
			if (palace >= 0) {
				writeAttributes(r, t, a.palaceQuality[palace], a.palaceLevel[palace]);
			} else {
				writeAttributes(r, t, 0, 0);
			}
			break;
		}
		case 746: {
			int palace = in.readByte();
			int t = a.palaceType[palace];
			int level = a.palaceLevel[palace];
			boolean canUpgrade = level < MAX_LEVEL;
			r.writeByte(t == -1 ? 0 : 4);
			if (t != -1) {
				writeAttributes(r, t, a.palaceQuality[palace], level);
			}
			r.writeBoolean(canUpgrade);
			if (t != -1 && canUpgrade) {
				writeAttributes(r, t, a.palaceQuality[palace], level + 1);
			}
			r.writeByte(a.palaceGrowth[palace]);
			r.writeByte(partnerInlaid(a, palace) ? 1 : 0);
			break;
		}
		default:
			return;
		}
		c.send(cmd, r);
		for (int q = 0; q < QUALITY_COUNT; q++) {
			if (changed[q]) {
				pushBag(c, q);
			}
		}
	}

	/**
	 * 739: a free gaze while any are left, else one whose cooldown is over, else (unconfirmed) a
	 * question. Each gaze starts the cooldown of its type; ten gazes find better qualities.
	 */
	private void gaze(Account a, int confirmed, int type, Reply r, boolean[] changed) throws IOException {
		long now = System.currentTimeMillis();
		boolean ten = type == 1;
		boolean ready = (ten ? a.tenReady : a.singleReady) <= now;
		if (a.free <= 0 && !ready && confirmed == 0) {
			r.writeByte(0);
			r.writeByte(1);
			r.writeUTF("观星冷却中，是否花费10元宝立即观星？");
			return;
		}
		if (a.free > 0) {
			a.free--;
		}
		if (ten) {
			a.tenReady = now + TEN_COOLDOWN * 1000L;
		} else {
			a.singleReady = now + SINGLE_COOLDOWN * 1000L;
		}
		int[][] won = new int[QUALITY_COUNT][TYPES];
		for (int i = 0; i < (ten ? 10 : 1); i++) {
			int roll = random.nextInt(100);
			int q = ten ? (roll < 40 ? 0 : roll < 75 ? 1 : roll < 95 ? 2 : 3) : (roll < 70 ? 0 : roll < 95 ? 1 : 2);
			won[q][random.nextInt(TYPES)]++;
		}
		Reply rows = new Reply();
		int size = 0;
		for (int q = 0; q < QUALITY_COUNT; q++) {
			for (int t = 0; t < TYPES; t++) {
				if (won[q][t] > 0) {
					addFragments(a, q, t, won[q][t]);
					changed[q] = true;
					rows.writeByte(t);
					rows.writeByte(q);
					rows.writeByte(won[q][t]);
					size++;
				}
			}
		}
		r.writeByte(1);
		r.writeByte(size);
		r.write(rows.bytes.toByteArray());
		r.writeInt(secondsLeft(ten ? a.tenReady : a.singleReady));
		r.writeByte(a.free);
	}

	/** 741: asks first; confirmed, growth rises by a random step and at 100 the level rises. */
	private void strengthen(Account a, int palace, int confirmed, Reply r) throws IOException {
		if (a.palaceLevel[palace] >= MAX_LEVEL || confirmed == 0) {
			r.writeByte(0);
			r.writeByte(a.palaceLevel[palace] >= MAX_LEVEL ? 0 : 1);
			r.writeByte(a.palaceGrowth[palace]);
			r.writeUTF(a.palaceLevel[palace] >= MAX_LEVEL ? "命宫等级已到上限" : "确定强化本重命宫吗？");
			return;
		}
		a.palaceGrowth[palace] = Math.min(100, a.palaceGrowth[palace] + 10 + random.nextInt(31));
		if (a.palaceGrowth[palace] >= 100) {
			a.palaceGrowth[palace] = 0;
			a.palaceLevel[palace]++;
			r.writeByte(1);
			r.writeUTF("命宫强化成功，升至" + a.palaceLevel[palace] + "重");
		} else {
			r.writeByte(0);
			r.writeByte(0);
			r.writeByte(a.palaceGrowth[palace]);
			r.writeUTF("强化进度提升至" + a.palaceGrowth[palace] + "%");
		}
	}

	/** 742: a complete 命格 from the bag goes into the palace; the one there returns to the bag. */
	private void inlay(Account a, int palace, int t, int q, Reply r, boolean[] changed) throws IOException {
		if (a.complete[q][t] <= 0) {
			r.writeByte(0);
			r.writeUTF("背包中没有完整的" + NAMES[t] + "命格");
			return;
		}
		a.complete[q][t]--;
		changed[q] = true;
		if (a.palaceType[palace] != -1) {
			a.complete[a.palaceQuality[palace]][a.palaceType[palace]]++;
			changed[a.palaceQuality[palace]] = true;
		}
		a.palaceType[palace] = t;
		a.palaceQuality[palace] = q;
		r.writeByte(1);
		r.writeUTF("镶嵌成功：" + NAMES[t] + "命格(" + QUALITIES[q] + ")");
	}

	/** 743: each placed complete 命格 becomes a fragment of the same type one quality higher. */
	private void upgrade(Account a, DataInputStream in, Reply r, boolean[] changed) throws IOException {
		int count = in.readByte();
		int q = in.readByte();
		StringBuffer gained = new StringBuffer();
		int taken = 0;
		for (int i = 0; i < count; i++) {
			int t = in.readByte();
			if (a.complete[q][t] <= 0) {
				continue;
			}
			a.complete[q][t]--;
			changed[q] = true;
			taken++;
			if (q + 1 < QUALITY_COUNT) {
				addFragments(a, q + 1, t, 1);
				changed[q + 1] = true;
				gained.append(gained.length() == 0 ? "" : "，").append(NAMES[t]).append("碎片(").append(QUALITIES[q + 1])
						.append(")×1");
			}
		}
		r.writeByte(taken > 0 ? 1 : 0);
		if (taken == 0) {
			r.writeUTF("背包中没有这些命格");
		} else if (gained.length() == 0) {
			r.writeUTF("至尊命格已是最高品质，没有获得碎片");
		} else {
			r.writeUTF("逆天改命成功，获得：" + gained);
		}
	}
}
