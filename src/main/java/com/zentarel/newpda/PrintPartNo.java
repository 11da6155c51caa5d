/*
 * Sends a scanned label number and a chosen printer to a SOAP print service and shows the outcome.
 * At startup PrinterThread fetches the printer list off the main thread, and its handler fills
 * printlist and spinner1. Pressing Enter in print_edit then starts GetPrinterListThread. That
 * thread reads the text and the selected printer's value, calls getRemoteInfo on its worker
 * thread, and hands the reply string to a handler that turns it into a message. printlist is
 * shared state: the first handler writes it and the second thread's constructor reads it, so
 * printing depends on the list load having finished.
 */
package com.zentarel.newpda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zentarel.Adapter.PrintListAdapter;
import com.zentarel.Common.CommonMethods;
import com.zentarel.Common.CommonPDA;
import com.zentarel.Entity.Print;
import com.zentarel.util.MyToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import com.zentarel.Common.Common;

@SuppressLint("DefaultLocale")
public class PrintPartNo extends Activity {
	private static final String Tag = "PrintPartNo";
	private Spinner spinner1;
	private EditText print_edit;
	private TextView printtip;
	/**
	 * Filled by PrinterThread's handler on the main thread; null until the printer list has
	 * arrived.
	 */
	List<Print> printlist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Tag", "PrintPartNo");
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.printpartno);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		print_edit = (EditText) findViewById(R.id.print_edit);
		printtip  = (TextView) findViewById(R.id.printtip);
		// Started before the key listener is set, so the spinner stays empty until this reply is
		// handled.
		new Thread(new PrinterThread()).start();

		print_edit.setOnKeyListener(new OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// Spaces are stripped before the empty check, so a scan made only of blanks
					// counts as empty.
					if (print_edit.getText().toString().replace(" ", "")
							.equals("")) {
						Toast.makeText(PrintPartNo.this, getResources().getString(R.string.P_scanprintlabel),
								Toast.LENGTH_SHORT).show();
					} else if (spinner1.getSelectedItemId() < 0) {
						Toast.makeText(PrintPartNo.this, getResources().getString(R.string.P_print),
								Toast.LENGTH_SHORT).show();
					} else {
						// getSelectedItemId is negative when nothing is selected, which the branch
						// above catches; only with text and a printer is the label sent.
						new Thread(new GetPrinterListThread()).start();
					}
					// Returning true consumes the Enter press so the EditText does not also act on
					// it.
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Its constructor runs on the main thread when Enter is pressed. The label text and printer
	 * value are captured at that moment, and the Handler field is bound to the main looper.
	 */
	public class GetPrinterListThread extends Thread {
		String ReceivingNo;
		String serverPath;
		String json = null;

		public GetPrinterListThread() {
			ReceivingNo = print_edit.getText().toString();
			// The selected item id is used directly as an index into printlist, so it must equal
			// the item's position. The long becomes an int through its string form, e.g. 2L gives
			// "2", which gives 2.
			serverPath = printlist.get(
					Integer.parseInt(spinner1.getSelectedItemId() + ""))
					.getValue();
		}

		public void run() {
			// A looper is prepared on this worker thread and quit before Looper.loop(), so the loop
			// returns and the thread ends once the message is sent.
			Looper.prepare();
			// Blocking network call. A transport failure comes back as the string "ERROR", which
			// the handler shows as Print_Error.
			json = getRemoteInfo(ReceivingNo, serverPath);
			Message mess = new Message();
			// The empty message only signals completion; the handler reads the reply from the json
			// field.
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Runs on the main thread, where this thread object is built. The reply is
				// upper-cased so "ok" and "OK" match alike; any reply other than the four known
				// codes leaves the tip text unchanged.
				json = json.toUpperCase();
				String tipstring = "";
				if (json.equals("OK")) {
					tipstring = getResources().getString(R.string.Print_ok);
					MyToast.showToast(PrintPartNo.this, Toast.LENGTH_SHORT,
							tipstring);
					printtip.setText(tipstring);
				} else if (json.equals("NODATA")) {
					tipstring = getResources().getString(R.string.Print_NoData);
					MyToast.showToast(PrintPartNo.this, Toast.LENGTH_SHORT,
							tipstring);
					printtip.setText(tipstring);

				} else if (json.equals("ERROR")) {
					tipstring = getResources().getString(R.string.Print_Error);
					MyToast.showToast(PrintPartNo.this, Toast.LENGTH_SHORT,
							tipstring);
					printtip.setText(tipstring);
				} else if (json.equals("NOPRINTER")) {
					tipstring = getResources().getString(R.string.Print_NoPrinter);
					MyToast.showToast(PrintPartNo.this, Toast.LENGTH_SHORT,
							tipstring);
					printtip.setText(tipstring);
				}
				// The text is selected so the next scan overwrites it instead of appending to it.
				print_edit.selectAll();
				print_edit.setFocusable(true);
				print_edit.requestFocus();
			};
		};
	}

	/**
	 * Built in onCreate on the main thread, so its handler delivers the printer list to the UI
	 * thread.
	 */
	public class PrinterThread extends Thread {
		JSONObject json = null;

		public void run() {
			Looper.prepare();
			json = CommonMethods.GetPrinterList(PrintPartNo.this);

			Message mess = new Message();
			// A null result from GetPrinterList is reported as ERROR and shown as a no-internet
			// toast.
			if (json != null) {
				mess.arg1 = Common.SUCCESS;
			} else {
				mess.arg1 = Common.ERROR;
			}
			handler.sendMessage(mess);
			Looper.myLooper().quit();
			Looper.loop();
		}

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == Common.SUCCESS) {
					try {
						// Printer entries come from the Datas array. If the array is missing,
						// JSONException is thrown, and printlist and the spinner stay as they
						// were.
						printlist = CommonPDA.getPrintlist(json
								.getJSONArray("Datas"));
						PrintListAdapter adapter = new PrintListAdapter(
								PrintPartNo.this, printlist);
						spinner1.setAdapter(adapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (msg.arg1 == Common.ERROR) {
					Toast.makeText(PrintPartNo.this, getResources().getString(R.string.No_Internet),
							Toast.LENGTH_SHORT).show();
				}
			};
		};

	}

	/**
	 * Builds a SOAP 1.0 request for the ProductLableReports operation, carrying the label number
	 * and printer path, and returns the first property of the response body as text. dotNet makes
	 * ksoap2 format the parameters the way .NET web services read them.
	 */
	public String getRemoteInfo(String ReceivingNo, String serverPath) {
		String nameSpace = "http://tempuri.org/";
		String op = "ProductLableReports";
		String url = "http://www.pda-service.example/ServicesData/LabelData.asmx";

		String soapAction = "http://tempuri.org/ProductLableReports";

		SoapObject rpc = new SoapObject(nameSpace, op);
		rpc.addProperty("op", op);
		rpc.addProperty("ReceivingNo", ReceivingNo);
		rpc.addProperty("serverPath", serverPath);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);

		HttpTransportSE transport = new HttpTransportSE(url);
		try {
			// 调用WebService
			transport.call(soapAction, envelope);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception during the call maps to "ERROR", one of the four codes the handler
			// recognises.
			return "ERROR";
		}

		// 获取返回的数据
		SoapObject object = (SoapObject) envelope.bodyIn;

		// 获取返回的结果
		return object.getProperty(0).toString();

	}
}
