package com.zentarel.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP calls to the PDA server and the scheduling service. Forms are posted url-encoded and the
 * JSON reply is parsed; every call goes through HttpURLConnection, so it follows the JVM's proxy
 * settings. A failed call gives null (form calls) or throws IOException (text calls).
 */
public class WebUtil {

	public static final String LOGIN_URL = "http://pda-server.example:81/PDAManage/PDAScan.ashx";
	/**
	 * Milliseconds, applied separately to connecting and to reading, so a call may wait up to 30 s
	 * before failing.
	 */
	private static final int TIMEOUT = 15000;

	/** Posts the form and parses the reply as a JSON array; null when the call or the parse fails. */
	public static JSONArray getResult(String url, List<NameValuePair> params) {
		try {
			// A reply that is valid JSON but an object rather than an array also gives null.
			return new JSONArray(post(url, encode(params), "application/x-www-form-urlencoded", null));
		} catch (IOException | JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Posts the form and parses the reply as a JSON object; null when the call or the parse fails. */
	public static JSONObject getObjectResult(String url, List<NameValuePair> params) {
		try {
			return new JSONObject(post(url, encode(params), "application/x-www-form-urlencoded", null));
		} catch (IOException | JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Login with user and password; the reply holds Rows, Msg and the user's details. */
	public static JSONArray login(String name, String pass, Context context) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("UserName", name));
		params.add(new BasicNameValuePair("PassWord", pass));
		params.add(new BasicNameValuePair("ActionType", "Login"));
		return getResult(LOGIN_URL, params);
	}

	/** Login with user, password and device code; the reply holds Rows, Msg, UserName and Device. */
	public static JSONArray Newlogin(String name, String pass, String device, Context context) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("UserName", name));
		params.add(new BasicNameValuePair("PassWord", pass));
		params.add(new BasicNameValuePair("Device", device));
		params.add(new BasicNameValuePair("ActionType", "NewLogin"));
		return getResult(LOGIN_URL, params);
	}

	/** Posts a JSON text and returns the reply text. */
	public static String postJson(String url, String json) throws IOException {
		return post(url, json, "application/json", null);
	}

	/**
	 * Posts a JSON text with the scheduling service's token (saved in the "User" preferences) and
	 * returns the reply text; a reply that carries a new token replaces the saved one.
	 */
	public static String postJsonToken(String url, String json, Context context) throws IOException {
		SharedPreferences sp = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		String reply = post(url, json, "application/json", sp.getString("token", ""));
		try {
			// Only a non-empty token replaces the saved one. commit() writes synchronously, so the
			// next call reads the new token.
			String token = new JSONObject(reply).optString("token", "");
			if (!token.equals("")) {
				sp.edit().putString("token", token).commit();
			}
		} catch (JSONException e) {
			// not a JSON object: nothing to keep
		}
		return reply;
	}

	/** A plain GET; returns the reply text. */
	public static String GetUrl(String url) throws IOException {
		// Uses the same timeouts as the posts, and any status other than 200 throws here too.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return read(conn);
	}

	private static String encode(List<NameValuePair> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : params) {
			// For example, [(a, "x y"), (b, null)] gives "a=x+y&b=": null values are sent empty
			// and spaces become '+'.
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static String post(String url, String body, String contentType, String token) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
		// Only a null token leaves the header out.
		if (token != null) {
			conn.setRequestProperty("token", token);
		}
		OutputStream out = conn.getOutputStream();
		// The body is always UTF-8, matching the charset declared in Content-Type.
		out.write(body.getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	private static String read(HttpURLConnection conn) throws IOException {
		// Any status other than 200 fails, including other 2xx codes such as 204.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode() + " from " + conn.getURL());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		in.close();
		// Decoded as UTF-8 whatever charset the server declares.
		return buf.toString("UTF-8");
	}
}
