package com.tordemex.konotor.ntp;

import com.tordemex.konotor.common.AppUtils;
import com.tordemex.konotor.common.ClientInitializer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

// Asks an NTP server for the time (SNTP) and sets the SDK's clock offset.
public class NtpSyncTask implements Runnable {

	private static final String NTP_HOST = "pool.ntp.org";
	// Seconds from 1900 (NTP) to 1970 (Java)
	private static final long EPOCH_OFFSET = 2208988800L;

	@Override
	public void run() {
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.setSoTimeout(5000);
			byte[] buffer = new byte[48];
			buffer[0] = 0x1B; // version 3, client
			long sent = System.currentTimeMillis();
			socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(NTP_HOST), 123));
			socket.receive(new DatagramPacket(buffer, buffer.length));
			long received = System.currentTimeMillis();
			// The server's transmit time: seconds and fraction at bytes 40-47
			long serverMillis = (read32(buffer, 40) - EPOCH_OFFSET) * 1000 + read32(buffer, 44) * 1000 / 0x100000000L;
			ClientInitializer.setNtpClock(new NtpClock(serverMillis - (sent + received) / 2));
		} catch (Exception e) {
			AppUtils.logException(e);
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}

	private static long read32(byte[] buffer, int offset) {
		long value = 0;
		for (int i = 0; i < 4; i++) {
			value = (value << 8) | (buffer[offset + i] & 0xFF);
		}
		return value;
	}
}
