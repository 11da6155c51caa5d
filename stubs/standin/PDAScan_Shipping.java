/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDAScan.ashx, shipping jobs (truck
 * loading, plate checks, locks and unlocks, release, combined pallets, abnormal reports, photos).
 * PDAScanD.ashx (D bills) sends the truck order as LoadingNo to the same actions.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class PDAScan_Shipping {

    /** The truck order of a request: TruckOrder, or LoadingNo on the D-bill handler. */
    static String order(Req r) {
        return r.get("TruckOrder").isEmpty() ? r.get("LoadingNo") : r.get("TruckOrder");
    }

    static JSONObject truck(String truckOrder) {
        return Db.row("SELECT * FROM TruckOrders WHERE TruckOrder = ?", truckOrder);
    }

    static Object left(String truckOrder) {
        return Db.value("SELECT COUNT(*) FROM TruckPackages WHERE TruckOrder = ? AND Loaded = 'N' AND CombinedInto IS NULL", truckOrder);
    }

    static Object total(String truckOrder) {
        return Db.value("SELECT COUNT(*) FROM TruckPackages WHERE TruckOrder = ? AND CombinedInto IS NULL", truckOrder);
    }

    /** Opens a truck order for loading: Rows 1 with its counts; 0 unknown, -2 already loaded, -1 locked. */
    public static Object Shipping_Shipping_getTruckOrderInfo(Req r) {
        String no = order(r);
        JSONObject t = truck(no);
        if (t == null) {
            return Json.one("Rows", 0, "Msg", "裝車單 " + no + " 不存在");
        }
        if (!"Open".equals(t.optString("Status"))) {
            return Json.one("Rows", -2, "Msg", "裝車單 " + no + " 已裝車完成");
        }
        if ("Y".equals(t.optString("Locked"))) {
            return Json.one("Rows", -1, "Msg", "裝車單 " + no + " 已鎖定", "UnlockType", t.optString("UnlockType"));
        }
        return Json.one("Rows", 1, "LeftPkgs", left(no), "TotalPkgs", total(no));
    }

    /** What is left to load, per receiving note. */
    public static Object Shipping_Shipping_getLeftEcvList(Req r) {
        return Json.with(Db.rows("SELECT ReceivingNo, COUNT(*) AS Packages FROM TruckPackages WHERE TruckOrder = ? AND Loaded = 'N'"
                + " AND CombinedInto IS NULL GROUP BY ReceivingNo ORDER BY ReceivingNo", order(r)), "Rows", 1);
    }

    /** What is loaded on the truck. */
    public static Object Shipping_Shipping_ScannedList(Req r) {
        return Json.with(Db.rows("SELECT Ctns, Qty, PackageID AS PKGID, ScanBy AS Scanner, FORMATDATETIME(ScanDate, 'yyyy-MM-dd HH:mm') AS ScanDate"
                + " FROM TruckPackages WHERE TruckOrder = ? AND Loaded = 'Y' ORDER BY ScanDate, PackageID", order(r)), "Rows", 1);
    }

    /** The truck at the dock must be the order's: Rows 1 (PrintUrl for the dock QR code), 0 unknown order, -1 wrong plate. */
    public static Object Shipping_Shipping_CheckPlateNo(Req r) {
        JSONObject t = truck(order(r));
        if (t == null) {
            return Json.one("Rows", 0, "Msg", "裝車單 " + order(r) + " 不存在");
        }
        if (!t.optString("PlateNo").equalsIgnoreCase(r.get("PlateNo"))) {
            return Json.one("Rows", -1, "Msg", "車牌 " + r.get("PlateNo") + " 不是裝車單的車");
        }
        Db.exec("UPDATE TruckOrders SET DockName = ? WHERE TruckOrder = ?", r.get("DockName"), order(r));
        return Json.one("Rows", 1, "Msg", "OK", "PrintUrl", "http://print.example:9091");
    }

    /** Locks a truck order after a wrong plate. */
    public static Object PDA_Lock_LoadErroTruck(Req r) {
        return lock(order(r), "Unlock_LoadTruck");
    }

    /** Locks a truck order after a wrong package. */
    public static Object PDA_Lock_LoadErroPackageID(Req r) {
        return lock(order(r), "PDA_Lock_LoadErroPackageID");
    }

    /** Locks a truck order after a package scanned at a dock with another plate. */
    public static Object PDA_Lock_LoadErroTruck_PackageID(Req r) {
        return lock(order(r), "Unlock_LoadTruck_PKG_LPN");
    }

    static Object lock(String truckOrder, String unlockType) {
        int n = Db.exec("UPDATE TruckOrders SET Locked = 'Y', UnlockType = ? WHERE TruckOrder = ?", unlockType, truckOrder);
        return Json.one("Rows", n);
    }

    /** A supervisor (user with CanUnlock) unlocks the truck order named by HubNo: Rows 1, or 0. */
    public static Object Unlock(Req r) {
        Object sup = Db.value("SELECT UserName FROM Users WHERE UserName = ? AND PassWord = ? AND CanUnlock = 'Y'", r.get("UID"), r.get("PWD"));
        if (sup == null) {
            return Json.one("Rows", 0, "Msg", "無解鎖權限或密碼錯誤");
        }
        int n = Db.exec("UPDATE TruckOrders SET Locked = 'N', UnlockType = NULL WHERE TruckOrder = ? AND Locked = 'Y'", r.get("HubNo"));
        return Json.one("Rows", n, "Msg", n == 1 ? "已解鎖" : "沒有鎖定");
    }

    /**
     * End ship: the loaded truck with the scanned plate (the order's, when it is given), and for a
     * cross-border truck its loading list number, must match.
     */
    public static Object Shipping_Shipping_CheckTruckSixNo(Req r) {
        JSONObject t = Db.row("SELECT * FROM TruckOrders WHERE PlateNo = ? AND Status = 'Loaded' AND EndShipBy IS NULL AND (? = '' OR TruckOrder = ?)",
                r.get("PlateNo").trim(), order(r), order(r));
        if (t == null) {
            return Json.one("Rows", 0, "Msg", "車牌 " + r.get("PlateNo") + " 不符");
        }
        if (t.optInt("IsCrossBorder") == 1 && !t.optString("TruckSixNo").equalsIgnoreCase(r.get("TruckSixNo"))) {
            return Json.one("Rows", 0, "Msg", "在貨清單 " + r.get("TruckSixNo") + " 不符");
        }
        Db.exec("UPDATE TruckOrders SET EndShipBy = ? WHERE TruckOrder = ?", r.get("ScanBy"), t.optString("TruckOrder"));
        return Json.one("Rows", 1, "Msg", "OK");
    }

    /** Equipment prompts while loading: a device still held (IsStill 1), or none (RowsID 0); collect and return record loans. */
    public static Object GetEquipmentCollect(Req r) {
        if (Db.value("SELECT EquipmentCode FROM PickEquipment WHERE DeviceType = ?", r.get("DeviceType")) != null) {
            return lendingScreen(r);
        }
        String action = r.get("Action");
        if (action.equals("CollectDevice") && !r.get("Device").isEmpty()) {
            Db.exec("INSERT INTO EquipmentLoans (Device, ScanBy, OrderNo) VALUES (?, ?, ?)", r.get("Device"), r.get("scanBy"), r.get("OrderNo"));
        } else if (action.equals("ReturnDevice")) {
            Db.exec("UPDATE EquipmentLoans SET Returned = 'Y' WHERE ScanBy = ? AND Returned = 'N'", r.get("scanBy"));
        }
        Object held = Db.value("SELECT Device FROM EquipmentLoans WHERE ScanBy = ? AND Returned = 'N'", r.get("scanBy"));
        if (action.equals("PDAShippingScan") && held != null) {
            return Json.one("IsStill", 1, "RowsID", 0, "IsClose", "0", "Mag", "仍在使用設備 " + held, "EquipmentName", held);
        }
        return Json.one("IsStill", 0, "RowsID", 0, "IsClose", "0", "Mag", "", "EquipmentName", "");
    }

    /** A photo of a loaded pallet (body = the file). */
    public static Object Shipping_Shipping_UploadPhoto(Req r) throws IOException {
        return keepPhoto(r, "LoadTruck", order(r), r.get("PKGID"), "", "");
    }

    /** A photo of a truck-loading abnormality (ShippingAbnormalfeedback). */
    public static Object Shipping_AbnormalUploadPhoto(Req r) throws IOException {
        return keepPhoto(r, "AbnormalFeedback", order(r), r.get("PKGID"), r.get("DateType"), "");
    }

    /** A photo of a shipping abnormality report (SHPAbnormal); answers {"result":"Y"}. */
    public static Object UpLoadAbnormalPhot(Req r) throws IOException {
        keepPhoto(r, "SHPAbnormal", r.get("LoadingNo"), r.get("PKGID"), r.get("AbnormalType"), r.get("Remark"));
        return Json.obj("result", "Y");
    }

    /** Keeps an uploaded file under the temp dir and records it. */
    static Object keepPhoto(Req r, String source, String orderNo, String pkg, String type, String remark) throws IOException {
        File dir = new File(System.getProperty("java.io.tmpdir"), "standin-uploads/" + source + "/" + orderNo);
        dir.mkdirs();
        File f = new File(dir, new File(r.get("FileName")).getName());
        Files.write(f.toPath(), r.body);
        Db.exec("INSERT INTO ShipPhotos (Source, OrderNo, PackageID, AbnormalType, Remark, FileName, StoredAs, Bytes, ScanBy)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", source, orderNo, pkg, type, remark, r.get("FileName"), f.getPath(), r.body.length, r.get("ScanBy"));
        return Json.one("Rows", 1);
    }

    /** Releases a loaded truck, named by its order or its LPN (when both are given they must agree). */
    public static Object Shipping_Shipping_Release(Req r) {
        String no = r.get("TruckOrder"), lpn = r.get("LPN");
        JSONObject t = Db.row("SELECT * FROM TruckOrders WHERE (? = '' OR TruckOrder = ?) AND (? = '' OR LPN = ?)", no, no, lpn, lpn);
        if (t == null) {
            return Json.one("Rows", 0, "Msg", no.isEmpty() ? "LPN " + lpn + " 不存在" : "裝車單 " + no + " 不存在或 LPN 不符");
        }
        if (!"Loaded".equals(t.optString("Status"))) {
            return Json.one("Rows", 0, "Msg", "Released".equals(t.optString("Status")) ? "已放行" : "尚未裝車完成");
        }
        Db.exec("UPDATE TruckOrders SET Status = 'Released', ReleasedBy = ?, ReleasedAt = CURRENT_TIMESTAMP WHERE TruckOrder = ?",
                r.get("ScanBy"), t.optString("TruckOrder"));
        return Json.one("Rows", 1, "Msg", t.optString("TruckOrder") + " 已放行");
    }

    /** A package to combine: Rows 1 with its truck order, 0 unknown or already combined/loaded. */
    public static Object Shipping_Pick_CombineScan(Req r) {
        JSONObject p = Db.row("SELECT TruckOrder, Loaded, CombinedInto FROM TruckPackages WHERE PackageID = ?", r.get("PackageID"));
        if (p == null) {
            return Json.one("Rows", 0, "Msg", "箱號 " + r.get("PackageID") + " 不存在");
        }
        if (!p.optString("CombinedInto").isEmpty() || "Y".equals(p.optString("Loaded"))) {
            return Json.one("Rows", 0, "Msg", "箱號 " + r.get("PackageID") + " 已捆板或已裝車");
        }
        return Json.one("Rows", 1, "Msg", "OK", "TruckOrder", p.optString("TruckOrder"));
    }

    /** Combines the listed packages onto a new pallet package (C + first package) of the same truck order. */
    public static Object Shipping_Pick_CombineEnd(Req r) {
        String[] pkgs = r.get("PackageList").trim().split("\\s*,\\s*");
        String newId = "C" + pkgs[0].trim();
        JSONObject sum = Db.row("SELECT MIN(ReceivingNo) AS ReceivingNo, MIN(InvoiceNo) AS InvoiceNo, SUM(Ctns) AS Ctns, SUM(Qty) AS Qty FROM TruckPackages"
                + " WHERE TruckOrder = ? AND CombinedInto IS NULL AND ARRAY_CONTAINS(?, PackageID)",
                r.get("TruckOrder"), pkgs);
        if (pkgs[0].trim().isEmpty() || sum == null || sum.optInt("Ctns") == 0) {
            return Json.one("Rows", 0, "Msg", "沒有可捆板的箱");
        }
        Db.exec("INSERT INTO TruckPackages (PackageID, TruckOrder, ReceivingNo, InvoiceNo, PalletType, Ctns, Qty) VALUES (?, ?, ?, ?, 'PALLET', ?, ?)",
                newId, r.get("TruckOrder"), sum.optString("ReceivingNo"), sum.optString("InvoiceNo"), sum.optInt("Ctns"), sum.optInt("Qty"));
        Db.exec("UPDATE TruckPackages SET CombinedInto = ? WHERE TruckOrder = ? AND CombinedInto IS NULL AND ARRAY_CONTAINS(?, PackageID)",
                newId, r.get("TruckOrder"), pkgs);
        return Json.one("Rows", 1, "Msg", "OK", "NewCPKGID", newId);
    }

    /** Locks the truck order of a package combined with another order's packages. */
    public static Object PDA_Lock_ShippingCombinePKGAbnormal(Req r) {
        return lock(r.get("TruckOrder"), "Unlock_LoadTruck");
    }

    /** The abnormality types (SHPAbnormal's spinner). */
    public static Object AbnormalTypeList(Req r) {
        return Json.with(Db.rows("SELECT SelectValue FROM ShipAbnormalTypes ORDER BY SelectValue"), "Rows", 1);
    }

    /** A loading no for an abnormality report: Rows 1 with its consignee as Msg, or 0. */
    public static Object CheckLoadingNoByShp(Req r) {
        JSONObject t = truck(r.get("LoadingNo"));
        return t == null ? Json.one("Rows", 0, "Msg", "單號 " + r.get("LoadingNo") + " 不存在")
                : Json.one("Rows", 1, "Msg", t.optString("EndCustomer"));
    }

    /** The package must belong to the loading no: Rows 1, or 0. */
    public static Object CheckPackageID(Req r) {
        Object p = Db.value("SELECT PackageID FROM TruckPackages WHERE PackageID = ? AND TruckOrder = ?", r.get("PKGID"), r.get("LoadingNo"));
        return p == null ? Json.one("Rows", 0, "Msg", "箱號 " + r.get("PKGID") + " 不屬於 " + r.get("LoadingNo")) : Json.one("Rows", 1, "Msg", "OK");
    }

    // Shipping, part 2: local release (本地放貨, HK), smart truck sequencing, picking by order, parking-lot
    // binding, TMS local binding, and the equipment the operation screens lend.

    /** Receiving notes still to load on a truck order: Rows 1 per note; 0 unknown order, 100 all loaded. */
    public static Object Shipping_Shipping_getLoadingTruckList(Req r) {
        return leftToLoad(r.get("TruckOrder"), "");
    }

    /** The same for the HK screen, with the order, area and bin of each note. */
    public static Object Shipping_Shipping_getLoadingTruckListCTHKG(Req r) {
        return leftToLoad(r.get("TruckOrder"), ", TruckOrder, MIN(Area) AS Area, MIN(BinNo) AS BinNo");
    }

    static Object leftToLoad(String no, String columns) {
        if (truck(no) == null) {
            return Json.one("Rows", 0, "Msg", "TruckNo " + no + " 不存在");
        }
        JSONArray left = Db.rows("SELECT ReceivingNo" + columns + " FROM TruckPackages WHERE TruckOrder = ? AND Loaded = 'N'"
                + " AND CombinedInto IS NULL GROUP BY ReceivingNo, TruckOrder ORDER BY ReceivingNo", no);
        return left.length() == 0 ? Json.one("Rows", 100, "Msg", "TruckNo " + no + " 已全部放貨") : Json.with(left, "Rows", 1);
    }

    /** Loads a pallet or carton (or a whole receiving note) of the truck order; answers what is left as above. */
    public static Object Shipping_Shipping_SeveUpdateLoadTruck(Req r) {
        return loadOnTruck(r, "");
    }

    public static Object Shipping_Shipping_SeveUpdateLoadTruckCTHKG(Req r) {
        return loadOnTruck(r, ", TruckOrder, MIN(Area) AS Area, MIN(BinNo) AS BinNo");
    }

    static Object loadOnTruck(Req r, String columns) {
        String no = r.get("TruckOrder");
        String pkg = r.get("PackageID").trim().toUpperCase();
        String of = " FROM TruckPackages WHERE TruckOrder = ? AND (PackageID = ? OR ReceivingNo = ?) AND CombinedInto IS NULL";
        if (truck(no) == null || Db.value("SELECT COUNT(*)" + of, no, pkg, pkg).toString().equals("0")) {
            return Json.one("Rows", 0, "Msg", "板號或箱號掃描輸入錯誤.");
        }
        int n = Db.exec("UPDATE TruckPackages SET Loaded = 'Y', ScanBy = ?, ScanDate = CURRENT_TIMESTAMP" + of.substring(of.indexOf(" WHERE"))
                + " AND Loaded = 'N'", r.get("ScanBy"), no, pkg, pkg);
        if (n == 0) {
            return Json.one("Rows", -1, "Msg", pkg + " 已掃描");
        }
        if (left(no).toString().equals("0")) {
            Db.exec("UPDATE TruckOrders SET Status = 'Loaded', LoadedBy = ? WHERE TruckOrder = ?", r.get("ScanBy"), no);
        }
        return leftToLoad(no, columns);
    }

    /** Parking-lot register: the truck orders bound to it, or IsInvokeTrue 0 when unknown or already closed. */
    public static Object CheckRegisterNo(Req r) {
        String no = r.get("Values");
        Object bad = registerRefused(no);
        return bad != null ? bad : Db.rows("SELECT TruckOrder AS truckOrderNo FROM ParkingBindings WHERE RegisterNo = ? ORDER BY BoundTime", no);
    }

    static Object registerRefused(String no) {
        Object status = Db.value("SELECT Status FROM ParkingRegisters WHERE RegisterNo = ?", no);
        if (status == null) {
            return Json.one("IsInvokeTrue", 0, "InvokeMessage", "停車場單號 " + no + " 不存在");
        }
        return "Open".equals(status) ? null : Json.one("IsInvokeTrue", 0, "InvokeMessage", "停車場單號 " + no + " 已完成綁定");
    }

    /** Binds a truck order (sent as Device) to the register (Values): IsInvokeTrue 1, or 0 with why. */
    public static Object CheckTruckOrderNo(Req r) {
        String reg = r.get("Values");
        String order = r.get("Device").trim().toUpperCase();
        Object bad = registerRefused(reg);
        if (bad != null) {
            return bad;
        }
        if (truck(order) == null) {
            return Json.one("IsInvokeTrue", 0, "InvokeMessage", "作業單號 " + order + " 不存在");
        }
        Object bound = Db.value("SELECT RegisterNo FROM ParkingBindings WHERE TruckOrder = ?", order);
        if (bound != null) {
            return Json.one("IsInvokeTrue", 0, "InvokeMessage", "作業單號 " + order + " 已綁定 " + bound);
        }
        Db.exec("INSERT INTO ParkingBindings (RegisterNo, TruckOrder, BoundBy) VALUES (?, ?, ?)", reg, order, r.get("UserName"));
        return Json.one("IsInvokeTrue", 1, "InvokeMessage", "OK");
    }

    /** Closes the register's binding: IsInvokeTrue 1, or 0 when unknown, closed or nothing bound. */
    public static Object BindingEnd(Req r) {
        String reg = r.get("Values").trim().toUpperCase();
        Object bad = registerRefused(reg);
        if (bad != null) {
            return bad;
        }
        if (Db.value("SELECT TruckOrder FROM ParkingBindings WHERE RegisterNo = ?", reg) == null) {
            return Json.one("IsInvokeTrue", 0, "InvokeMessage", "停車場單號 " + reg + " 未綁定作業單號");
        }
        Db.exec("UPDATE ParkingRegisters SET Status = 'Closed', EndBy = ? WHERE RegisterNo = ?", r.get("UserName"), reg);
        return Json.one("IsInvokeTrue", 1, "InvokeMessage", "OK");
    }

    /** Binds a TMS order (subValue) to a local value-added order (Values) and closes it: Rows 1, or 0 with why. */
    public static Object PDA_TMSLocal(Req r) {
        String st = r.get("Values").trim().toUpperCase();
        String tms = r.get("subValue").trim().toUpperCase();
        Object status = Db.value("SELECT Status FROM TmsLocalOrders WHERE STNo = ?", st);
        if (status == null) {
            return Json.one("Rows", 0, "Msg", "加值單號 " + st + " 不存在");
        }
        if (!"Open".equals(status)) {
            return Json.one("Rows", 0, "Msg", "加值單號 " + st + " 已結單");
        }
        Object other = Db.value("SELECT STNo FROM TmsLocalOrders WHERE TmsOrderNo = ?", tms);
        if (other != null) {
            return Json.one("Rows", 0, "Msg", "TMS單號 " + tms + " 已綁定 " + other);
        }
        Db.exec("UPDATE TmsLocalOrders SET TmsOrderNo = ?, Status = 'Closed', ClosedBy = ? WHERE STNo = ?", tms, r.get("UserName"), st);
        return Json.one("Rows", 1, "Msg", "OK");
    }

    /**
     * The equipment prompts of a screen that lends equipment (DeviceType, e.g. PDAShippingZc): asked with Action = DeviceType
     * on a known order, IsStill 1 while the user holds one, else RowsID 1 naming a free one (RowsID 0: none needed);
     * CollectDevice lends the scanned one of that screen, ReturnDevice takes it back at a known bin (RowsID 0 done, 1 why not).
     */
    static Object lendingScreen(Req r) {
        String type = r.get("DeviceType");
        String user = r.get("scanBy");
        JSONObject held = Db.row("SELECT l.Device, e.EquipmentName FROM EquipmentLoans l JOIN PickEquipment e ON e.EquipmentCode = l.Device"
                + " WHERE l.ScanBy = ? AND l.Returned = 'N'", user);
        switch (r.get("Action")) {
            case "CollectDevice":
                String code = r.get("Device").trim().toUpperCase();
                JSONObject e = Db.row("SELECT EquipmentName, (SELECT ScanBy FROM EquipmentLoans l WHERE l.Device = EquipmentCode AND l.Returned = 'N')"
                        + " AS Holder FROM PickEquipment WHERE EquipmentCode = ? AND DeviceType = ?", code, type);
                if (e == null || !e.optString("Holder").isEmpty()) {
                    return equipment(0, 1, e == null ? "設備 " + code + " 不可借用，請重新掃描" : "設備 " + code + " 已被 " + e.optString("Holder") + " 借用", "");
                }
                Db.exec("INSERT INTO EquipmentLoans (Device, ScanBy, OrderNo) VALUES (?, ?, ?)", code, user, r.get("OrderNo"));
                return equipment(0, 0, "已借用 " + e.optString("EquipmentName"), e.optString("EquipmentName"));
            case "ReturnDevice":
                String bin = r.get("BinNo").trim().toUpperCase();
                if (Db.value("SELECT BinNo FROM Bins WHERE BinNo = ?", bin) == null) {
                    return equipment(0, 1, "儲位 " + bin + " 不存在，請重新掃描歸還儲位", r.get("Device"));
                }
                int n = Db.exec("UPDATE EquipmentLoans SET Returned = 'Y', ReturnBin = ? WHERE ScanBy = ? AND Returned = 'N'", bin, user);
                return equipment(0, 0, n == 0 ? "沒有借用中的設備" : "已歸還", r.get("Device"));
            default:
                if (held != null) {
                    return equipment(1, 0, "仍在使用設備 " + held.optString("EquipmentName") + "，請先歸還", held.optString("EquipmentName"));
                }
                String no = r.get("OrderNo");
                Object free = Db.value("SELECT EquipmentName FROM PickEquipment e WHERE DeviceType = ? AND NOT EXISTS (SELECT 1 FROM EquipmentLoans l"
                        + " WHERE l.Device = e.EquipmentCode AND l.Returned = 'N') ORDER BY EquipmentCode", type);
                boolean known = truck(no) != null || Db.value("SELECT PackageID FROM TruckPackages WHERE PackageID = ?", no) != null;
                return free == null || !known ? equipment(0, 0, "", "") : equipment(0, 1, "可借用設備 " + free, String.valueOf(free));
        }
    }

    static Object equipment(int still, int rowsId, String mag, String name) {
        return Json.one("IsStill", still, "RowsID", rowsId, "IsClose", "0", "Mag", mag, "EquipmentName", name);
    }

    /**
     * Picking by truck order (Shippingjh): its cartons not yet picked or whose bin is still to confirm,
     * with cartons and bin; Rows 0 when unknown or all picked and confirmed.
     */
    public static Object ScanPIDNew(Req r) {
        String no = r.get("Values").trim().toUpperCase();
        if (truck(no) == null) {
            return Json.one("Rows", 0, "Msg", "單號 " + no + " 不存在");
        }
        JSONArray a = Db.rows("SELECT PackageID, Ctns, BinNo FROM TruckPackages WHERE TruckOrder = ? AND (Picked = 'N' OR COALESCE(PickedBin, '') = '')"
                + " ORDER BY BinNo, PackageID", no);
        return a.length() == 0 ? Json.one("Rows", 0, "Msg", "單號 " + no + " 已揀貨完成") : Json.with(a, "Rows", 1);
    }

    /** Picks a carton (subValue) of the order (Values); with a bin (Type) the bin must be the carton's, and confirms it. */
    public static Object UpdateScanPIDNew(Req r) {
        String no = r.get("Values").trim().toUpperCase();
        String pkg = r.get("subValue").trim().toUpperCase();
        String bin = r.get("Type").trim().toUpperCase();
        JSONObject p = Db.row("SELECT BinNo, Picked FROM TruckPackages WHERE TruckOrder = ? AND PackageID = ?", no, pkg);
        if (p == null) {
            return Json.one("Rows", 0, "Msg", "箱號 " + pkg + " 不屬於 " + no);
        }
        if (!bin.isEmpty() && !bin.equals(p.optString("BinNo"))) {
            return Json.one("Rows", 0, "Msg", "儲位不正確");
        }
        if (bin.isEmpty() && "Y".equals(p.optString("Picked"))) {
            return Json.one("Rows", 0, "Msg", "箱號 " + pkg + " 已揀貨");
        }
        Db.exec("UPDATE TruckPackages SET Picked = 'Y', PickedBy = ?, PickedBin = CASE WHEN ? = '' THEN PickedBin ELSE ? END"
                + " WHERE PackageID = ?", r.get("UserName"), bin, bin, pkg);
        return Json.one("Rows", 1, "Msg", "OK");
    }
}
