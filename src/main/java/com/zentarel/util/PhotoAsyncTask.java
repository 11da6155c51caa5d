/*
 * Uploads photo files from one folder to a warehouse server, sending one HTTP POST per file with
 * the raw file bytes as the body and the metadata in the query string. A constructor fixes the
 * endpoint and the metadata fields, and the branch number i picks which query parameters are built
 * and how the reply is read: branches 0 and 1 expect a JSON object whose result is "Y", the others
 * a JSON array whose first element holds Rows. onPreExecute shows a progress dialog.
 * doInBackground then works through the files on a worker thread and clears the shared state flag
 * on any failure. onPostExecute dismisses the dialog and shows a success or failure toast chosen
 * from that flag.
 */
package com.zentarel.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.zentarel.newpda.R;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The String arguments passed to execute are only written to the log. The outcome reaches the UI
 * through the state field, which onPostExecute reads after doInBackground has finished.
 */
public class PhotoAsyncTask extends AsyncTask<String, Integer, Boolean> {
    /**
     * Rebuilt from Url for every file, so after the loop it holds the last file's URL, which the
     * final log line prints.
     */
    String REQUEST_URL;
    /**
     * Created in onPreExecute and dismissed in onPostExecute. AsyncTask runs both on the UI thread
     * in that order, so dia is always set before it is dismissed.
     */
    ProgressDialog dia;
    /**
     * 上下文
     */
    Context currentContext;
    //拍照获得的图片路径
    String RecFileRootPath;
    /**
     * Starts true and is set to false by any file whose request fails, is refused or throws, and
     * never set back, so the success toast means every file was accepted. An empty FileName
     * leaves it true.
     */
    boolean state = true;
    //正常入库入库单号
    String ReceivingNo;
    //拍照图片名称
    String[] FileName;
    //托盘号码
    String PalletNo;
    /**
     * The endpoint is fixed by whichever constructor ran. Each branch appends its query string to
     * a copy held in REQUEST_URL, so Url itself stays the same for every file.
     */
    String Url;
    //操作人员
    String User;
    //异常收货异常类型
    String AbnormalType;
    /**
     * Remark and AbnormalType are reused. The abnormal-receiving constructor stores the remark
     * text and abnormal type here. The nine-argument constructor stores its mac and DateType
     * arguments here instead; branches 5 and 6 send them as Mac and DateType, and branch 7 sends
     * Remark as Mac. Constructors that set neither leave them null, and string concatenation then
     * puts the text null into the query.
     */
    String Remark;
    String UploadType;
    /**
     * Selects the branch in doInBackground: 0, 1, 2, 3, 5, 6 or 7. Any other value sends no
     * request, leaves state true and still shows the success toast. The caller passes i separately
     * from the other fields, so it must pair it with a constructor that fills the fields that
     * branch reads.
     */
    int i;
    boolean isDbill = false;
    /**
     * These start as empty strings, so a branch that reads them after one of the receiving
     * constructors sends empty values rather than null.
     */
    String TruckOrder = "", PKGID = "", ScanBy = "";

    /**
     * Sets the same fields as the seven-argument shipping constructor, plus isDbill, but targets
     * PDAScanD.ashx instead of PDAScan.ashx. Remark and AbnormalType stay null here, so branches 5
     * and 6 would send Mac=null and DateType=null, and branch 7 Mac=null.
     */
    public PhotoAsyncTask(String TruckOrder, String PKGID, String ScanBy, int i,
                          Context context, String[] filename, String fileRootPath, boolean IsDbill) {
        this.isDbill = IsDbill;
        this.TruckOrder = TruckOrder;
        this.currentContext = context;
        this.PKGID = PKGID;
        this.FileName = filename;
        this.i = i;
        this.RecFileRootPath = fileRootPath;
        this.ScanBy = ScanBy;
        Url = "http://wms-server.example:81/PDAManage/PDAScanD.ashx";
        Log.i("doInBackground3", "doInBackground");
    }

