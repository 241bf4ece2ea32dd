// Stand-in for the Bmob SDK: a row of a backend table, stamped by the server.
package cn.bmob.v3;

import java.io.Serializable;

public class BmobObject implements Serializable {
	private String updatedAt;

	/** yyyy-MM-dd HH:mm:ss */
	public String getUpdatedAt() {
		return updatedAt;
	}
}
