/*
 * Pages through the server's follow-up tasks through RemoteClient and hands the raw JSON to the
 * callback.
 */
package cn.obrotec.sa.remote.service.contact;

import cn.obrotec.sa.remote.RemoteClient;
import cn.obrotec.sa.remote.Response;
import cn.obrotec.sa.util.http.AsyncCallBack;

/** The server's open follow-up tasks. */
public class RetouchTaskRemoteService {
    private static final RetouchTaskRemoteService instance = new RetouchTaskRemoteService();

    public static RetouchTaskRemoteService getInstance() {
        return instance;
    }

    public void retouchTasks(int offset, int size, long time, AsyncCallBack<Response<String>> cb) {
        // offset, size and time are primitives and can never be null, so all three are always sent
        // as plain numbers.
        RemoteClient.get(RemoteClient.url("retouchTask", "offset", offset, "size", size, "time", time), cb);
    }
}