    /**
     * Receiving-photo constructor. It is the only one that sets UploadType, which the i == 0
     * branch trims. Using the i == 0 branch with any other constructor throws NullPointerException
     * inside the try, so each file is skipped and the failure toast is shown.
     */
    public PhotoAsyncTask(String receivingno, String palletno, String[] filename,
                          String fileRootPath, String AccountName, Context context,
                          String UploadType, int i) {
        this.i = i;
        this.ReceivingNo = receivingno;
        this.PalletNo = palletno;
        this.FileName = filename;
        this.RecFileRootPath = fileRootPath;
        this.User = AccountName;
        this.currentContext = context;
        this.UploadType = UploadType;
        Url = "http://wms-server.example:81/PDAManage/HighPalletPhoto.aspx";
        Log.i("doInBackground2", "doInBackground");
    }

    /**
     * 异常图片上传
     *
     * @param receivingno
     * @param palletno
     * @param filename
     * @param fileRootPath
     * @param User
     * @param context
     * @param i
     * @param AbnormalType
     * @param Remark
     */
    public PhotoAsyncTask(String receivingno, String palletno, String[] filename,
                          String fileRootPath, String User, Context context,
                          int i, String AbnormalType, String Remark) {
        // The parameter order differs from the receiving constructor: here i comes before
        // AbnormalType and Remark. That order, together with the parameter count, is what tells
        // the two overloads apart.
        this.i = i;
        this.ReceivingNo = receivingno;
        this.PalletNo = palletno;
        this.FileName = filename;
        this.RecFileRootPath = fileRootPath;
        this.User = User;
        this.Remark = Remark;
        this.AbnormalType = AbnormalType;
        this.currentContext = context;
        Url = "http://wms-server.example:81/PDAManage/HKRecAbnormal.ashx";
        Log.i("doInBackground1", "doInBackground");
    }

    /**
     * Differs from the eight-argument constructor only in its endpoint and in leaving isDbill
     * false. Java picks this overload when no boolean is passed.
     */
    public PhotoAsyncTask(String TruckOrder, String PKGID, String ScanBy, int i,
                          Context context, String[] filename, String fileRootPath) {
        this.TruckOrder = TruckOrder;
        this.currentContext = context;
        this.PKGID = PKGID;
        this.FileName = filename;
        this.i = i;
        this.RecFileRootPath = fileRootPath;
        this.ScanBy = ScanBy;
        Url = "http://wms-server.example:81/PDAManage/PDAScan.ashx";
        Log.i("doInBackground3", "doInBackground");
    }

    /**
     * DateType is stored in AbnormalType and mac in Remark, so branches 5 and 6 send both values
     * and branch 7 sends only Mac. It shares the PDAScan.ashx endpoint with the seven-argument
     * constructor.
     */
    public PhotoAsyncTask(String TruckOrder, String PKGID, String DateType, String mac, String ScanBy,
                          int i, Context context, String[] filename, String fileRootPath) {
        this.TruckOrder = TruckOrder;
        this.currentContext = context;
        this.PKGID = PKGID;
        this.FileName = filename;
        this.AbnormalType = DateType;
        this.Remark = mac;
        this.i = i;
        this.RecFileRootPath = fileRootPath;
        this.ScanBy = ScanBy;
        Url = "http://wms-server.example:81/PDAManage/PDAScan.ashx";
        Log.i("doInBackground3", "doInBackground");
    }

    /**
     * Runs on the UI thread before doInBackground starts. The dialog is shown with currentContext
     * and stays up until onPostExecute dismisses it.
     */
    @Override
    protected void onPreExecute() {
        Log.i("onPreExecute", "onPreExecute");
        dia = ProgressDialog.show(currentContext, "", currentContext.getResources().getString(R.string.uploading));
    }

