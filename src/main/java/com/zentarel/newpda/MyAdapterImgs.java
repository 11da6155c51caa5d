/*
 * Feeds a ListView from a list of maps, and each row pairs a caption with a ready-made Bitmap. The
 * bitmaps are built by the caller and stored in the maps, so this adapter only places them.
 * Positions index the shared list directly and also serve as item ids.
 */
package com.zentarel.newpda;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * List adapter for QR code rows (QrCodeActivity): the map's "txtimg_title" above its QR bitmap
 * "imageView".
 */
public class MyAdapterImgs extends BaseAdapter {

    List<Map<String, Object>> list;
    Context context;

    public MyAdapterImgs(Context context, List<Map<String, Object>> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so every row gets its
        // own ImageView.
        View view = LayoutInflater.from(context).inflate(R.layout.qrcodeimglist, null);
        TextView title = (TextView) view.findViewById(R.id.txtimg_title);
        ImageView image = (ImageView) view.findViewById(R.id.imageView);

        Map<String, Object> map = list.get(position);
        title.setText((String) map.get("txtimg_title"));
        // The map value must already be a Bitmap. If it is null the ImageView shows no image, and
        // any other type throws ClassCastException.
        image.setImageBitmap((Bitmap) map.get("imageView"));
        return view;
    }
}
