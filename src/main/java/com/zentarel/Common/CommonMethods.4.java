package com.zentarel.Common;

import com.zentarel.Entity.MovingScanEntity;
import com.zentarel.util.WebUtil;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Static helper methods that build form parameters for PDA scan actions and send them through WebUtil.
 */
public class CommonMethods {
      
	//完成装载车
	public static JSONArray getShipping_Shipping_LoadTruckComplete(String TruckOrder,String ScanBy)
    {		
		 ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("TruckOrder",TruckOrder));
         list.add(new BasicNameValuePair("ScanBy",ScanBy));
         list.add(new BasicNameValuePair("ActionType","Shipping_Shipping_LoadTruckComplete"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";		
	
         JSONArray json = WebUtil.getResult(Url, list);
         return json;
    }
	public static JSONArray getShipping_Shipping_LoadTruckComplete(String TruckOrder,String ScanBy,String device)
    {		
		 ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("TruckOrder",TruckOrder));
         list.add(new BasicNameValuePair("ScanBy",ScanBy));
         list.add(new BasicNameValuePair("EquipmentCode",device));
         list.add(new BasicNameValuePair("ActionType","Shipping_Shipping_LoadTruckComplete"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScanNew2.ashx";		
	
         JSONArray json = WebUtil.getResult(Url, list);
         return json;
    }
	public static JSONArray getShipping_Shipping_LoadTruckComplete(String TruckOrder,String ScanBy,String device,String MacAddr)
    {		
		 ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("TruckOrder",TruckOrder));
         list.add(new BasicNameValuePair("ScanBy",ScanBy));
         list.add(new BasicNameValuePair("EquipmentCode",device));
         list.add(new BasicNameValuePair("MacAddr",MacAddr));
         list.add(new BasicNameValuePair("ActionType","Shipping_Shipping_LoadTruckComplete"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScanNew2.ashx";		
	
         JSONArray json = WebUtil.getResult(Url, list);
         return json;
    }
	public static JSONArray getShipping_Shipping_LoadTruckCompleteOfD(String TruckOrder,String ScanBy)
    {		
		 ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("LoadingNo",TruckOrder));
         list.add(new BasicNameValuePair("ScanBy",ScanBy));
         list.add(new BasicNameValuePair("ActionType","Shipping_Shipping_LoadTruckComplete"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScanD.ashx";		
	
         JSONArray json = WebUtil.getResult(Url, list);
         return json;
    }
	public static JSONArray getShipping_Shipping_LoadTruckCompleteOfD(String TruckOrder,String ScanBy,String device)
    {		
		 ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("LoadingNo",TruckOrder));
         list.add(new BasicNameValuePair("ScanBy",ScanBy));
         list.add(new BasicNameValuePair("EquipmentCode",device));
         list.add(new BasicNameValuePair("ActionType","Shipping_Shipping_LoadTruckComplete"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScanDNew2.ashx";		
	
         JSONArray json = WebUtil.getResult(Url, list);
         return json;
    }
	public static JSONArray getShipping_Shipping_LoadTruckCompleteOfD(String TruckOrder,String ScanBy,String device,String MacAddr)
    {		
		 ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("LoadingNo",TruckOrder));
         list.add(new BasicNameValuePair("ScanBy",ScanBy));
         list.add(new BasicNameValuePair("EquipmentCode",device));
         list.add(new BasicNameValuePair("MacAddr",MacAddr));
         list.add(new BasicNameValuePair("ActionType","Shipping_Shipping_LoadTruckComplete"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScanDNew2.ashx";		
	
         JSONArray json = WebUtil.getResult(Url, list);
         return json;
    }
    public static JSONArray getShipping_Shipping_CheckTruckSixNo(String TruckOrder,String PlateNo,String TruckSixNo,String ScanBy)
    {		
		 ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("TruckOrder",TruckOrder));
         list.add(new BasicNameValuePair("PlateNo",PlateNo));
         list.add(new BasicNameValuePair("TruckSixNo",TruckSixNo));
         list.add(new BasicNameValuePair("ScanBy",ScanBy)); 
         list.add(new BasicNameValuePair("ActionType","Shipping_Shipping_CheckTruckSixNo"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";		
	
         JSONArray json = WebUtil.getResult(Url, list);
         return json;
    }
	public static JSONArray getShipping_Shipping_CheckTruckSixNoOfD(String TruckOrder,String PlateNo,String TruckSixNo,String ScanBy)
    {		
		 ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("TruckOrder",TruckOrder));
         list.add(new BasicNameValuePair("PlateNo",PlateNo));
         list.add(new BasicNameValuePair("TruckSixNo",TruckSixNo));
         list.add(new BasicNameValuePair("ScanBy",ScanBy)); 
         list.add(new BasicNameValuePair("ActionType","Shipping_Shipping_CheckTruckSixNo"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScanD.ashx";		
	
         JSONArray json = WebUtil.getResult(Url, list);
         return json;
    }
	//下架PKG时需要的数据
	public static JSONArray getHub_Location_CheckPackageID(String PackageID)
    {		
		 ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("PackageID",PackageID));
		 list.add(new BasicNameValuePair("ActionType","Hub_Location_CheckPackageID"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";		
	
         JSONArray json = WebUtil.getResult(Url, list);
         return json;
    }
	//获取pkg信息进行下架
	public static JSONArray	getHub_PartRegular_GetPackageIndo(String PackageID)
	{
		 ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("PackageID",PackageID));
		 list.add(new BasicNameValuePair("ActionType","Hub_PartRegular_GetPackageIndo"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";		
	
         JSONArray json = WebUtil.getResult(Url, list);
         return json;
	}
	
	
	////整盘PKG转移仓位
	public static JSONArray	getHub_Location_BatchUpdateBinNo(String PackageList,String BinNo,String ScanBy)
	{
		 ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("PackageList",PackageList));
		 list.add(new BasicNameValuePair("BinNo",BinNo));
		 list.add(new BasicNameValuePair("ScanBy",ScanBy));
		 list.add(new BasicNameValuePair("ActionType","Hub_Location_BatchUpdateBinNo"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";		
	
         JSONArray json = WebUtil.getResult(Url, list);
         return json;
	}
	//！！部分PKG转移小仓位
	public static JSONArray	getHub_Location_UpdateBinNo(String ReceivingNo,String PackageID,String BinFrom,String BinNo,String ScanBy)
	{
		 ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("ReceivingNo",ReceivingNo));
		 list.add(new BasicNameValuePair("PackageID",PackageID)); 
		 list.add(new BasicNameValuePair("BinFrom",BinFrom)); 
		 list.add(new BasicNameValuePair("BinNo",BinNo));
		 list.add(new BasicNameValuePair("ScanBy",ScanBy));
		 list.add(new BasicNameValuePair("ActionType","Hub_Location_UpdateBinNo"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";		
	
         JSONArray json = WebUtil.getResult(Url, list);
         return json;
	}
	public static JSONArray	getHub_Location_UpdateBinNo(String ReceivingNo,String PackageID,String BinFrom,String BinNo,String ScanBy,String device)
	{
		 ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("ReceivingNo",ReceivingNo));
		 list.add(new BasicNameValuePair("PackageID",PackageID)); 
		 list.add(new BasicNameValuePair("BinFrom",BinFrom)); 
		 list.add(new BasicNameValuePair("BinNo",BinNo));
		 list.add(new BasicNameValuePair("ScanBy",ScanBy));
		 list.add(new BasicNameValuePair("EquipmentCode",device));
		 list.add(new BasicNameValuePair("ActionType","Hub_Location_UpdateBinNo"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScanNew2.ashx";		
	
         JSONArray json = WebUtil.getResult(Url, list);
         return json;
	}
	public static JSONArray	getHub_Location_UpdateBinNo(String ReceivingNo,String PackageID,String BinFrom,String BinNo,String ScanBy,String device,String MacAddr)
	{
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
	
         JSONArray json = WebUtil.getResult(Url, list);
         return json;
	}
	public static JSONArray	getHub_Location_UpdateBinNoNew(String ReceivingNo,String PackageID,String BinFrom,String BinNo,String ScanBy,String device,String MacAddr,String IsReduction)
	{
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
	
         JSONArray json = WebUtil.getResult(Url, list);
         return json;
	}
	//获取当下仓的可用仓位
	public static List<MovingScanEntity> getHub_Location_GetAvailableList(String HubCode)
	{
		List<MovingScanEntity> BinNoList = null;
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("HubCode",HubCode));
		 list.add(new BasicNameValuePair("ActionType","Hub_Location_GetAvailableList"));
			
         String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";		
	
         JSONArray json = WebUtil.getResult(Url, list);
         if(json != null)
         {
         String jsonStr = json.toString().trim();           
 		 int count = json.length();
         if(count > 0)
         {
          BinNoList = new ArrayList<MovingScanEntity>();
          for(int i=0;i<count;i++)
          {
           try
           {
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
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("BinNO",binNo));
		list.add(new BasicNameValuePair("HubCode",hubCode));
		list.add(new BasicNameValuePair("ScanBy",scanBy));
		list.add(new BasicNameValuePair("ActionType","Hub_Location_CheckBinNo"));
		String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";		
		
        JSONArray json = WebUtil.getResult(Url, list);
        return json;
	}
	public static JSONArray	getEquipmentCollect(String ActionType,String Action,String OrderNo,String Device,String BinNo,String scanBy,String Pid)
	{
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
		
        JSONArray json = WebUtil.getResult(Url, list);
        return json;
	}
	
	public static JSONArray	getHub_Location_CheckBinNo(String binNo,String hubCode,String scanBy,String device)
	{
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("BinNO",binNo));
		list.add(new BasicNameValuePair("HubCode",hubCode));
		list.add(new BasicNameValuePair("ScanBy",scanBy));
		list.add(new BasicNameValuePair("EquipmentCode",device));
		list.add(new BasicNameValuePair("ActionType","Hub_Location_CheckBinNo"));
		String Url = "http://scan-server.example:81/PDAManage/PDAScanNew2.ashx";		
		
        JSONArray json = WebUtil.getResult(Url, list);
        return json;
	}
	public static JSONArray	getHub_Location_CheckBinNoLarge(String binNo,String hubCode,String scanBy,String device,String PackageID)
	{
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("BinNO",binNo));
		list.add(new BasicNameValuePair("HubCode",hubCode));
		list.add(new BasicNameValuePair("ScanBy",scanBy));
		list.add(new BasicNameValuePair("EquipmentCode",device));
		list.add(new BasicNameValuePair("PackageID",PackageID));
		list.add(new BasicNameValuePair("ActionType","Hub_Location_CheckBinNoLarge"));
		String Url = "http://scan-server.example:81/PDAManage/PDAScanNew2.ashx";		
		
        JSONArray json = WebUtil.getResult(Url, list);
        return json;
	}
	
	public static JSONArray getshipping_CheckPalletNo(String PackageID)
	{
		ArrayList <NameValuePair> data =new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("PackageID",PackageID));
		data.add(new BasicNameValuePair("ActionType","Shipping_Pick_CombineScan"));
		String url="http://scan-server.example:81/PDAManage/PDAScan.ashx";
		JSONArray jsa=WebUtil.getResult(url, data);
		return jsa;
	}
	
	public static JSONArray getShipping_Pick_CombineEnd(String TruckOrder,String PackageID,String PLTSize,String PalletType,String ScanBy)
	{    
       ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
       list.add(new BasicNameValuePair("TruckOrder",TruckOrder));
       list.add(new BasicNameValuePair("PackageList",PackageID));
       list.add(new BasicNameValuePair("PLTSize",PLTSize));
       list.add(new BasicNameValuePair("PalletType",PalletType));
  	   list.add(new BasicNameValuePair("ScanBy",ScanBy));      
  	   list.add(new BasicNameValuePair("ActionType","Shipping_Pick_CombineEnd"));		
  	   String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";
  	   JSONArray json = WebUtil.getResult(Url, list);		
  	   return json;
	}
	
	public static JSONArray getPDA_Lock_ShippingCombinePKGAbnormal(String TruckOrder,String PackageID,String ScanBy)
	{
	   ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
	   list.add(new BasicNameValuePair("TruckOrder",TruckOrder));
	   list.add(new BasicNameValuePair("PackageID",PackageID));
	   list.add(new BasicNameValuePair("ScanBy",ScanBy));
	   list.add(new BasicNameValuePair("ActionType","PDA_Lock_ShippingCombinePKGAbnormal"));
	   String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";
	   JSONArray json = WebUtil.getResult(Url, list);
	   return json;
	}
	
	public static JSONArray getHub_Location_GetPackageInfo(String PackageID)
	{
	   ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
	   list.add(new BasicNameValuePair("PackageID",PackageID));		
	   list.add(new BasicNameValuePair("ActionType","Hub_Location_GetPackageInfo"));
	   String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";
	   JSONArray json = WebUtil.getResult(Url, list);
	   return json;
	}
	//返回pkg所在的厂内的箱单信息
	public static JSONArray getHub_Location_GetPackageInfo(String PackageID,String UserCode)
	{
	   ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
	   list.add(new BasicNameValuePair("PackageID",PackageID));		
	   list.add(new BasicNameValuePair("UserCode",UserCode));
	   list.add(new BasicNameValuePair("ActionType","Hub_Location_GetPackageInfo"));
	   String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";
	   JSONArray json = WebUtil.getResult(Url, list);
	   return json;
	}
	
	public static JSONArray getHub_PartRegular_InsertPartInfo(String PackageID,String HubCode,String Shipper,String ReceivingNo,String PartNo,String Qty,String BatchNo,String MfgDate,String ScanBy)
	{   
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
	    JSONArray json = WebUtil.getResult(Url, list);
	    return json;
	}
	
	public static JSONArray getPDA_Lock_LoadErroTruck(String TruckOrder,String PackageID,String PlateNo,String DockName,String ScanBy)
	{      
       ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
       list.add(new BasicNameValuePair("TruckOrder",TruckOrder));
       list.add(new BasicNameValuePair("PackageID",PackageID));
       list.add(new BasicNameValuePair("PlateNo",PlateNo));
       list.add(new BasicNameValuePair("DockName",DockName));
  	   list.add(new BasicNameValuePair("ScanBy",ScanBy));      
  	   list.add(new BasicNameValuePair("ActionType","PDA_Lock_LoadErroTruck"));		
  	   String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";
  	   JSONArray json = WebUtil.getResult(Url, list);		
  	   return json;
	}
	
	public static JSONArray getPDA_Lock_LoadErroPackageID(String TruckOrder,String PackageID,String ScanBy)
	{      
       ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
       list.add(new BasicNameValuePair("TruckOrder",TruckOrder));
       list.add(new BasicNameValuePair("PackageID",PackageID));
  	   list.add(new BasicNameValuePair("ScanBy",ScanBy));      
  	   list.add(new BasicNameValuePair("ActionType","PDA_Lock_LoadErroPackageID"));		
  	   String Url = "http://scan-server.example:81/PDAManage/PDAScan.ashx";
  	   JSONArray json = WebUtil.getResult(Url, list);		
  	   return json;
	}
	
	//解锁
    
    public static JSONArray getUnlock_LoadTruck(String user,String pass,String HubNo,String UnlockType,String PKGID)
    {   
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
	    list.add(new BasicNameValuePair("UnlockType",UnlockType));
	    
	    list.add(new BasicNameValuePair("UID",user));
	    list.add(new BasicNameValuePair("PWD",pass));
	    list.add(new BasicNameValuePair("PKGID",PKGID));
	    list.add(new BasicNameValuePair("PartNo",""));
	    list.add(new BasicNameValuePair("HubNo",HubNo));
	    list.add(new BasicNameValuePair("ActionType","Unlock"));	
	    String Url		= "http://scan-server.example:81/PDAManage/PDAScan.ashx";
	    JSONArray json 	= WebUtil.getResult(Url, list);
		
	    return json;
    }
    
}
