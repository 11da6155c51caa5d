package com.zentarel.newpda;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * List adapter for the receiving lines of one package (the Chilisin and special-customer move
 * screens): each row shows ReceivingNo, AbbrName and the bin held under ReceivingCPO. Count and
 * items come from MyAdapterCHILISINBatchPicking.
 */
public class MyAdapterCHILISIN extends MyAdapterCHILISINBatchPicking {

    public MyAdapterCHILISIN(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the row view differs here; list, context, count and items come from the parent.
        View view = LayoutInflater.from(context).inflate(R.layout.chilisinlist, null);
        // All three values must be Strings or absent. The ReceivingCPO text shown is the bin.
        Map<String, Object> map = list.get(position);
        ((TextView) view.findViewById(R.id.txt_ReceivingNo)).setText((String) map.get("ReceivingNo"));
        ((TextView) view.findViewById(R.id.txt_AbbrName)).setText((String) map.get("AbbrName"));
        ((TextView) view.findViewById(R.id.txt_ReceivingCPO)).setText((String) map.get("ReceivingCPO"));
        return view;
    }
}
