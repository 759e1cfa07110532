/*
 * Sends HTTP requests (POST, DELETE, PATCH and GET) through the Apache HTTP client and turns each
 * response body into an org.json object or array. Every method builds a fresh client with
 * 45-second connect and read timeouts and adds the same language and device headers. When
 * AccountUtils holds a non-empty cookie, it also adds a JWT Authorization header, then executes
 * the request. The POST, DELETE and PATCH methods read the body line by line into the shared json
 * field, parse it through a chain of fallbacks and rethrow connection failures as IOException. The
 * GET methods read the body with EntityUtils, print I/O errors and return null when nothing
 * parses. The instance fields carry each call's stream, text and result between steps, so calls on
 * one instance must not overlap.
 */
package com.renlebex.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {	
	/**
	 * Every call stores its result in these fields, not in locals, but clears or bypasses what an
	 * earlier call left there: a call whose request, read or parse fails returns null, never an
	 * earlier call's result.
	 */
	private InputStream is = null;
	private JSONObject jObj = null;
	private JSONArray jArray  = null;
	private String json = "";
	@SuppressLint("SimpleDateFormat")
	private DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm");
	public static final boolean MODE_APPEND = true;
	/**
	 * Application context, used only to reach the content resolver for the ANDROID_ID value sent
	 * in the DeviceID header.
	 */
	private Context ctx;
	public JSONParser(Context ctx) {
		// Keeping the application context rather than the caller's means a parser kept after an
		// activity ends does not hold that activity; a null ctx throws NullPointerException here.
		this.ctx = ctx.getApplicationContext();
	}
	/**
	 * Posts params to url as a UTF-8 form body and returns the parsed object. Any network failure
	 * other than a protocol error becomes an IOException with the message "Error connecting",
	 * dropping the original cause. A protocol error is printed and the method goes on with no
	 * stream.
	 */
	public JSONObject postHttpRequest(String url,
			List<NameValuePair> params) throws IOException {
		
		
		is = null;
		jObj = null;
		json = "";

		try {
		    HttpParams httpParameters = new BasicHttpParams();
		    httpParameters.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);


		    // Both limits are in milliseconds: 45000 allows 45 seconds to connect and 45 seconds
		    // of silence between received packets before the read fails.
		    int timeoutConnection = 45000;
		    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

		    int timeoutSocket = 45000;
		    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		    // A new client per call, so no connections or cookie store carry over between
		    // requests.
		    DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		
			HttpPost httpPost = new HttpPost(url);
			// adding headers
			if ((AccountUtils.getCookie() != null) && (AccountUtils.getCookie().length() > 0)) 
			{
				// This branch is taken only for a non-empty token and differs from the else branch
				// solely by the final Authorization header. Any language setting other than
				// English, compared ignoring case, is sent as AR.
				if(AccountUtils.getLanguageSet().equalsIgnoreCase("English"))
				{
					httpPost.addHeader("Accept-Language", "EN" );
				}else
				{
					httpPost.addHeader("Accept-Language", "AR");
				}
				// OSVersion carries the SDK level as a decimal string, e.g. SDK_INT 29 is sent as
				// "29".
				int version = android.os.Build.VERSION.SDK_INT; 
				httpPost.addHeader("APIVersion","1000");
				// ANDROID_ID is read from the content resolver again on every request rather than
				// cached.
				String deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
				httpPost.addHeader("DeviceID",deviceId);					
				httpPost.addHeader("Manufacturer", android.os.Build.MANUFACTURER);			
				httpPost.addHeader("OS", "Android OS");
				httpPost.addHeader("OSVersion", ""+version);
				httpPost.addHeader("User-Agent", System.getProperty("http.agent"));
				// The stored token gets the JWT scheme prefix, e.g. a cookie abc is sent as
				// "Authorization: JWT abc".
				httpPost.addHeader("Authorization", "JWT "+AccountUtils.getCookie());
			}
			else
			{
				// Same headers as above without Authorization, so the request goes out without a
				// token.
				if(AccountUtils.getLanguageSet().equalsIgnoreCase("English"))
				{
					httpPost.addHeader("Accept-Language", "EN" );
				}else
				{
					httpPost.addHeader("Accept-Language", "AR");
				}
				int version = android.os.Build.VERSION.SDK_INT; 
				httpPost.addHeader("APIVersion","1000");
				String deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
				httpPost.addHeader("DeviceID",deviceId);
				httpPost.addHeader("Manufacturer", android.os.Build.MANUFACTURER);			
				httpPost.addHeader("OS", "Android OS");
				httpPost.addHeader("OSVersion", ""+version);
				httpPost.addHeader("User-Agent", System.getProperty("http.agent"));
			}
			// Each pair is encoded as name=value joined by &, e.g. (a,1) and (b,"x y") give
			// a=1&b=x+y.
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			// getting a reference to HTTP resource
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();
			

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			// ClientProtocolException extends IOException, so it has to be caught before the
			// IOException clause. Here it is only printed, leaving is null for the read step.
			e.printStackTrace();
		} catch (IOException e) {
			// Timeouts, refused connections and other I/O failures end the call here, before any
			// reading or parsing.
			throw new IOException("Error connecting");
		}

		// Reading and closing share one block whose exceptions are all dropped. If execute failed
		// with a ClientProtocolException, the stream is still null, so reading fails silently, json
		// stays empty and the call returns null.
		try {
			BufferedReader reader = 
					new BufferedReader(
							new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// readLine strips line endings, so each line gets a \n back; a body {"a":1}
				// becomes {"a":1}\n, which still parses because trailing whitespace is allowed.
				sb.append(line + "\n");
			}
			// The stream is closed only after the whole body is read. Because json is assigned
			// after close, a failing close leaves json empty.
			is.close();
			json = sb.toString();
		
		} catch (Exception e) {}

	
		try {
			// An empty json, as left by a failed read, throws here and enters the fallbacks below.
			jObj = new JSONObject(json);
			
		} catch (JSONException e) {
			e.printStackTrace();
			try {
				// First fallback parses the exception's own message as JSON; that works only if
				// the message text is itself a JSON object.
				jObj = new JSONObject(e.getMessage());
			} catch (JSONException e1) {
				try{
					// Second fallback puts the first fallback's message under an unquoted err_msg
					// key. Whether the unquoted message parses depends on its characters; if it
					// does not, jObj stays null.
					jObj = new JSONObject("{err_msg:" + e1.getMessage() +"}");
				}catch (JSONException e2) {
					e2.printStackTrace();
				}
			}
		}

		// The caller may therefore receive the server's object, an object built from a parser
		// message, an object with an err_msg key, or null.
		return jObj;

	}
	
	/**
	 * Sends a DELETE with no body.
	 */
	public JSONObject postHttpDeleteRequest(String urlString) throws IOException {
		is = null;
		// Follows postHttpRequest step for step with the same header set and the same error
		// mapping, but sends no entity.
		jObj = null;
		json = "";

		try {
		    HttpParams httpParameters = new BasicHttpParams();
		    httpParameters.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);


		    int timeoutConnection = 45000;
		    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

		    int timeoutSocket = 45000;
		    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		    DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		    // HttpDelete takes no entity in this client API, so any parameters have to be encoded
		    // in urlString.
		    HttpDelete httpDelete = new HttpDelete(urlString);
			
			// adding headers
			if ((AccountUtils.getCookie() != null) && (AccountUtils.getCookie().length() > 0)) {
				if(AccountUtils.getLanguageSet().equalsIgnoreCase("English"))
				{
					httpDelete.addHeader("Accept-Language", "EN" );
				}else
				{
					httpDelete.addHeader("Accept-Language", "AR");
				}
				int version = android.os.Build.VERSION.SDK_INT; 
				httpDelete.addHeader("APIVersion","1000");
				String deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
				httpDelete.addHeader("DeviceID",deviceId);
				httpDelete.addHeader("Manufacturer", android.os.Build.MANUFACTURER);			
				httpDelete.addHeader("OS", "Android OS");
				httpDelete.addHeader("OSVersion", ""+version);
				httpDelete.addHeader("User-Agent", System.getProperty("http.agent"));
				httpDelete.addHeader("Authorization", "JWT "+AccountUtils.getCookie());
			}
			else
			{
				if(AccountUtils.getLanguageSet().equalsIgnoreCase("English"))
				{
					httpDelete.addHeader("Accept-Language", "EN" );
				}else
				{
					httpDelete.addHeader("Accept-Language", "AR");
				}
				int version = android.os.Build.VERSION.SDK_INT; 
				httpDelete.addHeader("APIVersion","1000");
				String deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
				httpDelete.addHeader("DeviceID",deviceId);
				httpDelete.addHeader("Manufacturer", android.os.Build.MANUFACTURER);			
				httpDelete.addHeader("OS", "Android OS");
				httpDelete.addHeader("OSVersion", ""+version);
				httpDelete.addHeader("User-Agent", System.getProperty("http.agent"));
			}
		
			// getting a reference to HTTP resource
			HttpResponse httpResponse = httpClient.execute(httpDelete);
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// Rethrown without the original exception as cause, so callers see only the message.
			throw new IOException("Error connecting");
		}

		try {
			BufferedReader reader = 
					new BufferedReader(
							new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			// A bodyless response leaves json empty, so the result comes from the fallbacks below
			// rather than from the server.
			json = sb.toString();
			
		} catch (Exception e) {}

	
		try {
			// Parse and fallbacks are the same three steps as in postHttpRequest.
			jObj = new JSONObject(json);
			
		} catch (JSONException e) {
			e.printStackTrace();
			try {
				jObj = new JSONObject(e.getMessage());
			} catch (JSONException e1) {
				try{
					jObj = new JSONObject("{err_msg:" + e1.getMessage() +"}");
				}catch (JSONException e2) {
					e2.printStackTrace();
				}
			}
		}

		// Null or a fallback object here does not by itself mean the delete failed; an empty
		// success response also leads to the fallback path.
		return jObj;

	}
	/**
	 * Sends params form-encoded with HTTP PATCH. Apart from the method, it matches
	 * postHttpRequest, including headers, the rethrown "Error connecting" and the parse fallbacks.
	 */
	public JSONObject patchHttpRequest(String url,
			List<NameValuePair> params) throws IOException {
		
		
		is = null;
		jObj = null;
		json = "";

		try {
		    HttpParams httpParameters = new BasicHttpParams();
		    httpParameters.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);


		    int timeoutConnection = 45000;
		    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

		    int timeoutSocket = 45000;
		    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		    DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		
	        // Unlike HttpDelete, HttpPatch carries an entity, so params go in the body.
	        HttpPatch httpPatch = new HttpPatch(url);
			// adding headers
			if ((AccountUtils.getCookie() != null) && (AccountUtils.getCookie().length() > 0)) {
				
				if(AccountUtils.getLanguageSet().equalsIgnoreCase("English"))
				{
					httpPatch.addHeader("Accept-Language", "EN" );
				}else
				{
					httpPatch.addHeader("Accept-Language", "AR");
				}
				int version = android.os.Build.VERSION.SDK_INT; 
				httpPatch.addHeader("APIVersion","1000");
				String deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
				httpPatch.addHeader("DeviceID",deviceId);				
				httpPatch.addHeader("Manufacturer", android.os.Build.MANUFACTURER);			
				httpPatch.addHeader("OS", "Android OS");
				httpPatch.addHeader("OSVersion", ""+version);
				httpPatch.addHeader("User-Agent", System.getProperty("http.agent"));
				httpPatch.addHeader("Authorization", "JWT "+AccountUtils.getCookie());
			}
			else
			{
				if(AccountUtils.getLanguageSet().equalsIgnoreCase("English"))
				{
					httpPatch.addHeader("Accept-Language", "EN" );
				}else
				{
					httpPatch.addHeader("Accept-Language", "AR");
				}
				int version = android.os.Build.VERSION.SDK_INT; 
				httpPatch.addHeader("APIVersion","1000");
				String deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
				httpPatch.addHeader("DeviceID",deviceId);				
				httpPatch.addHeader("Manufacturer", android.os.Build.MANUFACTURER);			
				httpPatch.addHeader("OS", "Android OS");
				httpPatch.addHeader("OSVersion", ""+version);
				httpPatch.addHeader("User-Agent", System.getProperty("http.agent"));
			}
			
			// An empty params list yields an empty form body, not an omitted one.
			httpPatch.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			// getting a reference to HTTP resource
			HttpResponse httpResponse = httpClient.execute(httpPatch);
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// Protocol errors above continue to the read step, but every other I/O failure stops
			// the call here.
			throw new IOException("Error connecting");
		}

		try {
			BufferedReader reader = 
					new BufferedReader(
							new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			// Reached only when every line was read and the stream closed; otherwise json stays
			// the empty string set at the start.
			json = sb.toString();
			
		} catch (Exception e) {}

	
		try {
			// Non-object responses, e.g. a top-level array, throw here and go through the
			// fallbacks.
			jObj = new JSONObject(json);
			
		} catch (JSONException e) {
			e.printStackTrace();
			try {
				jObj = new JSONObject(e.getMessage());
			} catch (JSONException e1) {
				try{
					jObj = new JSONObject("{err_msg:" + e1.getMessage() +"}");
				}catch (JSONException e2) {
					e2.printStackTrace();
				}
			}
		}

		return jObj;

	}
	
	/**
	 * Same steps and headers as patchHttpRequest. The Accept-Language header comes from
	 * AccountUtils.getLanguageSet() at call time, not from anything in params.
	 */
	public JSONObject patchHttpRequestLanguage(String url,
			List<NameValuePair> params) throws IOException {
		
		
		is = null;
		jObj = null;
		json = "";

		try {
		    HttpParams httpParameters = new BasicHttpParams();
		    httpParameters.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);


		    int timeoutConnection = 45000;
		    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

		    int timeoutSocket = 45000;
		    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		    DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		
	        // The request method and encoding are exactly those of patchHttpRequest; only the
	        // caller's url and params differ.
	        HttpPatch httpPatch = new HttpPatch(url);
			// adding headers
			if ((AccountUtils.getCookie() != null) && (AccountUtils.getCookie().length() > 0)) {
				if(AccountUtils.getLanguageSet().equalsIgnoreCase("English"))
				{
					httpPatch.addHeader("Accept-Language", "EN" );
				}else
				{
					httpPatch.addHeader("Accept-Language", "AR");
				}
				int version = android.os.Build.VERSION.SDK_INT; 
				httpPatch.addHeader("APIVersion","1000");
				String deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
				httpPatch.addHeader("DeviceID",deviceId);				
				httpPatch.addHeader("Manufacturer", android.os.Build.MANUFACTURER);			
				httpPatch.addHeader("OS", "Android OS");
				httpPatch.addHeader("OSVersion", ""+version);
				httpPatch.addHeader("User-Agent", System.getProperty("http.agent"));
				httpPatch.addHeader("Authorization", "JWT "+AccountUtils.getCookie());
			}
			else
			{
				if(AccountUtils.getLanguageSet().equalsIgnoreCase("English"))
				{
					httpPatch.addHeader("Accept-Language", "EN" );
				}else
				{
					httpPatch.addHeader("Accept-Language", "AR");
				}
				int version = android.os.Build.VERSION.SDK_INT; 
				httpPatch.addHeader("APIVersion","1000");
				String deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
				httpPatch.addHeader("DeviceID",deviceId);				
				httpPatch.addHeader("Manufacturer", android.os.Build.MANUFACTURER);			
				httpPatch.addHeader("OS", "Android OS");
				httpPatch.addHeader("OSVersion", ""+version);
				httpPatch.addHeader("User-Agent", System.getProperty("http.agent"));
			}
			// Params are form-encoded as UTF-8, as in the other body-carrying methods.
			httpPatch.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			// getting a reference to HTTP resource
			HttpResponse httpResponse = httpClient.execute(httpPatch);
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// Connection failures reach the caller as IOException, so callers of this method must
			// handle it as with patchHttpRequest.
			throw new IOException("Error connecting");
		}

		try {
			BufferedReader reader = 
					new BufferedReader(
							new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			// json holds the full text with a \n after each line, ready for parsing.
			json = sb.toString();
			
		} catch (Exception e) {}

	
		try {
			// Parsing and fallback behave as in postHttpRequest: a bad body may still yield a
			// non-null object built from an error message.
			jObj = new JSONObject(json);
			
		} catch (JSONException e) {
			e.printStackTrace();
			try {
				jObj = new JSONObject(e.getMessage());
			} catch (JSONException e1) {
				try{
					jObj = new JSONObject("{err_msg:" + e1.getMessage() +"}");
				}catch (JSONException e2) {
					e2.printStackTrace();
				}
			}
		}

		
		// Returns the shared jObj, which the next call on this instance resets and overwrites.
		return jObj;

	}

	/**
	 * Sends a GET and returns the body parsed as an object. Unlike the form methods, it catches
	 * every I/O failure, prints it and returns null instead of throwing.
	 */
	public JSONObject getJSONFromUrl(String url) {


		// r stays null whenever execute or reading the body fails, which is what later marks the
		// failure.
		String r = null;
		try {
		    HttpParams httpParameters = new BasicHttpParams();
		    httpParameters.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);


		    int timeoutConnection = 45000;
		    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

		    int timeoutSocket = 45000;
		    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpUriRequest request = new HttpGet(url);
			if ((AccountUtils.getCookie() != null) && (AccountUtils.getCookie().length() > 0)) 
			{
				if(AccountUtils.getLanguageSet().equalsIgnoreCase("English"))
				{
					request.addHeader("Accept-Language", "EN" );
				}else
				{
					request.addHeader("Accept-Language", "AR");
				}
				int version = android.os.Build.VERSION.SDK_INT; 
				request.addHeader("APIVersion","1000");
				String deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
				request.addHeader("DeviceID",deviceId);				
				request.addHeader("Manufacturer", android.os.Build.MANUFACTURER);			
				request.addHeader("OS", "Android OS");
				request.addHeader("OSVersion", ""+version);
				request.addHeader("User-Agent", System.getProperty("http.agent"));
				request.addHeader("Authorization", "JWT "+AccountUtils.getCookie());
			}
			else
			{
				if(AccountUtils.getLanguageSet().equalsIgnoreCase("English"))
				{
					request.addHeader("Accept-Language", "EN" );
				}else
				{
					request.addHeader("Accept-Language", "AR");
				}
				int version = android.os.Build.VERSION.SDK_INT; 
				request.addHeader("APIVersion","1000");
				String deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
				request.addHeader("DeviceID",deviceId);				
				request.addHeader("Manufacturer", android.os.Build.MANUFACTURER);			
				request.addHeader("OS", "Android OS");
				request.addHeader("OSVersion", ""+version);
				request.addHeader("User-Agent", System.getProperty("http.agent"));
			}
			// The client is created after the headers are set, but from the same parameters, so
			// the 45-second timeouts still apply.
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpResponse httpResponse = httpClient.execute(request);

			 // EntityUtils reads the whole body in one go, using the response's declared charset
			 // and falling back to UTF-8 when none is given; unlike the line reader, it adds no
			 // newlines.
			 r = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// On failure json becomes null here, whereas the form methods leave it as an empty
			// string.
			json = r;
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		// A failed request leaves nothing to parse and returns null. A body that does not parse
		// also leaves jObj null, not as an earlier call set it.
		jObj = null;
		if (json == null) {
			return null;
		}
		try {
			jObj = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			try {
				// Only one fallback here, the parser message read as JSON, with no err_msg
				// wrapper. A body that is not an object therefore yields null unless that message
				// itself parses.
				jObj = new JSONObject(e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		return jObj;

	}

	/**
	 * Sends a GET and returns the array stored under the "requests" key of the response object.
	 * Null means the request failed or the body was not an object. An object without a usable
	 * requests array yields an empty array instead.
	 */
	@SuppressLint("NewApi")
	public JSONArray getJSONArrayRequests(String url) {


	
		String r = null;
		try {
		    HttpParams httpParameters = new BasicHttpParams();
		    httpParameters.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);


		    int timeoutConnection = 45000;
		    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

		    int timeoutSocket = 45000;
		    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			// Headers match getJSONFromUrl exactly, including the token check.
			HttpUriRequest request = new HttpGet(url);
			if ((AccountUtils.getCookie() != null) && (AccountUtils.getCookie().length() > 0)) {
				if(AccountUtils.getLanguageSet().equalsIgnoreCase("English"))
				{
					request.addHeader("Accept-Language", "EN" );
				}else
				{
					request.addHeader("Accept-Language", "AR");
				}
				int version = android.os.Build.VERSION.SDK_INT; 
				request.addHeader("APIVersion","1000");
				String deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
				request.addHeader("DeviceID",deviceId);
				request.addHeader("Manufacturer", android.os.Build.MANUFACTURER);			
				request.addHeader("OS", "Android OS");
				request.addHeader("OSVersion", ""+version);
				request.addHeader("User-Agent", System.getProperty("http.agent"));
				request.addHeader("Authorization", "JWT "+AccountUtils.getCookie());
			}
			else
			{
				if(AccountUtils.getLanguageSet().equalsIgnoreCase("English"))
				{
					request.addHeader("Accept-Language", "EN" );
				}else
				{
					request.addHeader("Accept-Language", "AR");
				}
				int version = android.os.Build.VERSION.SDK_INT; 
				request.addHeader("APIVersion","1000");
				String deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
				request.addHeader("DeviceID",deviceId);
				request.addHeader("Manufacturer", android.os.Build.MANUFACTURER);			
				request.addHeader("OS", "Android OS");
				request.addHeader("OSVersion", ""+version);
				request.addHeader("User-Agent", System.getProperty("http.agent"));
			}
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpResponse httpResponse = httpClient.execute(request);
			
			 // Body text is decoded as UTF-8 when the response declares no charset.
			 r = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Any parse failure here, including a null body after a failed request, is caught and
		// returns null, so no earlier call's object is read below.
		try {
			// The text is parsed directly and not stored in json, so json keeps whatever an
			// earlier call left there.
			jObj = new JSONObject(r);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		try {

			// Set empty first, so a missing or non-array requests value returns an empty array
			// rather than an earlier call's array; e.g. {"requests":5} makes getJSONArray throw
			// and the method returns [].
			jArray = new JSONArray();

			jArray = jObj.getJSONArray("requests");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Callers can tell the empty-array case from the null case: empty means the object parsed
		// but had no usable requests array.
		return jArray;
	}
	@SuppressLint("NewApi")
	public JSONArray getJSONArray(String url) {


		
		// On failure the method returns null directly; jArray is overwritten only when a body
		// parses as an array.
		String r = null;
		try {
		    HttpParams httpParameters = new BasicHttpParams();
		    httpParameters.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);


		    int timeoutConnection = 45000;
		    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

		    int timeoutSocket = 45000;
		    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpUriRequest request = new HttpGet(url);
			if ((AccountUtils.getCookie() != null) && (AccountUtils.getCookie().length() > 0)) 
			{
				if(AccountUtils.getLanguageSet().equalsIgnoreCase("English"))
				{
					request.addHeader("Accept-Language", "EN" );
				}else
				{
					request.addHeader("Accept-Language", "AR" );
				}
				int version = android.os.Build.VERSION.SDK_INT; 
				request.addHeader("APIVersion","1000");
				String deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
				request.addHeader("DeviceID",deviceId);				
				request.addHeader("Manufacturer", android.os.Build.MANUFACTURER);			
				request.addHeader("OS", "Android OS");
				request.addHeader("OSVersion", ""+version);
				request.addHeader("User-Agent", System.getProperty("http.agent"));
				request.addHeader("Authorization", "JWT "+AccountUtils.getCookie());
			}
			else
			{
				if(AccountUtils.getLanguageSet().equalsIgnoreCase("English"))
				{
					request.addHeader("Accept-Language", "EN" );
				}else
				{
					request.addHeader("Accept-Language", "AR");
				}
				int version = android.os.Build.VERSION.SDK_INT; 
				request.addHeader("APIVersion","1000");
				String deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
				request.addHeader("DeviceID",deviceId);				
				request.addHeader("Manufacturer", android.os.Build.MANUFACTURER);			
				request.addHeader("OS", "Android OS");
				request.addHeader("OSVersion", ""+version);
				request.addHeader("User-Agent", System.getProperty("http.agent"));
			}
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpResponse httpResponse = httpClient.execute(request);
			
			 // r keeps the raw text; a failure above leaves it null, which makes the parse below
			 // throw.
			 r = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The body must be a top-level JSON array. A body that is an object, or a failed request,
		// returns null, not the array an earlier call left.
		try {
			// An empty array body [] returns an empty array, not null, so callers can tell an
			// empty list from a failure; e.g. [1,2] returns two elements.
			jArray = new JSONArray(r);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	
		// The returned array is the shared field, which the next array call on this instance
		// replaces.
		return jArray;
	}
}
