/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDAScan.ashx.
 */
package standin;

import org.json.JSONObject;

public class PDAScan {

    /** Login with user and password (LoginActivity): the user's details and menu codes. */
    public static Object Login(Req r) {
        JSONObject u = Db.row("SELECT UserName, Tel, Email, HubCode, MenuCodeList FROM Users WHERE UserName = ? AND PassWord = ?",
                r.get("UserName"), r.get("PassWord"));
        if (u == null) {
            return Json.one("Rows", 0, "Msg", "用戶名或密碼錯誤");
        }
        return Json.with(new org.json.JSONArray().put(u), "Rows", 1);
    }

    /** Login with user, password and device (NewLoginActivity): the device must be known and active. */
    public static Object NewLogin(Req r) {
        Object user = Db.value("SELECT UserName FROM Users WHERE UserName = ? AND PassWord = ?", r.get("UserName"), r.get("PassWord"));
        if (user == null) {
            return Json.one("Rows", 0, "Msg", "用戶名或密碼錯誤");
        }
        Object device = Db.value("SELECT Device FROM Devices WHERE Device = ? AND Active = 'Y'", r.get("Device"));
        if (device == null) {
            return Json.one("Rows", 0, "Msg", "設備 " + r.get("Device") + " 未登記或已停用");
        }
        Db.exec("UPDATE Devices SET LastUser = ?, LastSeen = CURRENT_TIMESTAMP WHERE Device = ?", user, device);
        return Json.one("Rows", 1, "UserName", user, "Device", device);
    }
}
