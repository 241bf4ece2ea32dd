// Stand-in for the Bmob SDK: a query evaluated on the rows of the bmob.data file.
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.ParameterizedType;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.IntPredicate;
import java.util.function.Predicate;

public class BmobQuery<T> {
	private final List<Predicate<JsonObject>> where = new ArrayList<Predicate<JsonObject>>();
	private String order;
	private int limit;

	public void addWhereEqualTo(String key, Object value) {
		where(key, value, c -> c == 0);
	}

	public void addWhereGreaterThan(String key, Object value) {
		where(key, value, c -> c > 0);
	}

	public void addWhereGreaterThanOrEqualTo(String key, Object value) {
		where(key, value, c -> c >= 0);
	}

	private void where(String key, Object value, IntPredicate test) {
		where.add(row -> row.has(key) && test.test(compare(row.get(key), value)));
	}

	public void order(String order) {
		this.order = order;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void findObjects(Context context, FindListener<T> listener) {
		Bmob.reply(() -> {
			Class<T> table = (Class<T>) ((ParameterizedType) listener.getClass().getGenericSuperclass())
					.getActualTypeArguments()[0];
			List<JsonObject> rows = rows(table);
			if (rows == null) {
				listener.onError(Bmob.UNREACHABLE, "server unreachable");
				return;
			}
			Gson gson = new Gson();
			List<T> found = new ArrayList<T>();
			for (JsonObject row : rows) {
				found.add(gson.fromJson(row, table));
			}
			listener.onSuccess(found);
		});
	}

	public void count(Context context, Class<T> table, CountListener listener) {
		Bmob.reply(() -> {
			List<JsonObject> rows = rows(table);
			if (rows == null) {
				listener.onFailure(Bmob.UNREACHABLE, "server unreachable");
			} else {
				listener.onSuccess(rows.size());
			}
		});
	}

	/** The table's matching rows, ordered and cut at the limit; null when unreachable. */
	private List<JsonObject> rows(Class<?> table) {
		JsonObject tables = Bmob.tables();
		if (tables == null) {
			return null;
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		List<JsonObject> rows = new ArrayList<JsonObject>();
		JsonArray all = tables.has(table.getSimpleName()) ? tables.getAsJsonArray(table.getSimpleName()) : new JsonArray();
		for (JsonElement e : all) {
			JsonObject row = e.getAsJsonObject();
			// The server stamps the rows it saves.
			if (!row.has("updatedAt")) {
				row.addProperty("updatedAt", now);
			}
			if (where.stream().allMatch(w -> w.test(row))) {
				rows.add(row);
			}
		}
		if (order != null) {
			String key = order.replace("-", "");
			int sign = order.startsWith("-") ? -1 : 1;
			rows.sort((a, b) -> sign * compare(a.get(key), value(b.get(key))));
		}
		// When no limit has been set (0), this stub returns every matching row, unlike the Bmob
		// service, which returns ten rows by default.
		return limit > 0 && rows.size() > limit ? rows.subList(0, limit) : rows;
	}

	/** Numbers compare as numbers; text, and dates in yyyy-MM-dd HH:mm:ss, as text. */
	private static int compare(JsonElement field, Object value) {
		Object v = value instanceof Number ? ((Number) value).doubleValue() : String.valueOf(value);
		return ((Comparable) value(field)).compareTo(v);
	}

	private static Object value(JsonElement field) {
		JsonPrimitive p = field.getAsJsonPrimitive();
		return p.isNumber() ? p.getAsDouble() : p.getAsString();
	}
}
