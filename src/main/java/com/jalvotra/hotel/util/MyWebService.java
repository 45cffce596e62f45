package com.jalvotra.hotel.util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;

/**
 * Calls the booking web service over HTTP.
 */
public class MyWebService {

    /**
     * Sends the params URL-encoded as the request body, a null value as an empty one, and returns
     * the response body. Returns null when the server can't be reached; a malformed URL throws.
     */
    public static String callHttpRequestGeneral(String url, String method, List<NameValuePair> params) throws IOException {
        URL u = new URL(url);
        StringBuilder body = new StringBuilder();
        for (NameValuePair p : params) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=');
            if (p.getValue() != null) {
                body.append(URLEncoder.encode(p.getValue(), "UTF-8"));
            }
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod(method);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
            String response = in.hasNext() ? in.next() : "";
            in.close();
            return response;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
