/*
 * Keeps a server customer both as a few parsed fields and as its raw JSON, then rebuilds a full
 * Customer from that JSON.
 */
package cn.obrotec.sa.dto.lead;

import cn.obrotec.sa.Constants;
import cn.obrotec.sa.dao.Customer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * A customer as the server sends it: id is the server's id. Its other fields carry the names of
 * Customer's, so toCustomer copies them by name.
 */
public class CustomerDTO {
    private String id;
    private String saleEventId;
    private String arrivedStatus;
    private Boolean hasUser;

    public String getId() { return id; }
    public String getSaleEventId() { return saleEventId; }
    public String getArrivedStatus() { return arrivedStatus; }
    public Boolean getHasUser() { return hasUser; }

    /** All fields as the server sent them (name, phone, status, dates…). */
    private transient JsonObject json;

    public static CustomerDTO of(JsonObject json) {
        // Uses plain Gson here, since GSON_SDF would call back into of through its adapter without
        // end.
        CustomerDTO dto = new Gson().fromJson(json, CustomerDTO.class);
        dto.json = json;
        return dto;
    }

    public Customer toCustomer() {
        // Copied so that removing id leaves the kept JSON whole. The server's id is dropped so
        // that it cannot land in the local Long id; it is set as remoteId instead.
        JsonObject fields = json.deepCopy();
        fields.remove("id");
        Customer customer = Constants.GSON_SDF.fromJson(fields, Customer.class);
        customer.setRemoteId(id);
        return customer;
    }
}
