/*
 * Sends customer queries and the attention toggle as RemoteClient callback requests. It also
 * uploads unsynced local customers in a job queued on RemoteClient's single worker thread. The
 * five group queries share one URL shape that differs only in the group path. sync reads from
 * CustomerService, posts the list, and writes the server's ids back into the same objects before
 * saving them.
 */
package cn.obrotec.sa.remote.service.lead;

import cn.obrotec.sa.Constants;
import cn.obrotec.sa.dao.Customer;
import cn.obrotec.sa.dto.lead.CustomerDTO;
import cn.obrotec.sa.remote.RemoteClient;
import cn.obrotec.sa.remote.Response;
import cn.obrotec.sa.service.lead.CustomerService;
import cn.obrotec.sa.util.XLog;
import cn.obrotec.sa.util.http.AsyncCallBack;

import java.util.List;

/** The server's customers. */
public class CustomerRemoteService {
    private static final CustomerRemoteService instance = new CustomerRemoteService();

    public static CustomerRemoteService getInstance() {
        return instance;
    }

    private void query(String group, int offset, int size, String name, long time, AsyncCallBack<Response<String>> cb) {
        // A null name is left out of the URL by RemoteClient.url.
        RemoteClient.get(RemoteClient.url("customer/" + group, "offset", offset, "size", size, "name", name, "time", time), cb);
    }

    public void queryWilling(int offset, int size, String name, long time, AsyncCallBack<Response<String>> cb) {
        query("willing", offset, size, name, time, cb);
    }

    public void queryDeal(int offset, int size, String name, long time, AsyncCallBack<Response<String>> cb) {
        query("deal", offset, size, name, time, cb);
    }

    public void queryLose(int offset, int size, String name, long time, AsyncCallBack<Response<String>> cb) {
        query("lose", offset, size, name, time, cb);
    }

    public void queryBooking(int offset, int size, String name, long time, AsyncCallBack<Response<String>> cb) {
        query("booking", offset, size, name, time, cb);
    }

    public void queryRetain(int offset, int size, String name, long time, AsyncCallBack<Response<String>> cb) {
        query("retain", offset, size, name, time, cb);
    }

    /** The customers of that phone, or the unarrived lead that has it. */
    public void queryMult(String phone, AsyncCallBack<Response<String>> cb) {
        RemoteClient.get(RemoteClient.url("customer/search", "phone", phone), cb);
    }

    /** Follows or unfollows the customer. */
    public void attention(Customer customer, AsyncCallBack<Response<String>> cb) {
        // The body is empty rather than null, so the request goes out as a POST with a JSON
        // content type; a customer without a remote id loses the id parameter.
        RemoteClient.post(RemoteClient.url("customer/attention", "id", customer.getRemoteId()), "", cb);
    }

    /** Uploads the own customers that are not yet on the server and stores the ids it gives. */
    public void sync() {
        // Queued, so the upload runs on the worker thread after the requests already queued, and
        // execute may block there.
        RemoteClient.queue(() -> {
            List<Customer> customers = CustomerService.getInstance().listUnsyncedOwn();
            if (customers.isEmpty()) {
                return;
            }
            try {
                String body = RemoteClient.execute("POST", RemoteClient.url("customer/sync"), Constants.GSON_SDF.toJson(customers)).getData();
                CustomerDTO[] saved = Constants.GSON_SDF.fromJson(body, CustomerDTO[].class);
                // Relies on the server answering with one saved customer per sent customer, in the
                // same order; a shorter answer throws and ends in the catch below.
                for (int i = 0; i < customers.size(); i++) {
                    customers.get(i).setRemoteId(saved[i].getId());
                    customers.get(i).setSaleEventId(saved[i].getSaleEventId());
                }
                // The customers already have local ids, so saveAll replaces them in place.
                CustomerService.getInstance().saveLists(customers);
            } catch (Exception e) {
                XLog.e("customer sync failed: " + e.getMessage());
            }
        });
    }
}
