// Stand-in for the maker's common library (com.ftcomm.www), which no registry serves.
package com.ftcomm.www.http;

/** HTTP status code and body of one answered request. */
public class FtResponse {

    private final int code;
    private final String body;

    public FtResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "FtResponse{code=" + code + ", body=" + body + "}";
    }
}
