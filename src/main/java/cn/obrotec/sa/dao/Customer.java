/*
 * Extends Contact with what a customer card adds: sale event, consultant, interest level,
 * attention flag, and the dates of last contact, booking, delivery and deal. Records are stored in
 * CustomerService's LocalStore. They are also built from server JSON by CustomerDTO.toCustomer,
 * which fills these fields by name.
 */
package cn.obrotec.sa.dao;

import java.util.Date;

/**
 * A customer kept on the device. remoteId is the server's id, null until the customer is synced;
 * type is "线索" for a sale lead shown as a customer row.
 */
public class Customer extends Contact {
    /**
     * Together with remoteId it identifies the server record in CustomerService.getByRemoteIdOwn;
     * CustomerRemoteService.sync fills it from the server's answer.
     */
    private String saleEventId;
    private String consultant;
    private String createReason;
    /**
     * Has only a setter here; SaleLead.toCustomer fills it with the lead's remark.
     */
    private String remarkB;
    private String type;
    /**
     * Matched exactly by CustomerService.searchWillingNameOwn.
     */
    private String willingLevel;
    private String createdBy;
    private Date latestContactOn;
    private Boolean attention;
    private Date bookedOn;
    private Date deliverOn;
    private Date dealOn;

    public String getSaleEventId() { return saleEventId; }
    public void setSaleEventId(String saleEventId) { this.saleEventId = saleEventId; }
    public String getConsultant() { return consultant; }
    public void setConsultant(String consultant) { this.consultant = consultant; }
    public String getCreateReason() { return createReason; }
    public void setCreateReason(String createReason) { this.createReason = createReason; }
    public void setRemarkB(String remarkB) { this.remarkB = remarkB; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getWillingLevel() { return willingLevel; }
    public void setWillingLevel(String willingLevel) { this.willingLevel = willingLevel; }
    public String getCreatedBy() { return createdBy; }
    public Date getLatestContactOn() { return latestContactOn; }
    public void setLatestContactOn(Date latestContactOn) { this.latestContactOn = latestContactOn; }
    public Boolean getAttention() { return attention; }
    public void setAttention(Boolean attention) { this.attention = attention; }
    public Date getBookedOn() { return bookedOn; }
    public void setBookedOn(Date bookedOn) { this.bookedOn = bookedOn; }
    public Date getDeliverOn() { return deliverOn; }
    public void setDeliverOn(Date deliverOn) { this.deliverOn = deliverOn; }
    public Date getDealOn() { return dealOn; }
    public void setDealOn(Date dealOn) { this.dealOn = dealOn; }

}
