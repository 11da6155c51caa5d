/*
 * Checks the collect-task QR screen, started with RXT, Type, WMSOrderNo and pickingPlate extras.
 * The header shows the RXT and the type. One list holds a QR image for each order number in the
 * comma-separated WMSOrderNo, and a second list groups the pallets in the pickingPlate JSON by
 * pallet ID. The first test decodes a rendered QR code with ZXing to prove it carries the order
 * number.
 */
package com.zentarel.picking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zentarel.newpda.QrCodeActivity;
import com.zentarel.newpda.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class QrCodeActivityTest extends AssignmentPickTestBase {

    /** Started as the to-do list starts it for a collect task. */
    private static QrCodeActivity open(String orders, String plates) {
        Intent i = new Intent(context(), QrCodeActivity.class).putExtra("RXT", "RXT2612001").putExtra("Type", "採集")
                .putExtra("WMSOrderNo", orders).putExtra("pickingPlate", plates);
        // setup() takes the activity through create, start and resume, so both lists are filled
        // when it returns.
        return Robolectric.buildActivity(QrCodeActivity.class, i).setup().get();
    }

    @Test
    public void showsAReadableQrCodePerOrderAndThePalletsToPick() throws Exception {
        // The trailing comma adds no row, so two orders give two codes. CP000001 is listed twice
        // at P0001 and shows up once as two cartons.
        QrCodeActivity a = open("SO-1001,SO-1002,", "[{\"items\":[{\"cpkgID\":\"CP000001\",\"binNo\":\"P0001\",\"state\":0},"
                + "{\"cpkgID\":\"CP000001\",\"binNo\":\"P0001\",\"state\":0},{\"cpkgID\":\"CP000002\",\"binNo\":\"P0002\",\"state\":1}]}]");
        assertEquals("RXT2612001", text(a, R.id.txt_qrcode_tpis));
        assertEquals("採集", text(a, R.id.txt_qrcode_nums));
        ListView codes = (ListView) a.findViewById(R.id.lv_mainimgs);
        assertEquals(2, codes.getAdapter().getCount());
        View row = codes.getAdapter().getView(1, null, codes);
        assertEquals("SO-1002", ((TextView) row.findViewById(R.id.txtimg_title)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        // Bitmap.getPixels copies ARGB ints into this array, which RGBLuminanceSource needs to
        // feed HybridBinarizer and QRCodeReader.
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("SO-1002", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());

        ListView plates = (ListView) a.findViewById(R.id.lv_plate);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < plates.getAdapter().getCount(); i++) {
            shown.addAll(visibleTexts(plates.getAdapter().getView(i, null, plates)));
        }
        // Two grouped pallets with two visible texts per row give four texts.
        assertEquals(4, shown.size());
        assertTrue(shown.toString(), shown.contains("CP000001") && shown.contains("数量：2箱     位置：P0001"));
        assertTrue(shown.toString(), shown.contains("CP000002") && shown.contains("数量：1箱     位置：P0002"));
    }

    @Test
    public void noOrdersAndBadPalletTextShowEmptyLists() {
        // Text that is not JSON does not stop setup; the pallet list simply stays empty.
        QrCodeActivity a = open("", "not json");
        assertEquals(0, rowCount(a, R.id.lv_mainimgs));
        assertEquals(0, rowCount(a, R.id.lv_plate));
    }
}
