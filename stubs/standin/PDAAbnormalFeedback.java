/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDAAbnormalFeedback.ashx (the PDA
 * abnormal reports).
 */
package standin;

import org.json.JSONObject;

public class PDAAbnormalFeedback {

    /** The user's unresolved reports. */
    public static Object GetAbnormalFeedback(Req r) {
        return Db.rows("SELECT AbbrName, OrderNo, Process, Project, State, RowsID AS RowID FROM AbnormalFeedback"
                + " WHERE AddUser = ? AND State < 2 ORDER BY RowsID", r.get("AddUser"));
    }

    /** The processes (Table), types (Table1) and items per type (Table2) a report chooses from. */
    public static Object GetPdaAbnormalType(Req r) {
        String sql = "SELECT SelectValue, SelectText FROM AbnormalTypes WHERE Tbl = ?";
        return Json.obj("Table", Db.rows(sql, "Table"), "Table1", Db.rows(sql, "Table1"), "Table2", Db.rows(sql, "Table2"));
    }

    /** A package (p) with its order (o); the package ID is the parameter. */
    private static final String PACKAGE_ORDER = " FROM TruckPackages p JOIN TruckOrders o ON o.TruckOrder = p.TruckOrder WHERE p.PackageID = ?";

    /** The operator of a package: who scanned it, else who loaded its order. */
    private static final String OPERATOR = "COALESCE(NULLIF(p.ScanBy, ''), o.LoadedBy, '')";

    /** The order, operator and end customer of a scanned package, or RowsID 0. */
    public static Object GetEndCustomerOrderNo(Req r) {
        JSONObject p = Db.row("SELECT 1 AS RowsID, p.TruckOrder AS OrderNo, " + OPERATOR + " AS AbbrName, o.EndCustomer" + PACKAGE_ORDER,
                r.get("PackageID").trim());
        return p != null ? new org.json.JSONArray().put(p) : Json.one("RowsID", 0, "Msg", "PKGID " + r.get("PackageID") + " 不存在");
    }

    /** Saves a new report, with the operator (AbbrName) of the package's order; ID is its number, under which its photos are uploaded. */
    public static Object AddAbnormalFeedback(Req r) {
        if (r.get("PackageID").isEmpty() || r.get("Project").isEmpty()) {
            return Json.one("RowsID", "0", "Mag", "PKGID 和項目不允許爲空");
        }
        Db.exec("INSERT INTO AbnormalFeedback (AddUser, Process, Type, Project, PackageID, OrderNo, EndCustomer, Remarks, AbbrName)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, (SELECT " + OPERATOR + PACKAGE_ORDER + "))", r.get("AddUser"), r.get("Process"),
                r.get("Type"), r.get("Project"), r.get("PackageID"), r.get("OrderNo"), r.get("EndCustomer"), r.get("remarks"),
                r.get("PackageID").trim());
        return Json.one("RowsID", "1", "Mag", "OK", "ID", Db.value("SELECT MAX(RowsID) FROM AbnormalFeedback"));
    }

    /** One report, in Table. */
    public static Object GetAbnormalFeedbackDetail(Req r) {
        return Json.obj("Table", Db.rows("SELECT Process, Type, Project, PackageID, OrderNo, AbbrName, Remarks AS remarks,"
                + " Reply AS reply, State FROM AbnormalFeedback WHERE RowsID = ?", r.get("RowsID")));
    }

    /** The reporter confirms the answer: the report is resolved. */
    public static Object UpdateAbnormalFeedbackState(Req r) {
        int n = Db.exec("UPDATE AbnormalFeedback SET State = 2 WHERE RowsID = ? AND AddUser = ? AND State = 1", r.get("RowsID"), r.get("AddUser"));
        return n == 0 ? Json.one("RowsID", "0", "Msg", "無法確認此異常") : Json.one("RowsID", "1", "Msg", "已確認");
    }
}
