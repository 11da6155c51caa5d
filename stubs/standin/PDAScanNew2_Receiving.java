/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDAScanNew2.ashx, receiving jobs.
 */
package standin;

import org.json.JSONObject;

public class PDAScanNew2_Receiving {

    /**
     * Receiving to bin: the package of the receiving goes to a known bin with its pallet size, type and
     * cartons; Rows 0 with a message, or -1 while its part numbers are still to collect.
     */
    public static Object Receiving_PackingBin_UpdateBinNo(Req r) {
        JSONObject p = PDAScan_Receiving.pkg(r.get("PackageID"));
        if (p == null || !p.optString("ReceivingNo").equals(r.get("ReceivingNo"))) {
            return Json.one("Rows", 0, "Msg", "箱號 " + r.get("PackageID") + " 不屬於 " + r.get("ReceivingNo"));
        }
        if (Db.value("SELECT BinNo FROM Bins WHERE BinNo = ?", r.get("BinNo").trim()) == null) {
            return Json.one("Rows", 0, "Msg", "儲位 " + r.get("BinNo") + " 不存在");
        }
        if (p.optString("CollectFlag").equals("Y") && !p.optString("Collected").equals("Y")) {
            return Json.one("Rows", -1, "Msg", "箱號 " + r.get("PackageID") + " 品號未採集完成");
        }
        String ctns = r.get("Ctns").trim().matches("\\d+") ? r.get("Ctns").trim() : p.optString("Ctns");
        Db.exec("UPDATE RcvPackages SET BinNo = ?, PalletSize = ?, PalletType = ?, Ctns = ?, PutawayBy = ?, Device = ?, PutawayAt = CURRENT_TIMESTAMP"
                + " WHERE PackageID = ?", r.get("BinNo").trim(), r.get("PalletSize"), r.get("PalletType"), Integer.parseInt(ctns),
                r.get("ScanBy"), r.get("EquipmentCode"), p.optString("PackageID"));
        return Json.one("Rows", 1, "Msg", "OK");
    }

    /** Receiving notes of a type (Air, Express; anything else is general/truck receiving), optionally by part of the RXT. */
    public static Object GetPDARevList(Req r) {
        return Db.rows("SELECT ReceivingNo, AbbrName, Plts, LCtns, Ctns, Forwarder AS forarder, InventoryMode, EndCustomer FROM Receivings"
                + " WHERE RcvType = ? AND ReceivingNo LIKE ? ORDER BY ReceivingNo", rcvType(r.get("Type")), "%" + r.get("RxtNo").trim() + "%");
    }

    static String rcvType(String type) {
        return type.equals("Air") || type.equals("Express") ? type : "Truck";
    }

    /** The receiving notes not yet opened, per type (badges of the receiving menu). */
    public static Object GetRevUnreadNum(Req r) {
        String sql = "SELECT COUNT(*) FROM Receivings WHERE ReadFlag = 'N' AND RcvType = ?";
        return Json.one("ynum", Db.value(sql, "Truck"), "AirNum", Db.value(sql, "Air"), "ExpressNum", Db.value(sql, "Express"));
    }

    /** One receiving note to edit (Table, empty when unknown; opening marks it read) and the print options (Table1). */
    public static Object GetReceivingActrionType_GetPDARev(Req r) {
        Db.exec("UPDATE Receivings SET ReadFlag = 'Y' WHERE ReceivingNo = ?", r.get("RxtNo"));
        return Json.one("Table", Db.rows("SELECT HAWB, Plts, LCtns, Ctns, EndCustomer, InventoryMode FROM Receivings WHERE ReceivingNo = ?",
                r.get("RxtNo")), "Table1", Db.rows("SELECT SelectValue, SelectText FROM RcvPrintOptions ORDER BY SelectValue"));
    }

    /** Saves the edited HAWB and pallet/carton counts of a receiving note: Rows 1, or 0 with why. */
    public static Object PDA_EditRvcPlateCTIN(Req r) {
        if (!(r.get("pallet") + "," + r.get("ctns") + "," + r.get("lctns")).matches("\\d+,\\d+,\\d+")) {
            return Json.one("Rows", 0, "Msg", "板數、箱數、散箱數須為數字");
        }
        int n = Db.exec("UPDATE Receivings SET HAWB = ?, Plts = ?, Ctns = ?, LCtns = ?, EditedBy = ? WHERE ReceivingNo = ?", r.get("HABW"),
                Integer.parseInt(r.get("pallet")), Integer.parseInt(r.get("ctns")), Integer.parseInt(r.get("lctns")), r.get("UserName"), r.get("RxtNo"));
        return n == 0 ? Json.one("Rows", 0, "Msg", "收貨單 " + r.get("RxtNo") + " 不存在") : Json.one("Rows", 1, "Msg", r.get("RxtNo") + " 修改成功");
    }

    /**
     * Put-away: the checked boxes of the order(s) go to the scanned bin. Flag Y, or X with Msg when the bin is
     * unknown or a box is not one still to shelve on the order.
     */
    public static Object Assignment_SaveAssignmentReceivingList(Req r) {
        if (Db.value("SELECT BinNo FROM Bins WHERE BinNo = ?", r.get("BinNo")) == null) {
            return Json.one("Flag", "X", "Msg", "儲位 " + r.get("BinNo") + " 不存在");
        }
        String[] orders = r.get("OperationNo").split(",");
        for (String box : r.get("PackageIDList").split(",")) {
            Object op = Db.value("SELECT OperationNo FROM PutawayBoxes WHERE PackageID = ? AND PutBin IS NULL", box);
            if (op == null || !java.util.Arrays.asList(orders).contains(op.toString())) {
                return Json.one("Flag", "X", "Msg", "箱號 " + box + " 不在上架單 " + r.get("OperationNo"));
            }
        }
        for (String box : r.get("PackageIDList").split(",")) {
            Db.exec("UPDATE PutawayBoxes SET PutBin = ?, PutBy = ?, Device = ? WHERE PackageID = ?", r.get("BinNo"), r.get("OperationBy"),
                    r.get("EquipmentCode"), box);
        }
        return Json.one("Flag", "Y", "Msg", "OK");
    }
}
