/*
 * Checks label printing for a receiving number. The printer list loads and a printer is chosen,
 * then a scan either records a job in LabelPrintJobs or reports that no data was found.
 */
package com.zentarel.shipping;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.zentarel.AppTestBase;
import com.zentarel.newpda.PrintPartNo;
import com.zentarel.newpda.R;

import org.junit.Test;

import standin.Db;

public class PrintPartNoTest extends AppTestBase {

    private PrintPartNo open() {
        loggedIn("alice", "PDA01");
        PrintPartNo a = start(PrintPartNo.class);
        Spinner printers = (Spinner) a.findViewById(R.id.spinner1);
        // Tests go on only once both printers are listed, so setSelection(1) acts on a filled
        // list.
        waitFor("the printers", () -> printers.getAdapter() != null && printers.getAdapter().getCount() == 2);
        return a;
    }

    @Test
    public void printsTheLabelsOfAReceivingNoOnTheChosenPrinter() {
        PrintPartNo a = open();
        ((Spinner) a.findViewById(R.id.spinner1)).setSelection(1);
        scan(a, R.id.print_edit, "RXT24120001");
        waitFor("printed", () -> text(a, R.id.printtip).equals(a.getString(R.string.Print_ok)));
        // Index 1 is the second printer, stored as \\print-hkg\zebra2. assertEquals compares boxed
        // objects here, so the Integer 2 must match the type Db returns, just as 0L does for
        // COUNT(*).
        assertEquals(2, Db.value("SELECT Labels FROM LabelPrintJobs WHERE ReceivingNo = 'RXT24120001' AND PrinterPath = '\\\\print-hkg\\zebra2'"));
    }

    @Test
    public void anUnknownReceivingNoOrAnEmptyScanPrintsNothing() {
        PrintPartNo a = open();
        scan(a, R.id.print_edit, "RXT00000000");
        waitFor("no data", () -> text(a, R.id.printtip).equals(a.getString(R.string.Print_NoData)));
        // A lone space counts as an empty scan and is refused with a toast.
        scan(a, R.id.print_edit, " ");
        waitForToast(a.getString(R.string.P_scanprintlabel));
        assertEquals(0L, Db.value("SELECT COUNT(*) FROM LabelPrintJobs"));
    }
}
