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

public class CommonMethods {

	public static JSONArray getReceiving_User(String user) {
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("ScanBy", user));
		valuePairs.add(new BasicNameValuePair("ActionType", "CheckUserID"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", valuePairs);
	}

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
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("PackageID", PackageID));
		valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackingBin_ScanPalletNo"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", valuePairs);
	}

	public static JSONArray getReceiving_PackingBin_ScanPalletNo(String PackageID, String UserName, String Device) {
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("PackageID", PackageID));
		valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackingBin_ScanPalletNoNew"));
		valuePairs.add(new BasicNameValuePair("User", UserName));
		valuePairs.add(new BasicNameValuePair("Device", Device));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", valuePairs);
	}
	
	public static JSONArray getReceiving_PackingBin_ScanPalletNoOfD(String PackageID) {
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("PackageID", PackageID));
		valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackingBin_ScanPalletNo"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanD.ashx", valuePairs);
	}

	public static JSONArray SaveExceptionLog(String DataSource,  String Message,  String User){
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
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
		valuePairs.add(new BasicNameValuePair("PalletType", PalletType));
		valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackingBin_GetPalletType"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", valuePairs);
	}

	public static JSONArray getReceiving_PackingBin_GetPalletTypeOfD(String ReceivingNo, String PalletType) {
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
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
		valuePairs.add(new BasicNameValuePair("PalletSize", PalletSize));
		valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackingBin_GetPalletSize"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", valuePairs);
	}

	public static JSONArray getReceiving_PackingBin_GetPalletSizeOfD(String ReceivingNo, String PalletSize) {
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
		valuePairs.add(new BasicNameValuePair("ScanBy", User));
		valuePairs.add(new BasicNameValuePair("MacAddr", MacAddr));
		valuePairs.add(new BasicNameValuePair("EquipmentCode", Device));
		valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackingBin_UpdateBinNo"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", valuePairs);
	}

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
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("PackageID", PackageID));
		valuePairs.add(new BasicNameValuePair("ScanBy", ScanBy));
		valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackagePN_Scan"));
		JSONArray json = WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", valuePairs);
		return json;
	}

	public static List<PackagePNEntity> getReceiving_PackagePN_GetPNList(String ReceivingNo, String InvoiceNo) {
		List<PackagePNEntity> PackagePNList = null;
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
		valuePairs.add(new BasicNameValuePair("InvoiceNo", InvoiceNo));
		valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackagePN_GetPNList"));
		JSONArray json = WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", valuePairs);
		if (json != null) {
			String jsonStr = json.toString().trim();
			int count = json.length();
			if (count > 0) {
				PackagePNList = new ArrayList<>();
				for (int i = 0; i < count; i++) {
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

	public static JSONArray getReceiving_PackagePN_GetPartNo(String Shipper, String HubCode, String ScanStr, int i) {
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("Shipper", Shipper));
		valuePairs.add(new BasicNameValuePair("HubCode", HubCode));
		valuePairs.add(new BasicNameValuePair("ScanStr", ScanStr));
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


	public static JSONArray getShipping_Pick_RemoveOne(String RID, String ScanBy, int i) {
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("RID", RID));
		valuePairs.add(new BasicNameValuePair("ScanBy", ScanBy));
		valuePairs.add(new BasicNameValuePair("ActionType", "Shipping_Pick_RemoveOne"));
		JSONArray json;
		if (i == 0)
			json = WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", valuePairs);
		else
			json = WebUtil.getResult("http://pda-server.example:81/PDAManage/PDA_Shipping_PickingByBox.ashx", valuePairs);
		return json;
	}
	public static JSONArray getShipping_Pick_RemoveOne(String RID, String ScanBy,String device, int i) {
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("RID", RID));
		valuePairs.add(new BasicNameValuePair("ScanBy", ScanBy));
		valuePairs.add(new BasicNameValuePair("EquipmentCode", device));
		valuePairs.add(new BasicNameValuePair("ActionType", "Shipping_Pick_RemoveOne"));
		JSONArray json;
		if (i == 0)
			json = WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", valuePairs);
		else
			json = WebUtil.getResult("http://pda-server.example:81/PDAManage/PDA_Shipping_PickingByBox.ashx", valuePairs);
		return json;
	}

	public static JSONArray getReceiving_PackagePN_RemoveOne(String RowID, String ReceivingNo, String PKG_ID,
			String ScanBy) {
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("RowID", RowID));
		valuePairs.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
		valuePairs.add(new BasicNameValuePair("PKG_ID", PKG_ID));
		valuePairs.add(new BasicNameValuePair("ScanBy", ScanBy));
		valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackagePN_RemoveOne"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", valuePairs);
	}

	public static JSONArray getShipping_Pick_RemoveAll(String TruckOrder, String ScanBy,int i) {
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		valuePairs.add(new BasicNameValuePair("ScanBy", ScanBy));
		valuePairs.add(new BasicNameValuePair("ActionType", "Shipping_Pick_RemoveAll"));
		JSONArray json;
		if (i == 0)
			json = WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", valuePairs);
		else
			json = WebUtil.getResult("http://pda-server.example:81/PDAManage/PDA_Shipping_PickingByBox.ashx", valuePairs);
		return json;
	}
	public static JSONArray getShipping_Pick_RemoveAll(String TruckOrder, String ScanBy,String device, int i) {
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		valuePairs.add(new BasicNameValuePair("ScanBy", ScanBy));
		valuePairs.add(new BasicNameValuePair("EquipmentCode", device));
		valuePairs.add(new BasicNameValuePair("ActionType", "Shipping_Pick_RemoveAll"));
		JSONArray json;
		if (i == 0)
			json = WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", valuePairs);
		else
			json = WebUtil.getResult("http://pda-server.example:81/PDAManage/PDA_Shipping_PickingByBox.ashx", valuePairs);
		return json;
	}
	public static JSONArray getReceiving_PackagePN_RemoveAll(String ReceivingNo, String PackageID, String ScanBy) {
		ArrayList<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
		valuePairs.add(new BasicNameValuePair("PackageID", PackageID));
		valuePairs.add(new BasicNameValuePair("ScanBy", ScanBy));
		valuePairs.add(new BasicNameValuePair("ActionType", "Receiving_PackagePN_RemoveAll"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", valuePairs);
	}
	public static JSONArray getReceiving_PackagePN_GetPartNo_ByCheck(String Shipper, String HubCode, String ScanStr
			,String ReceivingNo, String InvoiceNo, String PackageID,String ScanBy) {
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

}
