package com.zentarel.Common;

import com.zentarel.Entity.Scan;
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
	 * This posts the scan to the regular scan service when flag is 0 and to the picking-by-box
	 * service for any other value. It returns the raw array from WebUtil.getResult, which may be
	 * null.
	 */
	public static JSONArray getShipping_Pick_GetQtyByRegular(
			String truckOrder, String packageId, String partNo, String user,int flag) {
		// Parameterize
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("TruckOrder", truckOrder));
		keyValue.add(new BasicNameValuePair("PackageID", packageId));
		keyValue.add(new BasicNameValuePair("ScanStr", partNo));
		keyValue.add(new BasicNameValuePair("ScanBy", user));
		keyValue.add(new BasicNameValuePair("ActionType",
				"Shipping_Pick_GetQtyByRegular"));

		JSONArray jsonarray = null;
		// get result; flag 0 uses the regular scan service, anything else picking by box
		if (flag == 0){
			
			jsonarray = WebUtil
					.getResult(
							"http://wms.example:81/PDAManage/PDAScan.ashx",
							keyValue);
		}else{
			jsonarray = WebUtil
					.getResult(
							"http://wms.example:81/PDAManage/PDA_Shipping_PickingByBox.ashx",
							keyValue);
		}
		return jsonarray;
	}
	

	/**
	 * This is the same as the overload above, but it also sends "EquipmentCode" and uses
	 * PDAScanNew2 for flag 0. The by-box endpoint does not change with the extra argument.
	 */
	public static JSONArray getShipping_Pick_GetQtyByRegular(
			String truckOrder, String packageId, String partNo, String user,String device,int flag) {
		// Parameterize
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("TruckOrder", truckOrder));
		keyValue.add(new BasicNameValuePair("PackageID", packageId));
		keyValue.add(new BasicNameValuePair("ScanStr", partNo));
		keyValue.add(new BasicNameValuePair("ScanBy", user));
		// Only the device overloads send EquipmentCode. Callers that need the device recorded must
		// use these overloads instead of the older ones.
		keyValue.add(new BasicNameValuePair("EquipmentCode", device));
		keyValue.add(new BasicNameValuePair("ActionType",
				"Shipping_Pick_GetQtyByRegular"));

		JSONArray jsonarray = null;
		// get result; flag 0 uses the regular scan service, anything else picking by box
		if (flag == 0){
			
			jsonarray = WebUtil
					.getResult(
							"http://wms.example:81/PDAManage/PDAScanNew2.ashx",
							keyValue);
		}else{
			jsonarray = WebUtil
					.getResult(
							"http://wms.example:81/PDAManage/PDA_Shipping_PickingByBox.ashx",
							keyValue);
		}
		return jsonarray;
	}
	

	/**
	 * Only flag 0 selects PDAScan. Any nonzero flag, including negative values, goes to the by-box
	 * service.
	 */
	public static List<String> getShipping_Pick_GetPartList(String truckOrder,
			String packageId,int flag) {
		// Stays null unless a result array comes back. For example, rows
		// [{Rows:2,PartNo:"A"},{Rows:2,PartNo:"B"},{Rows:0}] give ["A","B"].
		List<String> list = null;
		// Parameterize
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("TruckOrder", truckOrder));
		keyValue.add(new BasicNameValuePair("PackageID", packageId));
		keyValue.add(new BasicNameValuePair("ActionType",
				"Shipping_Pick_GetPartList"));

		JSONArray jsonarray = null;
		// get result; flag 0 uses the regular scan service, anything else picking by box
		if (flag == 0){
			
			jsonarray = WebUtil
					.getResult(
							"http://wms.example:81/PDAManage/PDAScan.ashx",
							keyValue);
		}else{
			jsonarray = WebUtil
					.getResult(
							"http://wms.example:81/PDAManage/PDA_Shipping_PickingByBox.ashx",
							keyValue);
		}

		// When WebUtil.getResult gives back null, this method returns null rather than an empty
		// list, so callers must check for null. An empty array gives an empty list.
		if (jsonarray != null) {
			list = new ArrayList<String>();
			int count = jsonarray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonobject;
				// A JSONException on one row, such as a missing "Rows" or "PartNo" key, is only
				// printed, so that row is skipped and the loop goes on to the next one.
				try {
					jsonobject = jsonarray.getJSONObject(i);
					// Each row carries its own "Rows" field, and a row whose value is 0 ends the
					// scan at that point, so that row and every row after it are left out of the
					// list.
					int rows = jsonobject.getInt("Rows");
					if (rows == 0) {
						break;
					} else {
						String partNo = jsonobject.getString("PartNo");
						list.add(partNo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	public static List<Scan> getShipping_Shipping_ScannedList(
			String truckOrder) {
		// This is null when the service returns no array, and a list (possibly empty) otherwise.
		// Callers need to handle both.
		List<Scan> list = null;
		JSONArray jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("TruckOrder", truckOrder));
		keyValue.add(new BasicNameValuePair("ActionType",
				"Shipping_Shipping_ScannedList"));
		jsonarray = WebUtil.getResult(
				"http://wms.example:81/PDAManage/PDAScan.ashx", keyValue);

		if (jsonarray != null) {
			int count = jsonarray.length();
			list = new ArrayList<Scan>();
			for (int i = 0; i < count; i++) {
				JSONObject jsonobject;
				// A missing or non-string field makes getString throw, so the row is skipped after
				// the trace is printed. The Scan built so far for that row is never added.
				try {
					jsonobject = jsonarray.getJSONObject(i);
					// A row with Rows equal to 0 stops the read, so any later rows never reach the
					// list. Every field read below must be present, or the whole row is dropped.
					int rows = jsonobject.getInt("Rows");
					if (rows == 0) {
						break;
					} else {
						Scan scan = new Scan();
						scan.setCtns(jsonobject.getString("Ctns"));
						scan.setQty(jsonobject.getString("Qty"));
						scan.setPKGID(jsonobject.getString("PKGID"));
						scan.setScanner(jsonobject.getString("Scanner"));
						scan.setScanDate(jsonobject.getString("ScanDate"));
						list.add(scan);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	public static List<Scan> getShipping_Shipping_ScannedListOfD(
			String truckOrder) {
		// This is null when the result is null and a list otherwise. It is built from the same
		// Scan fields as getShipping_Shipping_ScannedList.
		List<Scan> list = null;
		JSONArray jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		// This service is keyed by "LoadingNo" rather than "TruckOrder", even though the caller
		// passes the truck order value.
		keyValue.add(new BasicNameValuePair("LoadingNo", truckOrder));
		keyValue.add(new BasicNameValuePair("ActionType",
				"Shipping_Shipping_ScannedList"));
		jsonarray = WebUtil.getResult(
				"http://wms.example:81/PDAManage/PDAScanD.ashx", keyValue);

		if (jsonarray != null) {
			int count = jsonarray.length();
			list = new ArrayList<Scan>();
			for (int i = 0; i < count; i++) {
				JSONObject jsonobject;
				try {
					jsonobject = jsonarray.getJSONObject(i);
					// This loop works the same way as the scanned-list loop above. The first row
					// with Rows 0 ends it, and rows that fail to parse are skipped.
					int rows = jsonobject.getInt("Rows");
					if (rows == 0) {
						break;
					} else {
						Scan scan = new Scan();
						scan.setCtns(jsonobject.getString("Ctns"));
						scan.setQty(jsonobject.getString("Qty"));
						scan.setPKGID(jsonobject.getString("PKGID"));
						scan.setScanner(jsonobject.getString("Scanner"));
						scan.setScanDate(jsonobject.getString("ScanDate"));
						list.add(scan);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * This returns the raw array for the truck order without reading it, so interpreting the rows
	 * is left to the caller.
	 */
	public static JSONArray GetScannedProgress(String truckOrder) {
		JSONArray jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("TruckOrder", truckOrder));
		// This call sends two action keys. "ActionType" picks the PdaGetDate handler, and
		// "DbActionType" carries the actual query name.
		keyValue.add(new BasicNameValuePair("DbActionType",
				"GetScannedProgress"));
		keyValue.add(new BasicNameValuePair("ActionType", "PdaGetDate"));
		jsonarray = WebUtil.getResult(
				"http://wms.example:81/PDAManage/PDAScan.ashx", keyValue);
		return jsonarray;
	}

	/**
	 * The "OfD" methods post to the PDAScanD services and name the order "LoadingNo", while the
	 * plain versions use "TruckOrder".
	 */
	public static JSONArray getShipping_Shipping_RemoveOneOfD(
			String truckOrder, String packageId, String user) {
		JSONArray jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("LoadingNo", truckOrder));
		keyValue.add(new BasicNameValuePair("PackageID", packageId));
		keyValue.add(new BasicNameValuePair("ScanBy", user));
		keyValue.add(new BasicNameValuePair("ActionType",
				"Shipping_Shipping_RemoveOne"));
		jsonarray = WebUtil.getResult(
				"http://wms.example:81/PDAManage/PDAScanD.ashx", keyValue);
		return jsonarray;
	}

	

	/**
	 * The device variant goes to PDAScanDNew2 rather than PDAScanD. Both variants send the same
	 * ActionType.
	 */
	public static JSONArray getShipping_Shipping_RemoveOneOfD(
			String truckOrder, String packageId, String user,String device) {
		JSONArray jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("LoadingNo", truckOrder));
		keyValue.add(new BasicNameValuePair("PackageID", packageId));
		keyValue.add(new BasicNameValuePair("ScanBy", user));
		keyValue.add(new BasicNameValuePair("EquipmentCode", device));
		keyValue.add(new BasicNameValuePair("ActionType",
				"Shipping_Shipping_RemoveOne"));
		jsonarray = WebUtil.getResult(
				"http://wms.example:81/PDAManage/PDAScanDNew2.ashx", keyValue);
		return jsonarray;
	}
	
	/**
	 * This removes one package from the truck order through PDAScan. The result array is returned
	 * unchecked and may be null.
	 */
	public static JSONArray getShipping_Shipping_RemoveOne(
			String truckOrder, String packageId,String user) {
		JSONArray jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("TruckOrder", truckOrder));
		keyValue.add(new BasicNameValuePair("PackageID", packageId));
		keyValue.add(new BasicNameValuePair("ScanBy", user));
		keyValue.add(new BasicNameValuePair("ActionType",
				"Shipping_Shipping_RemoveOne"));
		jsonarray = WebUtil.getResult(
				"http://wms.example:81/PDAManage/PDAScan.ashx", keyValue);
		return jsonarray;
	}
	

	/**
	 * This is the same request as above plus EquipmentCode, and it is sent to PDAScanNew2.
	 */
	public static JSONArray getShipping_Shipping_RemoveOne(
			String truckOrder, String packageId,String user,String device) {
		JSONArray jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("TruckOrder", truckOrder));
		keyValue.add(new BasicNameValuePair("PackageID", packageId));
		keyValue.add(new BasicNameValuePair("ScanBy", user));
		keyValue.add(new BasicNameValuePair("EquipmentCode", device));
		keyValue.add(new BasicNameValuePair("ActionType",
				"Shipping_Shipping_RemoveOne"));
		jsonarray = WebUtil.getResult(
				"http://wms.example:81/PDAManage/PDAScanNew2.ashx", keyValue);
		return jsonarray;
	}
	
	/**
	 * This removes every scan on the truck order. No package id is sent, so the whole order is
	 * affected.
	 */
	public static JSONArray getShipping_Shipping_RemoveAll(String truckOrder,
			String user) {
		JSONArray jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("TruckOrder", truckOrder));
		keyValue.add(new BasicNameValuePair("ScanBy", user));
		keyValue.add(new BasicNameValuePair("ActionType",
				"Shipping_Shipping_RemoveAll"));
		jsonarray = WebUtil.getResult(
				"http://wms.example:81/PDAManage/PDAScan.ashx", keyValue);
		return jsonarray;
	}
	
	/**
	 * The device variant of RemoveAll is sent to PDAScanNew2.
	 */
	public static JSONArray getShipping_Shipping_RemoveAll(String truckOrder,
			String user,String device) {
		JSONArray jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("TruckOrder", truckOrder));
		keyValue.add(new BasicNameValuePair("ScanBy", user));
		keyValue.add(new BasicNameValuePair("EquipmentCode", device));
		keyValue.add(new BasicNameValuePair("ActionType",
				"Shipping_Shipping_RemoveAll"));
		jsonarray = WebUtil.getResult(
				"http://wms.example:81/PDAManage/PDAScanNew2.ashx", keyValue);
		return jsonarray;
	}

	/**
	 * This removes all scans for a loading number through PDAScanD.
	 */
	public static JSONArray getShipping_Shipping_RemoveAllOfD(
			String truckOrder, String user) {
		JSONArray jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("LoadingNo", truckOrder));
		keyValue.add(new BasicNameValuePair("ScanBy", user));
		keyValue.add(new BasicNameValuePair("ActionType",
				"Shipping_Shipping_RemoveAll"));
		jsonarray = WebUtil.getResult(
				"http://wms.example:81/PDAManage/PDAScanD.ashx", keyValue);
		return jsonarray;
	}

	/**
	 * The device variant is sent to PDAScanDNew2.
	 */
	public static JSONArray getShipping_Shipping_RemoveAllOfD(
			String truckOrder, String user,String device) {
		JSONArray jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("LoadingNo", truckOrder));
		keyValue.add(new BasicNameValuePair("ScanBy", user));
		keyValue.add(new BasicNameValuePair("EquipmentCode", device));
		keyValue.add(new BasicNameValuePair("ActionType",
				"Shipping_Shipping_RemoveAll"));
		jsonarray = WebUtil.getResult(
				"http://wms.example:81/PDAManage/PDAScanDNew2.ashx", keyValue);
		return jsonarray;
	}
	/**
	 * This releases the truck order for the given LPN. The response is returned as it comes from
	 * PDAScan.
	 */
	public static JSONArray getShipping_Shipping_Release(String truckOrder,
			String LPN, String user) {
		JSONArray jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("TruckOrder", truckOrder));
		keyValue.add(new BasicNameValuePair("LPN", LPN));
		keyValue.add(new BasicNameValuePair("ScanBy", user));
		keyValue.add(new BasicNameValuePair("ActionType",
				"Shipping_Shipping_Release"));
		jsonarray = WebUtil.getResult(
				"http://wms.example:81/PDAManage/PDAScan.ashx", keyValue);
		return jsonarray;
	}

	/**
	 * This asks for the pallet types of a hub. The caller parses the returned array.
	 */
	public static JSONArray getReceiving_PackagePN_PalletType(String HubCode) {
		JSONArray jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("HubCode", HubCode));
		keyValue.add(new BasicNameValuePair("ActionType",
				"Receiving_PackagePN_PalletType"));
		jsonarray = WebUtil.getResult(
				"http://wms.example:81/PDAManage/PDAScan.ashx", keyValue);
		return jsonarray;
	}

	/**
	 * The split-carton and inventory methods use WebUtil.getObjectResult and return one JSONObject
	 * instead of an array.
	 */
	public static JSONObject CheckDemandNo(String DemandNo, String User) {
		JSONObject jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("DemandNo", DemandNo));
		// This ActionType value is the same as the one InventroyUNScanedlist sends, but this
		// request goes to the split-carton endpoint.
		keyValue.add(new BasicNameValuePair("ActionType", "UNScanedlist"));
		keyValue.add(new BasicNameValuePair("User", User));
		jsonarray = WebUtil.getObjectResult(
				"http://wms.example:81/PDAManage/PDA_SplitCarton.ashx", keyValue);
		return jsonarray;
	}

	/**
	 * This checks a package id against the demand number on the split-carton service.
	 */
	public static JSONObject CheckPackageID(String DemandNo, String User,
			String PackageID) {
		JSONObject jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("DemandNo", DemandNo));
		keyValue.add(new BasicNameValuePair("ActionType", "CheckPackageID"));
		keyValue.add(new BasicNameValuePair("PackageID", PackageID));
		keyValue.add(new BasicNameValuePair("User", User));
		jsonarray = WebUtil.getObjectResult(
				"http://wms.example:81/PDAManage/PDA_SplitCarton.ashx", keyValue);
		return jsonarray;
	}

	/**
	 * This inserts a box record. DN is sent as "BatchNo", PK as "BoxNo" and Units as "Qty", so the
	 * key names here are what the service sees.
	 */
	public static JSONObject InsertBoxNo(String DemandNo, String User,
			String PackageID, String DN, String PK, String Units) {
		JSONObject jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("DemandNo", DemandNo));
		keyValue.add(new BasicNameValuePair("ActionType", "InsertBoxNO"));
		keyValue.add(new BasicNameValuePair("PackageID", PackageID));
		keyValue.add(new BasicNameValuePair("BatchNo", DN));
		keyValue.add(new BasicNameValuePair("BoxNo", PK));
		keyValue.add(new BasicNameValuePair("Qty", Units));
		keyValue.add(new BasicNameValuePair("User", User));
		jsonarray = WebUtil.getObjectResult(
				"http://wms.example:81/PDAManage/PDA_SplitCarton.ashx", keyValue);
		return jsonarray;
	}

	/**
	 * The action type comes from the caller, so one method covers several list requests on the
	 * same endpoint.
	 */
	public static JSONObject Scanedlist(String DemandNo, String User,
			String PackageID, String DN, String Actiontype) {
		JSONObject jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("DemandNo", DemandNo));
		keyValue.add(new BasicNameValuePair("ActionType", Actiontype));
		keyValue.add(new BasicNameValuePair("PackageID", PackageID));
		keyValue.add(new BasicNameValuePair("BatchNo", DN));
		keyValue.add(new BasicNameValuePair("User", User));
		jsonarray = WebUtil.getObjectResult(
				"http://wms.example:81/PDAManage/PDA_SplitCarton.ashx", keyValue);
		return jsonarray;
	}

	/**
	 * LineNo is sent as "RowID" to pick the single row that should be deleted.
	 */
	public static JSONObject DelByOne(String DemandNo, String User,
			String PackageID, String DN, String LineNo) {
		JSONObject jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("DemandNo", DemandNo));
		keyValue.add(new BasicNameValuePair("ActionType", "DeleteOne"));
		keyValue.add(new BasicNameValuePair("PackageID", PackageID));
		keyValue.add(new BasicNameValuePair("BatchNo", DN));
		keyValue.add(new BasicNameValuePair("RowID", LineNo));
		keyValue.add(new BasicNameValuePair("User", User));
		jsonarray = WebUtil.getObjectResult(
				"http://wms.example:81/PDAManage/PDA_SplitCarton.ashx", keyValue);
		return jsonarray;
	}

	/**
	 * This is the only inventory call that sends no "User".
	 */
	public static JSONObject InventroyUNScanedlist(String JobNo) {
		JSONObject jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("JobNo", JobNo));
		keyValue.add(new BasicNameValuePair("ActionType", "UNScanedlist"));
		jsonarray = WebUtil.getObjectResult(
				"http://wms.example:81/PDAManage/PDA_InventoryCheck.ashx", keyValue);
		return jsonarray;
	}

	public static JSONObject InventroyScanedlist(String JobNo, String User) {
		JSONObject jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("JobNo", JobNo));
		keyValue.add(new BasicNameValuePair("ActionType", "Scanedlist"));
		keyValue.add(new BasicNameValuePair("User", User));
		jsonarray = WebUtil.getObjectResult(
				"http://wms.example:81/PDAManage/PDA_InventoryCheck.ashx", keyValue);
		return jsonarray;
	}

	public static JSONObject InventroyCheckJobNo(String JobNo, String User) {
		JSONObject jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("JobNo", JobNo));
		keyValue.add(new BasicNameValuePair("ActionType", "CheckJobNo"));
		keyValue.add(new BasicNameValuePair("User", User));
		jsonarray = WebUtil.getObjectResult(
				"http://wms.example:81/PDAManage/PDA_InventoryCheck.ashx", keyValue);
		return jsonarray;
	}

	public static JSONObject InventroyCheckBinNo(String JobNo, String BinNo,
			String User) {
		JSONObject jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("JobNo", JobNo));
		keyValue.add(new BasicNameValuePair("ActionType", "CheckBinNo"));
		keyValue.add(new BasicNameValuePair("User", User));
		keyValue.add(new BasicNameValuePair("BinNo", BinNo));
		jsonarray = WebUtil.getObjectResult(
				"http://wms.example:81/PDAManage/PDA_InventoryCheck.ashx", keyValue);
		return jsonarray;
	}

	/**
	 * This sends the package id under "PackageID" along with Qty and Ctns, all as strings with no
	 * check on the client side.
	 */
	public static JSONObject InventroyCheckPID(String JobNo, String BinNo,
			String User, String PID, String Qty,String Ctns) {
		JSONObject jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("JobNo", JobNo));
		keyValue.add(new BasicNameValuePair("ActionType", "CheckPID"));
		keyValue.add(new BasicNameValuePair("User", User));
		keyValue.add(new BasicNameValuePair("Ctns", Ctns));
		keyValue.add(new BasicNameValuePair("Qty", Qty));
		keyValue.add(new BasicNameValuePair("PackageID", PID));
		keyValue.add(new BasicNameValuePair("BinNo", BinNo));
		jsonarray = WebUtil.getObjectResult(
				"http://wms.example:81/PDAManage/PDA_InventoryCheck.ashx", keyValue);
		return jsonarray;
	}

	/**
	 * This checks a package id with the receiving box-info service.
	 */
	public static JSONArray PDA_Receiving_BoxInfo_CheckPKGID(String pkgID) {
		JSONArray jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("PackageID", pkgID));
		keyValue.add(new BasicNameValuePair("ActionType",
				"PDA_Receiving_BoxInfo_CheckPKGID"));
		jsonarray = WebUtil.getResult(
				"http://wms.example:81/PDAManage/PDA_Receiving_BoxInfo.ashx",
				keyValue);
		return jsonarray;
	}

	public static JSONArray PDA_Receiving_BoxInfo_CheckPartNo(String pkgID,
			String poNO, String APN, String partNo, String supplyCode) {
		JSONArray jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("PackageID", pkgID));
		keyValue.add(new BasicNameValuePair("ActionType",
				"PDA_Receiving_BoxInfo_CheckPartNo"));
		keyValue.add(new BasicNameValuePair("ReceivingNo", poNO));
		keyValue.add(new BasicNameValuePair("InvoiceNo", APN));
		keyValue.add(new BasicNameValuePair("ScanStr", partNo));
		keyValue.add(new BasicNameValuePair("ScanBy", supplyCode));
		jsonarray = WebUtil.getResult(
				"http://wms.example:81/PDAManage/PDA_Receiving_BoxInfo.ashx",
				keyValue);
		return jsonarray;
	}
	
	/**
	 * BatchNoList is sent as a single string value. Any splitting of the list is left to the
	 * service.
	 */
	public static JSONArray PDA_Receiving_BoxInfo_CheckBatchNo(String BatchNoList) {
		JSONArray jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("BatchNoList", BatchNoList));
		keyValue.add(new BasicNameValuePair("ActionType",
				"PDA_Receiving_BoxInfo_CheckBatchNo"));
		jsonarray = WebUtil.getResult(
				"http://wms.example:81/PDAManage/PDA_Receiving_BoxInfo.ashx",
				keyValue);
		return jsonarray;
	}

	public static JSONArray PDA_Receiving_BoxInfo_Collect(String PoNO,
			String SupplyNO, String PKGID, String Qty, String TLQty,
			String TLPT, String R2R, String User) {
		JSONArray jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("ActionType",
				"PDA_Receiving_BoxInfo_Collect"));
		keyValue.add(new BasicNameValuePair("ReceivingNo", PoNO));
		keyValue.add(new BasicNameValuePair("PackageID", SupplyNO));
		keyValue.add(new BasicNameValuePair("PartNo", PKGID));
		keyValue.add(new BasicNameValuePair("Qty", Qty));
		keyValue.add(new BasicNameValuePair("Ctns", TLQty));
		keyValue.add(new BasicNameValuePair("BatchNo", TLPT));
		keyValue.add(new BasicNameValuePair("MfgDate", R2R));
		keyValue.add(new BasicNameValuePair("User", User));
		jsonarray = WebUtil.getResult(
				"http://wms.example:81/PDAManage/PDA_Receiving_BoxInfo.ashx",
				keyValue);
		return jsonarray;
	}

}
