// Stand-in for the Bmob SDK and cloud: the tables are the JSON file named by system property
// bmob.data, an object mapping a table name to its rows.
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.listener.GetServerTimeListener;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Bmob {
	static final int UNREACHABLE = 9016;

	/** The server's tables, or null when the server can't be reached. */
	static JsonObject tables() {
		try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("bmob.data")))) {
			return JsonParser.parseReader(in).getAsJsonObject();
		} catch (Exception e) {
			return null;
		}
	}

	/** The server replies later, on the main thread. */
	static void reply(Runnable reply) {
		new Handler(Looper.getMainLooper()).post(reply);
	}

	public static void getServerTime(Context context, GetServerTimeListener listener) {
		reply(() -> {
			if (tables() == null) {
				listener.onFailure(UNREACHABLE, "server unreachable");
			} else {
				listener.onSuccess(System.currentTimeMillis() / 1000);
			}
		});
	}
}
