/*
 * The signed-in consultant, parsed from the stored session; its id marks records as own.
 */
package cn.obrotec.sa.dao;

/** The signed-in consultant. */
public class User {
    private String id;
    private String name;
    private Boolean useIpPhone;

    public String getId() { return id; }
    public String getName() { return name; }
    public Boolean getUseIpPhone() { return useIpPhone; }
}
