// Stand-in for the Bmob SDK: a date in a query, in the server's yyyy-MM-dd HH:mm:ss form.
package cn.bmob.v3.datatype;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BmobDate {
	private String date;

	public BmobDate(Date date) {
		this.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	@Override
	public String toString() {
		return date;
	}
}
