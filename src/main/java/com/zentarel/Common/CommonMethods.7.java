package com.zentarel.Common;

import android.content.Context;
import com.zentarel.util.WebUtil;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

// Static helpers that build a list of name/value form parameters for a PDA web request and send
// it to a server endpoint, returning the JSON reply from receiving, picking, stock check, bin and
// pick-up operations.
public class CommonMethods {

    public static JSONArray PDA_Receiving_BoxInfo_GetPNList(String ReceivingNo,String InvoiceNo) {
        String url = "http://pda-server.example:81/PDAManage/PDA_Receiving_BoxInfo.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
        params.add(new BasicNameValuePair("InvoiceNo", InvoiceNo));
        params.add(new BasicNameValuePair("ActionType", "PDA_Receiving_BoxInfo_GetPNList"));
        return WebUtil.getResult(url, params);
    }
    public static JSONArray PACKAGEEND(String ReceivingNo,String PackageID,String ScanBy) {
        String url = "http://pda-server.example:81/PDAManage/PDA_Receiving_BoxInfo.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
        params.add(new BasicNameValuePair("PackageID", PackageID));
        params.add(new BasicNameValuePair("ScanBy", ScanBy));
        params.add(new BasicNameValuePair("ActionType", "PDA_Receiving_BoxInfo_PackageScanEnd"));
        return WebUtil.getResult(url, params);
    }
    public static JSONArray PDA_Receiving_BoxInfo_GetScanCartons(String PackageID) {
        String url = "http://pda-server.example:81/PDAManage/PDA_Receiving_BoxInfo.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("PackageID", PackageID));
        params.add(new BasicNameValuePair("ActionType", "PDA_Receiving_BoxInfo_GetScanCartons"));
        return WebUtil.getResult(url, params);
    }
    public static JSONArray PDA_Receiving_BoxInfo_DeleteBoxOne(String PackageID,String BoxNo) {
        String url = "http://pda-server.example:81/PDAManage/PDA_Receiving_BoxInfo.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("PackageID", PackageID));
        params.add(new BasicNameValuePair("BoxNo", BoxNo));
        params.add(new BasicNameValuePair("ActionType", "PDA_Receiving_BoxInfo_DeleteBoxOne"));
        return WebUtil.getResult(url, params);
    }
    public static JSONObject GetPrinterList(Context content) {
        String url = "http://tms-server.example/tms/AndroidService/PAD_SpecialTask.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "GetPrinterList"));
        return WebUtil.getObjectResult(url, params);
    }
    public static JSONArray GetSanLoaddingNo(String LoadingNo) {
        String url = "http://pda-server.example:81/PDAManage/PDAScan.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "ScanPickingLoadingNo"));
        params.add(new BasicNameValuePair("LoadingNo", LoadingNo));
        return WebUtil.getResult(url, params);
    }
    public static JSONArray GetSanPickingPackageID(String LoadingNo,String PkgId,String User) {
        String url = "http://pda-server.example:81/PDAManage/PDAScan.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "ScanPickingPackageID"));
        params.add(new BasicNameValuePair("LoadingNo", LoadingNo));
        params.add(new BasicNameValuePair("PKGID", PkgId));
        params.add(new BasicNameValuePair("ScanBy", User));
        return WebUtil.getResult(url, params);
    }

    public static JSONArray  setCanPickingBinNo(String LoadingNo,String PkgIdList,String BinNo) {
        String url = "http://pda-server.example:81/PDAManage/PDAScan.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "ScanPickingBinNo"));
        params.add(new BasicNameValuePair("LoadingNo", LoadingNo));
        params.add(new BasicNameValuePair("PKGIDList", PkgIdList));
        params.add(new BasicNameValuePair("BinNo", BinNo));
        return WebUtil.getResult(url, params);
    }
    public static JSONObject GetReceiving(String PackageID){
        String url = "http://pda-server.example:81/PDAManage/PDA_Receiving_Putaway.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "GetReceiving"));
        params.add(new BasicNameValuePair("PackageID", PackageID));
        return WebUtil.getObjectResult(url, params);
    }
    public static JSONObject CheckPID(String PackageID,String ReceivingNo ){
        String url = "http://pda-server.example:81/PDAManage/PDA_Receiving_Putaway.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "CheckPID"));
        params.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
        params.add(new BasicNameValuePair("PackageID", PackageID));
        return WebUtil.getObjectResult(url, params);
    }
    public static JSONObject GetList(String ReceivingNo){
        String url = "http://pda-server.example:81/PDAManage/PDA_Receiving_Putaway.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "GetList"));
        params.add(new BasicNameValuePair("ReceivingNo", ReceivingNo));
        return WebUtil.getObjectResult(url, params);
    }
    public static JSONObject BindPIDBinNo(String ReceivingNo,String PackageID,String BinNo,String User){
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
        String url = "http://pda-server.example:81/PDAManage/PDAScan.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "AbnormalTypeList"));
        return WebUtil.getResult(url, params);
    }
    public static JSONArray CheckLoadingNoByShp(String loadingNo){
        String url = "http://pda-server.example:81/PDAManage/PDAScan.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "CheckLoadingNoByShp"));
        params.add(new BasicNameValuePair("LoadingNo", loadingNo));
        return WebUtil.getResult(url, params);
    }
    public static JSONArray CheckPackageID(String loadingNo,String PKGID){
        String url = "http://pda-server.example:81/PDAManage/PDAScan.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "CheckPackageID"));
        params.add(new BasicNameValuePair("LoadingNo", loadingNo));
        params.add(new BasicNameValuePair("PKGID", PKGID));
        return WebUtil.getResult(url, params);
    }
    public static JSONArray CheckOPKPIOperationNo(String operationNo){
        String url = "http://pda-server.example:81/PDAManage/PDAScan.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "CheckOPKPIOperationNo"));
        params.add(new BasicNameValuePair("OperationNo", operationNo));
        return WebUtil.getResult(url, params);
    }
    public static JSONArray RecordOPKPI(String operationNo,String operationType,String scanBy){
        String url = "http://pda-server.example:81/PDAManage/PDAScan.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "RecordOPKPI"));
        params.add(new BasicNameValuePair("OperationNo", operationNo));
        params.add(new BasicNameValuePair("OperationType", operationType));
        params.add(new BasicNameValuePair("ScanBy", scanBy));
        return WebUtil.getResult(url, params);
    }

