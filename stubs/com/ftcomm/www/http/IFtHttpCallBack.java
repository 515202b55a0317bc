// Stand-in for the maker's common library (com.ftcomm.www), which no registry serves.
package com.ftcomm.www.http;

/**
 * Hears the outcome of one FtRequest: flag 0 with the response, or flag -1 with the error message.
 */
public interface IFtHttpCallBack {
    void onResponse(int flag, FtRequest mRequest, FtResponse mResponse, String errMsg);
}
