/*
 * Sends one project action record to the server as a JSON body and tells the user whether it was
 * recorded. The constructor keeps the model and the context, and onPreExecute shows a progress
 * dialog. doInBackground serializes the model with Gson and posts it once. onPostExecute then
 * dismisses the dialog and shows a toast chosen from the state flag, which doInBackground clears
 * on a failure.
 */
package com.zentarel.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zentarel.Model.ProjectActionModel;
import com.zentarel.newpda.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The String arguments passed to execute are only logged; the outcome reaches the UI through
 * state.
 */
public class ProjectActionAsyncTask extends AsyncTask<String, Integer, Boolean> {
    String REQUEST_URL;
    ProgressDialog dia;
    /**
     * 上下文
     */
    Context currentContext;
    /**
     * Starts true and is set to false when the server returns an error status or Rows 0, or the
     * request throws, so the failure toast is shown in those cases.
     */
    boolean state = true;
    /**
     * Kept by reference and serialized only in doInBackground, so the server receives the model as
     * it stands when the task runs.
     */
    private ProjectActionModel _action;
    String Url;

    public ProjectActionAsyncTask(ProjectActionModel action, Context context) {
        this._action = action;
        Url = "http://wms-server.example:81/PDAManage/ProjectActionTrace.ashx";
        this.currentContext = context;
        Log.i("doInBackground3", "doInBackground");
    }

    @Override
    protected void onPreExecute() {
        Log.i("onPreExecute", "onPreExecute");
        dia = ProgressDialog.show(currentContext, "", currentContext.getResources().getString(R.string.ProjectActionTrace));
    }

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
        // Reads state only after doInBackground has returned, and AsyncTask calls this on the UI
        // thread, so the toast reflects the finished request.
        dia.dismiss();
        if (state) {
            Toast.makeText(currentContext, currentContext.getResources().getString(R.string.TraceSuccess), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(currentContext, currentContext.getResources().getString(R.string.TraceFailed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        Log.i("doInBackground", "doInBackground" + params.length);
        for (int j = 0; j < params.length; j++) {
            Log.e("params" + j, params[j]);
        }
        Boolean result = false;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            httpclient.getParams().setParameter(
                    org.apache.http.params.CoreProtocolPNames.PROTOCOL_VERSION,
                    HttpVersion.HTTP_1_1);
            REQUEST_URL = Url + "?ActionType=InsertInfo";
            REQUEST_URL = REQUEST_URL.replaceAll(" ", "%20");
            HttpPost httppost = new HttpPost(REQUEST_URL.toString()
                    .trim());
            //设置上传实体【使用GSON 】
            Gson gson = new Gson();
            // A null model serializes to the text null, which is still posted.
            String postdata = gson.toJson(_action);
            // The charset given here decides the body bytes. This constructor also sets a
            // text/plain content type, so setContentType must come after it for application/json
            // to be sent.
            StringEntity reqEntity = new StringEntity(postdata, "utf-8");
            // Adds a Content-Encoding header with the value UTF-8; it does not change the bytes
            // already encoded above.
            reqEntity.setContentEncoding(HTTP.UTF_8);
            reqEntity.setContentType("application/json");
            httppost.setEntity(reqEntity);
            HttpResponse response = httpclient.execute(httppost);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity resEntity = response.getEntity();
                if (resEntity != null) {
                    String uploadResult = EntityUtils.toString(resEntity);
                    // Example replies: [{"Rows":1}] logs success, and [{"Rows":0}] clears state.
                    // [{"Rows":2}] leaves state true, so the success toast still shows. An empty
                    // array or a top-level object throws, and the catch clears state.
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
            // Skipped when anything above throws, because control then jumps straight to the
            // catch.
            httpclient.getConnectionManager().shutdown();
        } catch (Exception e) {
            state = false;
            Log.e("e", e.toString());
            e.printStackTrace();
        }
        Log.e("url", REQUEST_URL);
        return result;
    }
}
