/*
 * Generates time-ordered identifiers from four parts: the current second, a machine value hashed
 * from the network interfaces, a process value taken from the runtime name, and a shared counter
 * that starts at a random point. get() yields an instance that renders as 24 hex characters.
 * getLongId() packs the same time and counter, plus a one-byte node value, into a long. Both
 * static identifiers are computed once, when the class loads.
 */
package com.selnelor.key.generator;

import java.lang.management.ManagementFactory;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * 12字节ID：4字节秒级时间戳(大端)、3字节机器标识、2字节进程标识、3字节自增计数器。
 * 字符串形式为24位小写十六进制，按时间先后有序。
 */
public final class ObjectId {

	private static final Logger log = Logger.getLogger(ObjectId.class);

	private static final int LOW_ORDER_THREE_BYTES = 0x00ffffff;

	private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

	private static final int MACHINE_IDENTIFIER = createMachineIdentifier();

	private static final short PROCESS_IDENTIFIER = createProcessIdentifier();

	/** 计数器从随机值开始 */
	private static final AtomicInteger NEXT_COUNTER = new AtomicInteger(new SecureRandom().nextInt());

	private final int timestamp;
	private final int counter;

	private ObjectId() {
		this.timestamp = (int) (System.currentTimeMillis() / 1000);
		// getAndIncrement gives concurrent callers distinct values; the mask keeps the low 24
		// bits, so the counter wraps from 0xffffff to 0.
		this.counter = NEXT_COUNTER.getAndIncrement() & LOW_ORDER_THREE_BYTES;
	}

	/**
	 * 生成新的ID
	 */
	public static ObjectId get() {
		return new ObjectId();
	}

	/**
	 * 由相同部分组成的long型ID：高32位为秒级时间戳，其后8位为机器与进程标识的摘要，低24位为计数器。
	 * 同一进程内每秒可生成2^24个不重复的ID。
	 */
	public static long getLongId() {
		ObjectId id = new ObjectId();
		// Folds both identifiers into 8 bits; for example, machine 1 and process 2 give (31 + 2) &
		// 0xff = 33.
		int node = (MACHINE_IDENTIFIER * 31 + PROCESS_IDENTIFIER) & 0xff;
		// counter is already masked to 24 bits and node to 8, so the three parts fill bits 32-63,
		// 24-31 and 0-23 without overlapping.
		return ((long) id.timestamp << 32) | ((long) node << 24) | id.counter;
	}

	private byte[] toByteArray() {
		byte[] bytes = new byte[12];
		bytes[0] = (byte) (timestamp >> 24);
		bytes[1] = (byte) (timestamp >> 16);
		bytes[2] = (byte) (timestamp >> 8);
		bytes[3] = (byte) timestamp;
		bytes[4] = (byte) (MACHINE_IDENTIFIER >> 16);
		bytes[5] = (byte) (MACHINE_IDENTIFIER >> 8);
		bytes[6] = (byte) MACHINE_IDENTIFIER;
		bytes[7] = (byte) (PROCESS_IDENTIFIER >> 8);
		bytes[8] = (byte) PROCESS_IDENTIFIER;
		bytes[9] = (byte) (counter >> 16);
		bytes[10] = (byte) (counter >> 8);
		bytes[11] = (byte) counter;
		return bytes;
	}

	/**
	 * 24位小写十六进制字符串
	 */
	@Override
	public String toString() {
		char[] chars = new char[24];
		int i = 0;
		for (byte b : toByteArray()) {
			// The & 0xf strips sign extension: for byte -1, (-1 >> 4) & 0xf = 15, so both nibbles
			// print as "ff".
			chars[i++] = HEX_CHARS[(b >> 4) & 0xf];
			chars[i++] = HEX_CHARS[b & 0xf];
		}
		return new String(chars);
	}

	/**
	 * 机器标识：各网卡MAC地址(无MAC时取网卡名)的摘要，取不到时用随机数
	 */
	private static int createMachineIdentifier() {
		try {
			StringBuilder sb = new StringBuilder();
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface ni = interfaces.nextElement();
				sb.append(ni.toString());
				byte[] mac = ni.getHardwareAddress();
				if (mac != null) {
					for (byte b : mac) {
						sb.append(b);
					}
				}
			}
			if (sb.length() > 0) {
				return sb.toString().hashCode() & LOW_ORDER_THREE_BYTES;
			}
		} catch (Throwable t) {
			log.warn("Failed to read network interfaces, using a random machine identifier", t);
		}
		return new SecureRandom().nextInt() & LOW_ORDER_THREE_BYTES;
	}

	/**
	 * 进程标识：RuntimeMXBean 名称("pid@host")的摘要，取不到时用随机数
	 */
	private static short createProcessIdentifier() {
		try {
			String name = ManagementFactory.getRuntimeMXBean().getName();
			int at = name.indexOf('@');
			if (at > 0) {
				// The cast keeps the low 16 bits, so pid 70000 becomes 4464; a non-numeric prefix
				// throws and falls back to a random value.
				return (short) Integer.parseInt(name.substring(0, at));
			}
			return (short) name.hashCode();
		} catch (Throwable t) {
			log.warn("Failed to read process id, using a random process identifier", t);
			return (short) new SecureRandom().nextInt();
		}
	}

}
