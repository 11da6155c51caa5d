/*
 * Part of the warehouse server stand-in (see WarehouseServer): ProjectActionTrace.ashx, receiving jobs.
 */
package standin;

public class ProjectActionTrace_Receiving {

    /** Records one action trace (ProjectActionModel posted as JSON): [{Rows: 1}]. */
    public static Object InsertInfo(Req r) {
        Db.exec("INSERT INTO ActionTraces (TruckOrder, PackageId, Opperson, Remark, ReceivingNo, ProjectActionType, SubProjectActionType)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?)", r.get("TruckOrder"), r.get("PackageId"), r.get("Opperson"), r.get("Remark"),
                r.get("ReceivingNo"), r.get("ProjectActionType"), r.get("SubProjectActionType"));
        return Json.one("Rows", 1);
    }
}
