/*
 * Tests Box_Data_Collect with a paired Bluetooth label printer. Opening the screen starts
 * DeviceListActivity, and the row picked there is kept in the static Common.address, which is
 * cleared before and after each test. A package is scanned, then a part, a batch and a carton
 * count; each collected carton becomes a BoxCartons row and a label, read back from the printer
 * socket's output sink. Scanning PALLETEND in the part field ends the package, and is refused
 * while the package has no cartons.
 */
package com.zentarel.receiving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import com.zentarel.Common.Common;
import com.zentarel.newpda.Box_Data_Collect;
import com.zentarel.newpda.R;
import com.zentarel.printer.DeviceListActivity;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothDevice;

import standin.Db;

public class Box_Data_CollectTest extends ReceivingScreenTestBase {

    static final String PRINTER = "00:11:22:33:44:55";

    @Before
    @After
    public void noPrinterChosen() {
        // Common.address is static and lives on between tests in the same JVM.
        Common.address = "";
    }

    /** Bluetooth on, the label printer paired; the screen asks for a printer and the user picks it. */
    static Box_Data_Collect openAndChoosePrinter() {
        loggedIn("alice", "PDA01");
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is switched on and the printer bonded before the screen starts, so the device
        // list can show it.
        shadowOf(bt).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance(PRINTER);
        shadowOf(printer).setName("LabelPrinter");
        shadowOf(bt).setBondedDevices(new HashSet<>(Collections.singletonList(printer)));
        Box_Data_Collect a = start(Box_Data_Collect.class);
        Intent pick = shadowOf(a).getNextStartedActivity();
        // The screen asks for a printer at once; the row reads name, newline, address.
        assertEquals(DeviceListActivity.class.getName(), pick.getComponent().getClassName());
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, pick).setup().get();
        ListView devices = (ListView) list.findViewById(R.id.device_list_paired);
        assertEquals("LabelPrinter\n" + PRINTER, devices.getAdapter().getItem(0));
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        // Picking a row finishes the list and sets Common.address, which is the only link back to
        // the screen checked here.
        assertTrue(list.isFinishing());
        assertEquals(PRINTER, Common.address);
        return a;
    }

    /** What the printer has received over its serial (RFCOMM) link. */
    static String printed() throws Exception {
        // Opens a socket to the printer on the well-known serial port profile UUID; its sink holds
        // what the app wrote.
        InputStream sink = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
        byte[] b = new byte[sink.available()];
        sink.read(b);
        // available() covers all buffered bytes; with none written, the result is empty, as the
        // refusal test expects.
        return new String(b, "GBK");
    }

    @Test
    public void cartonsOfAPackageAreCollectedTheirLabelsPrintedAndThePackageEnded() throws Exception {
        Box_Data_Collect a = openAndChoosePrinter();
        scan(a, R.id.box_data_collect_PKG_ID, "PKG26121211");
        waitFor("package checked", () -> text(a, R.id.box_data_collect_RCV_NO).equals("RXT26121201"));
        assertEquals("0", text(a, R.id.box_data_collect_scanCount));
        assertEquals("3", text(a, R.id.box_data_collect_RCV_NO_s));
        ListView parts = (ListView) a.findViewById(R.id.box_data_collect_PNList);
        waitFor("invoice parts", () -> parts.getAdapter() != null && parts.getAdapter().getCount() == 2);

        scan(a, R.id.box_data_collect_PN, "HSG-PP-2210");
        // A disabled part field marks the part as accepted.
        waitFor("part checked", () -> !a.findViewById(R.id.box_data_collect_PN).isEnabled());
        scan(a, R.id.box_data_collect_BatchNo, "B2612A01");
        waitFor("batch checked", () -> text(a, R.id.box_data_collect_QTY).equals("500"));
        assertEquals("2026-11-20", text(a, R.id.box_data_collect_Mfg));
        type(a, R.id.box_data_collect_QTY_s, "2");
        // With a count of 2 typed, Enter in the date field collects: two rows, each with quantity
        // 500.
        scan(a, R.id.box_data_collect_Mfg, "2026-11-20");
        waitFor("two cartons collected", () -> text(a, R.id.box_data_collect_scanCount).equals("2"));
        assertEquals(2L, ((Number) Db.value("SELECT COUNT(*) FROM BoxCartons WHERE PackageID = 'PKG26121211' AND PartNo = 'HSG-PP-2210'"
                + " AND Qty = 500 AND BatchNo = 'B2612A01' AND ScanBy = 'alice'")).longValue());
        // There is one command block per label; format gives the package ID with -001 then -002,
        // in that order.
        String label = "SIZE 60 mm,40 mm\r\nGAP 2 mm,0 mm\r\nCLS\r\nBARCODE 40,40,\"128\",120,1,0,2,2,\"PKG26121211-00%d\"\r\nPRINT 1,1\r\n";
        assertEquals(String.format(label, 1) + String.format(label, 2), printed());

        scan(a, R.id.box_data_collect_PN, "PALLETEND");
        // Ending the package restarts the screen and finishes this one, leaving a BoxPackageEnds
        // row.
        assertEquals(Box_Data_Collect.class.getName(), waitForStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals("alice", Db.value("SELECT ScanBy FROM BoxPackageEnds WHERE PackageID = 'PKG26121211'"));
    }

    @Test
    public void unknownCodesAreRefusedAndAPackageWithoutCartonsCannotEnd() throws Exception {
        Box_Data_Collect a = openAndChoosePrinter();
        // A part scanned before any package brings a prompt to scan a package.
        scan(a, R.id.box_data_collect_PN, "HSG-PP-2210");
        waitForToast(a.getString(R.string.scan_PKG_ID));
        scan(a, R.id.box_data_collect_PKG_ID, "PKG00000000");
        waitForToast("箱號 PKG00000000 不存在");
        scan(a, R.id.box_data_collect_PKG_ID, "PKG26121211");
        waitFor("package checked", () -> text(a, R.id.box_data_collect_RCV_NO).equals("RXT26121201"));
        scan(a, R.id.box_data_collect_PN, "XYZ-999");
        // An unknown part is cleared straight away, with no toast awaited.
        assertEquals("", text(a, R.id.box_data_collect_PN));
        scan(a, R.id.box_data_collect_BatchNo, "B0000000");
        waitForToast("批號 B0000000 不存在");
        scan(a, R.id.box_data_collect_PN, "PALLETEND");
        // Ending without cartons is refused: no end row is written and nothing is printed.
        waitForToast("箱號 PKG26121211 尚未採集");
        assertNull(Db.value("SELECT PackageID FROM BoxPackageEnds"));
        assertEquals("", printed());
    }
}
