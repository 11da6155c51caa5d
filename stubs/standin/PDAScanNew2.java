/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDAScanNew2.ashx.
 */
package standin;

import org.json.JSONObject;

public class PDAScanNew2 {

    /** The offered version (SelectValue), whether it must be installed (SelectText "1") and the user's open abnormal notes. */
    public static Object CheckVersion(Req r) {
        JSONObject v = Db.row("SELECT Version, MustUpdate FROM AppVersion");
        return Json.one("SelectValue", v.optString("Version"), "SelectText", v.optString("MustUpdate"),
                "AbnormalNum", openAbnormal(r.get("AddUser")));
    }

    /** The number of open abnormal notes of a user (main menu badge). */
    public static Object GetAbnormalFeedback(Req r) {
        return Json.one("num", openAbnormal(r.get("UserCode")));
    }

    private static Object openAbnormal(String user) {
        return Db.value("SELECT COUNT(*) FROM AbnormalFeedback WHERE AddUser = ? AND Status = 'Open'", user);
    }

    /** UpdateDriverThread: the device reports who uses it and which version it runs. */
    public static Object UpdateDriver(Req r) {
        int n = Db.exec("UPDATE Devices SET LastUser = ?, AppVersion = ?, LastSeen = CURRENT_TIMESTAMP WHERE Device = ?",
                r.get("User"), r.get("Version"), r.get("Device"));
        return n == 0 ? Json.one("Rows", 0, "Msg", "未登記的設備") : Json.one("Rows", 1, "Msg", "OK");
    }
}
