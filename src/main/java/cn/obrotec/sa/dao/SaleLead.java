/*
 * Extends Contact with a sync flag and a remark, and can be copied into a Customer row.
 */
package cn.obrotec.sa.dao;

/** A sale lead kept on the device. */
public class SaleLead extends Contact {
    private Boolean isSync;
    private String remark;

    public void setIsSync(Boolean isSync) { this.isSync = isSync; }
    public String getRemark() { return remark; }

    /** This lead as a customer row of type "线索". */
    public Customer toCustomer() {
        // Only the fields set below are copied; the new Customer has no local id, so saving it
        // adds a new record.
        Customer c = new Customer();
        c.setName(getName());
        c.setPhone(getPhone());
        c.setCarType(getCarType());
        c.setSerialId(getSerialId());
        c.setCreatedOn(getCreatedOn());
        c.setCreateReason(getCreateSource());
        c.setRemarkB(remark);
        c.setCreator(getCreator());
        c.setRemoteId(getRemoteId());
        c.setType("线索");
        return c;
    }
}
