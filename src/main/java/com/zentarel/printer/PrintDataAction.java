package com.zentarel.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.widget.Toast;

import com.zentarel.newpda.R;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Prints box labels on the Bluetooth label printer at the given address: connects over RFCOMM
 * (serial port profile) on the first print, then sends each label as TSPL commands: the box
 * number as a Code 128 barcode with its text below.
 */
public class PrintDataAction {
	/**
	 * The standard serial port profile UUID; the printer has to offer this service or connect()
	 * fails.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final Context context;
	private final String address;
	private BluetoothSocket socket;

	public PrintDataAction(Context context, String address) {
		this.context = context;
		this.address = address;
	}

	/** Prints one label for the box number. */
	public void setPrintData(String data) {
		try {
			// Connects on the first print and keeps the socket for later ones; connect() blocks
			// the calling thread until it succeeds or fails.
			if (socket == null) {
				socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
						.createRfcommSocketToServiceRecord(SPP_UUID);
				socket.connect();
			}
			OutputStream out = socket.getOutputStream();
			out.write(label(data).getBytes("GBK"));
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// The next print then opens a new connection.
			socket = null;
			Toast.makeText(context, context.getResources().getString(R.string.title_not_connected),
					Toast.LENGTH_SHORT).show();
		}
	}

	private static String label(String boxNo) {
		// TSPL: 60×40 mm label, 2 mm gap; Code 128 at dot (40,40), 120 dots high, text below, bars
		// 2 wide; one copy.
		return "SIZE 60 mm,40 mm\r\n"
				+ "GAP 2 mm,0 mm\r\n"
				+ "CLS\r\n"
				+ "BARCODE 40,40,\"128\",120,1,0,2,2,\"" + boxNo + "\"\r\n"
				+ "PRINT 1,1\r\n";
	}
}
