package com.zentarel.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.zentarel.newpda.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Uploads each listed file as its own POST and shows one toast at the end; the success toast is
 * chosen by the state field, not by the returned value.
 */
public class SHPAbnormalPhotoAsyncTask extends AsyncTask<String, Integer, Boolean> {

	ProgressDialog dia;
	String[] FileName;
	String LoadingNo;
	String PalletNo;
	String RecFileRootPath;
	String REQUEST_URL;
	Context currentContext;
	boolean state = true;
	int i;
	String UploadType;
	String ScanBy = "";
	String Url;
	String User;
	String Remark;
	String AbnormalType;
	/**
	 * FromCMD is sent as LoadingNo and FileNo as PKGID; Root is joined directly to each file name,
	 * so it must end with a path separator.
	 */
	public SHPAbnormalPhotoAsyncTask(String FromCMD, String FileNo, String[] Filename,
			String Root, String user, Context current,String abnormalType,String remark) {
		this.LoadingNo = FromCMD;
		this.PalletNo = FileNo;//PalletNo
		this.FileName = Filename;
		this.RecFileRootPath = Root;
		this.User = user;
		this.Remark = remark;
		this.AbnormalType = abnormalType;
		this.currentContext = current;
		this.Url = "http://upload.example:81/PDAManage/PDAScan.ashx";
		android.util.Log.i("doInBackground1", "doInBackground");
	}

	protected void onPreExecute() {// 预处理
		Log.i("onPreExecute", "onPreExecute");
		dia = ProgressDialog.show(currentContext, "",
				this.currentContext.getResources().getString(R.string.uploading));// 显示进度框
	}

	protected void onPostExecute(Boolean Result) {
		Log.i("onPostExecute", "onPostExecute" + Result);
		if (Result) {
			try {
				Log.i("doInBackground", "Result");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		dia.dismiss();// 关闭进度框
		if (state) {
			Toast.makeText(currentContext,
					this.currentContext.getResources().getString(R.string.Uploaded_successfully),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(currentContext,
					this.currentContext.getResources().getString(R.string.Upload_failed),
					Toast.LENGTH_SHORT).show();
		}
	}

	protected Boolean doInBackground(String... urls) {
		Log.i("doInBackground", "doInBackground" + urls.length);

		for(int i=0;i<urls.length;i++){
			Log.e("params" + i, urls[i]);
		}
		// Result is never changed, so doInBackground always returns false and the Result branch in
		// onPostExecute never runs.
		Boolean Result = false;
		// state is set false by any failed file and never set back, so the toast reports success
		// only when every upload succeeded. An empty FileName array leaves state true.
		for (int f = 0; f < this.FileName.length; f++) {
			Log.e("fileRootPath", "" + this.FileName[f]);
			try {
				HttpClient httpclient = new DefaultHttpClient();
				httpclient.getParams().setParameter(
						CoreProtocolPNames.PROTOCOL_VERSION,
						HttpVersion.HTTP_1_1);
				// Prepare a request object

				REQUEST_URL = this.Url;
				// Remark and the file name are URL encoded; for the other values only spaces are
				// escaped below.
				REQUEST_URL = REQUEST_URL + "?LoadingNo="+this.LoadingNo+"&Remark="+encodeParam(this.Remark)+"&PKGID="+this.PalletNo + "&FileName="
						+ encodeParam(this.FileName[f]) + "&ScanBy=" + this.User
						+ "&ActionType=UpLoadAbnormalPhot"
						+"&AbnormalType="+this.AbnormalType;

				REQUEST_URL = REQUEST_URL.replaceAll(" ", "%20");
				HttpPost httppost = new HttpPost(REQUEST_URL.toString().trim());
				File file = new File(this.RecFileRootPath + this.FileName[f]);
				FileEntity reqEntity = new FileEntity(file, "binary/octet-stream");
				httppost.setEntity(reqEntity);

				// Execute the request
				HttpResponse response;
				response = httpclient.execute(httppost);
				// Examine the response status
				if (response.getStatusLine().getStatusCode() == 200) {
					// A 200 reply counts as success unless the JSON result is other than "Y".
					HttpEntity resEntity = response.getEntity();
					// Only read and consume the content if the response has an entity
					if (resEntity != null) {
						String result = EntityUtils.toString(resEntity);
						JSONObject json = new JSONObject(result);
						String jsons = json.getString("result").toString();
						android.util.Log.i("doInBackground", "Return Json"
								+ jsons);
						if (jsons.equals("Y")) {
							Log.i("AsyncTask", "Success");
						} else {
							Log.i("AsyncTask", "Fails");
							this.state = false;
						}
						// shutdown below is skipped when an exception is thrown, so a failed
						// request leaves its client open.
						resEntity.consumeContent();
					}
				} else {
					this.state = false;
				}
				// When HttpClient instance is no longer needed,
				// shut down the connection manager to ensure
				// immediate deallocation of all system resources
				httpclient.getConnectionManager().shutdown();
			} catch (Exception e) {
				Log.e("e", e.toString());
				e.printStackTrace();
				this.state = false;
			}
		}
		// With an empty FileName array REQUEST_URL is still null, so it is logged as text.
		Log.e("url", "" + this.REQUEST_URL);
		return Result;
	}

	static String encodeParam(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
	}
}
