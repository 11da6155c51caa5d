package com.zentarel.Common;

import com.zentarel.Entity.Inventroy;
import com.zentarel.Entity.Print;
import com.zentarel.Entity.ScanPackageId;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * PurPose:JsonArray的解析
 *
 */


public class CommonPDA {
	/**
	 * Skips any element that throws JSONException. The returned list can therefore be shorter than
	 * the array, and it is empty for an empty array.
	 */
	public static List<Inventroy> getInventroy(JSONArray Str){
		List<Inventroy> inventroylist =new ArrayList<Inventroy>();
		 JSONObject StrObject;
		int count=Str.length();
		 // The key checks below look at each element itself, so a field is only read from an
		 // element that has that key.
		 for(int i=0;i<count;i++){
					try {
						StrObject=Str.getJSONObject(i);
							Inventroy inventroy=new Inventroy();
							// Only an exact key match counts (for example "Qty" does not match
							// "QtyTotal").
							if(StrObject.has("JobNo"))
							inventroy.setJobNo(StrObject.getString("JobNo"));
							if(StrObject.has("BinNo"))
							inventroy.setBinNo(StrObject.getString("BinNo"));
							if(StrObject.has("PartNo"))
							inventroy.setPartNo(StrObject.getString("PartNo"));
							if(StrObject.has("Qty"))
							inventroy.setQty(StrObject.getString("Qty"));
							inventroylist.add(inventroy);
					} catch (JSONException e) {
						e.printStackTrace();
					}
		 }
		return inventroylist;
	}
	
	/**
	 * Same per-element key check as getInventroy. An element missing "Code" or "Value" is kept
	 * with that field left unset.
	 */
	public static List<Print> getPrintlist(JSONArray Str){
		List<Print> Strlist=new ArrayList<Print>();
		 JSONObject StrObject;
		int count=Str.length();
		 for(int i=0;i<count;i++){
					try {
						StrObject=Str.getJSONObject(i);
							Print print=new Print();
							if(StrObject.has("Code"))
							print.setCode(StrObject.getString("Code"));
							if(StrObject.has("Value"))
							print.setValue(StrObject.getString("Value"));
							Strlist.add(print);
					} catch (JSONException e) {
						e.printStackTrace();
					}
		 }
		return Strlist;
	}
	
	
	/**
	 * An element lacking "PackageID", when any other element has it, is added with an empty id.
	 */
	public static List<ScanPackageId> getPackagelist(JSONArray Str){
		List<ScanPackageId> Strlist=new ArrayList<ScanPackageId>();
		 JSONObject StrObject;
		int count=Str.length();
		 String str=Str.toString();
		 for(int i=0;i<count;i++){
					try {
						StrObject=Str.getJSONObject(i);
							ScanPackageId scan=new ScanPackageId();
							if(str.contains("PackageID"))
							scan.setPackageID(StrObject.optString("PackageID"));
							Strlist.add(scan);
					} catch (JSONException e) {
						e.printStackTrace();
					}
		 }
		return Strlist;
	}
	
	
}
