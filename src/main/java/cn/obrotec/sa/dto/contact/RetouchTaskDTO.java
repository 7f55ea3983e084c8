/*
 * Holds a task from the server with its embedded customer, and copies the task into a local
 * RetouchTask.
 */
package cn.obrotec.sa.dto.contact;

import cn.obrotec.sa.dao.RetouchTask;
import cn.obrotec.sa.dto.lead.CustomerDTO;

import java.util.Date;

/** A follow-up task as the server sends it, with its customer. */
public class RetouchTaskDTO {
    private String id;
    private String consultantId;
    private String content;
    private Date planDate;
    private CustomerDTO customer;

    public String getId() { return id; }
    public CustomerDTO getCustomer() { return customer; }

    public RetouchTask toRetouchTask() {
        // customer must be non-null; the local customerId stays unset until setCustomer is given
        // the stored customer.
        RetouchTask task = new RetouchTask();
        task.setRemoteId(id);
        task.setRemoteCustomerId(customer.getId());
        task.setConsultantId(consultantId);
        task.setContent(content);
        task.setPlanDate(planDate);
        return task;
    }
}
