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

/**
 * Static wrappers for the PDA scan services. Each method packs its arguments into form pairs and
 * returns the JSONArray from WebUtil.getResult unchanged. Methods ending in OfD go to the PDAScanD
 * endpoints, and most of them send the truck order under the key LoadingNo instead of TruckOrder.
 */
public class CommonMethods {

	/**
	 * 出货共通方法
	 */
	public static JSONArray getShipping_ActionType(String actionType, String values, String Mac,
			String UserName, String Device) {

		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("Values", values));
		list.add(new BasicNameValuePair("Mac", Mac));
		list.add(new BasicNameValuePair("UserName", UserName));
		list.add(new BasicNameValuePair("Device", Device));
		list.add(new BasicNameValuePair("ActionType", actionType));
		// This overload sends no Type or subValue pairs. The two-value overload below adds them
		// for the same endpoint.
		return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScan.ashx", list);
	}
	

	/**
	 * 出货共通方法
	 */
	public static JSONArray getShipping_ActionType(String actionType, String Type, String values,String subValue, String Mac,
			String UserName, String Device) {

		// The same action dispatcher as the overload above, with two extra fields. The caller
		// picks the action through actionType.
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
		// Url is the base print server address, and the path is appended to it.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("RxtNo", RxtNo));
		// 通过服务器地址直接打印, 返回打印格式json
		return WebUtil.getResult(Url+"/print/pallet-label?rxt="+RxtNo+"&userCode="+ScanBy+"", list);
	}
	
	
	/**
	 * 卡板号码打印
	 */
	public static JSONArray PDA_PrintShippingQrCode(String PlateNo, String DockName, String Url,String TruckOrder) {
		// Unlike most methods here, this one sends no ActionType. The print route is chosen by the
		// URL path.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("platformNum", DockName));
		list.add(new BasicNameValuePair("carNum", PlateNo));
		list.add(new BasicNameValuePair("oddNUm", PlateNo));
		// The query string is built by concatenation with the values unencoded. Its oddNUm takes
		// TruckOrder, while the form pair below takes PlateNo.
		return WebUtil.getResult(Url+"/print/qrcode?carNum="+PlateNo+"&platformNum="+DockName+"&oddNUm="+TruckOrder+"", list);
	}
	
	
	/**
	 * 拆箱时修改EditRvcPlateCTNS-内容也和收货一致
	 */
	public static JSONArray PDA_EditRvcPlateCTNS(String actionType,String RxtNo, String HABW, String pallet, String ctns,
			String lctns, String ScanBy, String Device, String mac) {
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		// This goes to PDAScanNew2.ashx. The key names match those used by receiving, so both
		// share the server-side handler format.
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

		// The start time, end time and date are passed as strings exactly as given. Any date
		// format is up to the caller.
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
		// The lowercase key "mac" differs from the "Mac" used in the ActionType-driven methods.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		list.add(new BasicNameValuePair("PackageID", PackageID));
		list.add(new BasicNameValuePair("ScanBy", ScanBy));
		list.add(new BasicNameValuePair("Device", Device));
		list.add(new BasicNameValuePair("mac", mac));
		// The action type is fixed whatever the method name says. This call saves or updates the
		// load-truck record for the package.
		list.add(new BasicNameValuePair("ActionType", "Shipping_Shipping_SeveUpdateLoadTruck"));
		return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScan.ashx", list);
	}
	
	/**
	 * 获异常包裹
	 */
	public static JSONArray GetShippingAbnormalPkg(String TruckOrder, String PackageID,String DataType){
		// This goes to PDAScanNew2.ashx. DataType selects which abnormal packages the server
		// returns.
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
		// Only the truck order is sent, under LoadingNo, to the D endpoint.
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
		// The return value is null when getResult returns null, but an empty list when the array
		// is empty. Callers must handle both cases.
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
					// This tests the whole serialised object text, so any key or value containing
					// "Rows" passes. If "Rows" is then missing or not numeric, getInt throws and
					// the catch below skips that element.
					if (strObject.toString().contains("Rows")) {
						PickingEntity pickEntity = new PickingEntity();
						// Only Rows == 1 fills in the receiving number and package count. Any
						// other value still adds a blank PickingEntity, so pickingList can be
						// longer than listS. For example, rows 1, 0, 1 give three entities but two
						// receiving numbers.
						if (strObject.getInt("Rows") == 1) {
							pickEntity.setReceivingNo(strObject
									.getString("ReceivingNo"));
							pickEntity.setPKGS(strObject
									.getString("Packages"));
							// The value is read after both setters, so listS gets this receiving
							// number only if every getString above succeeded.
							listS.add(strObject.getString("ReceivingNo"));
						}
						pickingList.add(pickEntity);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// This replaces the shared Common.listS on every call, including with null when the
		// service returned nothing. Callers reading Common.listS see only the result of the latest
		// call to this method or to the OfD variant.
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
		// Same parsing as getShipping_Shipping_getLeftEcvList, but it posts to PDAScanD.ashx.
		int count;
		JSONArray json;
		List<PickingEntity> pickingList = null;
		List<String> listS = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		// The D endpoint takes the truck order under the key LoadingNo.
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
					// Same filtering as the non-D version. A text match on "Rows" is followed by
					// the Rows == 1 check.
					if (strObject.toString().contains("Rows")) {
						PickingEntity pickEntity = new PickingEntity();
						// Rows other than 1 still add an empty entity, as in
						// getShipping_Shipping_getLeftEcvList.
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
		// This overwrites the same shared Common.listS as the non-D version, so the two share one
		// slot.
		Common.listS = listS;
		return pickingList;
	}

	/**
	 * 栈板号提示调内方法
	 */
	public static JSONArray SavePallteCodeByTruckOrder(String TruckOrder, String PalltePrintCode) {
		// This stores the pallet print code against the truck order.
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
		// PackageIDs is one string sent in a single pair. Any separator between IDs is up to the
		// caller. ScanBy goes under the key "User".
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
		// These are the same pairs as getShipping_Shipping_CheckPlateNo, but sent to PDAScanD.ashx
		// with the key TruckOrder, not LoadingNo.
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
		// This three-argument overload is the only CheckPackage variant that uses PDAScan.ashx.
		// The overloads that take a device go to PDAScanNew2.ashx.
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
		// The device is sent under EquipmentCode and the MAC under MacAddr. The ActionType-driven
		// methods use Device and Mac instead.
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
		// This is the same as the five-argument overload but without MacAddr.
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
		// The plain OfD overload uses PDAScanD.ashx. The overloads that take a device use
		// PDAScanDNew2.ashx.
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
		// The device is sent as EquipmentCode to PDAScanDNew2.ashx.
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
		// The three-argument overload goes to PDAScan.ashx. The overloads that take a device go to
		// PDAScanNew2.ashx.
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
		// This is the D flavour and keys the order as LoadingNo.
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
		// Adding a device switches the endpoint to PDAScanDNew2.ashx.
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
		// This sends the scanned package with the plate and dock. The server then locks the
		// loading for that truck order.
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
		// This sends the same pairs, keyed TruckOrder, to PDAScan.ashx, exactly like the non-D
		// version.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
		list.add(new BasicNameValuePair("PackageID", PackageID));
		list.add(new BasicNameValuePair("ScanBy", ScanBy));
		list.add(new BasicNameValuePair("PlateNo", PlateNo));
		list.add(new BasicNameValuePair("DockName", DockName));
		list.add(new BasicNameValuePair("ActionType", "PDA_Lock_LoadErroTruck_PackageID"));
		return WebUtil.getResult("http://wms.example:81/PDAManage/PDAScan.ashx", list);
	}

	
}
