/*
 * Base callback for asynchronous requests: subclasses override the empty lifecycle hooks, and
 * progress() sets chained reporting settings that default to on with rate 1000.
 */
package cn.obrotec.sa.util.http;

import cn.obrotec.sa.App;
import cn.obrotec.sa.Constants;
import cn.obrotec.sa.dto.ErrorDTO;

public abstract class AsyncCallBack<T> {
    private boolean progress = true;
    private int rate = 1000;

    /***
     * 获取显示进度
     */
    public boolean isProgress() {
        return progress;
    }

    /***
     * 获取显示进度频率
     */
    public int getRate() {
        return rate;
    }

    /***
     * @param progress 是否显示进度
     * @param rate     显示进度频率
     */
    public AsyncCallBack<T> progress(boolean progress, int rate) {
        this.progress = progress;
        this.rate = rate;
        return this;
    }

    public void onStart() {
    }

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /**
     * Only error 401 is handled. strMsg is parsed as an ErrorDTO, and any parse failure leaves msg
     * null; App.logout runs either way. Overrides must call super to keep this behaviour.
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        if (errorNo == 401) {
            String msg = null;
            try {
                ErrorDTO errorDTO = Constants.GSON_SDF.fromJson(strMsg, ErrorDTO.class);
                msg = errorDTO.getMessage();
            } catch (Exception ex) {
            }
            App.logout(true, msg);//需要登出
        }
    }
}
