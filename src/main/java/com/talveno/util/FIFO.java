package com.talveno.util;

import java.util.LinkedList;

/**
 * Queue of video frames between the camera callback thread (addLast), the player thread
 * (removeHead) and the UI thread. Each frame is copied on the way in, because the caller reuses
 * its buffer. All methods lock the queue.
 */
public class FIFO {

	private final LinkedList<byte[]> list = new LinkedList<byte[]>();

	/** Queues the first size bytes of data. */
	public synchronized void addLast(byte[] data, int size) {
		// A null buffer or a size of 0 or less adds nothing.
		if (data == null || size <= 0) {
			return;
		}
		// The size is capped at the buffer length. For example, size 9000 with an 8192-byte buffer
		// copies 8192.
		if (size > data.length) {
			size = data.length;
		}
		byte[] frame = new byte[size];
		System.arraycopy(data, 0, frame, 0, size);
		list.addLast(frame);
	}

	/** Takes the oldest frame, or null when the queue is empty. */
	public synchronized byte[] removeHead() {
		if (list.isEmpty()) {
			return null;
		}
		// Oldest first. The queue has no upper bound and nothing here drops frames.
		return list.removeFirst();
	}

	public synchronized boolean isEmpty() {
		return list.isEmpty();
	}

	public synchronized int getNum() {
		return list.size();
	}
}
