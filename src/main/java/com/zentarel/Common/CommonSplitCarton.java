/*
 * Converts a JSON array of split-carton records into SplitCartonEntity objects, one per element,
 * kept in array order.
 */
package com.zentarel.Common;

import com.zentarel.Entity.SplitCartonEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonSplitCarton {
	public static List<SplitCartonEntity> getSplitCartonList(JSONArray Str){
		List<SplitCartonEntity> SplitCartonlist=new ArrayList<SplitCartonEntity>();
		JSONObject StrObject;
		int count=Str.length();
		for(int i=0;i<count;i++){
					try {
						StrObject=Str.getJSONObject(i);
						SplitCartonEntity splitcarton=new SplitCartonEntity();
						// Each key test searches this element's whole JSON text. A key name found
						// inside a value or a longer key passes. With {"QtyTotal":"5"}, "Qty"
						// matches, getString("Qty") throws, and the element is dropped.
						String str=StrObject.toString();
						if(str.contains("DemandNo"))
							splitcarton.setDemandNo(StrObject.getString("DemandNo"));
						if(str.contains("RowID"))
							splitcarton.setRowID(StrObject.getString("RowID"));
						if(str.contains("PackageID"))
							splitcarton.setPackageID(StrObject.getString("PackageID"));
						if(str.contains("BatchNo"))
							splitcarton.setBatchNo(StrObject.getString("BatchNo"));
						if(str.contains("boxNo"))
							splitcarton.setBoxNo(StrObject.getString("boxNo"));
						if(str.contains("Qty"))
							splitcarton.setQty(StrObject.getString("Qty"));
						
						// Reached only when every matched read succeeded.
						SplitCartonlist.add(splitcarton);
					} catch (JSONException e) {
						e.printStackTrace();
					}
		}
		// An empty array gives an empty list.
		return SplitCartonlist;
	}
}
