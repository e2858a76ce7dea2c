/*
 * Performs a blocking HTTP GET asking for JSON and returns the whole body decoded as UTF-8. The
 * screens' background tasks call it off the UI thread and treat an empty result as an unreachable
 * server.
 */
package com.cs.afrahcom;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/** HTTP GET to the server. */
public class ApiClient {

    /** The body of a GET on url, or "" when the server can't be reached. */
    public String getResponse(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Accept", "application/json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line).append('\n');
            }
            reader.close();
            return body.toString();
        } catch (Exception e) {
            // Any failure lands here, including a malformed URL or an HTTP error status that makes
            // getInputStream throw.
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
