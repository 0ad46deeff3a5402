package com.tordemex.konotor.ntp;

// How far the device's clock is behind network time.
public class NtpClock {

	private final long adjustmentOffset;

	public NtpClock(long adjustmentOffset) {
		this.adjustmentOffset = adjustmentOffset;
	}

	public long getAdjustmentOffset() {
		return adjustmentOffset;
	}
}
