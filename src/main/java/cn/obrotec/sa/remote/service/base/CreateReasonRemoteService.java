/*
 * Asks the server for all create reasons through RemoteClient; the raw JSON body reaches the
 * callback on the main thread.
 */
package cn.obrotec.sa.remote.service.base;

import cn.obrotec.sa.remote.RemoteClient;
import cn.obrotec.sa.remote.Response;
import cn.obrotec.sa.util.http.AsyncCallBack;

/** The reasons a customer card is created for. */
public class CreateReasonRemoteService {
    private static final CreateReasonRemoteService instance = new CreateReasonRemoteService();

    public static CreateReasonRemoteService getInstance() {
        return instance;
    }

    public void queryAll(AsyncCallBack<Response<String>> cb) {
        // Sends no parameters besides auth.
        RemoteClient.get(RemoteClient.url("createReason/all"), cb);
    }
}
