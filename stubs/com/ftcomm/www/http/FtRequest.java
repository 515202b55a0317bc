// Stand-in for the maker's common library (com.ftcomm.www), which no registry serves.
package com.ftcomm.www.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One HTTP request through HttpURLConnection, run on FtThreadPoolUtils' pool: a GET, or a POST of
 * a JSON body when one is given.
 */
public class FtRequest {

    private final String url;
    private final String body;

    public FtRequest(String url, String body) {
        this.url = url;
        this.body = body;
    }

    public void send(final IFtHttpCallBack callBack) {
        FtThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                FtResponse response;
                try {
                    response = execute();
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.onResponse(-1, FtRequest.this, new FtResponse(-1, ""), String.valueOf(e.getMessage()));
                    }
                    return;
                }
                if (callBack != null) {
                    callBack.onResponse(0, FtRequest.this, response, null);
                }
            }
        });
    }

    private FtResponse execute() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = stream.read(buffer)) > 0) {
                        bytes.write(buffer, 0, n);
                    }
                }
            }
            return new FtResponse(code, bytes.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public String toString() {
        return "FtRequest{url=" + url + ", body=" + body + "}";
    }
}
