/*
 * Collects the handheld scanner's server calls for receiving, bin moves, picking, truck loading,
 * carton splitting, stock checks and exception feedback as static methods of one class. Almost
 * every method builds a fresh list of form name/value pairs, usually including an ActionType pair
 * that names the server action, and passes it with a fixed handler address to WebUtil.getResult or
 * WebUtil.getObjectResult. The parsed reply is returned unchanged. Overloads of one operation
 * mostly differ by adding EquipmentCode and MacAddr pairs and switching to the New2 handlers. OfD
 * variants go to the D handlers and often send the truck order under LoadingNo. A few methods turn
 * replies into entity lists, two of them also write receiving numbers into Common.listS, and the
 * last group posts JSON or issues plain GETs instead of form pairs.
 */
package com.zentarel.Common;

import com.zentarel.Entity.PackagePNEntity;
import com.zentarel.util.WebUtil;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Context;
import com.zentarel.Entity.MovingScanEntity;
import com.zentarel.Entity.PickingEntity;
import com.zentarel.Entity.Scan;
import com.zentarel.Entity.ScanedEntity;
import java.io.IOException;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Holds no instance state, since every member shown is static. The only state touched outside a
 * single call is Common.listS, which the two left-ECV methods overwrite, so calls can be made from
 * any screen in any order except where a screen reads that shared list.
 */
public class CommonMethods {

	/**
	 * Sends the scanned operator code as ScanBy with the CheckUserID action to the New2 handler.
	 * The reply array is handed back as WebUtil.getResult produced it, so the caller must handle a
	 * missing or empty reply; the list-building methods further down test for null before reading.
	 */
	public static JSONArray getReceiving_User(String user) {
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("ScanBy", user));
		valuePairs.add(new BasicNameValuePair("ActionType", "CheckUserID"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", valuePairs);
	}

	/**
	 * Checks a device code the same way the user check does: one EquipmentCode pair plus the
	 * CheckEquipmentCode action, posted to the same New2 handler, with no local validation of the
	 * code.
	 */
	public static JSONArray getReceiving_Device(String device) {
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("EquipmentCode", device));
		valuePairs.add(new BasicNameValuePair("ActionType", "CheckEquipmentCode"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", valuePairs);
	}

	/**
	 * 扫描箱号
	 */
	public static JSONArray getReceiving_PackingBin_ScanPalletNo(String PackageID) {
		// Sends only the package ID and the action to the general scan handler. The four-argument
		// overload below keeps the same handler but adds User and Device and switches to the
		// action with the New suffix, so the chosen overload decides which server action runs.
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("PackageID", PackageID));
		valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackingBin_ScanPalletNo"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", valuePairs);
	}

