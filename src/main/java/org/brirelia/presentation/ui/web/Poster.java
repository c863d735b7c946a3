/*
 * Sends HTTP requests for the web layer through Apache HttpClient and returns the response body as
 * text. Each public method builds its own DefaultHttpClient and sets an APP-ID header from
 * TrainesConfig. When a token is available it also sets a USER-AUTH header, then executes one GET,
 * POST, PUT or DELETE. The three POST variants differ in body: URL-encoded form fields, a raw JSON
 * array, or a JSON object assembled from a map. Only 200 and 201 responses have their bodies read.
 * Other statuses and all exceptions are printed and turned into a null or empty result instead of
 * being thrown.
 */
package org.brirelia.presentation.ui.web;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.TrainesConfig;

/**
 * Holds no per-request fields; every request-specific object is a local variable of the method
 * that sends it.
 */
public class Poster extends Requestable {

  private static final Poster INSTANCE = new Poster();
  private static final String TAG = Poster.class.getSimpleName();

  /**
   * Private so that getInstance is the only way to obtain a Poster.
   */
  private Poster() {}

  public static Poster getInstance() {
    return INSTANCE;
  }

  /**
   * Reads the user token from AppPreferences rather than taking it as an argument, and returns
   * null unless the server answers 200 or 201 with a readable body.
   */
  @Override
  public String makeHttpPost(Map<String, String> params, String url) {
    HttpClient httpclient = new DefaultHttpClient();
    HttpPost httppost = new HttpPost(url);
    String result = null;
    try {
      // A null map sends the POST with no body at all.
      if (params != null) {
        // The 2 is only the initial capacity; the list grows for larger maps.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        for (Map.Entry<String, String> entry : params.entrySet()) {
          nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        // An empty map also leaves the request without an entity; values are UTF-8 form-encoded,
        // so {name=Ann Lee} goes out as name=Ann+Lee.
        if (!nameValuePairs.isEmpty())
          httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
      }
      // APP-ID is set on every request whether or not a token is stored.
      httppost.setHeader("APP-ID", String.valueOf(TrainesConfig.APP_ID));
      // When no token is stored the USER-AUTH header is left off entirely rather than sent empty.
      if (AppPreferences.INSTANCE.getToken() != null)
        httppost.setHeader("USER-AUTH", AppPreferences.INSTANCE.getToken());
      HttpResponse response = httpclient.execute(httppost);
      Log.i(TAG, "Status code: " + Integer.toString(response.getStatusLine().getStatusCode()));
      // Both 200 and 201 count as success; any other code, for example 204 or 400, leaves result
      // null even if the server sent a body.
      if (response.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED
          || response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
        InputStream is = response.getEntity().getContent();
        BufferedReader reader;
        StringBuilder sb;
        try {
          // Decodes the body as UTF-8 regardless of any charset the response declares.
          reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
          sb = new StringBuilder();
          String line;
          while ((line = reader.readLine()) != null) {
            // readLine drops each line terminator and a newline is re-added after every line, so a
            // body of a\r\nb comes back as a\nb\n with a trailing newline.
            sb.append(line).append("\n");
          }
          is.close();
          result = sb.toString();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (UnknownHostException e) {
      e.printStackTrace();
    } catch (Exception e) {
      Log.e(TAG, "==== IO EXCEPTION REAL SERVER POSTER RESPONSE:");
      e.printStackTrace();
    }
    Log.i(TAG, "==== REAL SERVER POSTER RESPONSE:");
    // A null return covers network failures, non-success statuses and read errors alike, so the
    // cause is visible only in the log.
    return result;
  }

  /**
   * Unlike the POST methods, the token comes from the caller and failures return an empty string
   * rather than null, so an empty 200 body and a failed request give the same value.
   */
  @Override
  public String makeHttpGet(String url, String token) {
    String result = "";
    try {
      HttpClient middleware = new DefaultHttpClient();
      HttpGet get = new HttpGet(url);
      get.setHeader("APP-ID", String.valueOf(TrainesConfig.APP_ID));
      if (token != null)
        get.setHeader("USER-AUTH", token);
      HttpResponse response = middleware.execute(get);
      if (response.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED
          || response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
        InputStream is = response.getEntity().getContent();
        BufferedReader reader;
        StringBuilder sb;
        try {
          reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
          sb = new StringBuilder();
          String line;
          while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
          }
          is.close();
          // Returns from inside the try; if reading fails part way, the partial text is discarded
          // and the empty result below is returned.
          return sb.toString();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Sends the array's JSON text as the whole body with Accept and Content-Type both set to
   * application/json; the token comes from AppPreferences.
   */
  @Override
  public String makeHttpPost(String url, JSONArray jsonDataForRequest) {
    HttpClient client = new DefaultHttpClient();
    HttpPost httpPost = new HttpPost(url);
    httpPost.setHeader("Accept", "application/json");
    httpPost.setHeader("Content-Type", "application/json");
    httpPost.setHeader("APP-ID", String.valueOf(TrainesConfig.APP_ID));
    String result = null;
    try {
      if (AppPreferences.INSTANCE.getToken() != null)
        httpPost.setHeader("USER-AUTH", AppPreferences.INSTANCE.getToken());
      // A null array throws NullPointerException here; the generic catch absorbs it, so nothing is
      // sent and null is returned.
      httpPost.setEntity(new StringEntity(jsonDataForRequest.toString(), HTTP.UTF_8));
      HttpResponse response = client.execute(httpPost);
      if (response.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED
          || response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
        InputStream is = response.getEntity().getContent();
        BufferedReader reader;
        StringBuilder sb;
        try {
          reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
          sb = new StringBuilder();
          String line;
          while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
          }
          is.close();
          result = sb.toString();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (UnknownHostException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * The response, including its status code, is neither read nor returned, so the caller gets no
   * signal of success or failure.
   */
  @Override
  public void makeHttpDelete(String url, String token) {
    try {
      HttpClient httpclient = new DefaultHttpClient();
      HttpDelete httpDelete = new HttpDelete(url);
      httpDelete.setHeader("Content-Type", "application/x-www-form-urlencoded");
      httpDelete.setHeader("APP-ID", String.valueOf(TrainesConfig.APP_ID));
      if (token != null)
        httpDelete.setHeader("USER-AUTH", token);
      httpclient.execute(httpDelete);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same flow as the JSON-array POST but with the PUT method; a null array likewise ends in a
   * caught exception and a null return.
   */
  @Override
  public String makeHttpPut(String url, JSONArray jsonDataForRequest) {
    HttpClient client = new DefaultHttpClient();
    HttpPut httpPut = new HttpPut(url);
    httpPut.setHeader("Accept", "application/json");
    httpPut.setHeader("Content-Type", "application/json");
    httpPut.setHeader("APP-ID", String.valueOf(TrainesConfig.APP_ID));
    String result = null;
    try {
      if (AppPreferences.INSTANCE.getToken() != null)
        httpPut.setHeader("USER-AUTH", AppPreferences.INSTANCE.getToken());
      httpPut.setEntity(new StringEntity(jsonDataForRequest.toString(), HTTP.UTF_8));
      HttpResponse response = client.execute(httpPut);
      if (response.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED
          || response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
        InputStream is = response.getEntity().getContent();
        BufferedReader reader;
        StringBuilder sb;
        try {
          reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
          sb = new StringBuilder();
          String line;
          while ((line = reader.readLine()) != null) {
            sb.append(line + "\n");
          }
          is.close();
          result = sb.toString();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (UnknownHostException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * The only POST that converts a map into a JSON object, and one of the methods that takes the
   * token as an argument.
   */
  @Override
  public String makeHttpPost(Map<String, ?> params, String url, String token) {
    String result = null;
    try {
      String jsonDataForRequest = null;
      // A null map leaves jsonDataForRequest null, and the request goes out with no body.
      if (params != null) {
        Set<?> set = params.entrySet();
        Iterator<?> i = set.iterator();
        JsonObject json = new JsonObject();
        while(i.hasNext()) {
          @SuppressWarnings("unchecked")
          Map.Entry<String, ?> me = (Map.Entry<String, ?>)i.next();
          // Entries are matched by value type in this order; a null value or one of any other type
          // matches no branch and is left out of the JSON without a warning.
          if (me.getValue() instanceof ArrayList<?>) {
            @SuppressWarnings("unchecked")
            ArrayList<String> inputArray = (ArrayList<String>) me.getValue();
            // The element type is not checked at runtime; Gson serializes whatever the list holds,
            // and the text is parsed back into a JsonElement so it can be nested, so ["1","2"]
            // under seats becomes "seats":["1","2"].
            String outputStr = new Gson().toJson(inputArray);
            JsonParser parser = new JsonParser();
            JsonElement jsonTree = parser.parse(outputStr);
            json.add(me.getKey(), jsonTree);
          } else if (me.getValue() instanceof String) {
            json.addProperty(me.getKey(), (String)me.getValue());
          } else if (me.getValue() instanceof Number) {
            // Numbers and booleans stay typed, so an Integer 3 is written as 3, not "3".
            json.addProperty(me.getKey(), (Number)me.getValue());
          } else if (me.getValue() instanceof Boolean) {
            json.addProperty(me.getKey(), (Boolean)me.getValue());
          } else if (me.getValue() instanceof JsonArray) {
            json.add(me.getKey(), (JsonArray)me.getValue());
          } else if (me.getValue() instanceof JSONObject) {
            // The org.json object is turned into text, every backslash in that text is removed,
            // and what remains is reparsed by Gson and nested under the key; this branch logs at
            // error level even when it succeeds.
            String str = me.getValue().toString();
            str = str.replace("\\", "");
            JsonParser parser = new JsonParser();
            JsonElement jsonTree = parser.parse(str);
            Log.e(TAG, "Request: " + jsonTree.toString());
            json.add(me.getKey(), jsonTree);
          }
        }
        // For {city=A, seats=2} this yields {"city":"A","seats":2}, with keys in the map's
        // iteration order.
        jsonDataForRequest = json.toString();
      }
      // Logs the full URL and body at info level, so every value in the map appears in the device
      // log.
      Log.i(TAG, "Request: " + url + " --- " + jsonDataForRequest);
      SingleClientConnManager mgr = null;
      // Builds a scheme registry that maps https on port 443 to SSLSocketFactory with
      // browser-compatible hostname checking. The same verifier is then installed as the static
      // default for HttpsURLConnection, which changes hostname checking for every later
      // HttpsURLConnection in the process, not only this request.
      X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
      HttpClient client = new DefaultHttpClient();
      SchemeRegistry registry = new SchemeRegistry();
      SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
      socketFactory.setHostnameVerifier(hostnameVerifier);
      registry.register(new Scheme("https", socketFactory, 443));
      mgr = new SingleClientConnManager(client.getParams(), registry);
      DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());
      // Set verifier
      HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
      HttpPost httpPost = new HttpPost(url);
      httpPost.setHeader("Accept", "application/json");
      httpPost.setHeader("Content-Type", "application/json");
      httpPost.setHeader("APP-ID", String.valueOf(TrainesConfig.APP_ID));
      // Without a body the JSON Content-Type header is still sent.
      if (jsonDataForRequest != null)
        httpPost.setEntity(new StringEntity(jsonDataForRequest, HTTP.UTF_8));
      if (token != null)
        httpPost.setHeader("USER-AUTH", token);
      HttpResponse response = client.execute(httpPost);
      Log.i(TAG, "Response: " + url + " --- Code: " + response.getStatusLine().getStatusCode());
      // Success again means 200 or 201 only; other statuses return null after the status has been
      // logged.
      if (response.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED
          || response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
        InputStream is = response.getEntity().getContent();
        BufferedReader reader;
        StringBuilder sb;
        try {
          reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
          sb = new StringBuilder();
          String line;
          while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
          }
          is.close();
          result = sb.toString();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }
}
