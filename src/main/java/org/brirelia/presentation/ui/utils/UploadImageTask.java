/*
 * Uploads one local file as a multipart POST under the form field "image", sending the stored user
 * token and the app id as headers. The server's JSON reply is reduced to its "image" string, which
 * goes to onResult. put must be called before run, because run reads the URL and path it stores.
 * Any exception in the request goes to onError, and onResult is then not called.
 */
package org.brirelia.presentation.ui.utils;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.model.Task;
import org.brirelia.TrainesConfig;

/**
 * use for uploading image to server
 * */
public abstract class UploadImageTask extends Task<String> {
    private Context context;
    /**
     * Set by put; a null or malformed URL fails inside the try and is reported through onError.
     */
    private String targetURL;
    private String file;

    private InputStream inputStream;

    private static String delimiter = "--";
    /**
     * Built once, when the class loads, from the clock, so every upload in the process uses the
     * same boundary. Each body line prefixes it with "--".
     */
    private static String boundary = "SwA" + Long.toString(System.currentTimeMillis()) + "SwA";
    /**
     * Static chunking state, shared by all instances.
     */
    private static int bytesRead, bytesAvailable, bufferSize;
    private static byte[] buffer;
    /**
     * Caps each read and write chunk at 1 MiB.
     */
    private static int maxBufferSize = 1024*1024;

    public UploadImageTask(Context context) {
        this.context = context;
    }

    public void put(String targetURL, String file) {
        this.targetURL = targetURL;
        this.file = file;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        String resp = null;
        try {
            URL url = new URL(targetURL);

            connection = (HttpURLConnection) url.openConnection();

            //set header
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);

            connection.setRequestMethod("POST");

            connection.setRequestProperty("Connection", "Keep-Alive");

            // The boundary declared in this header must match the one written around the file part
            // below.
            connection.setRequestProperty("Content-type", "multipart/form-data; boundary=" + boundary);

            connection.setRequestProperty("USER-AUTH", AppPreferences.INSTANCE.getToken());
            connection.setRequestProperty("APP-ID", String.valueOf(TrainesConfig.APP_ID));
            // The connection is opened before the output stream is requested, so the headers above
            // must be set first.
            connection.connect();

            //open data body and write file
            DataOutputStream request = new DataOutputStream(connection.getOutputStream());

            request.writeBytes(delimiter + boundary + "\r\n");

            // The filename parameter carries the path string exactly as passed to put.
            request.writeBytes("Content-Disposition: form-data; name=\"image\"; filename=\"" + file + "\"\r\n");

            request.writeBytes("Content-Type: mimetype\r\n");

            request.writeBytes("Content-Transfer-Encoding: binary\r\n\r\n");

            // Chunk sizes come from available(), capped at 1 MiB. When it reports 0, the read asks
            // for 0 bytes and returns 0, which ends the loop. An empty file writes no bytes.
            InputStream input = new FileInputStream(new File(file));
            bytesAvailable = input.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);

            buffer = new byte[bufferSize];

            bytesRead = input.read(buffer, 0, bufferSize);
            while (bytesRead > 0) {
                request.write(buffer, 0, bufferSize);
                bytesAvailable = input.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = input.read(buffer, 0, bufferSize);
            }

            request.writeBytes("\r\n");

            // The closing boundary ends with an extra "--", marking the end of the multipart body.
            request.writeBytes(delimiter + boundary + delimiter + "\r\n");


            input.close();
            request.flush();
            request.close();

            // Waits for the server's reply once the body is flushed and closed.
            int status = connection.getResponseCode();

            L.INSTANCE.d(connection.getResponseMessage());

            // Any status other than 200, including 201, is raised here and reaches onError.
            if (status != HttpURLConnection.HTTP_OK)
                throw new Exception(String.format("Received the response code %d from the URL %s", status, url));

            InputStream is = connection.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int read;
            byte[] data = new byte[1024];
            while ((read = is.read(data)) != -1) {
                baos.write(data, 0, read);
            }

            data = baos.toByteArray();
            baos.close();
            is.close();

            // Decodes with the platform default charset.
            resp = new String(data);
            L.INSTANCE.d("RESPONSE: " + resp);
        } catch (Exception e) {
            // Returning here skips onResult, while the finally block still disconnects.
            onError(e);
            return;
        } finally {
            if (connection != null) connection.disconnect();
        }
        // Runs outside the try, so an exception thrown while parsing the body is not passed to
        // onError.
        onResult(parseResponce(resp));
    }

    /**
     * Gives null for a null or empty body, for JSON that is not an object, and for a missing or
     * null "image" member. For {"image":"a.jpg"} it returns "a.jpg".
     */
    private String parseResponce(String resp) {
        if (resp == null || resp.length() == 0) {
            return null;
        }
        JsonParser parser = new JsonParser();
        JsonElement jsonResponse = parser.parse(resp);
        if (!jsonResponse.isJsonNull() && jsonResponse.isJsonObject()) {
            JsonObject obj = jsonResponse.getAsJsonObject();
            if (obj.has("image") && !obj.get("image").isJsonNull())
                return obj.get("image").getAsString();
        }
        return null;
    }
}
