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

    /**
     * Equipment borrow/return: a code alone gives its last use; with an area, an open use is closed
     * (returned), else a new one starts (borrowed).
     */
    public static Object GetEquipmentLogList(Req r) {
        String code = r.get("EquipmentCode").trim().toUpperCase();
        if (Db.value("SELECT EquipmentCode FROM PickEquipment WHERE EquipmentCode = ?", code) == null) {
            return Json.one("RowsId", 0, "Msg", "設備 " + code + " 不存在");
        }
        String msg;
        if (r.get("Area").isEmpty()) {
            msg = "設備 " + code;
        } else if (Db.exec("UPDATE DeviceUses SET EndDate = CURRENT_TIMESTAMP WHERE EquipmentCode = ? AND EndDate IS NULL", code) > 0) {
            msg = "設備 " + code + " 已歸還";
        } else {
            Db.exec("INSERT INTO DeviceUses (EquipmentCode, Area, ScanBy) VALUES (?, ?, ?)", code, r.get("Area"), r.get("ScanBy"));
            msg = "設備 " + code + " 已領用";
        }
        JSONObject last = Db.row("SELECT FORMATDATETIME(StartDate, 'yyyy-MM-dd HH:mm') AS StartDate,"
                + " COALESCE(FORMATDATETIME(EndDate, 'yyyy-MM-dd HH:mm'), '') AS EndDate FROM DeviceUses WHERE EquipmentCode = ?"
                + " ORDER BY RowsID DESC LIMIT 1", code);
        return Json.one("RowsId", 1, "Msg", msg, "StartDate", last == null ? "" : last.optString("StartDate"),
                "EndDate", last == null ? "" : last.optString("EndDate"));
    }

    /** A battery's charge and the device it is bound to. */
    public static Object GetEquipmentCollect_GetDeviceMBPCode(Req r) {
        JSONObject b = Db.row("SELECT Charge, DeviceNo FROM Batteries WHERE BatteryCode = ?", r.get("Device"));
        if (b == null) {
            return Json.one("RowsId", 0, "Msg", "電池 " + r.get("Device") + " 不存在");
        }
        return Json.one("RowsId", 1, "Msg", "電池 " + r.get("Device") + " 電量 " + b.optString("Charge") + "%，綁定設備："
                + b.optString("DeviceNo"));
    }

    /** Binds a battery to a device. */
    public static Object GetEquipmentCollect_BindDeviceNo(Req r) {
        if (Db.value("SELECT EquipmentCode FROM PickEquipment WHERE EquipmentCode = ?", r.get("DeviceType")) == null) {
            return Json.one("RowsId", 0, "Msg", "設備 " + r.get("DeviceType") + " 不存在");
        }
        int n = Db.exec("UPDATE Batteries SET DeviceNo = ? WHERE BatteryCode = ?", r.get("DeviceType"), r.get("Device"));
        return n == 0 ? Json.one("RowsId", 0, "Msg", "電池 " + r.get("Device") + " 不存在")
                : Json.one("RowsId", 1, "Msg", "綁定成功");
    }

    /** A photo of a PDA abnormal report (body = the file), kept under the report's number. */
    public static Object Shipping_AbnormalFeedbackUploadPhoto(Req r) throws java.io.IOException {
        return PDAScan_Shipping.keepPhoto(r, "PDAAbnormal", r.get("TruckOrder"), r.get("PKGID"), r.get("DateType"), "");
    }
}
