package cn.lorbevio.locker.notwork;

public abstract class ResultCallback {

    public abstract void onSuccess(String s);

    public abstract void onFailure(String s);
}
