/*
 * Pairs a list of rows with a time; RetouchTaskService.listOwn stamps it with the device clock
 * when the page is built.
 */
package cn.obrotec.sa.remote;

import java.util.Date;
import java.util.List;

/** One page of a list: the rows and the server time of the query. */
public class Page<T> {
    private Date time;
    private List<T> data;

    public Page(Date time, List<T> data) {
        this.time = time;
        this.data = data;
    }

    public Date getTime() { return time; }
    public List<T> getData() { return data; }
}
