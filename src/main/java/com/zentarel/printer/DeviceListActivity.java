/*
 * Picks the label printer from the devices already paired with this phone. Each row is built as
 * name, newline and MAC address, and a tap cuts the address back out of the row text and stores it
 * in the shared Common.address for the printing code. The result starts as cancelled and changes
 * to OK only when a row is tapped.
 */
package com.zentarel.printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zentarel.Common.Common;
import com.zentarel.newpda.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired Bluetooth devices; tapping one makes it the label printer (Common.address) and
 * returns to the screen that opened this one.
 */
public class DeviceListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// Set before any user action, so leaving by back or by the title reports RESULT_CANCELED.
		setResult(Activity.RESULT_CANCELED);
		findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		final List<String> devices = new ArrayList<String>();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter returns null on a device without Bluetooth, in which case the list
		// stays empty.
		if (adapter != null) {
			for (BluetoothDevice device : adapter.getBondedDevices()) {
				// The address goes last in the row, which is what the click handler's substring
				// relies on.
				devices.add(device.getName() + "\n" + device.getAddress());
			}
		}
		// The empty-list message is shown only when no paired device was found.
		if (devices.isEmpty()) {
			findViewById(R.id.device_list_empty).setVisibility(View.VISIBLE);
		}
		ListView list = (ListView) findViewById(R.id.device_list_paired);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, devices));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For example, a row "Printer\nAA:BB:CC:DD:EE:FF" yields "AA:BB:CC:DD:EE:FF",
				// which is exactly 17 characters.
				String info = devices.get(position);
				// The MAC address is the last 17 characters of the row.
				Common.address = info.substring(info.length() - 17);
				// RESULT_OK tells the opening screen that Common.address now holds the chosen
				// printer.
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
	}
}