    /**
     * Runs on the UI thread after doInBackground returns. The toast is chosen from state, which
     * the worker thread cleared on any failed file; the Result argument does not decide it.
     */
    @Override
    protected void onPostExecute(Boolean Result) {
        Log.i("onPostExecute", "onPostExecute" + Result);
        if (Result) {
            try {
                Log.i("doInBackground", "Result");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dia.dismiss();
        if (state) {
            Toast.makeText(currentContext, currentContext.getResources().getString(R.string.Uploaded_successfully), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(currentContext, currentContext.getResources().getString(R.string.Upload_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on a worker thread. Each branch sends its files one at a time in array order, each with
     * its own HttpClient, and catches every exception per file. One failure therefore clears
     * state, but the remaining files are still tried.
     */
    @Override
    protected Boolean doInBackground(String... params) {
        Log.i("doInBackground", "doInBackground" + params.length);
        int j;
        for (j = 0; j < params.length; j++) {
            Log.e("params" + j, params[j]);
        }
        Boolean result = false;
        //正常入库图片上传
        if (i == 0) {
            for (j = 0; j < FileName.length; j++) {
                Log.e("fileRootPath", "" + FileName[j]);
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    httpclient.getParams().setParameter(
                            org.apache.http.params.CoreProtocolPNames.PROTOCOL_VERSION,
                            HttpVersion.HTTP_1_1);
                    // Reset from Url on each pass so that the previous file's query is not carried
                    // into the next one.
                    REQUEST_URL = Url;
                    // Example: ReceivingNo R1, PalletNo P1, FileName[j] a.jpg, User u and
                    // UploadType " HP " give Url plus
                    // ?ReceivingNo=R1&palletno=P1&FileName=a.jpg&User=u&UploadType=HP. Only
                    // UploadType is trimmed; the other values go in exactly as given.
                    REQUEST_URL = REQUEST_URL + "?ReceivingNo=" + ReceivingNo + "&palletno=" + PalletNo + "&FileName=" + FileName[j] + "&User=" + User + "&UploadType=" + UploadType.trim();
                    // Only spaces are escaped. This step is done only in the i == 0 branch, and
                    // the other branches pass raw spaces (outside the encoded Remark of i == 1) to
                    // HttpPost, which rejects them as an illegal URI.
                    REQUEST_URL = REQUEST_URL.replaceAll(" ", "%20");
                    HttpPost httppost = new HttpPost(REQUEST_URL.toString()
                            .trim());
                    // 设置上传实体
                    File file = new File(RecFileRootPath + FileName[j]);
                    FileEntity reqEntity = new FileEntity(file,
                            "binary/octet-stream");
                    httppost.setEntity(reqEntity);
                    // Blocks until the reply arrives. A missing file or a network error fails
                    // inside this try, and the catch below clears state for this file.
                    HttpResponse response = httpclient.execute(httppost);
                    int statusCode = response.getStatusLine().getStatusCode();
                    // A 200 reply counts as success for state unless the JSON result is other
                    // than "Y".
                    if (statusCode == HttpStatus.SC_OK) {
                        HttpEntity resEntity = response.getEntity();
                        // A 200 reply with no entity leaves state unchanged, so it counts as
                        // success.
                        if (resEntity != null) {
                            String uploadResult = EntityUtils.toString(resEntity);
                            // If the body is not a JSON object with "result", this throws. That
                            // sets state to false and skips the client shutdown for this file.
                            JSONObject jsonObject = new JSONObject(uploadResult);
                            String jsonData = jsonObject.getString("result").toString();
                            Log.i("doInBackground", "Return Json" + jsonData);
                            // The comparison is case-sensitive, so a result of y or YES counts as
                            // a failure.
                            if (jsonData.equals("Y"))
                                Log.i("AsyncTask", "Success");
                            else {
                                Log.i("AsyncTask", "Fails");
                                state = false;
                            }
                            // 销毁实体
                            resEntity.consumeContent();
                        }
                    } else {
                        state = false;
                    }
                    // Frees this file's client before the next pass of the loop creates a new one.
                    httpclient.getConnectionManager().shutdown();
                } catch (Exception e) {
                    state = false;
                    Log.e("e", e.toString());
                    e.printStackTrace();
                }
            }
        } else if (i == 1) {
            // Abnormal-receiving branch. It sends the same file body as branch 0, but the first
            // parameter is spelled receivingno here and ReceivingNo in branch 0, and UploadType is
            // not read.
            for (j = 0; j < FileName.length; j++) {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    httpclient.getParams().setParameter(
                            org.apache.http.params.CoreProtocolPNames.PROTOCOL_VERSION,
                            HttpVersion.HTTP_1_1);
                    REQUEST_URL = Url;
                    // The Actiontype value is sent exactly as written. The server matches on it,
                    // so its spelling must stay as is. The typed Remark is URL encoded.
                    REQUEST_URL = REQUEST_URL + "?receivingno=" + ReceivingNo + "&palletno=" + PalletNo + "&FileName=" + FileName[j] + "&User=" + User + "&Actiontype=UpHKRecAbormalPhoto&Remark=" + SHPAbnormalPhotoAsyncTask.encodeParam(Remark) + "&AbnormalType=" + AbnormalType;
                    HttpPost httppost = new HttpPost(REQUEST_URL);

                    // 设置上传实体
                    File file = new File(RecFileRootPath + FileName[j]);
                    FileEntity reqEntity = new FileEntity(file, "binary/octet-stream");
                    httppost.setEntity(reqEntity);
                    // Sets a Content-Encoding header with the value binary/octet-stream on the
                    // request. Doing this after setEntity still takes effect, because execute
                    // sends this same entity object.
                    reqEntity.setContentEncoding("binary/octet-stream");
                    HttpResponse response = httpclient.execute(httppost);
                    int statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode == HttpStatus.SC_OK) {
                        HttpEntity resEntity = response.getEntity();
                        if (resEntity != null) {
                            String uploadResult = EntityUtils.toString(resEntity);
                            JSONObject jsonObject = new JSONObject(uploadResult);
                            String jsonData = jsonObject.getString("result").toString();
                            if (jsonData.equals("Y"))
                                Log.i("AsyncTask", "Success");
                            else {
                                Log.i("AsyncTask", "Fails");
                                state = false;
                            }
                            resEntity.consumeContent();
                        }
                    } else {
                        state = false;
                    }
                    httpclient.getConnectionManager().shutdown();
                } catch (Exception e) {
                    state = false;
                    Log.e("e", e.toString());
                    e.printStackTrace();
                }
            }
        } else if (i == 5) {
            for (j = 0; j < FileName.length; j++) {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    httpclient.getParams().setParameter(
                            org.apache.http.params.CoreProtocolPNames.PROTOCOL_VERSION,
                            HttpVersion.HTTP_1_1);
                    REQUEST_URL = Url;
                    // Example: the nine-argument constructor given T1, K1, D, M and S for
                    // TruckOrder, PKGID, DateType, mac and ScanBy, with file a.jpg, gives Url plus
                    // ?TruckOrder=T1&PKGID=K1&FileName=a.jpg&ScanBy=S&Mac=M&DateType=D&Actiontype=Shipping_AbnormalUploadPhoto.
                    REQUEST_URL = REQUEST_URL + "?TruckOrder=" + TruckOrder + "&PKGID=" + PKGID + "&FileName=" + FileName[j] + "&ScanBy=" + ScanBy +
                            "&Mac=" + Remark + "&DateType=" + AbnormalType + "&Actiontype=Shipping_AbnormalUploadPhoto";
                    HttpPost httppost = new HttpPost(REQUEST_URL);

                    // 设置上传实体
                    File file = new File(RecFileRootPath + FileName[j]);
                    FileEntity reqEntity = new FileEntity(file, "binary/octet-stream");
                    httppost.setEntity(reqEntity);
                    reqEntity.setContentEncoding("binary/octet-stream");
                    HttpResponse response = httpclient.execute(httppost);
                    int statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode == HttpStatus.SC_OK) {
                        HttpEntity resEntity = response.getEntity();
                        if (resEntity != null) {
                            String uploadResult = EntityUtils.toString(resEntity);
                            // Branches 5, 6, 7, 2 and 3 expect a JSON array whose first object has
                            // an integer "Rows". An empty array or an object at the top level
                            // throws, and the file is skipped with state set to false.
                            JSONArray jsonArray = new JSONArray(uploadResult);
                            JSONObject strObject = jsonArray.getJSONObject(0);
                            int rows = strObject.getInt("Rows");
                            // A Rows value other than 0 or 1 logs nothing and leaves state as is.
                            if (rows == 1)
                                Log.i("AsyncTask", "Success");
                            else if (rows == 0) {
                                Log.i("AsyncTask", "Fails");
                                state = false;
                            }
                            resEntity.consumeContent();
                        }
                    } else {
                        state = false;
                    }
                    httpclient.getConnectionManager().shutdown();
                } catch (Exception e) {
                    state = false;
                    Log.e("e", e.toString());
                    e.printStackTrace();
                }
            }
        } else if (i == 7) {
            for (j = 0; j < FileName.length; j++) {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    httpclient.getParams().setParameter(
                            org.apache.http.params.CoreProtocolPNames.PROTOCOL_VERSION,
                            HttpVersion.HTTP_1_1);
                    REQUEST_URL = Url;
                    // Reuses the shipping fields under other names: TruckOrder goes out as TaskNo
                    // and PKGID as RowsID. The caller must therefore pass the task number and row
                    // id in those two constructor arguments.
                    REQUEST_URL = REQUEST_URL + "?TaskNo=" + TruckOrder + "&RowsID=" + PKGID + "&FileName=" + FileName[j] + "&ScanBy=" + ScanBy +
                            "&Mac=" + Remark + "&Actiontype=SpecialTasksUploadPhoto";
                    HttpPost httppost = new HttpPost(REQUEST_URL);

                    // 设置上传实体
                    File file = new File(RecFileRootPath + FileName[j]);
                    FileEntity reqEntity = new FileEntity(file, "binary/octet-stream");
                    httppost.setEntity(reqEntity);
                    reqEntity.setContentEncoding("binary/octet-stream");
                    HttpResponse response = httpclient.execute(httppost);
                    int statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode == HttpStatus.SC_OK) {
                        HttpEntity resEntity = response.getEntity();
                        if (resEntity != null) {
                            String uploadResult = EntityUtils.toString(resEntity);
                            JSONArray jsonArray = new JSONArray(uploadResult);
                            JSONObject strObject = jsonArray.getJSONObject(0);
                            int rows = strObject.getInt("Rows");
                            if (rows == 1)
                                Log.i("AsyncTask", "Success");
                            else if (rows == 0) {
                                Log.i("AsyncTask", "Fails");
                                state = false;
                            }
                            resEntity.consumeContent();
                        }
                    } else {
                        state = false;
                    }
                    httpclient.getConnectionManager().shutdown();
                } catch (Exception e) {
                    state = false;
                    Log.e("e", e.toString());
                    e.printStackTrace();
                }
            }
        } else if (i == 6) {
            for (j = 0; j < FileName.length; j++) {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    httpclient.getParams().setParameter(
                            org.apache.http.params.CoreProtocolPNames.PROTOCOL_VERSION,
                            HttpVersion.HTTP_1_1);
                    REQUEST_URL = Url;
                    // Same query as branch 5 except that Actiontype is
                    // Shipping_AbnormalFeedbackUploadPhoto, and the reply is read the same way.
                    REQUEST_URL = REQUEST_URL + "?TruckOrder=" + TruckOrder + "&PKGID=" + PKGID + "&FileName=" + FileName[j] + "&ScanBy=" + ScanBy +
                            "&Mac=" + Remark + "&DateType=" + AbnormalType + "&Actiontype=Shipping_AbnormalFeedbackUploadPhoto";
                    HttpPost httppost = new HttpPost(REQUEST_URL);

                    // 设置上传实体
                    File file = new File(RecFileRootPath + FileName[j]);
                    FileEntity reqEntity = new FileEntity(file, "binary/octet-stream");
                    httppost.setEntity(reqEntity);
                    reqEntity.setContentEncoding("binary/octet-stream");
                    HttpResponse response = httpclient.execute(httppost);
                    int statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode == HttpStatus.SC_OK) {
                        HttpEntity resEntity = response.getEntity();
                        if (resEntity != null) {
                            String uploadResult = EntityUtils.toString(resEntity);
                            JSONArray jsonArray = new JSONArray(uploadResult);
                            JSONObject strObject = jsonArray.getJSONObject(0);
                            int rows = strObject.getInt("Rows");
                            if (rows == 1)
                                Log.i("AsyncTask", "Success");
                            else if (rows == 0) {
                                Log.i("AsyncTask", "Fails");
                                state = false;
                            }
                            resEntity.consumeContent();
                        }
                    } else {
                        state = false;
                    }
                    httpclient.getConnectionManager().shutdown();
                } catch (Exception e) {
                    state = false;
                    Log.e("e", e.toString());
                    e.printStackTrace();
                }
            }
        } else if (i == 2) {
            for (j = 0; j < FileName.length; j++) {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    httpclient.getParams().setParameter(
                            org.apache.http.params.CoreProtocolPNames.PROTOCOL_VERSION,
                            HttpVersion.HTTP_1_1);
                    REQUEST_URL = Url;
                    // Reads only the order, package, file name and scanner, never Remark or
                    // AbnormalType. The seven- or eight-argument constructor therefore fills
                    // everything this branch needs.
                    REQUEST_URL = REQUEST_URL + "?TruckOrder=" + TruckOrder + "&PKGID=" + PKGID + "&FileName=" + FileName[j] +
                            "&ScanBy=" + ScanBy + "&Actiontype=Shipping_Shipping_UploadPhoto";
                    HttpPost httppost = new HttpPost(REQUEST_URL);
                    // 设置上传实体
                    File file = new File(RecFileRootPath + FileName[j]);
                    FileEntity reqEntity = new FileEntity(file, "binary/octet-stream");
                    httppost.setEntity(reqEntity);
                    reqEntity.setContentEncoding("binary/octet-stream");
                    HttpResponse response = httpclient.execute(httppost);
                    int statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode == HttpStatus.SC_OK) {
                        HttpEntity resEntity = response.getEntity();
                        if (resEntity != null) {
                            String uploadResult = EntityUtils.toString(resEntity);
                            JSONArray jsonArray = new JSONArray(uploadResult);
                            JSONObject strObject = jsonArray.getJSONObject(0);
                            int rows = strObject.getInt("Rows");
                            if (rows == 1)
                                Log.i("AsyncTask", "Success");
                            else if (rows == 0) {
                                Log.i("AsyncTask", "Fails");
                                state = false;
                            }
                            resEntity.consumeContent();
                        }
                    } else {
                        state = false;
                    }
                    httpclient.getConnectionManager().shutdown();
                } catch (Exception e) {
                    state = false;
                    Log.e("e", e.toString());
                    e.printStackTrace();
                }
            }
        } else if (i == 3) {
            for (j = 0; j < FileName.length; j++) {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    httpclient.getParams().setParameter(
                            org.apache.http.params.CoreProtocolPNames.PROTOCOL_VERSION,
                            HttpVersion.HTTP_1_1);
                    REQUEST_URL = Url;
                    // Same Actiontype as branch 2, but TruckOrder is sent under the name LoadingNo
                    // instead of TruckOrder.
                    REQUEST_URL = REQUEST_URL + "?LoadingNo=" + TruckOrder + "&PKGID=" + PKGID + "&FileName=" + FileName[j] + "&ScanBy=" + ScanBy +
                            "&Actiontype=Shipping_Shipping_UploadPhoto";
                    HttpPost httppost = new HttpPost(REQUEST_URL);
                    // 设置上传实体
                    File file = new File(RecFileRootPath + FileName[j]);
                    FileEntity reqEntity = new FileEntity(file, "binary/octet-stream");
                    httppost.setEntity(reqEntity);
                    reqEntity.setContentEncoding("binary/octet-stream");
                    HttpResponse response = httpclient.execute(httppost);
                    int statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode == HttpStatus.SC_OK) {
                        HttpEntity resEntity = response.getEntity();
                        if (resEntity != null) {
                            String uploadResult = EntityUtils.toString(resEntity);
                            JSONArray jsonArray = new JSONArray(uploadResult);
                            JSONObject strObject = jsonArray.getJSONObject(0);
                            int rows = strObject.getInt("Rows");
                            if (rows == 1)
                                Log.i("AsyncTask", "Success");
                            else if (rows == 0) {
                                Log.i("AsyncTask", "Fails");
                                state = false;
                            }
                            resEntity.consumeContent();
                        }
                    } else {
                        state = false;
                    }
                    httpclient.getConnectionManager().shutdown();
                } catch (Exception e) {
                    state = false;
                    Log.e("e", e.toString());
                    e.printStackTrace();
                }
            }
        }
        // Logs only the URL of the last file attempted. With an empty FileName or an unknown i,
        // REQUEST_URL is still null, so it is logged as text.
        Log.e("url", "" + REQUEST_URL);
        return result;
    }
}