	public static JSONArray getReceiving_PackingBin_ScanPalletNo(String PackageID, String UserName, String Device) {
		// User and Device are sent as separate pairs rather than as ScanBy or EquipmentCode, the
		// keys most other device-aware methods use, because this call targets a different server
		// action than those.
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("PackageID", PackageID));
		valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackingBin_ScanPalletNoNew"));
		valuePairs.add(new BasicNameValuePair("User", UserName));
		valuePairs.add(new BasicNameValuePair("Device", Device));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", valuePairs);
	}
	
	public static JSONArray getReceiving_PackingBin_ScanPalletNoOfD(String PackageID) {
		// Same pairs and action name as the one-argument pallet scan, but posted to the D handler;
		// only the address separates the two flows, so a screen must call the variant that matches
		// its handler.
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("PackageID", PackageID));
		valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackingBin_ScanPalletNo"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanD.ashx", valuePairs);
	}

	public static JSONArray SaveExceptionLog(String DataSource,  String Message,  String User){
		// Posts an exception log entry built from three caller strings. Nothing here catches or
		// reports a failed post; the returned array is the only sign of what happened, and callers
		// that ignore it lose the log silently.
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("DataSource", DataSource));
		valuePairs.add(new BasicNameValuePair("Message", Message));
		valuePairs.add(new BasicNameValuePair("User", User));
		valuePairs.add(new BasicNameValuePair("ActionType", "PDA_SaveExceptionLog"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", valuePairs);
	}
	
	/**
	 * 扫描栈板类别
	 */
	public static JSONArray getReceiving_PackingBin_GetPalletType(String ReceivingNo, String PalletType) {
		// Looks up a pallet type for a receiving number. Both values are passed as the caller's
		// strings, so trimming or upper-casing a scanned value has to happen before this call.
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
		valuePairs.add(new BasicNameValuePair("PalletType", PalletType));
		valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackingBin_GetPalletType"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", valuePairs);
	}

	public static JSONArray getReceiving_PackingBin_GetPalletTypeOfD(String ReceivingNo, String PalletType) {
		// D-handler twin of the pallet type lookup, with identical keys and action name; only the
		// target handler differs.
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
		valuePairs.add(new BasicNameValuePair("PalletType", PalletType));
		valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackingBin_GetPalletType"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanD.ashx", valuePairs);
	}

	/**
	 * 扫描栈板尺寸
	 */
	public static JSONArray getReceiving_PackingBin_GetPalletSize(String ReceivingNo, String PalletSize) {
		// Same shape as the pallet type lookup, sending the scanned PalletSize string instead of
		// PalletType under the pallet size action.
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
		valuePairs.add(new BasicNameValuePair("PalletSize", PalletSize));
		valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackingBin_GetPalletSize"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", valuePairs);
	}

	public static JSONArray getReceiving_PackingBin_GetPalletSizeOfD(String ReceivingNo, String PalletSize) {
		// D-handler twin of the pallet size lookup with identical pairs.
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
		valuePairs.add(new BasicNameValuePair("PalletSize", PalletSize));
		valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackingBin_GetPalletSize"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanD.ashx", valuePairs);
	}

	/**
	 * 扫描移栈位
	 */
	public static JSONArray getReceiving_PackingBin_UpdateBinNo(String ReceivingNo, String PackageID,
																String PalletType, String PalletSize, String BinNoFrom,
																String BinNo, String ScanBy, String Ctns) {
		// Carries a full bin move: source bin in BinNoFrom, target in BinNo, carton count in Ctns,
		// all as unchecked strings. This overload fills ScanBy from its own ScanBy parameter and
		// posts to the general scan handler.
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
		valuePairs.add(new BasicNameValuePair("PackageID", PackageID));
		valuePairs.add(new BasicNameValuePair("PalletType", PalletType));
		valuePairs.add(new BasicNameValuePair("PalletSize", PalletSize));
		valuePairs.add(new BasicNameValuePair("BinNoFrom", BinNoFrom));
		valuePairs.add(new BasicNameValuePair("BinNo", BinNo));
		valuePairs.add(new BasicNameValuePair("Ctns", Ctns));
		valuePairs.add(new BasicNameValuePair("ScanBy", ScanBy));
		valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackingBin_UpdateBinNo"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", valuePairs);
	}

	/**
	 * Longest UpdateBinNo overload: it posts to the New2 handler, fills the ScanBy field from the
	 * User argument, and adds the device as EquipmentCode plus MacAddr. Picking this overload over
	 * the eight-argument one therefore changes both the handler and which argument identifies the
	 * operator.
	 */
	public static JSONArray getReceiving_PackingBin_UpdateBinNo(String ReceivingNo, String PackageID, String PalletType,
																String PalletSize, String BinNoFrom, String BinNo, String ScanBy, String Ctns,
																String User, String Device, String MacAddr) {
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
		valuePairs.add(new BasicNameValuePair("PackageID", PackageID));
		valuePairs.add(new BasicNameValuePair("PalletType", PalletType));
		valuePairs.add(new BasicNameValuePair("PalletSize", PalletSize));
		valuePairs.add(new BasicNameValuePair("BinNoFrom", BinNoFrom));
		valuePairs.add(new BasicNameValuePair("BinNo", BinNo));
		valuePairs.add(new BasicNameValuePair("Ctns", Ctns));
		// The operator recorded by the server comes from User here, so callers must pass the
		// logged-in user in that position.
		valuePairs.add(new BasicNameValuePair("ScanBy", User));
		valuePairs.add(new BasicNameValuePair("MacAddr", MacAddr));
		valuePairs.add(new BasicNameValuePair("EquipmentCode", Device));
		valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackingBin_UpdateBinNo"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", valuePairs);
	}

	/**
	 * Ten-argument UpdateBinNo: the same as the eleven-argument form except that no MacAddr pair
	 * is sent; ScanBy is again taken from User and the device goes under EquipmentCode.
	 */
	public static JSONArray getReceiving_PackingBin_UpdateBinNo(String ReceivingNo, String PackageID, String PalletType,
																String PalletSize, String BinNoFrom, String BinNo, String ScanBy, String Ctns,
																String User, String Device) {
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
		valuePairs.add(new BasicNameValuePair("PackageID", PackageID));
		valuePairs.add(new BasicNameValuePair("PalletType", PalletType));
		valuePairs.add(new BasicNameValuePair("PalletSize", PalletSize));
		valuePairs.add(new BasicNameValuePair("BinNoFrom", BinNoFrom));
		valuePairs.add(new BasicNameValuePair("BinNo", BinNo));
		valuePairs.add(new BasicNameValuePair("Ctns", Ctns));
		valuePairs.add(new BasicNameValuePair("ScanBy", User));
		valuePairs.add(new BasicNameValuePair("EquipmentCode", Device));
		valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackingBin_UpdateBinNo"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", valuePairs);
	}
	
	public static JSONArray getReceiving_PackingBin_UpdateBinNoOfD(String ReceivingNo, String PackageID,
																   String PalletType, String PalletSize, String BinNoFrom, String BinNo, String ScanBy, String Ctns) {
		// D-handler version of the eight-argument bin move, keeping the ScanBy parameter as the
		// operator and sending no device pairs.
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
		valuePairs.add(new BasicNameValuePair("PackageID", PackageID));
		valuePairs.add(new BasicNameValuePair("PalletType", PalletType));
		valuePairs.add(new BasicNameValuePair("PalletSize", PalletSize));
		valuePairs.add(new BasicNameValuePair("BinNoFrom", BinNoFrom));
		valuePairs.add(new BasicNameValuePair("BinNo", BinNo));
		valuePairs.add(new BasicNameValuePair("Ctns", Ctns));
		valuePairs.add(new BasicNameValuePair("ScanBy", ScanBy));
		valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackingBin_UpdateBinNo"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanD.ashx", valuePairs);
	}


	public static JSONArray getReceiving_PackagePN_Scan(String PackageID, String ScanBy) {
		// Starts part-number scanning for one package. The scanner's code goes as ScanBy, and the
		// action goes to the general scan handler.
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("PackageID", PackageID));
		valuePairs.add(new BasicNameValuePair("ScanBy", ScanBy));
		valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackagePN_Scan"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", valuePairs);
	}

	public static List<PackagePNEntity> getReceiving_PackagePN_GetPNList(String ReceivingNo, String InvoiceNo) {
		// Stays null when the request returns null or an empty array; a list is created only for a
		// non-empty reply. Callers must therefore test for null, not for an empty list, before
		// showing rows.
		List<PackagePNEntity> PackagePNList = null;
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
		valuePairs.add(new BasicNameValuePair("InvoiceNo", InvoiceNo));
		valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackagePN_GetPNList"));
		JSONArray json = WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", valuePairs);
		if (json != null) {
			// The reply is serialized once, and each key below is tested as a substring of that
			// whole text rather than of the current element. A key passes if any element, or any
			// value, contains its name.
			String jsonStr = json.toString().trim();
			int count = json.length();
			if (count > 0) {
				PackagePNList = new ArrayList<>();
				for (int i = 0; i < count; i++) {
					// Example: elements {Rows, PartNo} and {Rows} make the text contain PartNo, so
					// getString on the second element throws. The catch prints the trace and drops
					// that element, while later elements are still read; the result here is one
					// entity.
					try {
						PackagePNEntity packgePN = new PackagePNEntity();
						JSONObject strObject = json.getJSONObject(i);
						if (jsonStr.contains("Rows")) {
							packgePN.setRows(strObject.getString("Rows"));
						}
						if (jsonStr.contains("InvoiceNo")) {
							packgePN.setInvoiceNo(strObject.getString("InvoiceNo"));
						}
						if (jsonStr.contains("PartNo")) {
							packgePN.setPartNo(strObject.getString("PartNo"));
						}
						if (jsonStr.contains("Unit")) {
							packgePN.setUnit(strObject.getString("Unit"));
						}
						if (jsonStr.contains("Qty")) {
							packgePN.setQty(strObject.getString("Qty"));
						}
						PackagePNList.add(packgePN);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return PackagePNList;
	}

	/**
	 * Sends the raw scan string together with the shipper and hub code. The server extracts a
	 * field according to the action chosen below.
	 */
	public static JSONArray getReceiving_PackagePN_GetPartNo(String Shipper, String HubCode, String ScanStr, int i) {
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("Shipper", Shipper));
		valuePairs.add(new BasicNameValuePair("HubCode", HubCode));
		valuePairs.add(new BasicNameValuePair("ScanStr", ScanStr));
		// i selects the action: 1 asks for quantity, 2 for batch number, 3 for manufacture date.
		// Any other value adds no ActionType pair, so the request goes out with only Shipper,
		// HubCode and ScanStr. For example, i = 2 sends the batch-number action.
		if (i == 1)
			valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackagePN_GetQty"));
		else if (i == 2)
			valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackagePN_GetBatchNo"));
		else if (i == 3)
			valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackagePN_GetMfgDate"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", valuePairs);
	}

	/**
	 * 根据条码返回客户打印栈板上的品号数量
	 * @param Shipper  	供应商
	 * @param HubCode    储别
	 * @param QtyByCtn 	品号扫描内容
	 * @param Ctns		品号条码扫描次数：正常是1，当品号条码太长 要扫描两次
	 * @param ReceivingNo	进仓单号
	 * @param InvoiceNo		订单号
	 * @param PartNo		品号
	 * @param PackageID    箱贴编码
	 * @param ScanBy		操作人
	 * @return	PDA显示的品号数量
	 */
	public static JSONArray getReceiving_PackagePN_GetQty_ByCheck(String Shipper, String HubCode, String QtyByCtn,
                                                                  String Ctns,String ReceivingNo, String InvoiceNo, String PackageID,
                                                                  String PartNo, String ScanBy){
		// Ctns passes through as a string holding the scan count the javadoc describes. Nothing
		// here checks that it is 1 or 2, or joins the two scans of a long code; the caller
		// supplies QtyByCtn already assembled.
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("Shipper", Shipper));
		valuePairs.add(new BasicNameValuePair("HubCode", HubCode));
		valuePairs.add(new BasicNameValuePair("QtyByCtn", QtyByCtn));
		valuePairs.add(new BasicNameValuePair("Ctns", Ctns));
		valuePairs.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
		valuePairs.add(new BasicNameValuePair("InvoiceNo", InvoiceNo));
		valuePairs.add(new BasicNameValuePair("PackageID", PackageID));
		valuePairs.add(new BasicNameValuePair("PartNo", PartNo));
		valuePairs.add(new BasicNameValuePair("ScanBy", ScanBy));
		valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackagePN_GetQty_ByCheck"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", valuePairs);
	}

	/**
	 * 扫描数量判断是否在系统中有该去客户的品号，数量是否相等。
	 * @param ScanStr 数量
	 * @param ReceivingNo 进仓单号
	 * @param InvoiceNo 客户单号
	 * @param PackageID 箱贴编码
	 * @param PartNo 品号
	 * @param ScanBy 操作人
	 */
	public static JSONArray getReceiving_PackagePN_CheckQty(String ScanStr, String ReceivingNo, String InvoiceNo,
															String PackageID, String PartNo, String ScanBy){
		// ScanStr carries the scanned quantity text. No comparison is made in this method; the
		// reply array is returned without being read, and the caller decides from it whether the
		// part and quantity matched.
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("ScanStr", ScanStr));
		valuePairs.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
		valuePairs.add(new BasicNameValuePair("InvoiceNo", InvoiceNo));
		valuePairs.add(new BasicNameValuePair("PackageID", PackageID));
		valuePairs.add(new BasicNameValuePair("PartNo", PartNo));
		valuePairs.add(new BasicNameValuePair("ScanBy", ScanBy));
		valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackagePN_CheckQty"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", valuePairs);
	}


	/**
	 * Removes one picked record identified by RID; i only picks the handler.
	 */
	public static JSONArray getShipping_Pick_RemoveOne(String RID, String ScanBy, int i) {
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("RID", RID));
		valuePairs.add(new BasicNameValuePair("ScanBy", ScanBy));
		valuePairs.add(new BasicNameValuePair("ActionType", "Shipping_Pick_RemoveOne"));
		JSONArray json;
		// i == 0 uses the general scan handler; every other value, including negatives, goes to
		// the picking-by-box handler. This overload therefore always posts, unlike the
		// ScanTruckOrder overloads that skip the request for unknown types.
		if (i == 0)
			json = WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", valuePairs);
		else
			json = WebUtil.getResult("http://pda-server.example:81/PDAManage/PDA_Shipping_PickingByBox.ashx", valuePairs);
		return json;
	}
	/**
	 * Device-aware twin of the single remove: the device goes as EquipmentCode, and this pair is
	 * sent on both branches.
	 */
	public static JSONArray getShipping_Pick_RemoveOne(String RID, String ScanBy,String device, int i) {
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("RID", RID));
		valuePairs.add(new BasicNameValuePair("ScanBy", ScanBy));
		valuePairs.add(new BasicNameValuePair("EquipmentCode", device));
		valuePairs.add(new BasicNameValuePair("ActionType", "Shipping_Pick_RemoveOne"));
		JSONArray json;
		// Same split as the three-argument form, except that i == 0 now goes to the New2 handler;
		// the picking-by-box branch is unchanged.
		if (i == 0)
			json = WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", valuePairs);
		else
			json = WebUtil.getResult("http://pda-server.example:81/PDAManage/PDA_Shipping_PickingByBox.ashx", valuePairs);
		return json;
	}

	public static JSONArray getReceiving_PackagePN_RemoveOne(String RowID, String ReceivingNo, String PKG_ID,
			String ScanBy) {
		// Identifies the line to delete by RowID together with ReceivingNo and package. The
		// package is sent under the key PKG_ID, not the PackageID used by the other receiving
		// calls, so renaming it would change the request.
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("RowID", RowID));
		valuePairs.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
		valuePairs.add(new BasicNameValuePair("PKG_ID", PKG_ID));
		valuePairs.add(new BasicNameValuePair("ScanBy", ScanBy));
		valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackagePN_RemoveOne"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", valuePairs);
	}

	/**
	 * Clears every picked record of one truck order for the given scanner.
	 */
	public static JSONArray getShipping_Pick_RemoveAll(String TruckOrder, String ScanBy,int i) {
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		valuePairs.add(new BasicNameValuePair("ScanBy", ScanBy));
		valuePairs.add(new BasicNameValuePair("ActionType", "Shipping_Pick_RemoveAll"));
		JSONArray json;
		// Any i other than 0 selects the picking-by-box handler, matching the single remove.
		if (i == 0)
			json = WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", valuePairs);
		else
			json = WebUtil.getResult("http://pda-server.example:81/PDAManage/PDA_Shipping_PickingByBox.ashx", valuePairs);
		return json;
	}
	/**
	 * Device-aware remove-all: EquipmentCode is sent on both branches.
	 */
	public static JSONArray getShipping_Pick_RemoveAll(String TruckOrder, String ScanBy,String device, int i) {
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		valuePairs.add(new BasicNameValuePair("ScanBy", ScanBy));
		valuePairs.add(new BasicNameValuePair("EquipmentCode", device));
		valuePairs.add(new BasicNameValuePair("ActionType", "Shipping_Pick_RemoveAll"));
		JSONArray json;
		// i == 0 goes to the New2 handler here, other values to picking by box.
		if (i == 0)
			json = WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", valuePairs);
		else
			json = WebUtil.getResult("http://pda-server.example:81/PDAManage/PDA_Shipping_PickingByBox.ashx", valuePairs);
		return json;
	}
	public static JSONArray getReceiving_PackagePN_RemoveAll(String ReceivingNo, String PackageID, String ScanBy) {
		// Clears all scanned part lines of one package within a receiving number.
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
		valuePairs.add(new BasicNameValuePair("PackageID", PackageID));
		valuePairs.add(new BasicNameValuePair("ScanBy", ScanBy));
		valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackagePN_RemoveAll"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", valuePairs);
	}
	public static JSONArray getReceiving_PackagePN_GetPartNo_ByCheck(String Shipper, String HubCode, String ScanStr
			,String ReceivingNo, String InvoiceNo, String PackageID,String ScanBy) {
		// Sends the raw scan together with the receiving, invoice and package context so the
		// server can check the part against that order; the method returns the reply without
		// inspecting it.
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("Shipper", Shipper));
		valuePairs.add(new BasicNameValuePair("HubCode", HubCode));
		valuePairs.add(new BasicNameValuePair("ScanStr", ScanStr));
		valuePairs.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
		valuePairs.add(new BasicNameValuePair("InvoiceNo", InvoiceNo));
		valuePairs.add(new BasicNameValuePair("PackageID", PackageID));
		valuePairs.add(new BasicNameValuePair("ScanBy", ScanBy));
		valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackagePN_GetPartNo_ByCheck"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", valuePairs);
	}


	public static JSONArray getReceiving_PackagePN_Insert(String ReceivingNo, String PackageID, String PartNo,
			String Qty, String Ctns, String BatchNo, String MfgDate, String ScanBy, String Origin) {
		// Posts one scanned part line. Qty, Ctns, BatchNo, MfgDate and Origin are sent as the
		// caller's strings with no parsing, so a date or number format problem only shows up in
		// the server's reply. This group posts to a different host than the receiving calls above.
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

	public static JSONArray getReceiving_PackagePN_Insert(String ReceivingNo, String PackageID, String PartNo,
			String Qty, String Ctns, String BatchNo, String MfgDate, String ScanBy, String Origin, String User,
			String Device, String MacAddr) {
		// Adds User, Device and MacAddr and switches to the InsertNew action on the same handler.
		// ScanBy and User are separate fields here, unlike the UpdateBinNo overloads that fill
		// ScanBy from User.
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

	public static JSONArray getReceiving_PackagePN_PackageEnd(String ReceivingNo, String PackageID, String ScanBy) {
		// Marks the package as finished for the receiving number, sending only the scanner as
		// operator.
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
		nameValuesList.add(new BasicNameValuePair("PackageID", PackageID));
		nameValuesList.add(new BasicNameValuePair("ScanBy", ScanBy));
		nameValuesList.add(new BasicNameValuePair("ActionType", "Receiving_PackagePN_PackageEnd"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAScan.ashx", nameValuesList);
	}

	public static JSONArray getReceiving_PackagePN_PackageEnd(String ReceivingNo, String PackageID, String ScanBy,
															  String User, String Device) {
		// Adds User and Device and uses the PackageEndNew action, on the same handler as the
		// three-argument form.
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
		// Queries loading information for a loading number with one pair plus the action.
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();

		nameValuesList.add(new BasicNameValuePair("LoadingNo", LoadingNo));
		nameValuesList.add(new BasicNameValuePair("ActionType", "Shipping_Pick_getLoadingInfo"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAScan.ashx", nameValuesList);
	}

	public static List<PickingEntity> getShipping_Pick_getLeftInfo(String LoadingNo){
		// Returns null only when the request returns null; an empty array gives an empty list,
		// because the list is created before the loop without a count check.
		List<PickingEntity> pickingList = null;
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("LoadingNo", LoadingNo));
		nameValuesList.add(new BasicNameValuePair("ActionType", "Shipping_Pick_getLeftInfo"));
		JSONArray json = WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAScan.ashx", nameValuesList);

		if (json != null) {
			int count = json.length();
			pickingList = new ArrayList<>();
			for (int i = 0; i < count; i++) {
				JSONObject strObject = null;
				try {
					// Each element is tested on its own text. Only elements containing Rows
					// produce an entity; Rows == 1 fills ReceivingNo and PKGS, and any other
					// number still adds an empty PickingEntity.
					strObject = json.getJSONObject(i);
					if (strObject.toString().contains("Rows")) {
						PickingEntity pickEntity = new PickingEntity();
						// Example: elements with Rows 1 and Rows 0 give two entities, the second
						// with no fields set. A non-numeric Rows or a missing ReceivingNo or PKGS
						// throws, and the catch skips that element.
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
		// Records a scanned package against a loading number for the given scanner.
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("LoadingNo", LoadingNo));
		nameValuesList.add(new BasicNameValuePair("PackageID", PackageID));
		nameValuesList.add(new BasicNameValuePair("ScanBy", ScanBy));
		nameValuesList.add(new BasicNameValuePair("ActionType", "Shipping_Pick_PackageID"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAScan.ashx", nameValuesList);
	}

	public static JSONArray getShipping_Shipping_getTruckOrderInfo(String TruckOrder) {
		// Fetches truck order information with only the truck order and action.
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();

		nameValuesList.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		nameValuesList.add(new BasicNameValuePair("ActionType", "Shipping_Shipping_getTruckOrderInfo"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAScan.ashx", nameValuesList);
	}

	public static JSONArray CrlTruckList(String TruckOrder) {
		// Sends only the truck order, with the CrlTruckList action, to the handler shared by the
		// pre-picking and carton calls that follow.
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		nameValuesList.add(new BasicNameValuePair("ActionType", "CrlTruckList"));

		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAChilisin.ashx", nameValuesList);
	}

	public static JSONArray GetPrePickingList(String Axt) {
		// Axt is sent under its own key Axt; this method and the three pre-picking updates below
		// identify the work by that value.
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("Axt", Axt));
		nameValuesList.add(new BasicNameValuePair("ActionType", "GetPrePickingList"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAChilisin.ashx", nameValuesList);
	}

	public static JSONArray GetChilisinPxtList(String PXT, String CartonNo, String ActionType, String TruckOrder, String User, String Device, String Mac) {
		// The caller supplies the action name. PXT is sent under OperationNo, and User, Device and
		// Mac identify the operator and handheld, so one method serves several actions on this
		// handler.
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

	public static JSONArray GetPickingTogetherList(String PXT, String CartonNo, String ActionType, String TruckOrder, String User, String Device, String Mac, String BinNo) {
		// Same pairs as the previous carton list call, plus BinNo, posted to the same handler with
		// a caller-supplied action.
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
		// Moves a pre-picking entry to a new bin; both values pass through as given.
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("Axt", Axt));
		nameValuesList.add(new BasicNameValuePair("BinNo", BinNo));
		nameValuesList.add(new BasicNameValuePair("ActionType", "UpdatePrePickingBinNo"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAChilisin.ashx", nameValuesList);
	}

	public static JSONArray DeletePrePicking(String Axt, String UserCode) {
		// Removes a pre-picking entry; the operator is sent as UserCode, not as User or ScanBy.
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("Axt", Axt));
		nameValuesList.add(new BasicNameValuePair("UserCode", UserCode));
		nameValuesList.add(new BasicNameValuePair("ActionType", "DeletePrePicking"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAChilisin.ashx", nameValuesList);
	}

	public static JSONArray UpdatePrePicking(String Axt, String Pid, String UserCode, String Device, String mac) {
		// The device code goes under Device and the MAC address under lowercase mac, alongside the
		// package in Pid.
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("Axt", Axt));
		nameValuesList.add(new BasicNameValuePair("Pid", Pid));
		nameValuesList.add(new BasicNameValuePair("mac", mac));
		nameValuesList.add(new BasicNameValuePair("Device", Device));
		nameValuesList.add(new BasicNameValuePair("UserCode", UserCode));
		nameValuesList.add(new BasicNameValuePair("ActionType", "UpdatePrePicking"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAChilisin.ashx", nameValuesList);
	}

	public static JSONArray UpdateAOSTruckList(String TruckOrder, String PackageID, String ScanBy, String Device, String mac) {
		// Records a scanned package on a truck with the AosTruckUpdate action on its own handler;
		// device and MAC use the keys Device and lowercase mac.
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
		// Same five pairs as the previous truck update, with the CrlTruckUpdate action on the
		// carton handler used above.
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
		// Sends the equipment code and area along with operator and device details under the
		// GetEquipmentLogList action to the general scan handler.
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("EquipmentCode", EquipmentCode));
		nameValuesList.add(new BasicNameValuePair("Area", Area));
		nameValuesList.add(new BasicNameValuePair("ScanBy", ScanBy));
		nameValuesList.add(new BasicNameValuePair("Device", Device));
		nameValuesList.add(new BasicNameValuePair("mac", mac));
		nameValuesList.add(new BasicNameValuePair("ActionType", "GetEquipmentLogList"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAScan.ashx", nameValuesList);
	}


	public static JSONArray getShipping_TruckList(String Loading) {
		// Goes to a separate service rather than the form handlers, with one pair
		// truckOrderDisplayNo and no ActionType pair. The loading number passed in is sent under
		// that key.
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("truckOrderDisplayNo", Loading));
		return WebUtil.getResult("http://203.0.113.10:9091/truck/tms/get-txt-by-loading-no",nameValuesList);
	}

	public static JSONArray getShipping_Shipping_getLoadingTruckList(String TruckOrder) {
		// Lists loading trucks for a truck order with the plain list action.
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();

		nameValuesList.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		nameValuesList.add(new BasicNameValuePair("ActionType", "Shipping_Shipping_getLoadingTruckList"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAScan.ashx", nameValuesList);
	}

	public static JSONArray getShipping_Shipping_getLoadingTruckListCTHKG(String TruckOrder) {
		// Same single pair as the previous list call, under the action with the CTHKG suffix.
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();

		nameValuesList.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		nameValuesList.add(new BasicNameValuePair("ActionType", "Shipping_Shipping_getLoadingTruckListCTHKG"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAScan.ashx", nameValuesList);
	}

	public static JSONArray getShipping_Shipping_getLoadingTruckListCTHKG(String TruckOrder, String PackageID, String ScanBy, String Device, String mac) {
		// Shares the name of the one-argument query but saves a scanned package: the action it
		// sends is the save-update action for the same suffix, not a list action.
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();

		nameValuesList.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		nameValuesList.add(new BasicNameValuePair("PackageID", PackageID));
		nameValuesList.add(new BasicNameValuePair("ScanBy", ScanBy));
		nameValuesList.add(new BasicNameValuePair("Device", Device));
		nameValuesList.add(new BasicNameValuePair("mac", mac));
		nameValuesList.add(new BasicNameValuePair("ActionType", "Shipping_Shipping_SeveUpdateLoadTruckCTHKG"));

		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAScan.ashx", nameValuesList);
	}

	public static JSONArray getSocket(String DataType, String SelectValue) {
		// DataType and SelectValue pass through unchanged under the GetSocket action; the handler
		// decides what each combination returns.
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();

		nameValuesList.add(new BasicNameValuePair("ActionType", "GetSocket"));
		nameValuesList.add(new BasicNameValuePair("DataType", DataType));
		nameValuesList.add(new BasicNameValuePair("SelectValue", SelectValue));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAScan.ashx", nameValuesList);
	}

	public static JSONArray GetChilisinMove(String actionType, String Rxt, String Pkgid, String UserName, String BinNo, String Mac) {
		// The caller's actionType goes under Action while ActionType is fixed. Rxt becomes
		// ReceivingNo and Pkgid becomes NewCartonNo, so callers pass receiving and carton values
		// in those positions.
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

	public static JSONArray GetAosRcvShp(String actionType, String Rxt, String Pkgid, String UserName, String BinNo, String Mac) {
		// Same pairs as the previous move method with a fixed action name, sent to a different
		// handler.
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

	public static JSONArray GetSpecialRcvShp(String actionType, String Rxt, String Pkgid, String UserName, String BinNo, String Mac) {
		// Reuses the previous method's action name and pairs but posts to yet another handler;
		// only the address separates these move methods.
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


	public static JSONArray UpdateSpecialTruckList(String TruckOrder, String PackageID, String ScanBy, String Device, String mac) {
		// Sends the TruckUpdate action to the same handler as the previous move method; the same
		// action name appears again in a later truck update on its own handler.
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		nameValuesList.add(new BasicNameValuePair("PackageID", PackageID));
		nameValuesList.add(new BasicNameValuePair("ScanBy", ScanBy));
		nameValuesList.add(new BasicNameValuePair("Device", Device));
		nameValuesList.add(new BasicNameValuePair("mac", mac));
		nameValuesList.add(new BasicNameValuePair("ActionType", "TruckUpdate"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAMaglayers.ashx", nameValuesList);
	}

	public static JSONArray GetShippingByInv(String actionType, String TruckOrder, String InvoiceNo, String UserName, String Qty, String Mac, String Device) {
		// Action name, invoice and quantity come from the caller. The operator goes under
		// UserName, and the device pairs are Mac and Device.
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

	public static JSONArray GetFerroxcubeRcvShp(String actionType, String Rxt, String Pkgid, String UserName, String BinNo, String Mac) {
		// Same pairs and fixed action name as the other move methods, on a separate handler.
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
		// TruckUpdate again, with the standard five truck pairs, on the same handler as the
		// previous move method.
		ArrayList<NameValuePair> nameValuesList = new ArrayList<NameValuePair>();
		nameValuesList.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		nameValuesList.add(new BasicNameValuePair("PackageID", PackageID));
		nameValuesList.add(new BasicNameValuePair("ScanBy", ScanBy));
		nameValuesList.add(new BasicNameValuePair("Device", Device));
		nameValuesList.add(new BasicNameValuePair("mac", mac));
		nameValuesList.add(new BasicNameValuePair("ActionType", "TruckUpdate"));
		return WebUtil.getResult("http://wms-server.example:81/PDAManage/PDAFerroxcube.ashx", nameValuesList);
	}


	/**
	 * 出货共通方法
	 */
	public static JSONArray getShipping_ActionType(String actionType, String values, String Mac,
			String UserName, String Device) {

		// Generic shipping call: the caller supplies the action name and a single Values string,
		// so what Values must hold depends entirely on actionType. The operator and device go as
		// UserName, Device and Mac.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("Values", values));
		list.add(new BasicNameValuePair("Mac", Mac));
		list.add(new BasicNameValuePair("UserName", UserName));
		list.add(new BasicNameValuePair("Device", Device));
		list.add(new BasicNameValuePair("ActionType", actionType));
		return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScan.ashx", list);
	}
	

	/**
	 * 出货共通方法
	 */
	public static JSONArray getShipping_ActionType(String actionType, String Type, String values,String subValue, String Mac,
			String UserName, String Device) {

		// Extends the generic shipping call with Type and subValue, posting to the same handler
		// under the caller's action.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("Values", values));
		list.add(new BasicNameValuePair("subValue", subValue));
		list.add(new BasicNameValuePair("Type", Type));
		list.add(new BasicNameValuePair("Mac", Mac));
		list.add(new BasicNameValuePair("UserName", UserName));
		list.add(new BasicNameValuePair("Device", Device));
		list.add(new BasicNameValuePair("ActionType", actionType));
		return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScan.ashx", list);
	}
	
	/**
	 * 拆箱和栈板打印复用
	 */
	public static JSONArray PDA_Print(String RxtNo, String ScanBy, String Url) {
		// Url is a base address supplied by the caller. The print path and query are appended as
		// raw text, so RxtNo and ScanBy appear in the query string exactly as passed, and RxtNo is
		// also sent once more as a form pair.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("RxtNo", RxtNo));
		// 通过服务器地址直接打印, 返回打印格式json
		return WebUtil.getResult(Url+"/print/pallet-label?rxt="+RxtNo+"&userCode="+ScanBy+"", list);
	}
	
	
	/**
	 * 卡板号码打印
	 */
	public static JSONArray PDA_PrintShippingQrCode(String PlateNo, String DockName, String Url,String TruckOrder) {
		// The query string carries PlateNo as carNum, DockName as platformNum and TruckOrder as
		// oddNUm, joined without encoding. The form list separately carries platformNum, carNum
		// and an oddNUm pair set from PlateNo.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("platformNum", DockName));
		list.add(new BasicNameValuePair("carNum", PlateNo));
		list.add(new BasicNameValuePair("oddNUm", PlateNo));
		return WebUtil.getResult(Url+"/print/qrcode?carNum="+PlateNo+"&platformNum="+DockName+"&oddNUm="+TruckOrder+"", list);
	}
	
	
	/**
	 * 拆箱时修改EditRvcPlateCTNS-内容也和收货一致
	 */
	public static JSONArray PDA_EditRvcPlateCTNS(String actionType,String RxtNo, String HABW, String pallet, String ctns,
			String lctns, String ScanBy, String Device, String mac) {
		// The caller supplies the action. The pallet, carton and lctns counts are sent as strings
		// under lowercase keys, and ScanBy travels under UserName, as in the generic shipping
		// calls.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("ActionType", actionType));
		list.add(new BasicNameValuePair("HABW", HABW));
		list.add(new BasicNameValuePair("RxtNo", RxtNo));
		list.add(new BasicNameValuePair("pallet", pallet));
		list.add(new BasicNameValuePair("ctns", ctns));
		list.add(new BasicNameValuePair("lctns", lctns));
		list.add(new BasicNameValuePair("Mac", mac));
		list.add(new BasicNameValuePair("UserName", ScanBy));
		list.add(new BasicNameValuePair("Device", Device));
		return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScanNew2.ashx", list);
	}

	
	/**
	 * 出货ST共通方法
	 */
	public static JSONArray getShippingST_ActionType(String actionType, String stno, String stuser,
			String stdate, String ststarttime, String stendtime, String stvalue,
			String UserName, String Device, String Mac) {

		// Generic special-task call: the st-prefixed fields, including the start and end times,
		// are forwarded as preformatted strings, so any date format is fixed by the caller.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("ststarttime", ststarttime));
		list.add(new BasicNameValuePair("stno", stno));
		list.add(new BasicNameValuePair("stdate", stdate));
		list.add(new BasicNameValuePair("stendtime", stendtime));
		list.add(new BasicNameValuePair("stvalue", stvalue));
		list.add(new BasicNameValuePair("stuser", stuser));
		list.add(new BasicNameValuePair("Mac", Mac));		
		list.add(new BasicNameValuePair("UserName", UserName));
		list.add(new BasicNameValuePair("Device", Device));
		list.add(new BasicNameValuePair("ActionType", actionType));
		return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScan.ashx", list);
	}
	
	/**
	 * SaveUpdateLoadTruck调内方法
	 */
	public static JSONArray getShipping_Shipping_getLoadingTruckList(String TruckOrder,
			String PackageID, String ScanBy, String Device, String mac){
		// Saves one scanned package to the truck. Its name matches the one-argument list query,
		// but the action it sends is the save-update action.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		list.add(new BasicNameValuePair("PackageID", PackageID));
		list.add(new BasicNameValuePair("ScanBy", ScanBy));
		list.add(new BasicNameValuePair("Device", Device));
		list.add(new BasicNameValuePair("mac", mac));
		list.add(new BasicNameValuePair("ActionType", "Shipping_Shipping_SeveUpdateLoadTruck"));
		return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScan.ashx", list);
	}
	
	/**
	 * 获异常包裹
	 */
	public static JSONArray GetShippingAbnormalPkg(String TruckOrder, String PackageID,String DataType){
		// DataType selects which abnormal package data the New2 handler returns for the truck
		// order and package.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		list.add(new BasicNameValuePair("PackageID", PackageID));
		list.add(new BasicNameValuePair("DataType", DataType));
		list.add(new BasicNameValuePair("ActionType", "GetShippingAbnormalPkg"));
		return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScanNew2.ashx", list);
	}
		
	
	/**
	 * 获取进度
	 */
	public static JSONArray getShipping_Shipping_getTruckOrderInfoOfD(String TruckOrder){
		// Sends the truck order under LoadingNo, the key the D handler reads, with the same action
		// name as getShipping_Shipping_getTruckOrderInfo.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("LoadingNo", TruckOrder));
		list.add(new BasicNameValuePair("ActionType", "Shipping_Shipping_getTruckOrderInfo"));
		return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScanD.ashx", list);
	}
	
	/**
	 * 获取未扫描的ECV
	 * @param TruckOrder
	 * @return
	 */
	public static List<PickingEntity> getShipping_Shipping_getLeftEcvList (
			String TruckOrder) {
		int count;
		JSONArray json;
		// pickingList and listS start null and are created only for a non-null reply. The null
		// listS is still written to Common.listS at the end, so a null reply clears any earlier
		// value.
		List<PickingEntity> pickingList = null;
		List<String> listS = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		list.add(new BasicNameValuePair("ActionType",
				"Shipping_Shipping_getLeftEcvList"));
		json = WebUtil.getResult("http://wms.example:81/PDAManage/PDAScan.ashx", list);
		if (json != null) {
			count = json.length();
			listS = new ArrayList<String>();
			pickingList = new ArrayList<PickingEntity>();
			for (int i = 0; i < count; i++) {
				try {
					JSONObject strObject = json.getJSONObject(i);
					// Same element rules as getShipping_Pick_getLeftInfo, except that the package
					// count comes from the Packages key and each Rows == 1 element also adds its
					// ReceivingNo to listS. Example: elements with Rows 1, 1, 0 give three
					// entities and two strings.
					if (strObject.toString().contains("Rows")) {
						PickingEntity pickEntity = new PickingEntity();
						if (strObject.getInt("Rows") == 1) {
							pickEntity.setReceivingNo(strObject
									.getString("ReceivingNo"));
							pickEntity.setPKGS(strObject
									.getString("Packages"));
							listS.add(strObject.getString("ReceivingNo"));
						}
						pickingList.add(pickEntity);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Overwrites the shared static Common.listS on every call, so whichever of this method or
		// its OfD twin ran last decides what other code reads there.
		Common.listS = listS;
		return pickingList;
	}
	
	/**
	 * 获取未扫描的ECV
	 * @param TruckOrder
	 * @return
	 */
	public static List<PickingEntity> getShipping_Shipping_getLeftEcvListOfD (
			String TruckOrder) {
		int count;
		JSONArray json;
		List<PickingEntity> pickingList = null;
		List<String> listS = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		// Same parsing and Common.listS write as getShipping_Shipping_getLeftEcvList. Only the
		// LoadingNo key and the D handler differ.
		list.add(new BasicNameValuePair("LoadingNo", TruckOrder));
		list.add(new BasicNameValuePair("ActionType",
				"Shipping_Shipping_getLeftEcvList"));
		json = WebUtil.getResult("http://wms.example:81/PDAManage/PDAScanD.ashx", list);
		if (json != null) {
			count = json.length();
			listS = new ArrayList<String>();
			pickingList = new ArrayList<PickingEntity>();
			for (int i = 0; i < count; i++) {
				try {
					JSONObject strObject = json.getJSONObject(i);
					if (strObject.toString().contains("Rows")) {
						PickingEntity pickEntity = new PickingEntity();
						if (strObject.getInt("Rows") == 1) {
							pickEntity.setReceivingNo(strObject
									.getString("ReceivingNo"));
							pickEntity.setPKGS(strObject
									.getString("Packages"));
							listS.add(strObject.getString("ReceivingNo"));
						}
						pickingList.add(pickEntity);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		Common.listS = listS;
		return pickingList;
	}

	/**
	 * 栈板号提示调内方法
	 */
	public static JSONArray SavePallteCodeByTruckOrder(String TruckOrder, String PalltePrintCode) {
		// Saves the pallet print code against a truck order under the SavePallteCode action.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		list.add(new BasicNameValuePair("PalltePrintCode", PalltePrintCode));
		list.add(new BasicNameValuePair("ActionType", "SavePallteCode"));
		return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScan.ashx", list);
	}
	
	/**
	 * 装货车牌号调内方法 
	 */
	public static JSONArray getShipping_Shipping_CheckPlateNo(String TruckOrder, 
			String PlateNo, String DockName, String PalltePrintCode, 
			String PackageIDs, String ScanBy) {
		// PackageIDs is one string holding the package list in whatever format the caller builds.
		// ScanBy goes under User, unlike the package checks that send ScanBy.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		list.add(new BasicNameValuePair("PlateNo", PlateNo));
		list.add(new BasicNameValuePair("DockName", DockName));
		list.add(new BasicNameValuePair("PalltePrintCode", PalltePrintCode));
		list.add(new BasicNameValuePair("PackageIDs", PackageIDs));
		list.add(new BasicNameValuePair("User", ScanBy));
		list.add(new BasicNameValuePair("ActionType", "Shipping_Shipping_CheckPlateNo"));
		return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScan.ashx", list);
	}
	
	/**
	 * 装货车牌号调内方法 
	 */
	public static JSONArray getShipping_Shipping_CheckPlateNoOfD(String TruckOrder, 
			String PlateNo, String DockName, String PalltePrintCode, 
			String PackageIDs, String ScanBy) {
		// Unlike most OfD variants, this one keeps the TruckOrder key; only the handler changes to
		// the D one.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		list.add(new BasicNameValuePair("PlateNo", PlateNo));
		list.add(new BasicNameValuePair("DockName", DockName));
		list.add(new BasicNameValuePair("PalltePrintCode", PalltePrintCode));
		list.add(new BasicNameValuePair("PackageIDs", PackageIDs));
		list.add(new BasicNameValuePair("User", ScanBy));
		list.add(new BasicNameValuePair("ActionType", "Shipping_Shipping_CheckPlateNo"));
		return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScanD.ashx", list);
	}
	
	/**
	 * 扫描单元号调内方法
	 */
	public static JSONArray getShipping_Shipping_CheckPackage(String TruckOrder,
			String PackageID, String ScanBy){
		// Basic package check for loading, posted to the general scan handler with no device
		// information.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		list.add(new BasicNameValuePair("PackageID", PackageID));
		list.add(new BasicNameValuePair("ScanBy", ScanBy));
		list.add(new BasicNameValuePair("ActionType", "Shipping_Shipping_CheckPackage"));
		return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScan.ashx", list);
	}
	
	
	/**
	 * 扫描单元号调内方法
	 */
	public static JSONArray getShipping_Shipping_CheckPackage(String TruckOrder,
			String PackageID, String ScanBy, String device, String MacAddr){
		// Adds EquipmentCode and MacAddr and switches to the New2 handler; the action name stays
		// the same across all three overloads.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		list.add(new BasicNameValuePair("PackageID", PackageID));
		list.add(new BasicNameValuePair("ScanBy", ScanBy));
		list.add(new BasicNameValuePair("EquipmentCode", device));
		list.add(new BasicNameValuePair("MacAddr", MacAddr));
		list.add(new BasicNameValuePair("ActionType", "Shipping_Shipping_CheckPackage"));
		return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScanNew2.ashx", list);
	}
	
	/**
	 * 扫描单元号调内方法
	 */

	public static JSONArray getShipping_Shipping_CheckPackage(String TruckOrder,
			String PackageID, String ScanBy, String device){
		// Four-argument variant: EquipmentCode without MacAddr, on the New2 handler.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		list.add(new BasicNameValuePair("PackageID", PackageID));
		list.add(new BasicNameValuePair("ScanBy", ScanBy));
		list.add(new BasicNameValuePair("EquipmentCode", device));
		list.add(new BasicNameValuePair("ActionType", "Shipping_Shipping_CheckPackage"));
		return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScanNew2.ashx", list);
	}
	
	/**
	 * 扫描单元号调内方法
	 */
	public static JSONArray getShipping_Shipping_CheckPackageOfD(String TruckOrder,
			String PackageID, String ScanBy) {
		// D-handler package check with the truck order under LoadingNo and no device data.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("LoadingNo", TruckOrder));
		list.add(new BasicNameValuePair("PackageID", PackageID));
		list.add(new BasicNameValuePair("ScanBy", ScanBy));
		list.add(new BasicNameValuePair("ActionType", "Shipping_Shipping_CheckPackage"));
		return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScanD.ashx", list);
	}
	
	/**
	 * 扫描单元号调内方法
	 */
	public static JSONArray getShipping_Shipping_CheckPackageOfD(String TruckOrder,
			String PackageID, String ScanBy,String device) {
		// Device-aware D variant; it posts to the DNew2 handler, not the plain D one.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("LoadingNo", TruckOrder));
		list.add(new BasicNameValuePair("PackageID", PackageID));
		list.add(new BasicNameValuePair("ScanBy", ScanBy));
		list.add(new BasicNameValuePair("EquipmentCode", device));
		list.add(new BasicNameValuePair("ActionType", "Shipping_Shipping_CheckPackage"));
		return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScanDNew2.ashx", list);
	}
	
	/**
	 * 扫描单元号调内方法
	 */
	public static JSONArray getShipping_Shipping_CheckPackageOfD(String TruckOrder,
			String PackageID, String ScanBy,String device, String MacAddr) {
		// Adds MacAddr to the device-aware D variant, on the same DNew2 handler.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("LoadingNo", TruckOrder));
		list.add(new BasicNameValuePair("PackageID", PackageID));
		list.add(new BasicNameValuePair("ScanBy", ScanBy));
		list.add(new BasicNameValuePair("EquipmentCode", device));
		list.add(new BasicNameValuePair("MacAddr", MacAddr));
		list.add(new BasicNameValuePair("ActionType", "Shipping_Shipping_CheckPackage"));
		return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScanDNew2.ashx", list);
	}
	
	/**
	 * 扫描REG-EFCV
	 */
	public static JSONArray getShipping_Shipping_UpdateLoadTruckFlag(String TruckOrder,
			String PackageID, String ScanBy) {
		// Sets the load-truck flag for a scanned package through the general scan handler.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		list.add(new BasicNameValuePair("PackageID", PackageID));
		list.add(new BasicNameValuePair("ScanBy", ScanBy));
		list.add(new BasicNameValuePair("ActionType", "Shipping_Shipping_UpdateLoadTruckFlag"));
		return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScan.ashx", list);
	}
	
	/**
	 * 扫描REG-EFCV
	 */
	public static JSONArray getShipping_Shipping_UpdateLoadTruckFlag(String TruckOrder,
			String PackageID, String ScanBy, String device) {
		// Adds EquipmentCode and moves to the New2 handler.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		list.add(new BasicNameValuePair("PackageID", PackageID));
		list.add(new BasicNameValuePair("ScanBy", ScanBy));
		list.add(new BasicNameValuePair("EquipmentCode", device));
		list.add(new BasicNameValuePair("ActionType", "Shipping_Shipping_UpdateLoadTruckFlag"));
		return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScanNew2.ashx", list);
	}
	
	/**
	 * 扫描REG-EFCV
	 */
	public static JSONArray getShipping_Shipping_UpdateLoadTruckFlag(String TruckOrder,
			String PackageID, String ScanBy, String device, String MacAddr) {
		// Adds MacAddr as well, still on the New2 handler.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		list.add(new BasicNameValuePair("PackageID", PackageID));
		list.add(new BasicNameValuePair("ScanBy", ScanBy));
		list.add(new BasicNameValuePair("EquipmentCode", device));
		list.add(new BasicNameValuePair("MacAddr", MacAddr));
		list.add(new BasicNameValuePair("ActionType", "Shipping_Shipping_UpdateLoadTruckFlag"));
		return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScanNew2.ashx", list);
	}
	
	/**
	 * 扫描单元号调内方法
	 */
	public static JSONArray getShipping_Shipping_UpdateLoadTruckFlagOfD(String TruckOrder,
			String PackageID, String ScanBy) {
		// D variant of the flag update, sending the truck order under LoadingNo.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("LoadingNo", TruckOrder));
		list.add(new BasicNameValuePair("PackageID", PackageID));
		list.add(new BasicNameValuePair("ScanBy", ScanBy));
		list.add(new BasicNameValuePair("ActionType", "Shipping_Shipping_UpdateLoadTruckFlag"));
		return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScanD.ashx", list);
	}
	
	/**
	 * 扫描单元号调内方法
	 */
	public static JSONArray getShipping_Shipping_UpdateLoadTruckFlagOfD(String TruckOrder,
			String PackageID, String ScanBy, String device) {
		// Device-aware D variant on the DNew2 handler.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("LoadingNo", TruckOrder));
		list.add(new BasicNameValuePair("PackageID", PackageID));
		list.add(new BasicNameValuePair("ScanBy", ScanBy));
		list.add(new BasicNameValuePair("EquipmentCode", device));
		list.add(new BasicNameValuePair("ActionType", "Shipping_Shipping_UpdateLoadTruckFlag"));
		return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScanDNew2.ashx", list);
	}
	
	/**
	 * 扫描单元号调内方法
	 */
	public static JSONArray getShipping_Shipping_UpdateLoadTruckFlagOfD(String TruckOrder,
			String PackageID, String ScanBy, String device, String MacAddr) {
		// Adds MacAddr to the device-aware D variant.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("LoadingNo", TruckOrder));
		list.add(new BasicNameValuePair("PackageID", PackageID));
		list.add(new BasicNameValuePair("ScanBy", ScanBy));
		list.add(new BasicNameValuePair("EquipmentCode", device));
		list.add(new BasicNameValuePair("MacAddr", MacAddr));
		list.add(new BasicNameValuePair("ActionType", "Shipping_Shipping_UpdateLoadTruckFlag"));
		return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScanDNew2.ashx", list);
	}
	
	/**
	 * 扫描单元号错误锁车功能
	 */
	public static JSONArray getPDA_Lock_LoadErroTruck_PackageID(String TruckOrder, String PackageID, String PlateNo, String DockName, String ScanBy) {
		// Reports a wrong-package load so the truck is locked; plate number and dock name travel
		// with the package so the record identifies where the scan happened.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		list.add(new BasicNameValuePair("PackageID", PackageID));
		list.add(new BasicNameValuePair("ScanBy", ScanBy));
		list.add(new BasicNameValuePair("PlateNo", PlateNo));
		list.add(new BasicNameValuePair("DockName", DockName));
		list.add(new BasicNameValuePair("ActionType", "PDA_Lock_LoadErroTruck_PackageID"));
		return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScan.ashx", list);
	}
	

	
	/**
	 * 扫描单元号错误锁车功能
	 */
	public static JSONArray getPDA_Lock_LoadErroTruck_PackageIDOfD(String TruckOrder, String PackageID, String PlateNo, String DockName, String ScanBy) {
		// Sends the truck order under TruckOrder with the same pairs, action and handler as the
		// non-OfD lock call.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		list.add(new BasicNameValuePair("PackageID", PackageID));
		list.add(new BasicNameValuePair("ScanBy", ScanBy));
		list.add(new BasicNameValuePair("PlateNo", PlateNo));
		list.add(new BasicNameValuePair("DockName", DockName));
		list.add(new BasicNameValuePair("ActionType", "PDA_Lock_LoadErroTruck_PackageID"));
		return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScan.ashx", list);
	}

      
	//完成装载车
	public static JSONArray getShipping_Shipping_LoadTruckComplete(String TruckOrder,String ScanBy)
    {		
		 // Completes loading for a truck order. This group builds its address in a local Url
		 // variable and posts to another host than the methods above.
		 ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("TruckOrder",TruckOrder));
         list.add(new BasicNameValuePair("ScanBy",ScanBy));
         list.add(new BasicNameValuePair("ActionType","Shipping_Shipping_LoadTruckComplete"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";		
	
         return WebUtil.getResult(Url, list);
    }
	public static JSONArray getShipping_Shipping_LoadTruckComplete(String TruckOrder,String ScanBy,String device)
    {		
		 // Adds EquipmentCode and targets the New2 handler.
		 ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("TruckOrder",TruckOrder));
         list.add(new BasicNameValuePair("ScanBy",ScanBy));
         list.add(new BasicNameValuePair("EquipmentCode",device));
         list.add(new BasicNameValuePair("ActionType","Shipping_Shipping_LoadTruckComplete"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScanNew2.ashx";		
	
         return WebUtil.getResult(Url, list);
    }
	public static JSONArray getShipping_Shipping_LoadTruckComplete(String TruckOrder,String ScanBy,String device,String MacAddr)
    {		
		 // Adds MacAddr to the device-aware completion on the New2 handler.
		 ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("TruckOrder",TruckOrder));
         list.add(new BasicNameValuePair("ScanBy",ScanBy));
         list.add(new BasicNameValuePair("EquipmentCode",device));
         list.add(new BasicNameValuePair("MacAddr",MacAddr));
         list.add(new BasicNameValuePair("ActionType","Shipping_Shipping_LoadTruckComplete"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScanNew2.ashx";		
	
         return WebUtil.getResult(Url, list);
    }
	public static JSONArray getShipping_Shipping_LoadTruckCompleteOfD(String TruckOrder,String ScanBy)
    {		
		 // D variant: the truck order goes under LoadingNo on the D handler.
		 ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("LoadingNo",TruckOrder));
         list.add(new BasicNameValuePair("ScanBy",ScanBy));
         list.add(new BasicNameValuePair("ActionType","Shipping_Shipping_LoadTruckComplete"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScanD.ashx";		
	
         return WebUtil.getResult(Url, list);
    }
	public static JSONArray getShipping_Shipping_LoadTruckCompleteOfD(String TruckOrder,String ScanBy,String device)
    {		
		 // Device-aware D completion on the DNew2 handler.
		 ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("LoadingNo",TruckOrder));
         list.add(new BasicNameValuePair("ScanBy",ScanBy));
         list.add(new BasicNameValuePair("EquipmentCode",device));
         list.add(new BasicNameValuePair("ActionType","Shipping_Shipping_LoadTruckComplete"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScanDNew2.ashx";		
	
         return WebUtil.getResult(Url, list);
    }
	public static JSONArray getShipping_Shipping_LoadTruckCompleteOfD(String TruckOrder,String ScanBy,String device,String MacAddr)
    {		
		 // Adds MacAddr to the device-aware D completion.
		 ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("LoadingNo",TruckOrder));
         list.add(new BasicNameValuePair("ScanBy",ScanBy));
         list.add(new BasicNameValuePair("EquipmentCode",device));
         list.add(new BasicNameValuePair("MacAddr",MacAddr));
         list.add(new BasicNameValuePair("ActionType","Shipping_Shipping_LoadTruckComplete"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScanDNew2.ashx";		
	
         return WebUtil.getResult(Url, list);
    }
    public static JSONArray getShipping_Shipping_CheckTruckSixNo(String TruckOrder,String PlateNo,String TruckSixNo,String ScanBy)
    {		
		 // Sends TruckSixNo together with the plate number and truck order. No format check is
		 // made here, so a mistyped value is caught only by the server's reply.
		 ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("TruckOrder",TruckOrder));
         list.add(new BasicNameValuePair("PlateNo",PlateNo));
         list.add(new BasicNameValuePair("TruckSixNo",TruckSixNo));
         list.add(new BasicNameValuePair("ScanBy",ScanBy)); 
         list.add(new BasicNameValuePair("ActionType","Shipping_Shipping_CheckTruckSixNo"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";		
	
         return WebUtil.getResult(Url, list);
    }
	public static JSONArray getShipping_Shipping_CheckTruckSixNoOfD(String TruckOrder,String PlateNo,String TruckSixNo,String ScanBy)
    {		
		 // D-handler twin that keeps the TruckOrder key rather than LoadingNo.
		 ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("TruckOrder",TruckOrder));
         list.add(new BasicNameValuePair("PlateNo",PlateNo));
         list.add(new BasicNameValuePair("TruckSixNo",TruckSixNo));
         list.add(new BasicNameValuePair("ScanBy",ScanBy)); 
         list.add(new BasicNameValuePair("ActionType","Shipping_Shipping_CheckTruckSixNo"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScanD.ashx";		
	
         return WebUtil.getResult(Url, list);
    }
	//下架PKG时需要的数据
	public static JSONArray getHub_Location_CheckPackageID(String PackageID)
    {		
		 // Checks a package before it is taken down from its location, sending only the package
		 // ID.
		 ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("PackageID",PackageID));
		 list.add(new BasicNameValuePair("ActionType","Hub_Location_CheckPackageID"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";		
	
         return WebUtil.getResult(Url, list);
    }
	//获取pkg信息进行下架
	public static JSONArray	getHub_PartRegular_GetPackageIndo(String PackageID)
	{
		 // Fetches package details for taking stock down, with the same single pair as the
		 // previous check but its own action.
		 ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("PackageID",PackageID));
		 list.add(new BasicNameValuePair("ActionType","Hub_PartRegular_GetPackageIndo"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";		
	
         return WebUtil.getResult(Url, list);
	}
	
	
	////整盘PKG转移仓位
	public static JSONArray	getHub_Location_BatchUpdateBinNo(String PackageList,String BinNo,String ScanBy)
	{
		 // PackageList is one string holding every package to move, in a format the caller builds;
		 // all of them go to the single BinNo given.
		 ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("PackageList",PackageList));
		 list.add(new BasicNameValuePair("BinNo",BinNo));
		 list.add(new BasicNameValuePair("ScanBy",ScanBy));
		 list.add(new BasicNameValuePair("ActionType","Hub_Location_BatchUpdateBinNo"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";		
	
         return WebUtil.getResult(Url, list);
	}
	//！！部分PKG转移小仓位
	public static JSONArray	getHub_Location_UpdateBinNo(String ReceivingNo,String PackageID,String BinFrom,String BinNo,String ScanBy)
	{
		 // Moves part of a package set: ReceivingNo and the source bin BinFrom scope the move, and
		 // the action targets the general scan handler.
		 ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("ReceivingNo",ReceivingNo));
		 list.add(new BasicNameValuePair("PackageID",PackageID)); 
		 list.add(new BasicNameValuePair("BinFrom",BinFrom)); 
		 list.add(new BasicNameValuePair("BinNo",BinNo));
		 list.add(new BasicNameValuePair("ScanBy",ScanBy));
		 list.add(new BasicNameValuePair("ActionType","Hub_Location_UpdateBinNo"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";		
	
         return WebUtil.getResult(Url, list);
	}
	public static JSONArray	getHub_Location_UpdateBinNo(String ReceivingNo,String PackageID,String BinFrom,String BinNo,String ScanBy,String device)
	{
		 // Adds EquipmentCode and switches to the New2 handler.
		 ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("ReceivingNo",ReceivingNo));
		 list.add(new BasicNameValuePair("PackageID",PackageID)); 
		 list.add(new BasicNameValuePair("BinFrom",BinFrom)); 
		 list.add(new BasicNameValuePair("BinNo",BinNo));
		 list.add(new BasicNameValuePair("ScanBy",ScanBy));
		 list.add(new BasicNameValuePair("EquipmentCode",device));
		 list.add(new BasicNameValuePair("ActionType","Hub_Location_UpdateBinNo"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScanNew2.ashx";		
	
         return WebUtil.getResult(Url, list);
	}
	public static JSONArray	getHub_Location_UpdateBinNo(String ReceivingNo,String PackageID,String BinFrom,String BinNo,String ScanBy,String device,String MacAddr)
	{
		 // Adds MacAddr to the device-aware move, still on the New2 handler.
		 ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("ReceivingNo",ReceivingNo));
		 list.add(new BasicNameValuePair("PackageID",PackageID)); 
		 list.add(new BasicNameValuePair("BinFrom",BinFrom)); 
		 list.add(new BasicNameValuePair("BinNo",BinNo));
		 list.add(new BasicNameValuePair("ScanBy",ScanBy));
		 list.add(new BasicNameValuePair("EquipmentCode",device));
		 list.add(new BasicNameValuePair("MacAddr",MacAddr));
		 list.add(new BasicNameValuePair("ActionType","Hub_Location_UpdateBinNo"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScanNew2.ashx";		
	
         return WebUtil.getResult(Url, list);
	}
	public static JSONArray	getHub_Location_UpdateBinNoNew(String ReceivingNo,String PackageID,String BinFrom,String BinNo,String ScanBy,String device,String MacAddr,String IsReduction)
	{
		 // Uses the LargeMove action instead of the plain update and adds IsReduction, passed
		 // through as a string flag.
		 ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("ReceivingNo",ReceivingNo));
		 list.add(new BasicNameValuePair("PackageID",PackageID)); 
		 list.add(new BasicNameValuePair("BinFrom",BinFrom)); 
		 list.add(new BasicNameValuePair("BinNo",BinNo));
		 list.add(new BasicNameValuePair("ScanBy",ScanBy));
		 list.add(new BasicNameValuePair("EquipmentCode",device));
		 list.add(new BasicNameValuePair("MacAddr",MacAddr));
		 list.add(new BasicNameValuePair("IsReduction",IsReduction));
		 list.add(new BasicNameValuePair("ActionType","Hub_Location_UpdateBinNoLargeMove"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScanNew2.ashx";		
	
         return WebUtil.getResult(Url, list);
	}
	//获取当下仓的可用仓位
	public static List<MovingScanEntity> getHub_Location_GetAvailableList(String HubCode)
	{
		// Null when the request returns null or an empty array; otherwise holds one
		// MovingScanEntity for each element that parses.
		List<MovingScanEntity> BinNoList = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("HubCode",HubCode));
		 list.add(new BasicNameValuePair("ActionType","Hub_Location_GetAvailableList"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";		
	
         JSONArray json = WebUtil.getResult(Url, list);
         if(json != null)
         {
         // Keys are tested against the whole serialized reply, as in
         // getReceiving_PackagePN_GetPNList, so an element missing a key that another element has
         // throws on getString.
         String jsonStr = json.toString().trim();           
 		 int count = json.length();
         if(count > 0)
         {
          BinNoList = new ArrayList<MovingScanEntity>();
          for(int i=0;i<count;i++)
          {
           try
           {
            // A throwing element is logged and left out, while the loop goes on with the next one;
            // the list may therefore be shorter than the reply.
            MovingScanEntity BinNo=new MovingScanEntity();
            JSONObject strObject=json.getJSONObject(i);
            
            if(jsonStr.contains("Rows"))
            {
             BinNo.setRows(strObject.getString("Rows"));
            }
            if(jsonStr.contains("BinCode"))
            {
             BinNo.setBinCode(strObject.getString("BinCode"));
            }           
           BinNoList.add(BinNo);
           }catch (JSONException e) {
            e.printStackTrace();
           }
          }
         }
         }
		return BinNoList;
	}
	public static JSONArray	getHub_Location_CheckBinNo(String binNo,String hubCode,String scanBy)
	{
		// The bin is sent under the key BinNO, with a capital O, unlike the BinNo key used
		// elsewhere, so the handler's expected spelling must be kept.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("BinNO",binNo));
		list.add(new BasicNameValuePair("HubCode",hubCode));
		list.add(new BasicNameValuePair("ScanBy",scanBy));
		list.add(new BasicNameValuePair("ActionType","Hub_Location_CheckBinNo"));
		String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";		
		
        return WebUtil.getResult(Url, list);
	}
	public static JSONArray	getEquipmentCollect(String ActionType,String Action,String OrderNo,String Device,String BinNo,String scanBy,String Pid)
	{
		// The ActionType parameter is sent under DeviceType while the real ActionType is fixed to
		// GetEquipmentCollect. Action, OrderNo, BinNo and Pid pass through, and the operator goes
		// under lowercase scanBy.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("ActionType","GetEquipmentCollect"));
		list.add(new BasicNameValuePair("Action",Action));
		list.add(new BasicNameValuePair("DeviceType",ActionType));
		list.add(new BasicNameValuePair("OrderNo",OrderNo));
		list.add(new BasicNameValuePair("Device",Device));
		list.add(new BasicNameValuePair("BinNo",BinNo));
		list.add(new BasicNameValuePair("Pid",Pid));
		list.add(new BasicNameValuePair("scanBy",scanBy));
		String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";		
		
        return WebUtil.getResult(Url, list);
	}
	
	public static JSONArray	getHub_Location_CheckBinNo(String binNo,String hubCode,String scanBy,String device)
	{
		// Adds EquipmentCode and targets the New2 handler; the bin is still under BinNO.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("BinNO",binNo));
		list.add(new BasicNameValuePair("HubCode",hubCode));
		list.add(new BasicNameValuePair("ScanBy",scanBy));
		list.add(new BasicNameValuePair("EquipmentCode",device));
		list.add(new BasicNameValuePair("ActionType","Hub_Location_CheckBinNo"));
		String Url = "http://scan-server.example:81/PDAManage/PDAScanNew2.ashx";		
		
        return WebUtil.getResult(Url, list);
	}
	public static JSONArray	getHub_Location_CheckBinNoLarge(String binNo,String hubCode,String scanBy,String device,String PackageID)
	{
		// Large-move bin check: it also sends the package so the server can check the bin against
		// it.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("BinNO",binNo));
		list.add(new BasicNameValuePair("HubCode",hubCode));
		list.add(new BasicNameValuePair("ScanBy",scanBy));
		list.add(new BasicNameValuePair("EquipmentCode",device));
		list.add(new BasicNameValuePair("PackageID",PackageID));
		list.add(new BasicNameValuePair("ActionType","Hub_Location_CheckBinNoLarge"));
		String Url = "http://scan-server.example:81/PDAManage/PDAScanNew2.ashx";		
		
        return WebUtil.getResult(Url, list);
	}
	
	public static JSONArray getshipping_CheckPalletNo(String PackageID)
	{
		// Sends the CombineScan picking action with only the scanned package ID.
		ArrayList <NameValuePair> data =new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("PackageID",PackageID));
		data.add(new BasicNameValuePair("ActionType","Shipping_Pick_CombineScan"));
		String url="http://scan-server.example:81/PDAManage/PDAScan.ashx";
		return WebUtil.getResult(url, data);
	}
	
	public static JSONArray getShipping_Pick_CombineEnd(String TruckOrder,String PackageID,String PLTSize,String PalletType,String ScanBy)
	{    
       // The PackageID argument is sent under PackageList, so callers pass the combined package
       // string; PLTSize and PalletType describe the new pallet.
       ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
       list.add(new BasicNameValuePair("TruckOrder",TruckOrder));
       list.add(new BasicNameValuePair("PackageList",PackageID));
       list.add(new BasicNameValuePair("PLTSize",PLTSize));
       list.add(new BasicNameValuePair("PalletType",PalletType));
  	   list.add(new BasicNameValuePair("ScanBy",ScanBy));      
  	   list.add(new BasicNameValuePair("ActionType","Shipping_Pick_CombineEnd"));		
  	   String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";
  	   return WebUtil.getResult(Url, list);		
	}
	
	public static JSONArray getPDA_Lock_ShippingCombinePKGAbnormal(String TruckOrder,String PackageID,String ScanBy)
	{
	   // Reports an abnormal package during pallet combining so it can be locked.
	   ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
	   list.add(new BasicNameValuePair("TruckOrder",TruckOrder));
	   list.add(new BasicNameValuePair("PackageID",PackageID));
	   list.add(new BasicNameValuePair("ScanBy",ScanBy));
	   list.add(new BasicNameValuePair("ActionType","PDA_Lock_ShippingCombinePKGAbnormal"));
	   String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";
	   return WebUtil.getResult(Url, list);
	}
	
	public static JSONArray getHub_Location_GetPackageInfo(String PackageID)
	{
	   // Fetches location information for a package with no user context.
	   ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
	   list.add(new BasicNameValuePair("PackageID",PackageID));		
	   list.add(new BasicNameValuePair("ActionType","Hub_Location_GetPackageInfo"));
	   String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";
	   return WebUtil.getResult(Url, list);
	}
	//返回pkg所在的厂内的箱单信息
	public static JSONArray getHub_Location_GetPackageInfo(String PackageID,String UserCode)
	{
	   // Same action as the one-argument form, with the UserCode pair added.
	   ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
	   list.add(new BasicNameValuePair("PackageID",PackageID));		
	   list.add(new BasicNameValuePair("UserCode",UserCode));
	   list.add(new BasicNameValuePair("ActionType","Hub_Location_GetPackageInfo"));
	   String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";
	   return WebUtil.getResult(Url, list);
	}
	
	public static JSONArray getHub_PartRegular_InsertPartInfo(String PackageID,String HubCode,String Shipper,String ReceivingNo,String PartNo,String Qty,String BatchNo,String MfgDate,String ScanBy)
	{   
	    // Inserts part data for a package; every value, including Qty and MfgDate, is forwarded as
	    // the caller's string.
	    ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
	    list.add(new BasicNameValuePair("PackageID",PackageID));
	    list.add(new BasicNameValuePair("HubCode",HubCode));
	    list.add(new BasicNameValuePair("Shipper",Shipper));
	    list.add(new BasicNameValuePair("ReceivingNo",ReceivingNo));
	    list.add(new BasicNameValuePair("PartNo",PartNo));
	    list.add(new BasicNameValuePair("Qty",Qty));
	    list.add(new BasicNameValuePair("BatchNo",BatchNo));
	    list.add(new BasicNameValuePair("MfgDate",MfgDate));
	    list.add(new BasicNameValuePair("ScanBy",ScanBy));
	    list.add(new BasicNameValuePair("ActionType","Hub_PartRegular_InsertPartInfo"));		
	   
	    String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";
	    return WebUtil.getResult(Url, list);
	}
	
	public static JSONArray getPDA_Lock_LoadErroTruck(String TruckOrder,String PackageID,String PlateNo,String DockName,String ScanBy)
	{      
       // Locks the truck after a wrong load, carrying plate number and dock name like the
       // package-level lock above.
       ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
       list.add(new BasicNameValuePair("TruckOrder",TruckOrder));
       list.add(new BasicNameValuePair("PackageID",PackageID));
       list.add(new BasicNameValuePair("PlateNo",PlateNo));
       list.add(new BasicNameValuePair("DockName",DockName));
  	   list.add(new BasicNameValuePair("ScanBy",ScanBy));      
  	   list.add(new BasicNameValuePair("ActionType","PDA_Lock_LoadErroTruck"));		
  	   String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";
  	   return WebUtil.getResult(Url, list);		
	}
	
	public static JSONArray getPDA_Lock_LoadErroPackageID(String TruckOrder,String PackageID,String ScanBy)
	{      
       // Package-level lock with no plate or dock information.
       ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
       list.add(new BasicNameValuePair("TruckOrder",TruckOrder));
       list.add(new BasicNameValuePair("PackageID",PackageID));
  	   list.add(new BasicNameValuePair("ScanBy",ScanBy));      
  	   list.add(new BasicNameValuePair("ActionType","PDA_Lock_LoadErroPackageID"));		
  	   String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";
  	   return WebUtil.getResult(Url, list);		
	}
	
	//解锁
    
    public static JSONArray getUnlock_LoadTruck(String user,String pass,String HubNo,String UnlockType,String PKGID)
    {   
        // UnlockType chooses what is unlocked. The user name and password go as UID and PWD, PKGID
        // names the package, and PartNo is always sent blank.
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
	    list.add(new BasicNameValuePair("UnlockType",UnlockType));
	    
	    list.add(new BasicNameValuePair("UID",user));
	    list.add(new BasicNameValuePair("PWD",pass));
	    list.add(new BasicNameValuePair("PKGID",PKGID));
	    list.add(new BasicNameValuePair("PartNo",""));
	    list.add(new BasicNameValuePair("HubNo",HubNo));
	    list.add(new BasicNameValuePair("ActionType","Unlock"));	
	    String Url		= "http://scan-server.example:81/PDAManage/PDAScan.ashx";
	    return WebUtil.getResult(Url, list);
    }


    /**
     * 入仓回单=>料号异常锁定
     * @param ReceivingNo 回单号
     * @param InvoiceNo 发票号
     * @param ScanBy 扫描人
     * return JSONArray 服务端返回结果
     * **/
    public static JSONArray getPDA_Lock_ReceivingPNAbnormal(String ReceivingNo, String InvoiceNo, String PackageID, String PartNo,String ScanBy) {
        // Records a part-number mismatch for a package on a receiving number and invoice.
        ArrayList<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
        list.add(new BasicNameValuePair("InvoiceNo", InvoiceNo));
        list.add(new BasicNameValuePair("PackageID", PackageID));
        list.add(new BasicNameValuePair("PartNo", PartNo));
        list.add(new BasicNameValuePair("ScanBy", ScanBy));
        list.add(new BasicNameValuePair("ActionType", "PDA_Lock_ReceivingPNAbnormal"));
        return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScan.ashx", list);
    }

    /**
     * 入仓回单=>数量异常锁定
     * @param ReceivingNo 回单号
     * @param InvoiceNo 发票号
     * @param Qty 数量
     * @param ScanBy 扫描人
     * return JSONArray 服务端返回结果
     * **/
    public static JSONArray getPDA_Lock_ReceivingQtyAbnormal(String ReceivingNo, String InvoiceNo, String PackageID, String PartNo,String Qty,String ScanBy) {
        // Quantity variant of the receiving lock, adding the Qty string to the same pairs.
        ArrayList<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
        list.add(new BasicNameValuePair("InvoiceNo", InvoiceNo));
        list.add(new BasicNameValuePair("PackageID", PackageID));
        list.add(new BasicNameValuePair("PartNo", PartNo));
        list.add(new BasicNameValuePair("ScanBy", ScanBy));
        list.add(new BasicNameValuePair("Qty", Qty));
        list.add(new BasicNameValuePair("ActionType", "PDA_Lock_ReceivingQtyAbnormal"));
        return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScan.ashx", list);
    }

    /**
     * 取得回单下的料号列表，服务端无返回时为 null
     * @param ReceivingNo 回单号
     * @param InvoiceNo 发票号
     * **/
    public static List<String> getReceiving_PackagePN_PNList(String ReceivingNo,String InvoiceNo){
        // A single try wraps the whole loop, so the first element without PartNo ends parsing, and
        // the list keeps only parts read before it. Example: A, B, an element with no PartNo, then
        // D gives [A, B].
        List<String> listString = null;
        ArrayList<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
        list.add(new BasicNameValuePair("InvoiceNo", InvoiceNo));
        list.add(new BasicNameValuePair("ActionType", "Receiving_PackagePN_PNList"));
        JSONArray json = WebUtil.getResult("http://wms.example:81/PDAManage/PDAScan.ashx", list);
        if (null != json){
            listString = new ArrayList<>();
            try {
                int count = json.length();
                for (int i=0;i<count;i++) {
                    String PartNo = json.getJSONObject(i).getString("PartNo");
                    listString.add(PartNo);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return listString;
    }

    /**
     * 取得已扫描的料件列表，服务端无返回时为 null
     * **/
    public static List<ScanedEntity> getReceiving_PackagePN_ScanedList(String ReceivingNo, String PackageID, String ScanBy){
        // Unlike getReceiving_PackagePN_GetPNList, the list is created before the count check, so
        // an empty reply gives an empty list rather than null.
        List<ScanedEntity> PackagePNList = null;
        ArrayList<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
        list.add(new BasicNameValuePair("PackageID", PackageID));
        list.add(new BasicNameValuePair("ScanBy", ScanBy));
        list.add(new BasicNameValuePair("ActionType", "Receiving_PackagePN_ScanedList"));
        JSONArray json = WebUtil.getResult("http://wms.example:81/PDAManage/PDAScan.ashx", list);
        if (null != json){
            // Keys are tested against the serialized whole reply. A per-element catch drops any
            // element that lacks a key present elsewhere, and the loop goes on with the next one.
            String jsonStr = json.toString().trim();
            int count = json.length();
            PackagePNList = new ArrayList<>();
            if (count > 0){
                for (int i = 0; i < count; i++){
                    try {
                        ScanedEntity scanedEntity= new ScanedEntity();
                        JSONObject strObject = json.getJSONObject(i);
                        if (jsonStr.contains("PartNo"))
                            scanedEntity.setPartNo(strObject.getString("PartNo"));
                        if (jsonStr.contains("Qty"))
                            scanedEntity.setQty(strObject.getString("Qty"));
                        if (jsonStr.contains("PkgID"))
                            scanedEntity.setPkgID(strObject.getString("PkgID"));
                        if (jsonStr.contains("Ctns"))
                            scanedEntity.setCtns(strObject.getString("Ctns"));
                        if (jsonStr.contains("RowNo"))
                            scanedEntity.setRowNo(strObject.getString("RowNo"));
                        PackagePNList.add(scanedEntity);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        }
        return PackagePNList;
    }

    /**
     * 托盘异常扫描=>按托盘号查询
     * @param palletno 托盘号
     */
    public static JSONObject getHKRecAbnormalByPalletNo(String palletno){
        // Reads the reply as a single JSON object via getObjectResult, unlike the array-returning
        // scan calls.
        ArrayList<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("palletno", palletno));
        list.add(new BasicNameValuePair("ActionType", "GetHKRecAbnormalByPalletNo"));
        return WebUtil.getObjectResult("http://wms.example:81/PDAManage/HKRecAbnormal.ashx", list);
    }

    /**
     * 托盘异常扫描=>提交
     * @param palletno  托盘号
     * @param receivingno  回单号
     * @param AbnormalType 异常类型
     * @param remark  异常说明
     * @param User 工号
     */
    public static JSONObject getUpHKRecAbnormal(String palletno,String receivingno,String AbnormalType,String remark,String User){
        // Sends the action name under the key Actiontype, as getAbnormalType does, rather than the
        // ActionType key used in most methods here.
        ArrayList<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("palletno", palletno));
        list.add(new BasicNameValuePair("receivingno", receivingno));
        list.add(new BasicNameValuePair("AbnormalType", AbnormalType));
        list.add(new BasicNameValuePair("remark", remark));
        list.add(new BasicNameValuePair("User", User));
        list.add(new BasicNameValuePair("Actiontype", "UpHKRecAbnormal"));
        return WebUtil.getObjectResult("http://wms.example:81/PDAManage/HKRecAbnormal.ashx", list);
    }

    /**
     * 异常类型 下拉框（SelectValue 存入 Rows，SelectText 存入 BinCode）
     * @param HubCode  所属地
     * @param User 工号
     */
    public static List<MovingScanEntity> getAbnormalType(String HubCode, String User){
        // Null only when the object reply is null. A missing rows array, or any element missing
        // SelectValue or SelectText, throws inside the one try, so parsing stops there and the
        // list keeps only the entries built before it, possibly none.
        List<MovingScanEntity> listString = null;
        ArrayList<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("HubCode", HubCode));
        list.add(new BasicNameValuePair("User", User));
        list.add(new BasicNameValuePair("Actiontype", "GetAbnormalType"));
        JSONObject json = WebUtil.getObjectResult("http://wms.example:81/PDAManage/HKRecAbnormal.ashx", list);
        if (null != json){
            listString = new ArrayList<>();
            try {
                JSONArray strArray = json.getJSONArray("rows");// 取得JSON数组
                int count = strArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject strObject = strArray.getJSONObject(i);
                    MovingScanEntity m = new MovingScanEntity();
                    m.setRows(strObject.getString("SelectValue"));
                    m.setBinCode(strObject.getString("SelectText"));
                    listString.add(m);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return listString;
    }


    /**
     * 高架扫描=>按托盘号查询
     * @param palletno  托盘号
     */
    public static JSONObject getGetReceivingHighPalletByPalletNo(String palletno){
        // Object-returning lookup of one pallet's data by pallet number.
        ArrayList<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("palletno", palletno));
        list.add(new BasicNameValuePair("ActionType", "GetReceivingHighPalletByPalletNo"));
        return WebUtil.getObjectResult("http://wms.example:81/PDAManage/HKHighPalletScan.ashx", list);
    }



    /**
     * 扫描派车单
     * @param TruckOrder 派车单
     * @param type 0:PDA扫描,1:按箱拣货，其他值返回 null
     * **/
    public static JSONArray getShipping_Pick_ScanTruckOrder(String TruckOrder,String ScanBy,int type){
        // json starts null and is assigned in only two branches. For any type other than 0 or 1 no
        // request is sent at all, which is why null comes back.
        JSONArray json = null;
        ArrayList<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
        list.add(new BasicNameValuePair("ScanBy", ScanBy));
        list.add(new BasicNameValuePair("ActionType", "Shipping_Pick_ScanTruckOrder"));
        if (type == 0)
            json = WebUtil.getResult("http://wms.example:81/PDAManage/PDAScan.ashx", list);
        else if (type == 1)
            json = WebUtil.getResult("http://wms.example:81/PDAManage/PDA_Shipping_PickingByBox.ashx", list);
        return json;
    }

    /**
     * 派车单更新库位（type 不影响请求）
     * **/
    public static JSONArray getShipping_Pick_ScanTruckUpdateBinNoOrder(String TruckOrder,String PKGID,String BinNo,String ScanBy,String Device,int type){
        // Device is sent under Device here, not EquipmentCode as in the other device-aware
        // overloads, and the request always goes to the general scan handler.
        ArrayList<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
        list.add(new BasicNameValuePair("PKGID", PKGID));
        list.add(new BasicNameValuePair("BinNo", BinNo));
        list.add(new BasicNameValuePair("ScanBy", ScanBy));
        list.add(new BasicNameValuePair("Device", Device));
        list.add(new BasicNameValuePair("ActionType", "Shipping_Pick_ScanTruckUpdateBinNoOrder"));
        return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScan.ashx", list);
    }

    /**
     * 扫描派车单 新
     * @param device 设备编号
     */
    public static JSONArray getShipping_Pick_ScanTruckOrder(String TruckOrder,String ScanBy,String device,int type){
        // Type 0 posts to the New2 handler instead of the general one. For any value other than 0
        // or 1 no request is sent and null is returned.
        JSONArray json = null;
        ArrayList<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
        list.add(new BasicNameValuePair("ScanBy", ScanBy));
        list.add(new BasicNameValuePair("EquipmentCode", device));
        list.add(new BasicNameValuePair("ActionType", "Shipping_Pick_ScanTruckOrder"));
        if (type == 0)
            json = WebUtil.getResult("http://wms.example:81/PDAManage/PDAScanNew2.ashx", list);
        else if (type == 1)
            json = WebUtil.getResult("http://wms.example:81/PDAManage/PDA_Shipping_PickingByBox.ashx", list);
        return json;
    }

    /**
     * 扫描面单
     * @param type 0:PDA扫描,1:按箱拣货，其他值返回 null
     * **/
    public static JSONArray getShipping_Pick_ScanPID(String TruckOrder,String PackageID,String ScanBy,int type){
        // Only 0 and 1 send a request; any other type returns the initial null without posting.
        JSONArray json = null;
        ArrayList<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
        list.add(new BasicNameValuePair("PackageID", PackageID));
        list.add(new BasicNameValuePair("ScanBy", ScanBy));
        list.add(new BasicNameValuePair("ActionType", "Shipping_Pick_ScanPID"));
        if (type == 0)
            json = WebUtil.getResult("http://wms.example:81/PDAManage/PDAScan.ashx", list);
        else if (type == 1)
            json = WebUtil.getResult("http://wms.example:81/PDAManage/PDA_Shipping_PickingByBox.ashx", list);
        return json;
    }

    /**
     * 扫描面单 新
     * @param device 设备编号
     */
    public static JSONArray getShipping_Pick_ScanPID(String TruckOrder,String PackageID,String ScanBy,String device,int type,String MacAddr){
        // Adds EquipmentCode and MacAddr. Type 0 now goes to the New2 handler, while type 1 still
        // goes to the picking-by-box handler.
        JSONArray json = null;
        ArrayList<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
        list.add(new BasicNameValuePair("PackageID", PackageID));
        list.add(new BasicNameValuePair("ScanBy", ScanBy));
        list.add(new BasicNameValuePair("EquipmentCode", device));
        list.add(new BasicNameValuePair("MacAddr", MacAddr));
        list.add(new BasicNameValuePair("ActionType", "Shipping_Pick_ScanPID"));
        if (type == 0)
            json = WebUtil.getResult("http://wms.example:81/PDAManage/PDAScanNew2.ashx", list);
        else if (type == 1)
            json = WebUtil.getResult("http://wms.example:81/PDAManage/PDA_Shipping_PickingByBox.ashx", list);
        return json;
    }

    public static JSONArray getShipping_Pick_ScanPID(String TruckOrder,String PackageID,String ScanBy,String device,int type){
        // Same as the previous overload without MacAddr; any other type again returns null without
        // a request.
        JSONArray json = null;
        ArrayList<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
        list.add(new BasicNameValuePair("PackageID", PackageID));
        list.add(new BasicNameValuePair("ScanBy", ScanBy));
        list.add(new BasicNameValuePair("EquipmentCode", device));
        list.add(new BasicNameValuePair("ActionType", "Shipping_Pick_ScanPID"));
        if (type == 0)
            json = WebUtil.getResult("http://wms.example:81/PDAManage/PDAScanNew2.ashx", list);
        else if (type == 1)
            json = WebUtil.getResult("http://wms.example:81/PDAManage/PDA_Shipping_PickingByBox.ashx", list);
        return json;
    }

    /**
     * 料件扫描
     * @param type 0 时发送 QtyByCtn 与 Ctns，否则以 Qty 发送 QtyByCtn
     * **/
    public static JSONArray getShipping_Pick_ScanQtyorCtns(String TruckOrder,String PartNo,String QtyByCtn,String BatchNo,String PackageID,String ScanBy,int type,String Ctns){
        // PartNo is added first and the quantity pairs follow by type. Routing uses the same test:
        // type 0 goes to the general handler, any other value to picking by box. Example: type 1
        // with QtyByCtn 24 and Ctns 3 sends Qty=24 and no Ctns.
        ArrayList<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("PartNo", PartNo));
        if (type == 0){
            list.add(new BasicNameValuePair("QtyByCtn", QtyByCtn));
            list.add(new BasicNameValuePair("Ctns", Ctns));
        }else
            list.add(new BasicNameValuePair("Qty", QtyByCtn));
        list.add(new BasicNameValuePair("BatchNo", BatchNo));
        list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
        list.add(new BasicNameValuePair("PackageID", PackageID));
        list.add(new BasicNameValuePair("ScanBy", ScanBy));
        list.add(new BasicNameValuePair("ActionType", "Shipping_Pick_ScanQtyorCtns"));
        JSONArray json;
        if (type == 0)
            json =  WebUtil.getResult("http://wms.example:81/PDAManage/PDAScan.ashx", list);
        else
            json = WebUtil.getResult("http://wms.example:81/PDAManage/PDA_Shipping_PickingByBox.ashx", list);
        return json;
    }

    /**
     * 料件扫描 新
     * @param device 设备编号
     */
    public static JSONArray getShipping_Pick_ScanQtyorCtns(String TruckOrder, String PartNo, String QtyByCtn, String BatchNo, String PackageID, String ScanBy,  String device,int type, String Ctns){
        // Device variant: type 0 goes to the New2 handler, and EquipmentCode is sent on both
        // branches.
        ArrayList<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("PartNo", PartNo));
        if (type == 0){
            list.add(new BasicNameValuePair("QtyByCtn", QtyByCtn));
            list.add(new BasicNameValuePair("Ctns", Ctns));
        }else
            list.add(new BasicNameValuePair("Qty", QtyByCtn));
        list.add(new BasicNameValuePair("BatchNo", BatchNo));
        list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
        list.add(new BasicNameValuePair("PackageID", PackageID));
        list.add(new BasicNameValuePair("ScanBy", ScanBy));
        list.add(new BasicNameValuePair("EquipmentCode", device));
        list.add(new BasicNameValuePair("ActionType", "Shipping_Pick_ScanQtyorCtns"));
        JSONArray json;
        if (type == 0)
            json =  WebUtil.getResult("http://wms.example:81/PDAManage/PDAScanNew2.ashx", list);
        else
            json = WebUtil.getResult("http://wms.example:81/PDAManage/PDA_Shipping_PickingByBox.ashx", list);
        return json;
    }

    public static JSONArray getShipping_Pick_ScanQtyorCtns(String TruckOrder, String PartNo, String QtyByCtn, String BatchNo, String PackageID, String ScanBy,  String device,int type, String Ctns,String MacAddr){
        // Adds MacAddr to the device variant, with the same type split for both pairs and handler.
        ArrayList<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("PartNo", PartNo));
        if (type == 0){
            list.add(new BasicNameValuePair("QtyByCtn", QtyByCtn));
            list.add(new BasicNameValuePair("Ctns", Ctns));
        }else
            list.add(new BasicNameValuePair("Qty", QtyByCtn));
        list.add(new BasicNameValuePair("BatchNo", BatchNo));
        list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
        list.add(new BasicNameValuePair("PackageID", PackageID));
        list.add(new BasicNameValuePair("ScanBy", ScanBy));
        list.add(new BasicNameValuePair("EquipmentCode", device));
        list.add(new BasicNameValuePair("MacAddr", MacAddr));
        list.add(new BasicNameValuePair("ActionType", "Shipping_Pick_ScanQtyorCtns"));
        JSONArray json;
        if (type == 0)
            json =  WebUtil.getResult("http://wms.example:81/PDAManage/PDAScanNew2.ashx", list);
        else
            json = WebUtil.getResult("http://wms.example:81/PDAManage/PDA_Shipping_PickingByBox.ashx", list);
        return json;
    }

    /**
     * 包装尺寸
     * **/
    public static JSONArray getShipping_Pick_CartonSize(String TruckOrder,String ScanStr,String PackageID,String ScanBy){
        // Always posts to the picking-by-box handler; there is no type switch, since carton size
        // applies to that flow.
        ArrayList<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("ScanStr", ScanStr));
        list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
        list.add(new BasicNameValuePair("PackageID", PackageID));
        list.add(new BasicNameValuePair("ScanBy", ScanBy));
        list.add(new BasicNameValuePair("ActionType", "Shipping_Pick_CartonSize"));
        return WebUtil.getResult("http://wms.example:81/PDAManage/PDA_Shipping_PickingByBox.ashx", list);
    }

    /**
     * 查看扫描记录
     * **/
    public static JSONArray getShipping_Pick_ScannedList(String TruckOrder,String ScanBy,int type){
        // Type 0 reads the general scan handler's history, and any other value reads the
        // picking-by-box one.
        ArrayList<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
        list.add(new BasicNameValuePair("ScanBy", ScanBy));
        list.add(new BasicNameValuePair("ActionType", "Shipping_Pick_ScannedList"));
        JSONArray json;
        if (type == 0)
            json = WebUtil.getResult("http://wms.example:81/PDAManage/PDAScan.ashx", list);
        else
            json = WebUtil.getResult("http://wms.example:81/PDAManage/PDA_Shipping_PickingByBox.ashx", list);
        return json;
    }

    public static JSONArray getShipping_Pick_ScannedList(String TruckOrder,String ScanBy,String device,int type){
        // Device variant: type 0 uses the New2 handler, and EquipmentCode is sent on both
        // branches.
        ArrayList<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
        list.add(new BasicNameValuePair("ScanBy", ScanBy));
        list.add(new BasicNameValuePair("EquipmentCode", device));
        list.add(new BasicNameValuePair("ActionType", "Shipping_Pick_ScannedList"));
        JSONArray json;
        if (type == 0)
            json = WebUtil.getResult("http://wms.example:81/PDAManage/PDAScanNew2.ashx", list);
        else
            json = WebUtil.getResult("http://wms.example:81/PDAManage/PDA_Shipping_PickingByBox.ashx", list);
        return json;
    }

    /**
     * 通过规则自动识别料件
     * **/
    public static JSONArray getShipping_Pick_GetPartNoByRegular(String TruckOrder,String PackageID,String ScanStr,String ScanBy,int type){
        // Sends the raw scan so the server can apply its recognition rules; type routes as in the
        // other picking calls.
        ArrayList<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
        list.add(new BasicNameValuePair("PackageID", PackageID));
        list.add(new BasicNameValuePair("ScanStr", ScanStr));
        list.add(new BasicNameValuePair("ScanBy", ScanBy));
        list.add(new BasicNameValuePair("ActionType", "Shipping_Pick_GetPartNoByRegular"));
        JSONArray json;
        if (type == 0)
            json = WebUtil.getResult("http://wms.example:81/PDAManage/PDAScan.ashx", list);
        else
            json = WebUtil.getResult("http://wms.example:81/PDAManage/PDA_Shipping_PickingByBox.ashx", list);
        return json;
    }

    public static JSONArray getShipping_Pick_GetPartNoByRegular(String TruckOrder,String PackageID,String ScanStr,String ScanBy,String device,int type){
        // Device variant with EquipmentCode; type 0 targets the New2 handler.
        ArrayList<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
        list.add(new BasicNameValuePair("PackageID", PackageID));
        list.add(new BasicNameValuePair("ScanStr", ScanStr));
        list.add(new BasicNameValuePair("ScanBy", ScanBy));
        list.add(new BasicNameValuePair("EquipmentCode", device));
        list.add(new BasicNameValuePair("ActionType", "Shipping_Pick_GetPartNoByRegular"));
        JSONArray json;
        if (type == 0)
            json = WebUtil.getResult("http://wms.example:81/PDAManage/PDAScanNew2.ashx", list);
        else
            json = WebUtil.getResult("http://wms.example:81/PDAManage/PDA_Shipping_PickingByBox.ashx", list);
        return json;
    }


	public static JSONArray getShipping_Pick_GetQtyByRegular(
			String truckOrder, String packageId, String partNo, String user,int flag) {
		// Parameterize
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		// The partNo argument is sent under ScanStr, the key the rule-based lookups share, so
		// callers pass the scanned text in that position.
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
	

	public static JSONArray getShipping_Pick_GetQtyByRegular(
			String truckOrder, String packageId, String partNo, String user,String device,int flag) {
		// Parameterize
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		// Device variant of the quantity lookup; flag 0 goes to the New2 handler instead of the
		// general one.
		keyValue.add(new BasicNameValuePair("TruckOrder", truckOrder));
		keyValue.add(new BasicNameValuePair("PackageID", packageId));
		keyValue.add(new BasicNameValuePair("ScanStr", partNo));
		keyValue.add(new BasicNameValuePair("ScanBy", user));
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
	

	public static List<String> getShipping_Pick_GetPartList(String truckOrder,
			String packageId,int flag) {
		// Null when the request returns null; otherwise a list of part numbers read in reply
		// order.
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

		if (jsonarray != null) {
			list = new ArrayList<String>();
			int count = jsonarray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonobject;
				try {
					jsonobject = jsonarray.getJSONObject(i);
					// Rows 0 stops the loop, so any elements after it are ignored. An element
					// without Rows or PartNo throws and is skipped while the loop continues.
					// Example: Rows 1 A, Rows 0, Rows 1 C gives [A].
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
		// Null on a null reply; otherwise one Scan per element up to the first Rows 0.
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
				try {
					jsonobject = jsonarray.getJSONObject(i);
					// All five fields must be present for an element to be added; a missing one
					// throws, and that element is skipped while later ones are still read.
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
		// D-handler version with the truck order under LoadingNo; parsing and the Rows 0 stop rule
		// are the same.
		List<Scan> list = null;
		JSONArray jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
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

	public static JSONArray GetScannedProgress(String truckOrder) {
		// The real operation name travels as DbActionType under the general PdaGetDate action.
		JSONArray jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("TruckOrder", truckOrder));
		keyValue.add(new BasicNameValuePair("DbActionType",
				"GetScannedProgress"));
		keyValue.add(new BasicNameValuePair("ActionType", "PdaGetDate"));
		jsonarray = WebUtil.getResult(
				"http://wms.example:81/PDAManage/PDAScan.ashx", keyValue);
		return jsonarray;
	}

	public static JSONArray getShipping_Shipping_RemoveOneOfD(
			String truckOrder, String packageId, String user) {
		// D-handler single removal, with the truck order under LoadingNo.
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

	

	public static JSONArray getShipping_Shipping_RemoveOneOfD(
			String truckOrder, String packageId, String user,String device) {
		// Device-aware D removal posted to the DNew2 handler.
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
	
	public static JSONArray getShipping_Shipping_RemoveOne(
			String truckOrder, String packageId,String user) {
		// Removes one loaded package on the general scan handler.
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
	

	public static JSONArray getShipping_Shipping_RemoveOne(
			String truckOrder, String packageId,String user,String device) {
		// Device-aware single removal on the New2 handler.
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
	
	public static JSONArray getShipping_Shipping_RemoveAll(String truckOrder,
			String user) {
		// Clears all loaded packages of a truck order on the general scan handler.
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
	
	public static JSONArray getShipping_Shipping_RemoveAll(String truckOrder,
			String user,String device) {
		// Device-aware remove-all on the New2 handler.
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

	public static JSONArray getShipping_Shipping_RemoveAllOfD(
			String truckOrder, String user) {
		// D remove-all, with the truck order under LoadingNo.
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

	public static JSONArray getShipping_Shipping_RemoveAllOfD(
			String truckOrder, String user,String device) {
		// Device-aware D remove-all on the DNew2 handler.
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
	public static JSONArray getShipping_Shipping_Release(String truckOrder,
			String LPN, String user) {
		// Releases a truck order for the given LPN and operator.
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

	public static JSONArray getReceiving_PackagePN_PalletType(String HubCode) {
		// Fetches the pallet types for a hub code with one pair plus the action.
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
	 * Starts the carton split flow by asking for the demand number's unscanned list. The same
	 * action name is used by InventroyUNScanedlist on the inventory handler.
	 */
	public static JSONObject CheckDemandNo(String DemandNo, String User) {
		JSONObject jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("DemandNo", DemandNo));
		keyValue.add(new BasicNameValuePair("ActionType", "UNScanedlist"));
		keyValue.add(new BasicNameValuePair("User", User));
		jsonarray = WebUtil.getObjectResult(
				"http://wms.example:81/PDAManage/PDA_SplitCarton.ashx", keyValue);
		return jsonarray;
	}

	public static JSONObject CheckPackageID(String DemandNo, String User,
			String PackageID) {
		// Three-argument split-carton check returning an object. The two-argument CheckPackageID
		// further down returns an array from a different handler.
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

	public static JSONObject InsertBoxNo(String DemandNo, String User,
			String PackageID, String DN, String PK, String Units) {
		// DN is sent as BatchNo, PK as BoxNo and Units as Qty, so callers pass batch, box and
		// quantity in those positions.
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

	public static JSONObject Scanedlist(String DemandNo, String User,
			String PackageID, String DN, String Actiontype) {
		// The caller picks the action, so one method serves the split flow's list queries with the
		// same pairs.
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

	public static JSONObject DelByOne(String DemandNo, String User,
			String PackageID, String DN, String LineNo) {
		// LineNo is sent under RowID to delete a single scanned line.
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

	public static JSONObject InventroyUNScanedlist(String JobNo) {
		// Inventory job list of unscanned items, with only the job number sent.
		JSONObject jsonarray = null;
		ArrayList<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("JobNo", JobNo));
		keyValue.add(new BasicNameValuePair("ActionType", "UNScanedlist"));
		jsonarray = WebUtil.getObjectResult(
				"http://wms.example:81/PDAManage/PDA_InventoryCheck.ashx", keyValue);
		return jsonarray;
	}

	public static JSONObject InventroyScanedlist(String JobNo, String User) {
		// Lists what the given user has scanned for the inventory job.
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
		// Validates an inventory job number for the user before bin scanning starts.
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
		// Validates a bin within the job for the user.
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

	public static JSONObject InventroyCheckPID(String JobNo, String BinNo,
			String User, String PID, String Qty,String Ctns) {
		// Sends package, quantity and cartons for one bin of the job; Qty and Ctns are strings
		// passed as given.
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

	public static JSONArray PDA_Receiving_BoxInfo_CheckPKGID(String pkgID) {
		// Checks a package ID for box-info receiving with one pair plus the action.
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
		// Maps the arguments onto generic keys: poNO to ReceivingNo, APN to InvoiceNo, partNo to
		// ScanStr and supplyCode to ScanBy.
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
	
	public static JSONArray PDA_Receiving_BoxInfo_CheckBatchNo(String BatchNoList) {
		// BatchNoList is a single string carrying every batch number, in a format the caller
		// builds.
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
		// Arguments map by position onto the handler's generic keys: PoNO to ReceivingNo, SupplyNO
		// to PackageID, PKGID to PartNo, TLQty to Ctns, TLPT to BatchNo and R2R to MfgDate.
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


    public static JSONArray PDA_Receiving_BoxInfo_GetPNList(String ReceivingNo,String InvoiceNo) {
        // Lists part numbers for a receiving number and invoice on the box-info handler, which
        // sits on another host than the previous box-info calls.
        String url = "http://pda-server.example:81/PDAManage/PDA_Receiving_BoxInfo.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
        params.add(new BasicNameValuePair("InvoiceNo", InvoiceNo));
        params.add(new BasicNameValuePair("ActionType", "PDA_Receiving_BoxInfo_GetPNList"));
        return WebUtil.getResult(url, params);
    }
    public static JSONArray PACKAGEEND(String ReceivingNo,String PackageID,String ScanBy) {
        // Ends package scanning through the PackageScanEnd action.
        String url = "http://pda-server.example:81/PDAManage/PDA_Receiving_BoxInfo.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
        params.add(new BasicNameValuePair("PackageID", PackageID));
        params.add(new BasicNameValuePair("ScanBy", ScanBy));
        params.add(new BasicNameValuePair("ActionType", "PDA_Receiving_BoxInfo_PackageScanEnd"));
        return WebUtil.getResult(url, params);
    }
    public static JSONArray PDA_Receiving_BoxInfo_GetScanCartons(String PackageID) {
        // Returns the cartons scanned so far for one package.
        String url = "http://pda-server.example:81/PDAManage/PDA_Receiving_BoxInfo.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("PackageID", PackageID));
        params.add(new BasicNameValuePair("ActionType", "PDA_Receiving_BoxInfo_GetScanCartons"));
        return WebUtil.getResult(url, params);
    }
    public static JSONArray PDA_Receiving_BoxInfo_DeleteBoxOne(String PackageID,String BoxNo) {
        // Deletes one carton, identified by BoxNo, from the package.
        String url = "http://pda-server.example:81/PDAManage/PDA_Receiving_BoxInfo.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("PackageID", PackageID));
        params.add(new BasicNameValuePair("BoxNo", BoxNo));
        params.add(new BasicNameValuePair("ActionType", "PDA_Receiving_BoxInfo_DeleteBoxOne"));
        return WebUtil.getResult(url, params);
    }
    public static JSONObject GetPrinterList(Context content) {
        // Only the action name is sent, to a separate host from the scan handlers, and the reply
        // is read as one JSON object.
        String url = "http://tms-server.example/tms/AndroidService/PAD_SpecialTask.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "GetPrinterList"));
        return WebUtil.getObjectResult(url, params);
    }
    public static JSONArray GetSanLoaddingNo(String LoadingNo) {
        // Starts picking by loading number with the ScanPickingLoadingNo action.
        String url = "http://pda-server.example:81/PDAManage/PDAScan.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "ScanPickingLoadingNo"));
        params.add(new BasicNameValuePair("LoadingNo", LoadingNo));
        return WebUtil.getResult(url, params);
    }
    public static JSONArray GetSanPickingPackageID(String LoadingNo,String PkgId,String User) {
        // The package goes under PKGID and the operator under ScanBy.
        String url = "http://pda-server.example:81/PDAManage/PDAScan.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "ScanPickingPackageID"));
        params.add(new BasicNameValuePair("LoadingNo", LoadingNo));
        params.add(new BasicNameValuePair("PKGID", PkgId));
        params.add(new BasicNameValuePair("ScanBy", User));
        return WebUtil.getResult(url, params);
    }

    public static JSONArray  setCanPickingBinNo(String LoadingNo,String PkgIdList,String BinNo) {
        // PkgIdList is one string sent as PKGIDList, so every listed package goes to the one bin
        // given.
        String url = "http://pda-server.example:81/PDAManage/PDAScan.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "ScanPickingBinNo"));
        params.add(new BasicNameValuePair("LoadingNo", LoadingNo));
        params.add(new BasicNameValuePair("PKGIDList", PkgIdList));
        params.add(new BasicNameValuePair("BinNo", BinNo));
        return WebUtil.getResult(url, params);
    }
    public static JSONObject GetReceiving(String PackageID){
        // Put-away lookup of the receiving record for a package, read as an object.
        String url = "http://pda-server.example:81/PDAManage/PDA_Receiving_Putaway.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "GetReceiving"));
        params.add(new BasicNameValuePair("PackageID", PackageID));
        return WebUtil.getObjectResult(url, params);
    }
    public static JSONObject CheckPID(String PackageID,String ReceivingNo ){
        // Checks that a package belongs to the receiving number during put-away.
        String url = "http://pda-server.example:81/PDAManage/PDA_Receiving_Putaway.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "CheckPID"));
        params.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
        params.add(new BasicNameValuePair("PackageID", PackageID));
        return WebUtil.getObjectResult(url, params);
    }
    public static JSONObject GetList(String ReceivingNo){
        // Lists the put-away lines of a receiving number.
        String url = "http://pda-server.example:81/PDAManage/PDA_Receiving_Putaway.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "GetList"));
        params.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
        return WebUtil.getObjectResult(url, params);
    }
    public static JSONObject BindPIDBinNo(String ReceivingNo,String PackageID,String BinNo,String User){
        // Binds a package to a bin for the receiving number and user; this is the write step of
        // the put-away calls above it.
        String url = "http://pda-server.example:81/PDAManage/PDA_Receiving_Putaway.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "BindPIDBinNo"));
        params.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
        params.add(new BasicNameValuePair("PackageID", PackageID));
        params.add(new BasicNameValuePair("BinNo", BinNo));
        params.add(new BasicNameValuePair("User", User));
        return WebUtil.getObjectResult(url, params);
    }
    public static JSONArray AbnormalTypeList(){
        // Sends only the action and returns the abnormal type list from the general scan handler.
        String url = "http://pda-server.example:81/PDAManage/PDAScan.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "AbnormalTypeList"));
        return WebUtil.getResult(url, params);
    }
    public static JSONArray CheckLoadingNoByShp(String loadingNo){
        // Checks a loading number for shipping with one pair plus the action.
        String url = "http://pda-server.example:81/PDAManage/PDAScan.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "CheckLoadingNoByShp"));
        params.add(new BasicNameValuePair("LoadingNo", loadingNo));
        return WebUtil.getResult(url, params);
    }
    public static JSONArray CheckPackageID(String loadingNo,String PKGID){
        // Overloads the three-argument split-carton CheckPackageID by parameter count but returns
        // an array from the general scan handler, with the package under PKGID.
        String url = "http://pda-server.example:81/PDAManage/PDAScan.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "CheckPackageID"));
        params.add(new BasicNameValuePair("LoadingNo", loadingNo));
        params.add(new BasicNameValuePair("PKGID", PKGID));
        return WebUtil.getResult(url, params);
    }
    public static JSONArray CheckOPKPIOperationNo(String operationNo){
        // Checks an operation number before a KPI record is written.
        String url = "http://pda-server.example:81/PDAManage/PDAScan.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "CheckOPKPIOperationNo"));
        params.add(new BasicNameValuePair("OperationNo", operationNo));
        return WebUtil.getResult(url, params);
    }
    public static JSONArray RecordOPKPI(String operationNo,String operationType,String scanBy){
        // Records a KPI entry with its type and operator for the operation number.
        String url = "http://pda-server.example:81/PDAManage/PDAScan.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "RecordOPKPI"));
        params.add(new BasicNameValuePair("OperationNo", operationNo));
        params.add(new BasicNameValuePair("OperationType", operationType));
        params.add(new BasicNameValuePair("ScanBy", scanBy));
        return WebUtil.getResult(url, params);
    }

    public static JSONArray GetPickingIntactCarton(String OperationNo,String Action ,String OperationBy,String IsPXT) {
        // IsPXT is a string flag passed through unchanged; Action selects the step within the
        // PDAGetPicking action.
        String url = "http://pda-server.example:81/PDAManage/PDAScannew.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("OperationNo", OperationNo));
        params.add(new BasicNameValuePair("ActionType", "PDAGetPicking"));
        params.add(new BasicNameValuePair("Action", Action));
        params.add(new BasicNameValuePair("OperationBy", OperationBy));
        params.add(new BasicNameValuePair("IsPXT", IsPXT));
        return WebUtil.getResult(url, params);
    }

    public static JSONArray GetBoxNoByOperationNo(String OperationNo,String Action , String User,String Device,String Type,String EndDate,String StartDate,String MacAddr) {
        // Uses the AssignmentNew1 action with start and end dates passed as preformatted strings
        // and the MAC address.
        String url = "http://pda-server.example:81/PDAManage/PDAScannew.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("OperationNo", OperationNo));
        params.add(new BasicNameValuePair("ActionType", "AssignmentNew1"));
        params.add(new BasicNameValuePair("Action", Action));
        params.add(new BasicNameValuePair("User", User));
        params.add(new BasicNameValuePair("Device", Device));
        params.add(new BasicNameValuePair("Type", Type));
        params.add(new BasicNameValuePair("EndDate", EndDate));
        params.add(new BasicNameValuePair("StartDate", StartDate));
        params.add(new BasicNameValuePair("MacAddr", MacAddr));
        return WebUtil.getResult(url, params);
    }

    public static JSONArray GetBoxNoByOperationNo(String OperationNo,String Action,String User,String Derive,String Type) {
        // Uses the AssignmentNew action; the Derive argument is sent under the Device key.
        String url = "http://pda-server.example:81/PDAManage/PDAScannew.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("OperationNo", OperationNo));
        params.add(new BasicNameValuePair("ActionType", "AssignmentNew"));
        params.add(new BasicNameValuePair("Action", Action));
        params.add(new BasicNameValuePair("User", User));
        params.add(new BasicNameValuePair("Device", Derive));
        params.add(new BasicNameValuePair("Type", Type));
        return WebUtil.getResult(url, params);
    }


    public static JSONArray GetAmazonMove(String OrderNo,String CartonID,String BinNo,String UserCode,String Mac,String Device ,String ActionType) {
        // The caller supplies ActionType, so this one method serves every step of this move flow
        // with the same pair set.
        String url = "http://pda-server.example:81/PDAManage/AmazonMove.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("OrderNo", OrderNo));
        params.add(new BasicNameValuePair("CartonID", CartonID));
        params.add(new BasicNameValuePair("BinNo", BinNo));
        params.add(new BasicNameValuePair("UserCode", UserCode));
        params.add(new BasicNameValuePair("Mac", Mac));
        params.add(new BasicNameValuePair("Device", Device));
        params.add(new BasicNameValuePair("ActionType", ActionType));
        return WebUtil.getResult(url, params);
    }



    public static JSONArray GetBoxNoByOperationNo(String OperationNo, String Action) {
        // Two-argument form of the plain Assignment action with no operator.
        String url = "http://pda-server.example:81/PDAManage/PDAScannew.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("OperationNo", OperationNo));
        params.add(new BasicNameValuePair("ActionType", "Assignment"));
        params.add(new BasicNameValuePair("Action", Action));
        return WebUtil.getResult(url, params);
    }
    public static JSONArray GetBoxNoByOperationNo(String OperationNo,String Action,String OperationBy) {
        // Adds OperationBy to the plain Assignment action.
        String url = "http://pda-server.example:81/PDAManage/PDAScannew.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("OperationNo", OperationNo));
        params.add(new BasicNameValuePair("ActionType", "Assignment"));
        params.add(new BasicNameValuePair("Action", Action));
        params.add(new BasicNameValuePair("OperationBy", OperationBy));
        return WebUtil.getResult(url, params);
    }
    public static JSONArray GetPickUpCheckList(String OperationNo) {
        // The OperationNo argument is sent as LoadingNo under the ScanLoadingNo action.
        String url = "http://pda-server.example:81/PDAManage/PDAScan.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("LoadingNo", OperationNo));
        params.add(new BasicNameValuePair("ActionType", "ScanLoadingNo"));
        return WebUtil.getResult(url, params);
    }
    public static JSONArray SavePickUpCheck(String LoadingNo,String PackageID,String NewBinNo,String OldBinNo,String User,String ScanStatus) {
        // Saves one pick-up check scan with the old and new bins, the user and ScanStatus as
        // given.
        String url = "http://pda-server.example:81/PDAManage/PDAScan.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("LoadingNo", LoadingNo));
        params.add(new BasicNameValuePair("PackageID", PackageID));
        params.add(new BasicNameValuePair("NewBinNo", NewBinNo));
        params.add(new BasicNameValuePair("OldBinNo", OldBinNo));
        params.add(new BasicNameValuePair("User", User));
        params.add(new BasicNameValuePair("ActionType", "SaveScanData"));
        params.add(new BasicNameValuePair("ScanStatus", ScanStatus));
        return WebUtil.getResult(url, params);
    }

    public static JSONArray PDA_StockCheck_UpdateBinNo(String PackageID, String BinNo, String User) {
        // The package is sent under the key PackageId, with a lowercase d, unlike the PackageID
        // key used elsewhere.
        String url = "http://pda-server.example:81/PDAManage/PDAScan.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("PackageId", PackageID));
        params.add(new BasicNameValuePair("BinNo", BinNo));
        params.add(new BasicNameValuePair("User", User));
        params.add(new BasicNameValuePair("ActionType", "UpdateBinNo"));
        return WebUtil.getResult(url, params);
    }
    public static JSONArray PDA_StockCheck_GetBinList(String BinNo) {
        // Lists the contents of a bin for a stock check.
        String url = "http://pda-server.example:81/PDAManage/PDAScan.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "GetBinList"));
        params.add(new BasicNameValuePair("BinNo", BinNo));
        return WebUtil.getResult(url, params);
    }

    public static JSONArray GetPkgIDByBinNo(String BinNo,String User) {
        // Lists the packages in a bin for the user.
        String url = "http://pda-server.example:81/PDAManage/PDAScannew.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "GetPkgIDByBinNo"));
        params.add(new BasicNameValuePair("BinNo", BinNo));
        params.add(new BasicNameValuePair("User", User));
        return WebUtil.getResult(url, params);
    }

    public static JSONArray GetPkgIDByBinNo(String BinNo,String User,String EquipmentCode) {
        // Adds EquipmentCode and targets the New2 handler.
        String url = "http://pda-server.example:81/PDAManage/PDAScanNew2.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "GetPkgIDByBinNo"));
        params.add(new BasicNameValuePair("BinNo", BinNo));
        params.add(new BasicNameValuePair("User", User));
        params.add(new BasicNameValuePair("EquipmentCode", EquipmentCode));
        return WebUtil.getResult(url, params);
    }

    public static JSONArray GetSoptPDA(String User,String Derive,String MacAddr,String Remarks,String Flage,String pwd) {
        // Sends the device under the key Derive and the flag under Flage, both spelled as the
        // handler reads them, together with the user's pwd.
        String url = "http://pda-server.example:81/PDAManage/PDAScanNew2.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "GetSoptPDA"));
        params.add(new BasicNameValuePair("User", User));
        params.add(new BasicNameValuePair("Derive", Derive));
        params.add(new BasicNameValuePair("MacAddr", MacAddr));
        params.add(new BasicNameValuePair("Remarks", Remarks));
        params.add(new BasicNameValuePair("Flage", Flage));
        params.add(new BasicNameValuePair("pwd", pwd));
        return WebUtil.getResult(url, params);
    }

    public static JSONArray SavePickingIntactCarton(String OperationNo,String PackageIDList,String BinNo,String OperationBy,String EquipmentCode,String Action,String MacAddr,String Type) {
        // Saves intact-carton picking on the New2 handler under the same PDAGetPicking action as
        // the lookup, with Action and Type choosing the step.
        String url = "http://pda-server.example:81/PDAManage/PDAScanNew2.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("OperationNo", OperationNo));
        params.add(new BasicNameValuePair("PackageIDList", PackageIDList));
        params.add(new BasicNameValuePair("BinNo", BinNo));
        params.add(new BasicNameValuePair("OperationBy", OperationBy));
        params.add(new BasicNameValuePair("EquipmentCode", EquipmentCode));
        params.add(new BasicNameValuePair("ActionType", "PDAGetPicking"));
        params.add(new BasicNameValuePair("Action", Action));
        params.add(new BasicNameValuePair("MacAddr", MacAddr));
        params.add(new BasicNameValuePair("Type", Type));
        return WebUtil.getResult(url, params);
    }

    public static JSONArray SaveBoxNoByOperationNo(String OperationNo,String PackageIDList,String BinNo,String OperationBy,String Action) {
        // Saves packages to a bin with the plain Assignment action on the older handler.
        String url = "http://pda-server.example:81/PDAManage/PDAScannew.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("OperationNo", OperationNo));
        params.add(new BasicNameValuePair("PackageIDList", PackageIDList));
        params.add(new BasicNameValuePair("BinNo", BinNo));
        params.add(new BasicNameValuePair("OperationBy", OperationBy));
        params.add(new BasicNameValuePair("ActionType", "Assignment"));
        params.add(new BasicNameValuePair("Action", Action));
        return WebUtil.getResult(url, params);
    }

    public static JSONArray SaveBoxNoByOperationNo(String OperationNo,String PackageIDList,String BinNo,String OperationBy,String EquipmentCode,String Action,String MacAddr,String Type) {
        // Device and MAC-aware save with Type on the New2 handler, same action name.
        String url = "http://pda-server.example:81/PDAManage/PDAScanNew2.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("OperationNo", OperationNo));
        params.add(new BasicNameValuePair("PackageIDList", PackageIDList));
        params.add(new BasicNameValuePair("BinNo", BinNo));
        params.add(new BasicNameValuePair("OperationBy", OperationBy));
        params.add(new BasicNameValuePair("EquipmentCode", EquipmentCode));
        params.add(new BasicNameValuePair("ActionType", "Assignment"));
        params.add(new BasicNameValuePair("Action", Action));
        params.add(new BasicNameValuePair("MacAddr", MacAddr));
        params.add(new BasicNameValuePair("Type", Type));
        return  WebUtil.getResult(url, params);
    }

    public static JSONArray SaveBoxNoByOperationNo(String OperationNo,String PackageIDList,String BinNo,String OperationBy,String EquipmentCode,String Action) {
        // The same save without MacAddr and Type.
        String url = "http://pda-server.example:81/PDAManage/PDAScanNew2.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("OperationNo", OperationNo));
        params.add(new BasicNameValuePair("PackageIDList", PackageIDList));
        params.add(new BasicNameValuePair("BinNo", BinNo));
        params.add(new BasicNameValuePair("OperationBy", OperationBy));
        params.add(new BasicNameValuePair("EquipmentCode", EquipmentCode));
        params.add(new BasicNameValuePair("ActionType", "Assignment"));
        params.add(new BasicNameValuePair("Action", Action));
        return  WebUtil.getResult(url, params);
    }

    public static JSONArray UpdateInvBinNoByPkgID(String PackageIDList,String BinNo,String DataSource,String OperationBy) {
        // Updates inventory bins for a package list; OperationBy is sent under User.
        String url = "http://pda-server.example:81/PDAManage/PDAScannew.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("PackageIDList", PackageIDList));
        params.add(new BasicNameValuePair("BinNo", BinNo));
        params.add(new BasicNameValuePair("DataSource", DataSource));
        params.add(new BasicNameValuePair("User", OperationBy));
        params.add(new BasicNameValuePair("ActionType", "UpdateInvBinNoByPkgID"));
        return WebUtil.getResult(url, params);
    }


	public static JSONArray UpdateInvBinNoByPkgID(String PackageIDList, String BinNo, String DataSource, String OperationBy, String EquipmentCode) {
		// Adds EquipmentCode and moves to the New2 handler.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("PackageIDList", PackageIDList));
		nameValuePairs.add(new BasicNameValuePair("BinNo", BinNo));
		nameValuePairs.add(new BasicNameValuePair("DataSource", DataSource));
		nameValuePairs.add(new BasicNameValuePair("User", OperationBy));
		nameValuePairs.add(new BasicNameValuePair("EquipmentCode", EquipmentCode));
		nameValuePairs.add(new BasicNameValuePair("ActionType", "UpdateInvBinNoByPkgID"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", nameValuePairs);
	}
	public static JSONArray UpdateInvBinNoByPkgID(String PackageIDList, String BinNo, String DataSource, String OperationBy,String EquipmentCode,String MacAddr) {
		// Adds MacAddr to the device-aware update.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("PackageIDList", PackageIDList));
		nameValuePairs.add(new BasicNameValuePair("BinNo", BinNo));
		nameValuePairs.add(new BasicNameValuePair("DataSource", DataSource));
		nameValuePairs.add(new BasicNameValuePair("User", OperationBy));
		nameValuePairs.add(new BasicNameValuePair("EquipmentCode", EquipmentCode));
		nameValuePairs.add(new BasicNameValuePair("MacAddr", MacAddr));
		nameValuePairs.add(new BasicNameValuePair("ActionType", "UpdateInvBinNoByPkgID"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", nameValuePairs);
	}

	public static JSONArray GetBinNoAbnormalTypeList(String PalletId,String User) {
		// Lists bin abnormal types for a pallet and user.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("PalletId", PalletId));
		nameValuePairs.add(new BasicNameValuePair("User", User));
		nameValuePairs.add(new BasicNameValuePair("ActionType", "GetBinNoAbnormalTypeList"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScannew.ashx", nameValuePairs);
	}
	public static JSONArray GetBinNoAbnormalTypeList(String PalletId,String User,String EquipmentCode) {
		// Adds EquipmentCode and uses the New2 handler.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("PalletId", PalletId));
		nameValuePairs.add(new BasicNameValuePair("User", User));
		nameValuePairs.add(new BasicNameValuePair("EquipmentCode", EquipmentCode));
		nameValuePairs.add(new BasicNameValuePair("ActionType", "GetBinNoAbnormalTypeList"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", nameValuePairs);
	}

	public static JSONArray CheckVersion(String User) {
		// Sends the user under AddUser with the CheckVersion action.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", "CheckVersion"));
		nameValuePairs.add(new BasicNameValuePair("AddUser", User));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", nameValuePairs);
	}

	public static JSONArray CheckTipsNum(String ActrionType) {
		// The whole request is just the caller's action name, so the action alone decides what is
		// counted.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", nameValuePairs);
	}
	public static JSONArray CheckTipsNumUser(String ActrionType,String User) {
		// Same as CheckTipsNum, with the user under UserCode.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("UserCode", User));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", nameValuePairs);
	}
	public static JSONArray GetReceivingList(String ActrionType, String Type,String RxtNo) {
		// Caller-chosen action with Type and RxtNo, on the New2 handler.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("Type", Type));
		nameValuePairs.add(new BasicNameValuePair("RxtNo", RxtNo));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", nameValuePairs);
	}
	
	public static JSONArray GetSpecialTasks(String ActrionType, String StNo,String rowsid) {
		// Caller-chosen action for special tasks, with rowsid selecting rows.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("StNo", StNo));
		nameValuePairs.add(new BasicNameValuePair("rowsid", rowsid));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", nameValuePairs);
	}
	
	public static JSONObject GetSpecialTasksList(String ActrionType, String StNo,String rowsid) {
		// Same pairs and handler as GetSpecialTasks, but the reply is read as one object instead
		// of an array.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("StNo", StNo));
		nameValuePairs.add(new BasicNameValuePair("rowsid", rowsid));
		return WebUtil.getObjectResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", nameValuePairs);
	}
	public static JSONArray GetSpecialTasksList(String ActrionType, String StNo,String rowsid,String Qty,String Remarks,String ScanBy,String Device,String mac) {
		// Array-returning overload that adds quantity, remarks and operator details for a task
		// row.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("StNo", StNo));
		nameValuePairs.add(new BasicNameValuePair("rowsid", rowsid));
		nameValuePairs.add(new BasicNameValuePair("Qty", Qty));
		nameValuePairs.add(new BasicNameValuePair("Remarks", Remarks));
		nameValuePairs.add(new BasicNameValuePair("ScanBy", ScanBy));
		nameValuePairs.add(new BasicNameValuePair("Device", Device));
		nameValuePairs.add(new BasicNameValuePair("mac", mac));		
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", nameValuePairs);
	}
	public static JSONArray GetAbnormalFeedback(String ActrionType, String AddUser) {
		// Lists abnormal feedback for a user sent as AddUser.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("AddUser", AddUser));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAAbnormalFeedback.ashx", nameValuePairs);
	}
	public static JSONObject GetPdaAbnormalType(String ActrionType) {
		// Object-returning abnormal type list; only the action is sent.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		return WebUtil.getObjectResult("http://pda-server.example:81/PDAManage/PDAAbnormalFeedback.ashx", nameValuePairs);
	}
	public static JSONObject GetAbnormalFeedbackDetail(String ActrionType,String RowsID) {
		// Fetches one feedback record by RowsID.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("RowsID", RowsID));
		return WebUtil.getObjectResult("http://pda-server.example:81/PDAManage/PDAAbnormalFeedback.ashx", nameValuePairs);
	}
	public static JSONArray GetActrionType(ArrayList<NameValuePair> nameValuePairs) {
		// The caller builds the whole pair list, ActionType included, so this method adds nothing
		// and only fixes the handler.
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAAbnormalFeedback.ashx", nameValuePairs);
	}
	public static JSONArray AddAbnormalFeedback(String ActrionType,String EndCustomer,String OrderNo,String PackageID,String AddUser,String Process,String Type,String Project,String remarks) {
		// Submits a new feedback entry; all nine values are forwarded as given.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("EndCustomer", EndCustomer));
		nameValuePairs.add(new BasicNameValuePair("OrderNo", OrderNo));
		nameValuePairs.add(new BasicNameValuePair("PackageID", PackageID));
		nameValuePairs.add(new BasicNameValuePair("AddUser", AddUser));
		
		nameValuePairs.add(new BasicNameValuePair("Process", Process));
		nameValuePairs.add(new BasicNameValuePair("Type", Type));
		nameValuePairs.add(new BasicNameValuePair("Project", Project));
		nameValuePairs.add(new BasicNameValuePair("remarks", remarks));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAAbnormalFeedback.ashx", nameValuePairs);
	}
	public static JSONArray GetEndCustomerOrderNo(String ActrionType,String Process,String PackageID) {
		// Looks up end customer and order for a package within a process step.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("Process", Process));
		nameValuePairs.add(new BasicNameValuePair("PackageID", PackageID));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAAbnormalFeedback.ashx", nameValuePairs);
	}
	
	public static JSONArray UpdateAbnormalFeedbackState(String ActrionType,String UserName,String RowsID) {
		// UserName is sent under AddUser with the record's RowsID.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("AddUser", UserName));
		nameValuePairs.add(new BasicNameValuePair("RowsID", RowsID));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAAbnormalFeedback.ashx", nameValuePairs);
	}
	
	public static JSONArray AddPauseTimeHistory(String ActrionType,String TypeName,String pauseReason,String OrderCode,String User,String DeviceNo,String MacAddress) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// ActionType is fixed to SavePauseTimeHistory, and the parameter named ActrionType is sent
		// under Action.
		nameValuePairs.add(new BasicNameValuePair("ActionType","SavePauseTimeHistory"));
		nameValuePairs.add(new BasicNameValuePair("Action", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("TypeName", TypeName));
		nameValuePairs.add(new BasicNameValuePair("pauseReason", pauseReason));
		nameValuePairs.add(new BasicNameValuePair("OrderCode", OrderCode));
		nameValuePairs.add(new BasicNameValuePair("DeviceNo", DeviceNo));
		nameValuePairs.add(new BasicNameValuePair("MacAddress", MacAddress));
		nameValuePairs.add(new BasicNameValuePair("UserCode", User));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAAutomatedIntegral.ashx", nameValuePairs);
	}
	
	public static JSONArray SevePDAReduceLog(String ActrionType,String TypeName,String Action,String Qty,String Operator,String User,String DeviceNo,String MacAddress) {
		// Records a reduction entry; the user goes under UserCode, and Operator is a separate
		// field.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("TypeName", TypeName));
		nameValuePairs.add(new BasicNameValuePair("Action", Action));
		nameValuePairs.add(new BasicNameValuePair("Qty", Qty));
		nameValuePairs.add(new BasicNameValuePair("Operator", Operator));
		nameValuePairs.add(new BasicNameValuePair("DeviceNo", DeviceNo));
		nameValuePairs.add(new BasicNameValuePair("MacAddress", MacAddress));
		nameValuePairs.add(new BasicNameValuePair("UserCode", User));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAAutomatedIntegral.ashx", nameValuePairs);
	}
	
	public static JSONArray GetMyPDAAdditionLogList(String ActrionType,String User) {
		// Lists a user's addition log entries.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("UserCode", User));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAAutomatedIntegral.ashx", nameValuePairs);
	}
	
	public static JSONArray GetDriverSignature(String ActrionType,String TruckCompany,String CustomerName,String LocalTruckID) {
		// Fetches driver signature data for a truck company, customer and local truck ID.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("TruckCompany", TruckCompany));
		nameValuePairs.add(new BasicNameValuePair("CustomerName", CustomerName));
		nameValuePairs.add(new BasicNameValuePair("LocalTruckID", LocalTruckID));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAAutomatedIntegral.ashx", nameValuePairs);
	}
	public static JSONArray GetPdaPickingSP(String ActionType,String Action,String OperationNo,String BinFrom,String PackageIDList,String BinNo,String OperationBy,String Device,String mac) {
		// Caller-chosen pre-picking action with the source bin, package list and target bin.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActionType));
		nameValuePairs.add(new BasicNameValuePair("Action", Action));
		nameValuePairs.add(new BasicNameValuePair("OperationNo", OperationNo));
		nameValuePairs.add(new BasicNameValuePair("BinFrom", BinFrom));
		nameValuePairs.add(new BasicNameValuePair("PackageIDList", PackageIDList));
		nameValuePairs.add(new BasicNameValuePair("BinNo", BinNo));
		nameValuePairs.add(new BasicNameValuePair("Device", Device));
		nameValuePairs.add(new BasicNameValuePair("OperationBy", OperationBy));
		nameValuePairs.add(new BasicNameValuePair("mac", mac));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAPrePicking.ashx", nameValuePairs);
	}
	public static JSONArray SaveDriverSignature(String ActrionType,String TXTs,String ScanBy,String Device,String mac) {
		// Saves a driver signature for the truck orders listed in TXTs.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("TXTs", TXTs));
		nameValuePairs.add(new BasicNameValuePair("ScanBy", ScanBy));
		nameValuePairs.add(new BasicNameValuePair("Device", Device));
		nameValuePairs.add(new BasicNameValuePair("mac", mac));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAAutomatedIntegral.ashx", nameValuePairs);
	}
	
	public static JSONArray GetReceivingList(String ActrionType, String Action,String DemandNo,String PackageID,String User) {
		// Five-argument overload of GetReceivingList: it adds Action, DemandNo, PackageID and User
		// instead of Type and RxtNo.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("Action", Action));
		nameValuePairs.add(new BasicNameValuePair("DemandNo", DemandNo));
		nameValuePairs.add(new BasicNameValuePair("PackageID", PackageID));
		nameValuePairs.add(new BasicNameValuePair("User", User));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", nameValuePairs);
	}
	
	 public static JSONObject GetUserImtreatedList(String strurl,String Json){
        // obj starts as an empty object so both failure paths return it. An IOException from
        // postJson is dropped with no log, while unparseable text is logged and leaves obj empty.
        JSONObject obj=new JSONObject();
        try {

        	String response=WebUtil.postJson(strurl,Json);
			try {
				obj=new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {

		}
        return obj;
        
    }
	 
	 public static String GetUrl(String strurl){
	        // An IOException leaves response at its initial value, which is returned with no log,
	        // so callers cannot tell a failed call from an empty body.
	        String response="";
	        try {
				 response=WebUtil.GetUrl(strurl);
			} catch (IOException e) {

			}
	        return response;
	    }
	 
	 public static JSONObject GetUserImtreatedListToken(String strurl,String Json,Context context){
        // Token variant of GetUserImtreatedList: the context goes to postJsonToken, and the
        // failure handling is identical.
        JSONObject obj=new JSONObject();
        try {

        	String response=WebUtil.postJsonToken(strurl,Json,context);
			try {
				obj=new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
		}
       return obj;
        
    }
	 
	 // Sends a GET for the given path to the WES service and parses the reply; returns an empty object on failure.
	 public static JSONObject GetUserImtreatedListTokenWES2Url(String Url,Context context){
		 
		// A new OkHttpClient is built on every call, and execute() runs synchronously, blocking
		// the calling thread until the reply arrives or fails, so the method must run off the
		// Android main thread.
		OkHttpClient client = new OkHttpClient();
        // Url is appended straight to a fixed base address, so it must begin with a slash.
        Request request = new Request.Builder().url("http://203.0.113.10:9091"+ Url).build();
        String str="";
        JSONObject obj=new JSONObject();
		 try {
			str = client.newCall(request).execute().body().string();
		} catch (IOException e) {
			e.printStackTrace();
		}
         
         try {
			obj=new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
      return obj;
       
   }
	 
	public static JSONArray GetReceivingActrionType(String ActrionType, String RxtNo) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// ActionType is fixed, and the caller's ActrionType goes under Action with the receiving
		// number.
		nameValuePairs.add(new BasicNameValuePair("ActionType", "GetReceivingActrionType"));
		nameValuePairs.add(new BasicNameValuePair("Action", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("RxtNo", RxtNo));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", nameValuePairs);
	}	
	public static JSONArray getSirenActrion(String ActrionType, String OperationNo,String PackageID,String User,String Mac,String remark,String DataType) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Fixed GetSirenIP action; the caller's value goes under Action, and DataType and Remark
		// travel with it.
		nameValuePairs.add(new BasicNameValuePair("ActionType", "GetSirenIP"));
		nameValuePairs.add(new BasicNameValuePair("Action", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("Remark", remark));
		nameValuePairs.add(new BasicNameValuePair("MacAddr", Mac));
		nameValuePairs.add(new BasicNameValuePair("User", User));
		nameValuePairs.add(new BasicNameValuePair("PackageID", PackageID));
		nameValuePairs.add(new BasicNameValuePair("OperationNo", OperationNo));
		nameValuePairs.add(new BasicNameValuePair("DataType", DataType));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", nameValuePairs);
	}
	public static JSONArray PDAPickingPlate(String Action, String OperationNo,String PackageID,String User,String Mac,String LoadingNo,String BinNo,String CPkgID,String DataType) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The user is sent as Creator, and CPkgID carries a second package ID alongside PackageID.
		nameValuePairs.add(new BasicNameValuePair("ActionType", "PDAPickingPlate"));
		nameValuePairs.add(new BasicNameValuePair("Action", Action));
		nameValuePairs.add(new BasicNameValuePair("BinNo", BinNo));
		nameValuePairs.add(new BasicNameValuePair("LoadingNo", LoadingNo));
		nameValuePairs.add(new BasicNameValuePair("Creator", User));
		nameValuePairs.add(new BasicNameValuePair("Mac", Mac));
		nameValuePairs.add(new BasicNameValuePair("PackageID", PackageID));
		nameValuePairs.add(new BasicNameValuePair("OperationNo", OperationNo));
		nameValuePairs.add(new BasicNameValuePair("CPkgID", CPkgID));
		nameValuePairs.add(new BasicNameValuePair("DataType", DataType));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", nameValuePairs);
	}
	public static JSONArray CheckBinNo(String ActrionType, String OperationNo,String PackageID,String User,String Mac,String remark,String IsSirenLog,String DataType) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// A different call from getHub_Location_CheckBinNo: the CheckBinNo action takes an
		// operation and package plus IsSirenLog, with no bin or hub pairs.
		nameValuePairs.add(new BasicNameValuePair("ActionType", "CheckBinNo"));
		nameValuePairs.add(new BasicNameValuePair("Action", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("Remark", remark));
		nameValuePairs.add(new BasicNameValuePair("MacAddr", Mac));
		nameValuePairs.add(new BasicNameValuePair("User", User));
		nameValuePairs.add(new BasicNameValuePair("PackageID", PackageID));
		nameValuePairs.add(new BasicNameValuePair("OperationNo", OperationNo));
		nameValuePairs.add(new BasicNameValuePair("IsSirenLog", IsSirenLog));
		nameValuePairs.add(new BasicNameValuePair("DataType", DataType));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", nameValuePairs);
	}
	public static JSONArray ShippingBinNoAbnormal(String OperationNo,String PalletId,String BinNo,String AbnormalType,String Remark,String User,String DataSource) {
		// Reports a bin abnormality on the older handler; DataSource tells the server where the
		// report came from.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("OperationNo", OperationNo));
		nameValuePairs.add(new BasicNameValuePair("PalletId", PalletId));
		nameValuePairs.add(new BasicNameValuePair("BinNo", BinNo));
		nameValuePairs.add(new BasicNameValuePair("AbnormalType", AbnormalType));
		nameValuePairs.add(new BasicNameValuePair("Remark", Remark));
		nameValuePairs.add(new BasicNameValuePair("User", User));
		nameValuePairs.add(new BasicNameValuePair("DataSource", DataSource));
		nameValuePairs.add(new BasicNameValuePair("ActionType", "ShippingBinNoAbnormal"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScannew.ashx", nameValuePairs);
	}	
	public static JSONArray ShippingBinNoAbnormal(String OperationNo,String PalletId,String BinNo,String AbnormalType,String Remark,String User,String EquipmentCode,String DataSource) {
		// Adds EquipmentCode and targets the New2 handler with the same action.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("OperationNo", OperationNo));
		nameValuePairs.add(new BasicNameValuePair("PalletId", PalletId));
		nameValuePairs.add(new BasicNameValuePair("BinNo", BinNo));
		nameValuePairs.add(new BasicNameValuePair("AbnormalType", AbnormalType));
		nameValuePairs.add(new BasicNameValuePair("Remark", Remark));
		nameValuePairs.add(new BasicNameValuePair("User", User));
		nameValuePairs.add(new BasicNameValuePair("EquipmentCode", EquipmentCode));
		nameValuePairs.add(new BasicNameValuePair("DataSource", DataSource));
		nameValuePairs.add(new BasicNameValuePair("ActionType", "ShippingBinNoAbnormal"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", nameValuePairs);
	}
}
