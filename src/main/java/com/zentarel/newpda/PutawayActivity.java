/*
 * Binds scanned package IDs to bin numbers for a receiving. The first package scan looks up its
 * receiving number (GETRECEIVING), and later scans check the package against that receiving
 * (CHECKPID). A bin scan sends the package, receiving, bin and user (BINDPIDBINNO). Each request
 * runs in an RXTNoThread worker, whose reply is tagged with its type code in arg1 and sent to the
 * shared activity handler. That handler reads Rows and Msg and updates StrReceivingNo, the fields
 * and the package list. StrReceivingNo being empty means no receiving is open, and Rows 3 after a
 * bind clears it to start over.
 */
package com.zentarel.newpda;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zentarel.Common.CommonMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PutawayActivity extends Activity implements OnKeyListener {
	/**
	 * Request codes: passed to RXTNoThread to pick the service call, then echoed back in
	 * Message.arg1 to route the reply.
	 */
	private final int GETRECEIVING = 801;
	private final int CHECKPID = 802;
	private final int GETLIST = 803;
	private final int BINDPIDBINNO = 804;
	/**
	 * Empty until a GETRECEIVING or CHECKPID reply sets it; it decides which call a package scan
	 * makes.
	 */
	private String StrReceivingNo = "";
	private AQuery query = null;
	private ListView putaway_listview = null;
	private PutawayAdapter adapter = null;
	/**
	 * Replaced by a new list on each GETLIST reply or Rows 3 bind reply, then handed to the
	 * adapter.
	 */
	private List<String> StrList = null;
	private static final String Tag = "PutawayActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "PutawayActivity");
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.putaway);
		addwidget();
	}

	public void addwidget() {
		query = new AQuery(this);
		StrList = new ArrayList<String>();
		adapter = new PutawayAdapter(StrList);
		putaway_listview = query.id(R.id.putaway_listview).getListView();
		putaway_listview.setAdapter(adapter);
		query.id(R.id.putaway_pkg).getEditText().setOnKeyListener(this);
		query.id(R.id.putaway_binno).getEditText().setOnKeyListener(this);
		query.id(R.id.putaway_refresh).clicked(new OnClickListener() {
			public void onClick(View v) {
				// Refresh reloads the list for the current receiving; with none open it sends an
				// empty number.
				new Thread(new RXTNoThread(GETLIST,StrReceivingNo)).start();
			}
		});
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_ENTER == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Thread t;
			String strPKG = "";
			switch (v.getId()) {
			case R.id.putaway_pkg:
				strPKG = query.id(R.id.putaway_pkg).getText().toString();
				// Blank or all-space input is rejected, and the check for an open receiving also
				// ignores spaces.
				if (!strPKG.replace(" ", "").equals("")) {
					if (StrReceivingNo.replace(" ", "").equals("")) {
						t = new Thread(new RXTNoThread(GETRECEIVING, strPKG));
						t.start();
					} else {
						t = new Thread(new RXTNoThread(CHECKPID, strPKG,
								StrReceivingNo));
						t.start();
					}
				} else {
					Toast.makeText(PutawayActivity.this, "PackageID is not null.",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.putaway_binno:
				String strBinNNo = query.id(R.id.putaway_binno).getText()
						.toString();
				// The bind uses whatever the package field holds now; that text is not checked for
				// blanks.
				strPKG = query.id(R.id.putaway_pkg).getText().toString();
				if (!StrReceivingNo.replace(" ", "").equals("")) {
					if (!strBinNNo.replace(" ", "").equals("")) {
						t = new Thread(new RXTNoThread(BINDPIDBINNO, strPKG,
								StrReceivingNo, strBinNNo));
						t.start();
					} else {
						Toast.makeText(PutawayActivity.this, "BinNo is not null.",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PutawayActivity.this, "please Scan PKG_ID", Toast.LENGTH_SHORT).show();
				}
				break;
			}

		}
		// Always returns false, so Enter also passes on to the view's default handling.
		return false;
	}

	/**
	 * The constructor used decides which fields are set. Only the four-argument one reads the user
	 * name, which only BINDPIDBINNO uses. For GETLIST the receiving number travels in the
	 * PackageID slot, since that case calls GetList with PackageID.
	 */
	public class RXTNoThread implements Runnable {
		private JSONObject json = null;
		private int type;
		private String PackageID;
		private String ReceivingNo;
		private String BinNo;
		private String User;
		public RXTNoThread(int type, String PackageID) {
			this.type = type;
			this.PackageID = PackageID;
		}

		public RXTNoThread(int type, String PackageID, String ReceivingNo) {
			this.type = type;
			this.PackageID = PackageID;
			this.ReceivingNo = ReceivingNo;
		}

		public RXTNoThread(int type, String PackageID, String ReceivingNo, String BinNO) {
			this.type = type;
			this.PackageID = PackageID;
			this.BinNo = BinNO;
			this.ReceivingNo = ReceivingNo;
			// Null if no user name was saved under "User".
			User = getSharedPreferences("User", Activity.MODE_PRIVATE).getString(
					"UserName", null);
		}

		public void run() {
			// The looper lets this worker thread keep its own message queue; it is quit before
			// Looper.loop(), so the loop returns and the thread ends.
			Looper.prepare();
			Message mess = new Message();
			switch (type) {
			case GETRECEIVING:
				json = CommonMethods.GetReceiving(PackageID);
				mess.arg1 = GETRECEIVING;
				// The JSON object itself is the payload; the handler parses it again from its text
				// form.
				mess.obj = json;
				handler.sendMessage(mess);
				break;
			case CHECKPID:
				json = CommonMethods.CheckPID(PackageID, ReceivingNo);
				mess.arg1 = CHECKPID;
				mess.obj = json;
				handler.sendMessage(mess);
				break;
			case GETLIST:
				json = CommonMethods.GetList(PackageID);
				mess.arg1 = GETLIST;
				mess.obj = json;
				handler.sendMessage(mess);
				break;
			case BINDPIDBINNO:
				json = CommonMethods.BindPIDBinNo(ReceivingNo, PackageID, BinNo,
						User);
				mess.arg1 = BINDPIDBINNO;
				mess.obj = json;
				handler.sendMessage(mess);
				break;
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * Created with the activity on the main thread, so every worker reply is handled there. Each
	 * reply must hold Rows and Msg, or a JSONException skips the whole update.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject json = new JSONObject(msg.obj.toString());
				int rows = json.getInt("Rows");
				String Msg = json.getString("Msg");
				switch (msg.arg1) {
				case GETRECEIVING:
					if (rows == 1) {
						StrReceivingNo = json.getString("ReceivingNo");
						// Once a receiving is found, its package list is loaded at once by a
						// chained GETLIST request.
						new Thread(new RXTNoThread(GETLIST, StrReceivingNo)).start();
					} else if (rows == 0) {
						Toast.makeText(PutawayActivity.this, Msg, Toast.LENGTH_SHORT).show();
						query.id(R.id.putaway_pkg).getEditText().requestFocus();
					}
					break;
				case CHECKPID:
					if (rows == 1) {
						StrReceivingNo = json.getString("ReceivingNo");
						query.id(R.id.putaway_binno).getEditText()
								.requestFocus();
							// A package that passes moves focus to the bin field, and the list is
							// refreshed.
							new Thread(new RXTNoThread(GETLIST,StrReceivingNo)).start();
					} else if (rows == 0) {
						Toast.makeText(PutawayActivity.this, Msg, Toast.LENGTH_SHORT).show();
						query.id(R.id.putaway_pkg).getEditText().requestFocus();
					}
					break;
				case GETLIST:
					if (rows == 1) {
						// A fresh list is built from the PackageID values in Datas and swapped
						// into the adapter. For example, Datas [{PackageID:"A"},{PackageID:"B"}]
						// shows two rows, A then B.
						StrList = new ArrayList<String>();
						JSONArray StrArray = json.getJSONArray("Datas");
						JSONObject strObject;
						for (int i = 0; i < StrArray.length(); i++) {
							strObject = StrArray.getJSONObject(i);
							if (StrList != null) {
								StrList.add(strObject.getString("PackageID"));
							}
						}
						adapter.strList = null;
						adapter.strList = StrList;
						adapter.notifyDataSetChanged();
					} else if (rows == 0) {
						Toast.makeText(PutawayActivity.this, Msg, Toast.LENGTH_SHORT).show();
					}
					break;
				case BINDPIDBINNO:
					if (rows == 1) {

					} else if (rows == 0) {
						// Rows 0 clears only the bin, so the same package can be bound to another
						// bin.
						Toast.makeText(PutawayActivity.this, Msg, Toast.LENGTH_SHORT)
								.show();
						query.id(R.id.putaway_binno).text("").getEditText()
								.requestFocus();;
					} else if (rows == 2) {
						// Rows 2 clears both fields and returns to the package field while keeping
						// the receiving open.
						Toast.makeText(PutawayActivity.this, Msg, Toast.LENGTH_SHORT)
								.show();
						query.id(R.id.putaway_binno).text("");
						query.id(R.id.putaway_pkg).text("").getEditText()
								.requestFocus();
					} else if (rows == 3) {
						// Rows 3 closes the receiving. The list and StrReceivingNo are emptied, so
						// the next package scan starts a new GETRECEIVING lookup.
						StrList = new ArrayList<String>();
						adapter.strList = null;
						adapter.strList = StrList;
						adapter.notifyDataSetChanged();
						StrReceivingNo = "";
						query.id(R.id.putaway_binno).text("");
						query.id(R.id.putaway_pkg).text("").getEditText()
								.requestFocus();
						Toast.makeText(PutawayActivity.this, Msg, Toast.LENGTH_SHORT)
								.show();
					}

					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Shows one package ID per row. strList is public so the handler can swap it before calling
	 * notifyDataSetChanged.
	 */
	public class PutawayAdapter extends BaseAdapter {
		public List<String> strList;
		private TextView putaway_list_item_text;

		public PutawayAdapter(List<String> strList) {
			this.strList = strList;
		}

		public int getCount() {
			return strList.size();
		}

		public Object getItem(int position) {
			return strList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A row is inflated only when no recycled view is passed in. The text is set every
			// time so reused rows show the right ID.
			if (view == null) {
				view = LayoutInflater.from(PutawayActivity.this).inflate(
						R.layout.putaway_list_item, null);
			}
			putaway_list_item_text = (TextView) view
					.findViewById(R.id.putaway_list_item_text);
			putaway_list_item_text.setText(getItem(position).toString());
			return view;
		}

	}
}
