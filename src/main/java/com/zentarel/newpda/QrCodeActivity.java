/*
 * Shows one QR code for each comma-separated order number passed in the launching intent, plus a
 * list of packages grouped from a JSON pick-plate payload. onCreate reads four string extras and
 * shows two of them as text. It turns each non-empty order number into a 240x240 bitmap through
 * createQRcodeImage and gives those rows to MyAdapterImgs. It then parses the pickingPlate extra,
 * merges repeated package IDs into one entry with a count, and gives the result to
 * MyAdapterPickingPlate. Tapping the title goes back to the previous screen.
 */
package com.zentarel.newpda;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zentarel.Adapter.AssignmentAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class QrCodeActivity extends Activity implements View.OnKeyListener, View.OnFocusChangeListener {
	private Dialog mDialog;
	LinearLayout pickingbybox_alllayout;
	private AssignmentAdapter adapterass;
	private float mPosX;
	private float mPosY;
	private float mCurPosX;
	private float mCurPosY;
	private long lastClickTime;
	private String lastClickId;

	private AQuery query;

	private TextView operation;
	private ListView myListView;
	LinearLayout Unscanned_List_Linear, Scan_List_Linear, Split_List_Linear;

	private EditText orderno_pakid;
	private EditText boxno_preview;
	private EditText orderno_binno_boxno_edit;
	private EditText costtime;
	private EditText boxscanrate;
	private Date CreateDate;
	private Date CurrDate;
	private long DeviationDate;
	private LinearLayout ll_scanboxpremin;
	private EditText scanboxpremin;
	private EditText scanboxpremintime;
	private LinearLayout ll_boxno_preview;
	private LinearLayout ll_receiving_scan_user;
	private LinearLayout ll_receiving_scan_device;
	private LinearLayout ll_receiving_scan_tips;
	private String GetDateAction = "GetAssignmentShippingList";
	private String SaveDateAction = "SaveAssignmentShippingList";

	String TruckOrder = "", ScanBy = "", PackageID = "", TQty = "", TCtns = "", OperationNo = "", BoxNo = "", BinNo = "",
			LoadingNo = "";
	private String TruckNo = "";
	private int TotalCtns = 0;
	private String preScanBoxNo = "";
	ListView listViewException = null;

	/**
	 * Filled from intent extras in onCreate; RXT and the Type extra held in user_nums are only
	 * displayed, while WMSOrderNo and pickingPlate drive the two lists.
	 */
	private String RXT="";
	private String user_nums="";
	private String WMSOrderNo="";
	private String pickingPlate="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		 RXT  = intent.getStringExtra("RXT");
		 WMSOrderNo = intent.getStringExtra("WMSOrderNo");
		 user_nums = intent.getStringExtra("Type");
		 pickingPlate = intent.getStringExtra("pickingPlate");
		
		// The no-title feature must be requested before setContentView adds content, so both
		// window settings come first.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcodeview);
		addwidget();
		((TextView) findViewById(R.id.txt_qrcode_tpis)).setText(RXT);
		((TextView) findViewById(R.id.txt_qrcode_nums)).setText(user_nums);
		try {
			//订单号生成二维码
			List<String> list = Arrays.asList(WMSOrderNo.split(","));
			ListView listview = (ListView) findViewById(R.id.lv_mainimgs);
			List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
			for(int i=0;i<list.size();i++){
				if(!list.get(i).equals("")){
					Map<String, Object> map = new HashMap<String, Object> ();
					map.put("txtimg_title",list.get(i));
					// The row holds the bitmap object itself, which is null if encoding failed.
					map.put("imageView", createQRcodeImage(list.get(i)));
					data_list.add(map);
				}
			}
			MyAdapterImgs adapter = new MyAdapterImgs(this,data_list);
			listview.setAdapter(adapter);
			//生成库位信息
			JSONArray picklist = new JSONArray(pickingPlate);
			JSONArray pickArray;
			List<Map<String, Object>> pick_list = new ArrayList<Map<String, Object>>();
			// Keyed by package ID, so repeated items for the same package collapse into one entry.
			Dictionary<String,PickingPlateModel> ListPickingPlate = new Hashtable<String,PickingPlateModel>();
			//循环取出库的板
			for(int z=0;z<picklist.length();z++){
				//取出库板数据
				pickArray = new JSONArray(picklist.getJSONObject(z).getString("items"));
				for(int x=0;x<pickArray.length();x++){
					//包装箱号
					String cpkgid = pickArray.getJSONObject(x).getString("cpkgID");
					//库位编号
					String binNo = pickArray.getJSONObject(x).getString("binNo");
					//出库状态
					int state = pickArray.getJSONObject(x).getInt("state");
					//构造集合
					if(((Hashtable<String,PickingPlateModel>) ListPickingPlate).containsKey(cpkgid)){
						ListPickingPlate.get(cpkgid).setPackageCount(ListPickingPlate.get(cpkgid).getPackageCount()+1);
					}else{
						PickingPlateModel pickP = new PickingPlateModel();
						pickP.setPid(cpkgid);
						pickP.setBinNo(binNo);
						pickP.setStatus(state);	
						ListPickingPlate.put(cpkgid, pickP);
					}
				}
			}
			// Hashtable key order is unspecified, so the rows do not follow payload order.
			for (String key : ((Hashtable<String,PickingPlateModel>) ListPickingPlate).keySet()) {
				Map<String, Object> map = new HashMap<String, Object> ();
				map.put("cpkgid",ListPickingPlate.get(key).getPid());
				// The second line shows the count in boxes, then the bin location.
				map.put("binno","数量："+ListPickingPlate.get(key).getPackageCount()+"箱     位置："+ListPickingPlate.get(key).getBinNo());
				pick_list.add(map);
			}
			ListView listview2 = (ListView) findViewById(R.id.lv_plate);
			MyAdapterPickingPlate adapter2 = new MyAdapterPickingPlate(this,pick_list);
			listview2.setAdapter(adapter2);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void location(String CPKGID) {
	}

	public void addwidget() {

		((TextView) findViewById(R.id.title)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		query = new AQuery(this);
	}
	
	
	/**
	 * Returns null for null or empty content, and also when encoding throws, since image is still
	 * null at the return.
	 */
	public Bitmap createQRcodeImage(String content){
        Bitmap image = null;
        int width = 240;
        int height = 240;
        if (content == null || "".equals(content) || content.length() < 1) {
            return null;
        }
        // Requests UTF-8 so non-ASCII content is encoded as UTF-8 bytes.
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            // 生成二维矩阵,编码时指定大小
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];
            // Row-major copy: module (x, y) goes to index y*width+x, so x=3, y=2 lands at 2*240+3
            // = 483.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = Color.BLACK;
                    } else {
                        pixels[y * width + x] = Color.WHITE;
                    }
                }
            }
           
            image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // A stride equal to width matches the row-major layout filled above.
            image.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return image;
    }

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}
}
