/*
 * Lists Print records, one row per record showing its code. The adapter reads the list passed to
 * its constructor at each call, so the count and the rows reflect that list's current content.
 * Rows are inflated from the print layout only when no recycled view is given, and the text is set
 * through an AQuery helper kept in a field.
 */
package com.zentarel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.zentarel.Entity.Print;
import com.zentarel.newpda.R;

import java.util.List;

public class PrintListAdapter extends BaseAdapter {

    private List<Print> partNolist;
    private Context context;

    public PrintListAdapter(Context context, List<Print> partnolist) {
        this.context = context;
        this.partNolist = partnolist;
    }

    @Override
    public int getCount() {
        return partNolist.size();
    }

    @Override
    public Object getItem(int position) {
        return partNolist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Both fields are shared by all getView calls: view is the row returned last, and query is
     * made when a row is first inflated.
     */
    View view = null;
    AQuery query;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.print, null);
            query = new AQuery(context);
        } else {
            view = convertView;
        }
        Print partNo = partNolist.get(position);
        // The text is set on every call, which overwrites any code left on a recycled row.
        query.id(view.findViewById(R.id.Print_text)).text(partNo.getCode());
        return view;
    }

}
