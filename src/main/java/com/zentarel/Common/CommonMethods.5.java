package com.zentarel.Common;

import com.zentarel.Entity.MovingScanEntity;
import com.zentarel.Entity.ScanedEntity;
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
     * 入仓回单=>料号异常锁定
     * @param ReceivingNo 回单号
     * @param InvoiceNo 发票号
     * @param ScanBy 扫描人
     * return JSONArray 服务端返回结果
     * **/
    public static JSONArray getPDA_Lock_ReceivingPNAbnormal(String ReceivingNo, String InvoiceNo, String PackageID, String PartNo,String ScanBy) {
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
        List<ScanedEntity> PackagePNList = null;
        ArrayList<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
        list.add(new BasicNameValuePair("PackageID", PackageID));
        list.add(new BasicNameValuePair("ScanBy", ScanBy));
        list.add(new BasicNameValuePair("ActionType", "Receiving_PackagePN_ScanedList"));
        JSONArray json = WebUtil.getResult("http://wms.example:81/PDAManage/PDAScan.ashx", list);
        if (null != json){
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
        ArrayList<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
        list.add(new BasicNameValuePair("PKGID", PKGID));
        list.add(new BasicNameValuePair("BinNo", BinNo));
        list.add(new BasicNameValuePair("ScanBy", ScanBy));
        list.add(new BasicNameValuePair("Device", Device));
        list.add(new BasicNameValuePair("ActionType", "Shipping_Pick_ScanTruckUpdateBinNoOrder"));
        JSONArray json = WebUtil.getResult("http://wms.example:81/PDAManage/PDAScan.ashx", list);
        return json;
    }

    /**
     * 扫描派车单 新
     * @param device 设备编号
     */
    public static JSONArray getShipping_Pick_ScanTruckOrder(String TruckOrder,String ScanBy,String device,int type){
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
        ArrayList<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("ScanStr", ScanStr));
        list.add(new BasicNameValuePair("TruckOrder", TruckOrder));
        list.add(new BasicNameValuePair("PackageID", PackageID));
        list.add(new BasicNameValuePair("ScanBy", ScanBy));
        list.add(new BasicNameValuePair("ActionType", "Shipping_Pick_CartonSize"));
        JSONArray json = WebUtil.getResult("http://wms.example:81/PDAManage/PDA_Shipping_PickingByBox.ashx", list);
        return json;
    }

    /**
     * 查看扫描记录
     * **/
    public static JSONArray getShipping_Pick_ScannedList(String TruckOrder,String ScanBy,int type){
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


}
