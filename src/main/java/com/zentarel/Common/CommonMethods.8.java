package com.zentarel.Common;

import android.content.Context;
import com.zentarel.util.WebUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Static helpers that build form or JSON requests for the PDA web endpoints and return their parsed results.
public class CommonMethods {

	public static JSONArray UpdateInvBinNoByPkgID(String PackageIDList, String BinNo, String DataSource, String OperationBy, String EquipmentCode) {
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
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("PalletId", PalletId));
		nameValuePairs.add(new BasicNameValuePair("User", User));
		nameValuePairs.add(new BasicNameValuePair("ActionType", "GetBinNoAbnormalTypeList"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScannew.ashx", nameValuePairs);
	}
	public static JSONArray GetBinNoAbnormalTypeList(String PalletId,String User,String EquipmentCode) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("PalletId", PalletId));
		nameValuePairs.add(new BasicNameValuePair("User", User));
		nameValuePairs.add(new BasicNameValuePair("EquipmentCode", EquipmentCode));
		nameValuePairs.add(new BasicNameValuePair("ActionType", "GetBinNoAbnormalTypeList"));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", nameValuePairs);
	}

	public static JSONArray CheckVersion(String User) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", "CheckVersion"));
		nameValuePairs.add(new BasicNameValuePair("AddUser", User));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", nameValuePairs);
	}

	public static JSONArray CheckTipsNum(String ActrionType) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", nameValuePairs);
	}
	public static JSONArray CheckTipsNumUser(String ActrionType,String User) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("UserCode", User));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", nameValuePairs);
	}
	public static JSONArray GetReceivingList(String ActrionType, String Type,String RxtNo) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("Type", Type));
		nameValuePairs.add(new BasicNameValuePair("RxtNo", RxtNo));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", nameValuePairs);
	}
	
	public static JSONArray GetSpecialTasks(String ActrionType, String StNo,String rowsid) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("StNo", StNo));
		nameValuePairs.add(new BasicNameValuePair("rowsid", rowsid));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", nameValuePairs);
	}
	
	public static JSONObject GetSpecialTasksList(String ActrionType, String StNo,String rowsid) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("StNo", StNo));
		nameValuePairs.add(new BasicNameValuePair("rowsid", rowsid));
		return WebUtil.getObjectResult("http://pda-server.example:81/PDAManage/PDAScan.ashx", nameValuePairs);
	}
	public static JSONArray GetSpecialTasksList(String ActrionType, String StNo,String rowsid,String Qty,String Remarks,String ScanBy,String Device,String mac) {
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
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("AddUser", AddUser));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAAbnormalFeedback.ashx", nameValuePairs);
	}
	public static JSONObject GetPdaAbnormalType(String ActrionType) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		return WebUtil.getObjectResult("http://pda-server.example:81/PDAManage/PDAAbnormalFeedback.ashx", nameValuePairs);
	}
	public static JSONObject GetAbnormalFeedbackDetail(String ActrionType,String RowsID) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("RowsID", RowsID));
		return WebUtil.getObjectResult("http://pda-server.example:81/PDAManage/PDAAbnormalFeedback.ashx", nameValuePairs);
	}
	public static JSONArray GetActrionType(ArrayList<NameValuePair> nameValuePairs) {
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAAbnormalFeedback.ashx", nameValuePairs);
	}
	public static JSONArray AddAbnormalFeedback(String ActrionType,String EndCustomer,String OrderNo,String PackageID,String AddUser,String Process,String Type,String Project,String remarks) {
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
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("Process", Process));
		nameValuePairs.add(new BasicNameValuePair("PackageID", PackageID));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAAbnormalFeedback.ashx", nameValuePairs);
	}
	
	public static JSONArray UpdateAbnormalFeedbackState(String ActrionType,String UserName,String RowsID) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("AddUser", UserName));
		nameValuePairs.add(new BasicNameValuePair("RowsID", RowsID));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAAbnormalFeedback.ashx", nameValuePairs);
	}
	
	public static JSONArray AddPauseTimeHistory(String ActrionType,String TypeName,String pauseReason,String OrderCode,String User,String DeviceNo,String MacAddress) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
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
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("UserCode", User));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAAutomatedIntegral.ashx", nameValuePairs);
	}
	
	public static JSONArray GetDriverSignature(String ActrionType,String TruckCompany,String CustomerName,String LocalTruckID) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("TruckCompany", TruckCompany));
		nameValuePairs.add(new BasicNameValuePair("CustomerName", CustomerName));
		nameValuePairs.add(new BasicNameValuePair("LocalTruckID", LocalTruckID));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAAutomatedIntegral.ashx", nameValuePairs);
	}
	public static JSONArray GetPdaPickingSP(String ActionType,String Action,String OperationNo,String BinFrom,String PackageIDList,String BinNo,String OperationBy,String Device,String mac) {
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
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("TXTs", TXTs));
		nameValuePairs.add(new BasicNameValuePair("ScanBy", ScanBy));
		nameValuePairs.add(new BasicNameValuePair("Device", Device));
		nameValuePairs.add(new BasicNameValuePair("mac", mac));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAAutomatedIntegral.ashx", nameValuePairs);
	}
	
	public static JSONArray GetReceivingList(String ActrionType, String Action,String DemandNo,String PackageID,String User) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ActionType", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("Action", Action));
		nameValuePairs.add(new BasicNameValuePair("DemandNo", DemandNo));
		nameValuePairs.add(new BasicNameValuePair("PackageID", PackageID));
		nameValuePairs.add(new BasicNameValuePair("User", User));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", nameValuePairs);
	}
	
	 public static JSONObject GetUserImtreatedList(String strurl,String Json){
        JSONObject obj=new JSONObject();
        try {

        	String aa=WebUtil.postJson(strurl,Json);
			try {
				obj=new JSONObject(aa);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {

		}
        return obj;
        
    }
	 
	 public static String GetUrl(String strurl){
	        String aa="";
	        try {
				 aa=WebUtil.GetUrl(strurl);
			} catch (IOException e) {

			}
	        return aa;
	    }
	 
	 public static JSONObject GetUserImtreatedListToken(String strurl,String Json,Context context){
        JSONObject obj=new JSONObject();
        try {

        	String aa=WebUtil.postJsonToken(strurl,Json,context);
			try {
				obj=new JSONObject(aa);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
		}
       return obj;
        
    }
	 
	 // Sends a GET for the given path to the WES service and parses the reply; returns an empty object on failure.
	 public static JSONObject GetUserImtreatedListTokenWES2Url(String Url,Context context){
		 
		OkHttpClient client = new OkHttpClient();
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
		nameValuePairs.add(new BasicNameValuePair("ActionType", "GetReceivingActrionType"));
		nameValuePairs.add(new BasicNameValuePair("Action", ActrionType));
		nameValuePairs.add(new BasicNameValuePair("RxtNo", RxtNo));
		return WebUtil.getResult("http://pda-server.example:81/PDAManage/PDAScanNew2.ashx", nameValuePairs);
	}	
	public static JSONArray getSirenActrion(String ActrionType, String OperationNo,String PackageID,String User,String Mac,String remark,String DataType) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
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