    public static JSONArray GetPickingIntactCarton(String OperationNo,String Action ,String OperationBy,String IsPXT) {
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
        String url = "http://pda-server.example:81/PDAManage/PDAScannew.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("OperationNo", OperationNo));
        params.add(new BasicNameValuePair("ActionType", "Assignment"));
        params.add(new BasicNameValuePair("Action", Action));
        return WebUtil.getResult(url, params);
    }
    public static JSONArray GetBoxNoByOperationNo(String OperationNo,String Action,String OperationBy) {
        String url = "http://pda-server.example:81/PDAManage/PDAScannew.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("OperationNo", OperationNo));
        params.add(new BasicNameValuePair("ActionType", "Assignment"));
        params.add(new BasicNameValuePair("Action", Action));
        params.add(new BasicNameValuePair("OperationBy", OperationBy));
        return WebUtil.getResult(url, params);
    }
    public static JSONArray GetPickUpCheckList(String OperationNo) {
        String url = "http://pda-server.example:81/PDAManage/PDAScan.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("LoadingNo", OperationNo));
        params.add(new BasicNameValuePair("ActionType", "ScanLoadingNo"));
        return WebUtil.getResult(url, params);
    }
    public static JSONArray SavePickUpCheck(String LoadingNo,String PackageID,String NewBinNo,String OldBinNo,String User,String ScanStatus) {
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
        String url = "http://pda-server.example:81/PDAManage/PDAScan.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("PackageId", PackageID));
        params.add(new BasicNameValuePair("BinNo", BinNo));
        params.add(new BasicNameValuePair("User", User));
        params.add(new BasicNameValuePair("ActionType", "UpdateBinNo"));
        return WebUtil.getResult(url, params);
    }
    public static JSONArray PDA_StockCheck_GetBinList(String BinNo) {
        String url = "http://pda-server.example:81/PDAManage/PDAScan.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "GetBinList"));
        params.add(new BasicNameValuePair("BinNo", BinNo));
        return WebUtil.getResult(url, params);
    }

    public static JSONArray GetPkgIDByBinNo(String BinNo,String User) {
        String url = "http://pda-server.example:81/PDAManage/PDAScannew.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "GetPkgIDByBinNo"));
        params.add(new BasicNameValuePair("BinNo", BinNo));
        params.add(new BasicNameValuePair("User", User));
        return WebUtil.getResult(url, params);
    }

    public static JSONArray GetPkgIDByBinNo(String BinNo,String User,String EquipmentCode) {
        String url = "http://pda-server.example:81/PDAManage/PDAScanNew2.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ActionType", "GetPkgIDByBinNo"));
        params.add(new BasicNameValuePair("BinNo", BinNo));
        params.add(new BasicNameValuePair("User", User));
        params.add(new BasicNameValuePair("EquipmentCode", EquipmentCode));
        return WebUtil.getResult(url, params);
    }

    public static JSONArray GetSoptPDA(String User,String Derive,String MacAddr,String Remarks,String Flage,String pwd) {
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
        String url = "http://pda-server.example:81/PDAManage/PDAScannew.ashx";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("PackageIDList", PackageIDList));
        params.add(new BasicNameValuePair("BinNo", BinNo));
        params.add(new BasicNameValuePair("DataSource", DataSource));
        params.add(new BasicNameValuePair("User", OperationBy));
        params.add(new BasicNameValuePair("ActionType", "UpdateInvBinNoByPkgID"));
        return WebUtil.getResult(url, params);
    }
}
