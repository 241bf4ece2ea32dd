// Stand-in for the Bmob SDK: how many rows a query matched.
package cn.bmob.v3.listener;

public abstract class CountListener {

	public abstract void onSuccess(int count);

	public abstract void onFailure(int code, String msg);
}
