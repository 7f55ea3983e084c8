/*
 * When code is present, RemoteException uses it as errorNo instead of the HTTP status.
 */
package cn.obrotec.sa.dto;

/** The body of a failed request. */
public class ErrorDTO {
    private Integer code;
    private String message;

    public Integer getCode() { return code; }
    public String getMessage() { return message; }
}
