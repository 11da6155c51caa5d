package com.zentarel.Common;
import com.zentarel.Entity.PickingEntity;
import com.zentarel.util.WebUtil;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonMethods {

	/**
	 * Sends one scanned part line of a package at receiving. The plain action name is used here;
	 * the overload with User, Device and MacAddr sends the "New" action instead, so the server can
	 * tell the two request shapes apart.
	 */
	public static JSONArray getReceiving_PackagePN_Insert(String ReceivingNo, String PackageID, String PartNo,
			String Qty, String Ctns, String BatchNo, String MfgDate, String ScanBy, String Origin) {
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
		nameValuesList.add(new BasicNameValuePair("PackageID", PackageID));
		nameValuesList.add(new BasicNameValuePair("PartNo", PartNo));
		nameValuesList.add(new BasicNameValuePair("Qty", Qty));
		nameValuesList.add(new BasicNameValuePair("Ctns", Ctns));
		nameValuesList.add(new BasicNameValuePair("BatchNo", BatchNo));
		nameValuesList.add(new BasicNameValuePair("MfgDate", MfgDate));
		nameValuesList.add(new BasicNameValuePair("Origin", Origin));
		nameValuesList.add(new BasicNameValuePair("ScanBy", ScanBy));
		nameValuesList.add(new BasicNameValuePair("ActionType", "Receiving_PackagePN_Insert"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAScan.ashx", nameValuesList);
	}

	/**
	 * Same fields as the shorter overload plus User, Device and MacAddr, under the
	 * "Receiving_PackagePN_InsertNew" action; adding a field here without the server expecting it
	 * under this action name would not be read.
	 */
	public static JSONArray getReceiving_PackagePN_Insert(String ReceivingNo, String PackageID, String PartNo,
			String Qty, String Ctns, String BatchNo, String MfgDate, String ScanBy, String Origin, String User,
			String Device, String MacAddr) {
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
		nameValuesList.add(new BasicNameValuePair("PackageID", PackageID));
		nameValuesList.add(new BasicNameValuePair("PartNo", PartNo));
		nameValuesList.add(new BasicNameValuePair("Qty", Qty));
		nameValuesList.add(new BasicNameValuePair("Ctns", Ctns));
		nameValuesList.add(new BasicNameValuePair("BatchNo", BatchNo));
		nameValuesList.add(new BasicNameValuePair("MfgDate", MfgDate));
		nameValuesList.add(new BasicNameValuePair("Origin", Origin));
		nameValuesList.add(new BasicNameValuePair("ScanBy", ScanBy));
		nameValuesList.add(new BasicNameValuePair("User", User));
		nameValuesList.add(new BasicNameValuePair("Device", Device));
		nameValuesList.add(new BasicNameValuePair("MacAddr", MacAddr));
		nameValuesList.add(new BasicNameValuePair("ActionType", "Receiving_PackagePN_InsertNew"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAScan.ashx", nameValuesList);
	}

	/**
	 * Closes a package in a receiving. The overload that also takes User and Device switches to
	 * the "New" action name, mirroring the insert pair above.
	 */
	public static JSONArray getReceiving_PackagePN_PackageEnd(String ReceivingNo, String PackageID, String ScanBy) {
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
		nameValuesList.add(new BasicNameValuePair("PackageID", PackageID));
		nameValuesList.add(new BasicNameValuePair("ScanBy", ScanBy));
		nameValuesList.add(new BasicNameValuePair("ActionType", "Receiving_PackagePN_PackageEnd"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAScan.ashx", nameValuesList);
	}

	public static JSONArray getReceiving_PackagePN_PackageEnd(String ReceivingNo, String PackageID, String ScanBy,
															  String User, String Device) {
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
		nameValuesList.add(new BasicNameValuePair("PackageID", PackageID));
		nameValuesList.add(new BasicNameValuePair("ScanBy", ScanBy));
		nameValuesList.add(new BasicNameValuePair("User", User));
		nameValuesList.add(new BasicNameValuePair("Device", Device));
		nameValuesList.add(new BasicNameValuePair("ActionType", "Receiving_PackagePN_PackageEndNew"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAScan.ashx", nameValuesList);
	}

	public static JSONArray getShipping_Pick_getLoadingInfo(String LoadingNo) {
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();

		nameValuesList.add(new BasicNameValuePair("LoadingNo", LoadingNo));
		nameValuesList.add(new BasicNameValuePair("ActionType", "Shipping_Pick_getLoadingInfo"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAScan.ashx", nameValuesList);
	}

	/**
	 * Returns the entries left to pick for a loading, one PickingEntity per response object that
	 * carries "Rows".
	 */
	public static List<PickingEntity> getShipping_Pick_getLeftInfo(String LoadingNo){
		// Stays null when the server gives no array, which differs from an empty list returned for
		// an empty array; callers must check for both.
		List<PickingEntity> pickingList = null;
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("LoadingNo", LoadingNo));
		nameValuesList.add(new BasicNameValuePair("ActionType", "Shipping_Pick_getLeftInfo"));
		JSONArray json = WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAScan.ashx", nameValuesList);

		if (json != null) {
			int count = json.length();
			// Created only after a non-null response, so a successful call with zero elements
			// returns an empty list, not null.
			pickingList = new ArrayList<>();
			for (int i = 0; i < count; i++) {
				JSONObject strObject = null;
				try {
					strObject = json.getJSONObject(i);
					// A substring test on the whole serialized object, so a key or any value
					// containing "Rows" passes; objects without it are dropped entirely rather
					// than added as empty entries.
					if (strObject.toString().contains("Rows")) {
						PickingEntity pickEntity = new PickingEntity();
						// Only a Rows value of exactly 1 fills the entity; any other number still
						// adds a PickingEntity whose ReceivingNo and PKGS were never set, so
						// callers must expect blank entries.
						if (strObject.getInt("Rows") == 1) {
							pickEntity.setReceivingNo(strObject.getString("ReceivingNo"));
							pickEntity.setPKGS(strObject.getString("PKGS"));
						}
						pickingList.add(pickEntity);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return pickingList;
	}

	public static JSONArray getShipping_Pick_PackageID(String LoadingNo, String PackageID, String ScanBy) {
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("LoadingNo", LoadingNo));
		nameValuesList.add(new BasicNameValuePair("PackageID", PackageID));
		nameValuesList.add(new BasicNameValuePair("ScanBy", ScanBy));
		nameValuesList.add(new BasicNameValuePair("ActionType", "Shipping_Pick_PackageID"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAScan.ashx", nameValuesList);
	}

	public static JSONArray getShipping_Shipping_getTruckOrderInfo(String TruckOrder) {
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();

		nameValuesList.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		nameValuesList.add(new BasicNameValuePair("ActionType", "Shipping_Shipping_getTruckOrderInfo"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAScan.ashx", nameValuesList);
	}

	/**
	 * This and the following pre-picking and truck calls go to the PDAChilisin handler rather than
	 * PDAScan; the same action name sent to another handler is not the same request.
	 */
	public static JSONArray CrlTruckList(String TruckOrder) {
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		nameValuesList.add(new BasicNameValuePair("ActionType", "CrlTruckList"));

		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAChilisin.ashx", nameValuesList);
	}

	public static JSONArray GetPrePickingList(String Axt) {
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("Axt", Axt));
		nameValuesList.add(new BasicNameValuePair("ActionType", "GetPrePickingList"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAChilisin.ashx", nameValuesList);
	}

	/**
	 * PXT is sent under the key "OperationNo", and the action name comes from the caller, so one
	 * method serves several server actions on that handler.
	 */
	public static JSONArray GetChilisinPxtList(String PXT, String CartonNo, String ActionType, String TruckOrder, String User, String Device, String Mac) {
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("OperationNo", PXT));
		nameValuesList.add(new BasicNameValuePair("CartonNo", CartonNo));
		nameValuesList.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		nameValuesList.add(new BasicNameValuePair("ActionType", ActionType));
		nameValuesList.add(new BasicNameValuePair("User", User));
		nameValuesList.add(new BasicNameValuePair("Device", Device));
		nameValuesList.add(new BasicNameValuePair("Mac", Mac));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAChilisin.ashx", nameValuesList);
	}

	/**
	 * Same request as GetChilisinPxtList with an extra BinNo field; the caller again supplies the
	 * action name.
	 */
	public static JSONArray GetPickingTogetherList(String PXT, String CartonNo, String ActionType, String TruckOrder, String User, String Device, String Mac, String BinNo) {
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("OperationNo", PXT));
		nameValuesList.add(new BasicNameValuePair("CartonNo", CartonNo));
		nameValuesList.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		nameValuesList.add(new BasicNameValuePair("ActionType", ActionType));
		nameValuesList.add(new BasicNameValuePair("User", User));
		nameValuesList.add(new BasicNameValuePair("Device", Device));
		nameValuesList.add(new BasicNameValuePair("Mac", Mac));
		nameValuesList.add(new BasicNameValuePair("BinNo", BinNo));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAChilisin.ashx", nameValuesList);
	}

	public static JSONArray UpdatePrePickingBinNo(String Axt, String BinNo) {
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("Axt", Axt));
		nameValuesList.add(new BasicNameValuePair("BinNo", BinNo));
		nameValuesList.add(new BasicNameValuePair("ActionType", "UpdatePrePickingBinNo"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAChilisin.ashx", nameValuesList);
	}

	public static JSONArray DeletePrePicking(String Axt, String UserCode) {
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("Axt", Axt));
		nameValuesList.add(new BasicNameValuePair("UserCode", UserCode));
		nameValuesList.add(new BasicNameValuePair("ActionType", "DeletePrePicking"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAChilisin.ashx", nameValuesList);
	}

	/**
	 * The MAC field is sent under lower-case "mac" here, while other calls to the same handler use
	 * "Mac"; key case must match what each action reads.
	 */
	public static JSONArray UpdatePrePicking(String Axt, String Pid, String UserCode, String Device, String mac) {
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("Axt", Axt));
		nameValuesList.add(new BasicNameValuePair("Pid", Pid));
		nameValuesList.add(new BasicNameValuePair("mac", mac));
		nameValuesList.add(new BasicNameValuePair("Device", Device));
		nameValuesList.add(new BasicNameValuePair("UserCode", UserCode));
		nameValuesList.add(new BasicNameValuePair("ActionType", "UpdatePrePicking"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAChilisin.ashx", nameValuesList);
	}

	/**
	 * Goes to the PDAAOS handler with action "AosTruckUpdate"; the Chilisin counterpart below
	 * sends identical fields as "CrlTruckUpdate".
	 */
	public static JSONArray UpdateAOSTruckList(String TruckOrder, String PackageID, String ScanBy, String Device, String mac) {
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		nameValuesList.add(new BasicNameValuePair("PackageID", PackageID));
		nameValuesList.add(new BasicNameValuePair("ScanBy", ScanBy));
		nameValuesList.add(new BasicNameValuePair("Device", Device));
		nameValuesList.add(new BasicNameValuePair("mac", mac));
		nameValuesList.add(new BasicNameValuePair("ActionType", "AosTruckUpdate"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAAOS.ashx", nameValuesList);
	}

	public static JSONArray UpdateCrlTruckList(String TruckOrder, String PackageID, String ScanBy, String Device, String mac) {
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		nameValuesList.add(new BasicNameValuePair("PackageID", PackageID));
		nameValuesList.add(new BasicNameValuePair("ScanBy", ScanBy));
		nameValuesList.add(new BasicNameValuePair("Device", Device));
		nameValuesList.add(new BasicNameValuePair("mac", mac));
		nameValuesList.add(new BasicNameValuePair("ActionType", "CrlTruckUpdate"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAChilisin.ashx", nameValuesList);
	}

	public static JSONArray GetEquipmentLog(String EquipmentCode, String Area, String ScanBy, String Device, String mac) {
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("EquipmentCode", EquipmentCode));
		nameValuesList.add(new BasicNameValuePair("Area", Area));
		nameValuesList.add(new BasicNameValuePair("ScanBy", ScanBy));
		nameValuesList.add(new BasicNameValuePair("Device", Device));
		nameValuesList.add(new BasicNameValuePair("mac", mac));
		nameValuesList.add(new BasicNameValuePair("ActionType", "GetEquipmentLogList"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAScan.ashx", nameValuesList);
	}


	/**
	 * Unlike every other call, this targets a different host and port and sends no ActionType; the
	 * loading number goes under the key "truckOrderDisplayNo".
	 */
	public static JSONArray getShipping_TruckList(String Loading) {
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("truckOrderDisplayNo", Loading));
		return WebUtil.getResult("http://203.0.113.10:9091/truck/tms/get-txt-by-loading-no",nameValuesList);
	}

	public static JSONArray getShipping_Shipping_getLoadingTruckList(String TruckOrder) {
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();

		nameValuesList.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		nameValuesList.add(new BasicNameValuePair("ActionType", "Shipping_Shipping_getLoadingTruckList"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAScan.ashx", nameValuesList);
	}

	public static JSONArray getShipping_Shipping_getLoadingTruckListCTHKG(String TruckOrder) {
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();

		nameValuesList.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		nameValuesList.add(new BasicNameValuePair("ActionType", "Shipping_Shipping_getLoadingTruckListCTHKG"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAScan.ashx", nameValuesList);
	}

	/**
	 * Despite the getter-style name, this overload sends the save action
	 * "Shipping_Shipping_SeveUpdateLoadTruckCTHKG" with package, user and device fields; the
	 * one-argument overload only reads the list. The action string is sent as written and must
	 * stay so.
	 */
	public static JSONArray getShipping_Shipping_getLoadingTruckListCTHKG(String TruckOrder, String PackageID, String ScanBy, String Device, String mac) {
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();

		nameValuesList.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		nameValuesList.add(new BasicNameValuePair("PackageID", PackageID));
		nameValuesList.add(new BasicNameValuePair("ScanBy", ScanBy));
		nameValuesList.add(new BasicNameValuePair("Device", Device));
		nameValuesList.add(new BasicNameValuePair("mac", mac));
		nameValuesList.add(new BasicNameValuePair("ActionType", "Shipping_Shipping_SeveUpdateLoadTruckCTHKG"));

		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAScan.ashx", nameValuesList);
	}

	/**
	 * Generic lookup: DataType selects what the server returns and SelectValue filters it; both
	 * are passed through unchanged.
	 */
	public static JSONArray getSocket(String DataType, String SelectValue) {
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();

		nameValuesList.add(new BasicNameValuePair("ActionType", "GetSocket"));
		nameValuesList.add(new BasicNameValuePair("DataType", DataType));
		nameValuesList.add(new BasicNameValuePair("SelectValue", SelectValue));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAScan.ashx", nameValuesList);
	}

	/**
	 * Two action keys are sent: "ActionType" fixes the server routine, and "Action" carries the
	 * caller's step within it. Pkgid goes out as "NewCartonNo" and Rxt as "ReceivingNo".
	 */
	public static JSONArray GetChilisinMove(String actionType, String Rxt, String Pkgid, String UserName, String BinNo, String Mac) {
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("ActionType", "GetChilisinMove"));
		nameValuesList.add(new BasicNameValuePair("Action", actionType));
		nameValuesList.add(new BasicNameValuePair("ReceivingNo", Rxt));
		nameValuesList.add(new BasicNameValuePair("NewCartonNo", Pkgid));
		nameValuesList.add(new BasicNameValuePair("BinNo", BinNo));
		nameValuesList.add(new BasicNameValuePair("User", UserName));
		nameValuesList.add(new BasicNameValuePair("Mac", Mac));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAChilisin.ashx", nameValuesList);
	}

	/**
	 * Same request shape as GetChilisinMove but with the fixed action "GetAOSMove" on the PDAAOS
	 * handler.
	 */
	public static JSONArray GetAosRcvShp(String actionType, String Rxt, String Pkgid, String UserName, String BinNo, String Mac) {
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("ActionType", "GetAOSMove"));
		nameValuesList.add(new BasicNameValuePair("Action", actionType));
		nameValuesList.add(new BasicNameValuePair("ReceivingNo", Rxt));
		nameValuesList.add(new BasicNameValuePair("NewCartonNo", Pkgid));
		nameValuesList.add(new BasicNameValuePair("BinNo", BinNo));
		nameValuesList.add(new BasicNameValuePair("User", UserName));
		nameValuesList.add(new BasicNameValuePair("Mac", Mac));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAAOS.ashx", nameValuesList);
	}

	/**
	 * Sends the same "GetAOSMove" action and fields as GetAosRcvShp; only the handler differs,
	 * here PDAMaglayers.
	 */
	public static JSONArray GetSpecialRcvShp(String actionType, String Rxt, String Pkgid, String UserName, String BinNo, String Mac) {
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("ActionType", "GetAOSMove"));
		nameValuesList.add(new BasicNameValuePair("Action", actionType));
		nameValuesList.add(new BasicNameValuePair("ReceivingNo", Rxt));
		nameValuesList.add(new BasicNameValuePair("NewCartonNo", Pkgid));
		nameValuesList.add(new BasicNameValuePair("BinNo", BinNo));
		nameValuesList.add(new BasicNameValuePair("User", UserName));
		nameValuesList.add(new BasicNameValuePair("Mac", Mac));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAMaglayers.ashx", nameValuesList);
	}


	/**
	 * Action "TruckUpdate" is shared with UpdateFerroxcubeTruckList; which one runs depends only
	 * on the handler the request is posted to.
	 */
	public static JSONArray UpdateSpecialTruckList(String TruckOrder, String PackageID, String ScanBy, String Device, String mac) {
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		nameValuesList.add(new BasicNameValuePair("PackageID", PackageID));
		nameValuesList.add(new BasicNameValuePair("ScanBy", ScanBy));
		nameValuesList.add(new BasicNameValuePair("Device", Device));
		nameValuesList.add(new BasicNameValuePair("mac", mac));
		nameValuesList.add(new BasicNameValuePair("ActionType", "TruckUpdate"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAMaglayers.ashx", nameValuesList);
	}

	/**
	 * The caller supplies the action name; Qty is passed as text, so any number formatting is left
	 * to the caller and the server.
	 */
	public static JSONArray GetShippingByInv(String actionType, String TruckOrder, String InvoiceNo, String UserName, String Qty, String Mac, String Device) {
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("ActionType", actionType));
		nameValuesList.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		nameValuesList.add(new BasicNameValuePair("InvoiceNo", InvoiceNo));
		nameValuesList.add(new BasicNameValuePair("Qty", Qty));
		nameValuesList.add(new BasicNameValuePair("UserName", UserName));
		nameValuesList.add(new BasicNameValuePair("Mac", Mac));
		nameValuesList.add(new BasicNameValuePair("Device", Device));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAShippingByInv.ashx", nameValuesList);
	}

	/**
	 * Reuses the "GetAOSMove" action name on the PDAFerroxcube handler, with the same fields as
	 * the other move calls.
	 */
	public static JSONArray GetFerroxcubeRcvShp(String actionType, String Rxt, String Pkgid, String UserName, String BinNo, String Mac) {
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("ActionType", "GetAOSMove"));
		nameValuesList.add(new BasicNameValuePair("Action", actionType));
		nameValuesList.add(new BasicNameValuePair("ReceivingNo", Rxt));
		nameValuesList.add(new BasicNameValuePair("NewCartonNo", Pkgid));
		nameValuesList.add(new BasicNameValuePair("BinNo", BinNo));
		nameValuesList.add(new BasicNameValuePair("User", UserName));
		nameValuesList.add(new BasicNameValuePair("Mac", Mac));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAFerroxcube.ashx", nameValuesList);
	}

	public static JSONArray UpdateFerroxcubeTruckList(String TruckOrder, String PackageID, String ScanBy, String Device, String mac) {
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		nameValuesList.add(new BasicNameValuePair("PackageID", PackageID));
		nameValuesList.add(new BasicNameValuePair("ScanBy", ScanBy));
		nameValuesList.add(new BasicNameValuePair("Device", Device));
		nameValuesList.add(new BasicNameValuePair("mac", mac));
		nameValuesList.add(new BasicNameValuePair("ActionType", "TruckUpdate"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAFerroxcube.ashx", nameValuesList);
	}
}
