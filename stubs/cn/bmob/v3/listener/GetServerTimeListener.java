// Stand-in for the Bmob SDK: the server's time, in seconds since the epoch.
package cn.bmob.v3.listener;

public abstract class GetServerTimeListener {

	public abstract void onSuccess(long time);

	public abstract void onFailure(int code, String msg);
}
