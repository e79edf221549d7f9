/*
 * Builds HttpURLConnections: params go into the query string, while headers and content type
 * become request properties. A body, if any, is written at once, so the connection comes back
 * already connected and the caller reads the response next. isHttpSuccessful then judges its code.
 */
package org.telmetix.apicsmagazine.utils;

import com.google.common.base.Strings;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

@Singleton
public class HttpUtils
{
    @Inject
    public HttpUtils()
    {
    }

    /**
     * Opens a connection to url with the params in its query string and the headers, content
     * type and method set. Content, when given, is written as the body (which connects).
     * @param ifModifiedSince Sent as If-Modified-Since when above 0
     */
    public HttpURLConnection createConnection(String url, List<NameValuePair> params,
            String content, List<Header> headers, String contentType, String method,
            long ifModifiedSince) throws IOException
    {
        StringBuilder fullUrl = new StringBuilder(url);
        // The first param is joined with '?' and each later one with '&'. For example, a=1 and
        // b="x y" give url?a=1&b=x+y, and a null value gives "b=".
        char separator = '?';
        for (NameValuePair param : params)
        {
            fullUrl.append(separator).append(URLEncoder.encode(param.getName(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(Strings.nullToEmpty(param.getValue()), "UTF-8"));
            separator = '&';
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl.toString())
                .openConnection();
        connection.setRequestMethod(method);
        for (Header header : headers)
        {
            connection.setRequestProperty(header.getName(), header.getValue());
        }
        connection.setRequestProperty("Content-Type", contentType);
        if (ifModifiedSince > 0)
        {
            connection.setIfModifiedSince(ifModifiedSince);
        }
        if (content != null)
        {
            byte[] body = content.getBytes("UTF-8");
            connection.setDoOutput(true);
            // The fixed length is the UTF-8 byte count, not the character count, and the body
            // streams without buffering.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream stream = connection.getOutputStream();
            try
            {
                stream.write(body);
            }
            finally
            {
                stream.close();
            }
        }
        return connection;
    }

    public static boolean isHttpSuccessful(int responseCode)
    {
        // Only 2xx counts, so a 304 answering If-Modified-Since is not successful here.
        return responseCode >= 200 && responseCode < 300;
    }
}
