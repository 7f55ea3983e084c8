/*
 * Holds the fields that Customer and SaleLead share, as plain getters and setters. Gson reads and
 * writes these fields by name, both for the JSON kept in LocalStore and for what goes to and comes
 * from the server. Renaming a field therefore changes both formats. The services filter on
 * consultantId, status and the searchable name, phone and car type.
 */
package cn.obrotec.sa.dao;

import java.util.Date;

/** What a customer and a sale lead both hold. */
public abstract class Contact extends Entity {
    /**
     * The server's id; null marks a record not yet on the server, which
     * CustomerService.listUnsyncedOwn and CustomerService.sync rely on.
     */
    private String remoteId;
    /**
     * name, phone and carType are the fields that CustomerService.searchOwn matches text against,
     * case-sensitively.
     */
    private String name;
    private String phone;
    private String carType;
    private String serialId;
    /**
     * Written and read in the yyyy-MM-dd HH:mm:ss form of Constants.GSON_SDF.
     */
    private Date createdOn;
    private Integer historyCount;
    private String creator;
    /**
     * Compared with the status lists of CustomerService's groups and with searchPhaseOwn's phase;
     * a status in no list puts the record in no group.
     */
    private String status;
    private String sex;
    private String job;
    private String province;
    private String city;
    private String district;
    private String address;
    private String backupPhone;
    private String weixin;
    private String prePayMode;
    private String preOrder;
    private String quoteInfo;
    private String promotion;
    /**
     * SaleLead.toCustomer copies this into Customer.createReason.
     */
    private String createSource;
    /**
     * Compared with the signed-in user's id to decide whether the record is own; a record with
     * another consultant or none is left out of every own list.
     */
    private String consultantId;

    public String getRemoteId() { return remoteId; }
    public void setRemoteId(String remoteId) { this.remoteId = remoteId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getCarType() { return carType; }
    public void setCarType(String carType) { this.carType = carType; }
    public String getSerialId() { return serialId; }
    public void setSerialId(String serialId) { this.serialId = serialId; }
    public Date getCreatedOn() { return createdOn; }
    public void setCreatedOn(Date createdOn) { this.createdOn = createdOn; }
    public Integer getHistoryCount() { return historyCount; }
    public void setHistoryCount(Integer historyCount) { this.historyCount = historyCount; }
    public String getCreator() { return creator; }
    public void setCreator(String creator) { this.creator = creator; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public String getJob() { return job; }
    public void setJob(String job) { this.job = job; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getBackupPhone() { return backupPhone; }
    public void setBackupPhone(String backupPhone) { this.backupPhone = backupPhone; }
    public String getWeixin() { return weixin; }
    public void setWeixin(String weixin) { this.weixin = weixin; }
    public String getPrePayMode() { return prePayMode; }
    public void setPrePayMode(String prePayMode) { this.prePayMode = prePayMode; }
    public String getPreOrder() { return preOrder; }
    public void setPreOrder(String preOrder) { this.preOrder = preOrder; }
    public String getQuoteInfo() { return quoteInfo; }
    public void setQuoteInfo(String quoteInfo) { this.quoteInfo = quoteInfo; }
    public String getPromotion() { return promotion; }
    public void setPromotion(String promotion) { this.promotion = promotion; }
    public String getCreateSource() { return createSource; }
    public void setCreateSource(String createSource) { this.createSource = createSource; }
    public String getConsultantId() { return consultantId; }
    public void setConsultantId(String consultantId) { this.consultantId = consultantId; }
}
