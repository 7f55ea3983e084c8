/*
 * Holds a follow-up task with both the server's ids and the local customer id. The linked Customer
 * is attached when the task is read and is never stored.
 */
package cn.obrotec.sa.dao;

import java.util.Date;

/** A follow-up call task; customerId is the local id of its customer. */
public class RetouchTask extends Entity {
    private String remoteId;
    private String remoteCustomerId;
    /**
     * Has no setter of its own: it changes only through setCustomer or when Gson reads stored
     * JSON, so it holds the customer's local id at that moment.
     */
    private Long customerId;
    private String consultantId;
    private String content;
    private Date planDate;
    /**
     * Transient, so Gson leaves it out of the stored JSON; RetouchTaskService.listOwn looks it up
     * again by customerId.
     */
    private transient Customer customer;

    public String getRemoteId() { return remoteId; }
    public void setRemoteId(String remoteId) { this.remoteId = remoteId; }
    public String getRemoteCustomerId() { return remoteCustomerId; }
    public void setRemoteCustomerId(String remoteCustomerId) { this.remoteCustomerId = remoteCustomerId; }
    public Long getCustomerId() { return customerId; }
    public String getConsultantId() { return consultantId; }
    public void setConsultantId(String consultantId) { this.consultantId = consultantId; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public Date getPlanDate() { return planDate; }
    public void setPlanDate(Date planDate) { this.planDate = planDate; }
    public Customer getCustomer() { return customer; }

    /** Also takes the customer's local id as customerId. */
    public void setCustomer(Customer customer) {
        this.customer = customer;
        this.customerId = customer == null ? null : customer.getId();
    }
}
