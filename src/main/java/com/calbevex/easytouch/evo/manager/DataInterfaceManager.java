/*
 * Sends HTTP GET requests to a fixed service address and returns the response body as one string.
 * request builds the URL from a path and URL-encoded parameters. It runs the request on a new
 * client with 20-second timeouts, joins the body lines, and turns a blank body into null.
 * requestNotThrows wraps request and returns null when a protocol or I/O error occurs. The shared
 * instance keeps the first Context it is given, which is used only for the debug check. Response
 * holds reply field names and numeric result codes for callers.
 */
package com.calbevex.easytouch.evo.manager;

import android.content.Context;
import android.util.Log;

import com.calbevex.easytouch.evo.utils.Debug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class DataInterfaceManager{
	
	public static final String BASE_URL = "http://service-api.example";
	private static DataInterfaceManager instance;
	private Context context;
	
	/**
	 * Lazy singleton. The Context from the first call is kept, and later calls ignore their
	 * argument.
	 */
	public static DataInterfaceManager getInstance(Context context){
		if(instance == null){
			instance = new DataInterfaceManager(context);
		}
		return instance;
	}
	
	private DataInterfaceManager(Context context){
		this.context = context;
	}
	
	/**
	 * A null result means either a failed request or an empty body, and the caller cannot tell
	 * which.
	 */
	public String requestNotThrows(String path, LinkedList<BasicNameValuePair> params){
		String respone = null;

		try {
			respone = request(path, params);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return respone;
	}
	
	public String request(String path, LinkedList<BasicNameValuePair> params)
			throws ClientProtocolException, IOException {
		
		boolean bDebug = Debug.isDebug(context);

		// Parameters are form-encoded in list order, so a=1 and b="x y" become "a=1&b=x+y". An
		// empty list leaves the URL ending in "?".
		String paramString = URLEncodedUtils.format(params, "UTF-8");
		String urlStr = BASE_URL + "/"+ path +"?"+ paramString;
		HttpGet getMethod = new HttpGet(urlStr);

		HttpClient httpClient = getHttpClient();

		HttpResponse response = httpClient.execute(getMethod);

		BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

		String result = "";
		String line = null;
		// readLine drops line terminators, so a multi-line body is joined with no separators
		// between lines.
		while ((line = reader.readLine()) != null) {
			result += line;
		}
		
		// result starts as "" and is never null here, so a body of only whitespace also becomes
		// null.
		if (null != result && result.trim().equals("")) {//当返回为空时 
			result = null; 
		}
		
		// Parameters, the full URL and the response are logged only when the debug check passes.
		if(bDebug){
			for(BasicNameValuePair param : params){
				final String name = param.getName();
				final String value = param.getValue();
				Log.i("DataInterfaceManager", "param:"+name + "="+ value);
			}
			Log.i("DataInterfaceManager", "request uri:" + urlStr);
			Log.i("DataInterfaceManager", "respone:" + result);
		}
		
		return result;
	}

	/**
	 * Each request gets its own client. 20 * 1000 ms gives 20 seconds both to connect and to wait
	 * for data.
	 */
	private HttpClient getHttpClient() {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		return httpClient;
	}
	
	/**
	 * Names of reply fields and the numeric codes a reply can carry, shared by code that parses
	 * responses.
	 */
	public static class Response {
		public static final String STATE = "state";
		public static final String CODE ="code";
		public static final String DATA ="data";
		public static final String MESSAGE ="msg";
		
		public static final int CODE_COMMON_SUCCESS = 2000000;
		public static final int CODE_COMMON_ERROR_CLIENT= -5000000;
		public static final int CODE_COMMON_ERROR_SERVER = 5000000;
		public static final int CODE_COMMON_ERROR_UNKNOWN = 5000001;
		public static final int CODE_COMMON_ERROR_SIGN = 5000011;
		
		public static String getMessage(Context context, int type, Object...formatArgs){
			String message = null;
			int resId = -1;
			switch (type) {
			}
			if(resId != -1){
				// A non-empty formatArgs is substituted into the string resource's placeholders;
				// otherwise the plain string is returned.
				if(formatArgs != null && formatArgs.length > 0){
					message = context.getString(resId, formatArgs);
				}else{
					message = context.getString(resId);
				}
			}
			return message;
		}
	}
}
