/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDAScanNew2.ashx.
 */
package standin;

import org.json.JSONObject;

public class PDAScanNew2 {

    /** The offered version (SelectValue), whether it must be installed (SelectText "1") and the user's unresolved abnormal reports. */
    public static Object CheckVersion(Req r) {
        JSONObject v = Db.row("SELECT Version, MustUpdate FROM AppVersion");
        return Json.one("SelectValue", v.optString("Version"), "SelectText", v.optString("MustUpdate"),
                "AbnormalNum", openAbnormal(r.get("AddUser")));
    }

    /** The number of unresolved abnormal reports of a user (main menu badge). */
    public static Object GetAbnormalFeedback(Req r) {
        return Json.one("num", openAbnormal(r.get("UserCode")));
    }

    private static Object openAbnormal(String user) {
        return Db.value("SELECT COUNT(*) FROM AbnormalFeedback WHERE AddUser = ? AND State < 2", user);
    }

    /** UpdateDriverThread: the device reports who uses it and which version it runs. */
    public static Object UpdateDriver(Req r) {
        int n = Db.exec("UPDATE Devices SET LastUser = ?, AppVersion = ?, LastSeen = CURRENT_TIMESTAMP WHERE Device = ?",
                r.get("User"), r.get("Version"), r.get("Device"));
        return n == 0 ? Json.one("Rows", 0, "Msg", "未登記的設備") : Json.one("Rows", 1, "Msg", "OK");
    }

    /** Is the scanned user known? Rows 1, or 0 with a message. */
    public static Object CheckUserID(Req r) {
        Object user = Db.value("SELECT UserName FROM Users WHERE UserName = ?", r.get("ScanBy"));
        return user == null ? Json.one("Rows", 0, "Msg", "用戶 " + r.get("ScanBy") + " 不存在") : Json.one("Rows", 1, "Msg", "OK");
    }

    /** Is the scanned device known and active? Rows 1, or 0 with a message. */
    public static Object CheckEquipmentCode(Req r) {
        Object device = Db.value("SELECT Device FROM Devices WHERE Device = ? AND Active = 'Y'", r.get("EquipmentCode"));
        return device == null ? Json.one("Rows", 0, "Msg", "設備 " + r.get("EquipmentCode") + " 未登記或已停用") : Json.one("Rows", 1, "Msg", "OK");
    }

    /** StopActivity: Flage 0 pauses the device with a reason; Flage 1 resumes it with the user's password (Flag 100). */
    public static Object GetSoptPDA(Req r) {
        if ("0".equals(r.get("Flage"))) {
            Db.exec("INSERT INTO PauseHistory (UserCode, DeviceNo, OpType, PauseReason) VALUES (?, ?, 'PDA', ?)",
                    r.get("User"), r.get("Derive"), r.get("Remarks"));
            return Json.one("Msg", "PDA 已暫停", "Flag", "0");
        }
        if (Db.value("SELECT UserName FROM Users WHERE UserName = ? AND PassWord = ?", r.get("User"), r.get("pwd")) == null) {
            return Json.one("Msg", "密碼錯誤", "Flag", "1");
        }
        Db.exec("UPDATE PauseHistory SET EndTime = CURRENT_TIMESTAMP WHERE UserCode = ? AND OpType = 'PDA' AND EndTime IS NULL", r.get("User"));
        return Json.one("Msg", "已取消暫停", "Flag", "100");
    }
}
