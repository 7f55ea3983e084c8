/*
 * Wraps a successful body; toString gives the body itself, or "null" when there is none.
 */
package cn.obrotec.sa.remote;

/** A successful answer of the server; data is its body. */
public class Response<T> {
    private final T data;

    public Response(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return String.valueOf(data);
    }
}
