/*
 * Receives success with a body or file path, or failure with a message.
 */
package cn.lorbevio.locker.notwork;

public abstract class ResultCallback {

    public abstract void onSuccess(String result);

    public abstract void onFailure(String msg);
}
