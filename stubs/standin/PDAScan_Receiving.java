/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDAScan.ashx, receiving jobs.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public class PDAScan_Receiving {

    static JSONObject pkg(String packageId) {
        return Db.row("SELECT p.PackageID, p.ReceivingNo, p.Ctns, p.PalletSize, p.PalletType, p.BinNo, p.Description, p.CollectFlag,"
                + " p.Collected, r.HubCode, r.Shipper, r.ShipperName, r.InvoiceNo, r.EndCustomer"
                + " FROM RcvPackages p JOIN Receivings r ON r.ReceivingNo = p.ReceivingNo WHERE p.PackageID = ?", packageId.trim());
    }

    static boolean locked(String packageId) {
        return Db.value("SELECT RowsID FROM PackageLocks WHERE PackageID = ? AND Locked = 'Y'", packageId) != null;
    }

    /** Receiving scan: the package's receiving, bin and pallet; Rows 0 unknown, -1 locked; CollectFlag Y while its part numbers are still to collect. */
    public static Object Receiving_PackingBin_ScanPalletNo(Req r) {
        JSONObject p = pkg(r.get("PackageID"));
        if (p == null) {
            return Json.one("Rows", 0, "Msg", "箱號 " + r.get("PackageID") + " 不存在");
        }
        if (locked(p.optString("PackageID"))) {
            return Json.one("Rows", -1, "Msg", "箱號 " + p.optString("PackageID") + " 已鎖定");
        }
        boolean collect = p.optString("CollectFlag").equals("Y") && !p.optString("Collected").equals("Y");
        return Json.one("Rows", 1, "Msg", "OK", "ReceivingNo", p.optString("ReceivingNo"), "PalletType", p.optString("PalletType"),
                "BinNo", p.optString("BinNo"), "Desc", p.optString("Description"), "Ctns", p.optString("Ctns"),
                "CollectFlag", collect ? "Y" : "N", "PalletSize", p.optString("PalletSize"));
    }

    /** A scanned pallet size code (or size name) as the size name. */
    public static Object Receiving_PackingBin_GetPalletSize(Req r) {
        Object size = Db.value("SELECT SizeName FROM RcvPalletSizes WHERE Code = ? OR SizeName = ?", r.get("PalletSize").trim(), r.get("PalletSize").trim());
        return size == null ? Json.one("Rows", 0, "Msg", "棧板尺寸 " + r.get("PalletSize") + " 不存在")
                : Json.one("Rows", 1, "Msg", "OK", "PalletType", size);
    }

    /** A scanned pallet type, known for the receiving's hub. */
    public static Object Receiving_PackingBin_GetPalletType(Req r) {
        Object type = Db.value("SELECT t.PalletType FROM RcvPalletTypes t JOIN Receivings r ON r.HubCode = t.HubCode"
                + " WHERE r.ReceivingNo = ? AND t.PalletType = ?", r.get("ReceivingNo"), r.get("PalletType").trim());
        return type == null ? Json.one("Rows", 0, "Msg", "棧板類別 " + r.get("PalletType") + " 不存在")
                : Json.one("Rows", 1, "Msg", "OK", "PalletType", type);
    }

    static Object scannedCtns(String packageId) {
        return Db.value("SELECT COALESCE(SUM(Ctns), 0) FROM PackagePartScans WHERE PackageID = ?", packageId);
    }

    /** Part-number collection: the package's receiving, invoice and cartons scanned so far. */
    public static Object Receiving_PackagePN_Scan(Req r) {
        JSONObject p = pkg(r.get("PackageID"));
        if (p == null) {
            return Json.one("Rows", 0, "Msg", "箱號 " + r.get("PackageID") + " 不存在");
        }
        if (!p.optString("CollectFlag").equals("Y")) {
            return Json.one("Rows", 0, "Msg", "箱號 " + r.get("PackageID") + " 不需採集品號");
        }
        return Json.one("Rows", 1, "Msg", "OK", "ReceivingNo", p.optString("ReceivingNo"), "Ctns", scannedCtns(p.optString("PackageID")),
                "HubCode", p.optString("HubCode"), "Shipper", p.optString("Shipper"), "InvoiceNo", p.optString("InvoiceNo"),
                "MaxCtns", p.optString("Ctns"), "EndCustomer", p.optString("EndCustomer"));
    }

    /** The invoice's part numbers with unit and quantity. */
    public static Object Receiving_PackagePN_GetPNList(Req r) {
        return Json.with(Db.rows("SELECT InvoiceNo, PartNo, Unit, Qty FROM InvoiceParts WHERE ReceivingNo = ? AND InvoiceNo = ? ORDER BY PartNo",
                r.get("ReceivingNo"), r.get("InvoiceNo")), "Rows", 1);
    }

    public static Object Receiving_PackagePN_PNList(Req r) {
        return Db.rows("SELECT PartNo FROM InvoiceParts WHERE ReceivingNo = ? AND InvoiceNo = ? ORDER BY PartNo", r.get("ReceivingNo"), r.get("InvoiceNo"));
    }

    /**
     * A part-number label that is not a plain part number: "PN,QTY,BATCH" (Rows 100), or text holding one
     * of the invoice's part numbers (Rows 1); a part number the invoice lacks locks the package (Rows -1).
     */
    public static Object Receiving_PackagePN_GetPartNo_ByCheck(Req r) {
        String scan = r.get("ScanStr").trim();
        String[] f = scan.split(",");
        JSONArray parts = Db.rows("SELECT PartNo FROM InvoiceParts WHERE ReceivingNo = ? AND InvoiceNo = ?", r.get("ReceivingNo"), r.get("InvoiceNo"));
        for (int i = 0; i < parts.length(); i++) {
            String pn = parts.optJSONObject(i).optString("PartNo");
            if (f.length == 3 && f[0].equals(pn)) {
                return Json.one("Rows", 100, "Msg", "OK", "PartNo", pn, "Qty", f[1], "BatchNo", f[2]);
            }
            if (scan.contains(pn)) {
                return Json.one("Rows", 1, "Msg", "OK", "PartNo", pn);
            }
        }
        return Json.one("Rows", -1, "Msg", "品號 " + scan + " 不在發票 " + r.get("InvoiceNo") + " 內");
    }

    /** The total (qty x cartons) must stay within what the invoice still expects of the part. */
    public static Object Receiving_PackagePN_CheckQty(Req r) {
        Object expected = Db.value("SELECT Qty FROM InvoiceParts WHERE ReceivingNo = ? AND InvoiceNo = ? AND PartNo = ?",
                r.get("ReceivingNo"), r.get("InvoiceNo"), r.get("PartNo"));
        if (expected == null) {
            return Json.one("Rows", 0, "Msg", "品號 " + r.get("PartNo") + " 不在發票內");
        }
        double done = 0;
        JSONArray scans = Db.rows("SELECT Qty, Ctns FROM PackagePartScans WHERE ReceivingNo = ? AND PartNo = ?", r.get("ReceivingNo"), r.get("PartNo"));
        for (int i = 0; i < scans.length(); i++) {
            done += Double.parseDouble(scans.optJSONObject(i).optString("Qty")) * scans.optJSONObject(i).optInt("Ctns");
        }
        double left = ((Number) expected).doubleValue() - done;
        return Double.parseDouble(r.get("ScanStr")) > left ? Json.one("Rows", -1, "Msg", "數量超出，剩餘 " + (long) left)
                : Json.one("Rows", 1, "Msg", "OK");
    }

    /** A quantity label (e.g. "Q200") as the quantity. */
    public static Object Receiving_PackagePN_GetQty_ByCheck(Req r) {
        String qty = r.get("QtyByCtn").replaceAll("[^0-9]", "");
        return qty.isEmpty() ? Json.one("Rows", 0, "Msg", "數量 " + r.get("QtyByCtn") + " 無效") : Json.one("Rows", 1, "Msg", "OK", "Qty", qty);
    }

    /** A batch label ("1T" prefix optional) as the batch number. */
    public static Object Receiving_PackagePN_GetBatchNo(Req r) {
        String batch = r.get("ScanStr").trim().replaceFirst("^1T", "");
        return batch.isEmpty() ? Json.one("Rows", 0, "Msg", "批號無效") : Json.one("Rows", 1, "Msg", "OK", "BatchNo", batch);
    }

    /** A date label (yyyyMMdd or yyyy-MM-dd, not in the future) as yyyy-MM-dd. */
    public static Object Receiving_PackagePN_GetMfgDate(Req r) {
        String d = r.get("ScanStr").trim().replace("-", "");
        try {
            java.time.LocalDate date = java.time.LocalDate.parse(d, java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            if (!date.isAfter(java.time.LocalDate.now())) {
                return Json.one("Rows", 1, "Msg", "OK", "MfgDate", date.toString());
            }
        } catch (java.time.format.DateTimeParseException e) {
            // not a date
        }
        return Json.one("Rows", 0, "Msg", "生產日期 " + r.get("ScanStr") + " 無效");
    }

    /** Saves one scanned part line of the package; its cartons may not pass the package's cartons. */
    public static Object Receiving_PackagePN_InsertNew(Req r) {
        JSONObject p = pkg(r.get("PackageID"));
        int ctns = r.get("Ctns").trim().matches("\\d+") ? Integer.parseInt(r.get("Ctns").trim()) : 0;
        if (p == null || ctns == 0 || ((Number) scannedCtns(p.optString("PackageID"))).intValue() + ctns > p.optInt("Ctns")) {
            return Json.one("Rows", 0, "Msg", "箱數無效或超出箱號總箱數");
        }
        Db.exec("INSERT INTO PackagePartScans (ReceivingNo, PackageID, PartNo, Qty, Ctns, BatchNo, MfgDate, Origin, ScanBy, Device)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", r.get("ReceivingNo"), r.get("PackageID"), r.get("PartNo"), r.get("Qty"), ctns,
                r.get("BatchNo"), r.get("MfgDate"), r.get("Origin"), r.get("User"), r.get("Device"));
        return Json.one("Rows", 1, "Msg", "OK", "Result", "保存成功", "ScannedCtns", scannedCtns(r.get("PackageID")));
    }

    /** Ends the package's part-number collection (something must have been scanned). */
    public static Object Receiving_PackagePN_PackageEnd(Req r) {
        if (((Number) scannedCtns(r.get("PackageID"))).intValue() == 0) {
            return Json.one("Rows", 0, "Msg", "箱號 " + r.get("PackageID") + " 未掃描品號");
        }
        Db.exec("UPDATE RcvPackages SET Collected = 'Y' WHERE PackageID = ? AND ReceivingNo = ?", r.get("PackageID"), r.get("ReceivingNo"));
        return Json.one("Rows", 1, "Msg", "OK", "Result", "棧板完成");
    }

    /** The hub's pallet types: labels and values as comma lists. */
    public static Object Receiving_PackagePN_PalletType(Req r) {
        JSONArray t = Db.rows("SELECT PalletType, PalletText FROM RcvPalletTypes WHERE HubCode = ? ORDER BY PalletType", r.get("HubCode"));
        if (t.length() == 0) {
            return Json.one("Rows", 0, "Msg", "倉別 " + r.get("HubCode") + " 沒有棧板類別");
        }
        StringBuilder types = new StringBuilder();
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < t.length(); i++) {
            types.append(i == 0 ? "" : ",").append(t.optJSONObject(i).optString("PalletType"));
            texts.append(i == 0 ? "" : ",").append(t.optJSONObject(i).optString("PalletText"));
        }
        return Json.one("Rows", 1, "Msg", "OK", "PalletText", texts.toString(), "PalletType", types.toString());
    }

    public static Object Receiving_PackagePN_ScanedList(Req r) {
        return Db.rows("SELECT PartNo, Qty, PackageID AS PkgID, Ctns, RowNo FROM PackagePartScans WHERE ReceivingNo = ? AND PackageID = ? ORDER BY RowNo",
                r.get("ReceivingNo"), r.get("PackageID"));
    }

    public static Object Receiving_PackagePN_RemoveOne(Req r) {
        int n = Db.exec("DELETE FROM PackagePartScans WHERE RowNo = ? AND PackageID = ?", r.get("RowID"), r.get("PKG_ID"));
        return n == 0 ? Json.one("Rows", 0, "Msg", "沒有此記錄")
                : Json.one("Rows", 1, "Msg", "OK", "Result", "已移除", "ScannedCtns", scannedCtns(r.get("PKG_ID")));
    }

    public static Object Receiving_PackagePN_RemoveAll(Req r) {
        int n = Db.exec("DELETE FROM PackagePartScans WHERE ReceivingNo = ? AND PackageID = ?", r.get("ReceivingNo"), r.get("PackageID"));
        return n == 0 ? Json.one("Rows", 0, "Msg", "沒有記錄")
                : Json.one("Rows", 1, "Msg", "OK", "Result", "已全部移除", "ScannedCtns", 0);
    }

    /** Locks a package after a part number its invoice lacks. */
    public static Object PDA_Lock_ReceivingPNAbnormal(Req r) {
        Db.exec("INSERT INTO PackageLocks (ReceivingNo, InvoiceNo, PackageID, PartNo, ScanBy) VALUES (?, ?, ?, ?, ?)",
                r.get("ReceivingNo"), r.get("InvoiceNo"), r.get("PackageID"), r.get("PartNo"), r.get("ScanBy"));
        return Json.one("Rows", 1, "Msg", "OK");
    }

    /** Unlock_CollectPN_PN: a supervisor unlocks the package (PKGID) of receiving HubNo; other unlock types are the shipping ones. */
    public static Object Unlock(Req r) {
        if (!r.get("UnlockType").equals("Unlock_CollectPN_PN")) {
            return PDAScan_Shipping.Unlock(r);
        }
        Object sup = Db.value("SELECT UserName FROM Users WHERE UserName = ? AND PassWord = ? AND CanUnlock = 'Y'", r.get("UID"), r.get("PWD"));
        if (sup == null) {
            return Json.one("Rows", 0, "Msg", "無解鎖權限或密碼錯誤");
        }
        int n = Db.exec("UPDATE PackageLocks SET Locked = 'N', UnlockedBy = ? WHERE PackageID = ? AND Locked = 'Y'", sup, r.get("PKGID"));
        return Json.one("Rows", n > 0 ? 1 : 0, "Msg", n > 0 ? "已解鎖" : "沒有鎖定");
    }

    /** Supplier part numbers: the package's hub, receiving and supplier. */
    public static Object Hub_PartRegular_GetPackageIndo(Req r) {
        JSONObject p = pkg(r.get("PackageID"));
        return p == null ? Json.one("Rows", 0, "Msg", "箱號 " + r.get("PackageID") + " 不存在")
                : Json.one("Rows", 1, "Msg", "OK", "HubCode", p.optString("HubCode"), "ReceivingNo", p.optString("ReceivingNo"),
                "ShipperName", p.optString("ShipperName"), "Shipper", p.optString("Shipper"));
    }

    /** Records a supplier part number of a known package. */
    public static Object Hub_PartRegular_InsertPartInfo(Req r) {
        if (pkg(r.get("PackageID")) == null) {
            return Json.one("Rows", 0, "Msg", "箱號 " + r.get("PackageID") + " 不存在");
        }
        Db.exec("INSERT INTO SupplierPartInfos (PackageID, HubCode, Shipper, ReceivingNo, PartNo, Qty, BatchNo, MfgDate, ScanBy)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", r.get("PackageID"), r.get("HubCode"), r.get("Shipper"), r.get("ReceivingNo"),
                r.get("PartNo"), r.get("Qty"), r.get("BatchNo"), r.get("MfgDate"), r.get("ScanBy"));
        return Json.one("Rows", 1, "Msg", "OK");
    }
}
