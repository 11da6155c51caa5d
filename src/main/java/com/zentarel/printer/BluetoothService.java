package com.zentarel.printer;

import android.content.Context;
import android.os.Handler;

/**
 * The state of the Bluetooth label printer link, reported to the screen's handler as
 * MESSAGE_STATE_CHANGE (what 1) with the state in arg1: 0 none, 1 listening, 2 connecting,
 * 3 connected. The printing itself goes through PrintDataAction.
 */
public class BluetoothService {
	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;
	private static final int MESSAGE_STATE_CHANGE = 1;

	private final Context context;
	private final Handler handler;
	private int state = STATE_NONE;

	public BluetoothService(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Synchronized with start, so a reader never sees a state change halfway through.
	 */
	public synchronized int getState() {
		return state;
	}

	/** Starts the service: it waits (listens) for a printer to be chosen. */
	public synchronized void start() {
		setState(STATE_LISTEN);
	}

	/**
	 * This is called only from the synchronized start, so the stored state and the message sent
	 * stay in step.
	 */
	private void setState(int state) {
		this.state = state;
		// arg2 is unused at -1; the handler reads the new state from arg1.
		handler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}
}
