/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDAShippingByInv.ashx, Shipping jobs:
 * goods released by invoice quantity on a TXT (ShippingByInvLeave, ShippingByInvLeaveSub) and CXT
 * cartons released one by one (ShippingByCxt). Answers carry RowsID (0 refused with Msg).
 */
package standin;

import org.json.JSONArray;

public class PDAShippingByInv_Shipping {

    /** The invoices of a TXT with released/total qty, done flag and cartons; RowsID 0 when it has none. */
    public static Object GetByInvTxt(Req r) {
        return invoices(r.get("TruckOrder"));
    }

    static Object invoices(String txt) {
        String released = "(SELECT COALESCE(SUM(Qty), 0) FROM InvoiceReleases d WHERE d.TruckOrder = i.TruckOrder AND d.InvoiceNo = i.InvoiceNo)";
        JSONArray a = Db.rows("SELECT InvoiceNo, " + released + " AS Qty, TotalQty, CASE WHEN " + released + " >= TotalQty THEN 'Y' ELSE 'N' END"
                + " AS IsComplete, Counts FROM InvoiceLines i WHERE TruckOrder = ? ORDER BY InvoiceNo", txt);
        return a.length() == 0 ? Json.one("RowsID", 0, "Msg", "TXT " + txt + " 沒有發票") : Json.with(a, "RowsID", 1);
    }

    /** Releases Qty of the invoice (the scanned number may be part of it): the invoice list again, or RowsID 0 with why. */
    public static Object InsertByInvDetail(Req r) {
        String txt = r.get("TruckOrder");
        Object inv = Db.value("SELECT InvoiceNo FROM InvoiceLines WHERE TruckOrder = ? AND UPPER(InvoiceNo) LIKE ?",
                txt, "%" + r.get("InvoiceNo").toUpperCase() + "%");
        int qty;
        try {
            qty = Integer.parseInt(r.get("Qty").trim());
        } catch (NumberFormatException e) {
            qty = 0;
        }
        if (inv == null) {
            return Json.one("RowsID", 0, "Msg", "發票 " + r.get("InvoiceNo") + " 不屬於 " + txt);
        }
        if (qty <= 0) {
            return Json.one("RowsID", 0, "Msg", "數量錯誤");
        }
        Object left = Db.value("SELECT TotalQty - (SELECT COALESCE(SUM(Qty), 0) FROM InvoiceReleases d WHERE d.TruckOrder = i.TruckOrder"
                + " AND d.InvoiceNo = i.InvoiceNo) FROM InvoiceLines i WHERE TruckOrder = ? AND InvoiceNo = ?", txt, inv);
        if (qty > ((Number) left).intValue()) {
            return Json.one("RowsID", 0, "Msg", "數量超出，發票 " + inv + " 尚餘 " + left);
        }
        Db.exec("INSERT INTO InvoiceReleases (TruckOrder, InvoiceNo, Qty, UserName, Device) VALUES (?, ?, ?, ?, ?)",
                txt, inv, qty, r.get("UserName"), r.get("Device"));
        return invoices(txt);
    }

    /** The releases of one invoice of a TXT, each as its InvoiceNo and quantity (TotalQty). */
    public static Object GetByInvDetail(Req r) {
        JSONArray a = Db.rows("SELECT InvoiceNo, Qty AS TotalQty FROM InvoiceReleases WHERE TruckOrder = ? AND InvoiceNo = ? ORDER BY RowsID",
                r.get("TruckOrder"), r.get("InvoiceNo"));
        return a.length() == 0 ? Json.one("RowsID", 0, "Msg", "發票 " + r.get("InvoiceNo") + " 沒有放貨明細") : Json.with(a, "RowsID", 1);
    }

    /** Deletes the releases of one invoice of a TXT. */
    public static Object DeleteByInvDetail(Req r) {
        int n = Db.exec("DELETE FROM InvoiceReleases WHERE TruckOrder = ? AND InvoiceNo = ?", r.get("TruckOrder"), r.get("InvoiceNo"));
        return n == 0 ? Json.one("RowsID", 0, "Msg", "發票 " + r.get("InvoiceNo") + " 沒有可刪除的明細") : Json.one("RowsID", 1, "Msg", "已刪除 " + n + " 筆");
    }

    /** The cartons of a CXT still to release, with their bins; RowsID 0 when unknown, 100 when all released. */
    public static Object GetCxtCartonList(Req r) {
        return cartonsLeft(r.get("TruckOrder"));
    }

    static Object cartonsLeft(String cxt) {
        if (Db.value("SELECT CxtNo FROM CxtCartons WHERE CxtNo = ?", cxt) == null) {
            return Json.one("RowsID", 0, "Msg", "CXT " + cxt + " 不存在");
        }
        JSONArray a = Db.rows("SELECT CartonNo, BinNo FROM CxtCartons WHERE CxtNo = ? AND Released = 'N' ORDER BY CartonNo", cxt);
        return a.length() == 0 ? Json.one("RowsID", 100, "Msg", "CXT " + cxt + " 已完成") : Json.with(a, "RowsID", 1);
    }

    /** Releases a carton (sent as InvoiceNo) of the CXT: the cartons left, or RowsID 0 with why (and the cartons left). */
    public static Object UpdateCxtCarton(Req r) {
        String cxt = r.get("TruckOrder");
        String carton = r.get("InvoiceNo");
        int n = Db.exec("UPDATE CxtCartons SET Released = 'Y', ReleasedBy = ? WHERE CxtNo = ? AND CartonNo = ? AND Released = 'N'",
                r.get("UserName"), cxt, carton);
        if (n == 0) {
            Object released = Db.value("SELECT CartonNo FROM CxtCartons WHERE CxtNo = ? AND CartonNo = ?", cxt, carton);
            JSONArray left = Db.rows("SELECT CartonNo, BinNo FROM CxtCartons WHERE CxtNo = ? AND Released = 'N' ORDER BY CartonNo", cxt);
            String why = released != null ? "箱號 " + carton + " 已放貨" : "箱號 " + carton + " 不屬於 " + cxt;
            return left.length() == 0 ? Json.one("RowsID", 0, "Msg", why)
                    : Json.with(Json.with(left, "RowsID", 0), "Msg", why);
        }
        return cartonsLeft(cxt);
    }
}
