/*
 * Uploads one file as a multipart/form-data POST and reads the stored file name back from a JSON
 * reply. uploadFile opens the connection, writes a form field and the file part by hand, then
 * reads the whole response before parsing it; the finally block closes the streams and
 * disconnects.
 */
package com.belrevex.scale.date;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Uploader {
	static final Uploader instance = new Uploader();
	private Uploader() {}
	
	/**
	 * Returns the server's fileName on success; returns an empty string when the status is not 1,
	 * when the status key is missing, or on any I/O or JSON error.
	 */
	public static String uploadFile(String urlStr, String filePath) {
		HttpURLConnection connection = null;
		DataOutputStream dos = null;
		FileInputStream fis = null;
		InputStream is = null;
		try {
			URL url = new URL(urlStr);
			connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + "AaB03x");
			connection.connect();
			dos = new DataOutputStream(connection
					.getOutputStream());
			// The body holds two parts divided by the boundary named in the Content-Type header: a
			// "type" field set to "user", then the file as an image/jpeg part.
			dos.writeBytes("--" + "AaB03x" + "\r\n");
			dos.writeBytes("Content-Disposition: form-data; name=\"type\"\r\n\r\n");
			dos.writeBytes("user");
			dos.writeBytes("\r\n--" + "AaB03x");
			dos.writeBytes("\r\n");
			dos.writeBytes("Content-Disposition: form-data; name=\"pic\"; filename=\"jdoe.jpeg\""
					+ "\r\n");
			dos.writeBytes("Content-Type: image/jpeg\r\n\r\n");
			fis = new FileInputStream(filePath);
			byte[] buffer = new byte[1024];
			int length = -1;
			// Copies the file in chunks of up to 1024 bytes, so the file is never held in memory
			// all at once.
			while ((length = fis.read(buffer)) != -1) {
				dos.write(buffer, 0, length);
			}
			dos.writeBytes("\r\n");
			dos.writeBytes("--" + "AaB03x" + "--");
			fis.close();
			dos.flush();
			is = connection.getInputStream();
			int ch;
			StringBuffer response = new StringBuffer();
			// Each response byte is appended as one char, and the text is then parsed as a JSON
			// object.
			while ((ch = is.read()) != -1) {
				response.append((char) ch);
			}
			JSONObject obj = new JSONObject(response.toString());
			dos.close();
			JSONObject data;
			// Only a status of 1 counts as success; any other value returns an empty string.
			if(obj.getInt("status") == 1) {
				data = obj.optJSONObject("data");
				return data.optString("fileName").toString();
			} else {
			    return "";
			} 
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null)
					fis.close();
				if (dos != null)
					dos.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (connection != null)
				connection.disconnect();
		}
		return "";
	}
}
