/*
 * Maps JSON objects onto beans by reflection. The constructor collects the fields of the bean
 * class and its superclasses, and fill copies each non-static field whose name is a non-null key,
 * for String, boolean and int only. parseObject, parseList and parseChildren find the objects and
 * share fillAll and fill; the static helpers read one top-level string. groups is left by
 * parseChildren for getGroups, so a parser holds only the last call's names.
 */
package cn.albevex.women.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import android.util.Log;

/**
 * 把接口返回的 JSON 填进 bean：按字段名取同名的键（String、boolean、int 字段）。
 * JSON 有误时不抛异常：列表为空，对象为 null，字符串为 ""。
 */
public class JsonParser<T> {

	private final Class<T> clazz;
	/** The bean's fields, inherited ones included: looked up once, used for every row. */
	private final List<Field> fields = new ArrayList<Field>();
	/**
	 * One name per group parseChildren kept, in the same order as its result lists.
	 */
	private final List<String> groups = new ArrayList<String>();

	public JsonParser(Class<T> clazz) {
		this.clazz = clazz;
		// Walks up to Object; when a subclass and a superclass declare the same name, both fields
		// are set from that key.
		for (Class<?> c = clazz; c != Object.class; c = c.getSuperclass())
			fields.addAll(Arrays.asList(c.getDeclaredFields()));
	}

	/** 解析 json 中 key 对应的对象 */
	public T parseObject(String json, String key) {
		try {
			JSONObject object = new JSONObject(json).optJSONObject(key);
			// A missing or non-object key gives null without building a bean.
			return object == null ? null : fill(object);
		} catch (Exception e) {
			Log.w("JsonParser", "parseObject: " + e);
			return null;
		}
	}

	/** 解析 "data" 数组 */
	public List<T> parseList(String json) {
		try {
			return fillAll(new JSONObject(json).optJSONArray("data"));
		} catch (Exception e) {
			Log.w("JsonParser", "parseList: " + e);
			return new ArrayList<T>();
		}
	}

	/** 解析论坛分组 data [{"name":..,"modules":[...]}]，分组名随后由 getGroups 取得 */
	public List<List<T>> parseChildren(String json) {
		groups.clear();
		List<List<T>> children = new ArrayList<List<T>>();
		try {
			JSONArray data = new JSONObject(json).optJSONArray("data");
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject group = data.optJSONObject(i);
				if (group == null)
					continue;
				List<T> modules = fillAll(group.optJSONArray("modules"));
				// A missing or null name becomes "", so every kept group still has its entry here.
				groups.add(group.isNull("name") ? "" : group.optString("name"));
				children.add(modules);
			}
		} catch (Exception e) {
			Log.w("JsonParser", "parseChildren: " + e);
			// Both lists are emptied on any failure, so a caller never gets part of the groups.
			groups.clear();
			children.clear();
		}
		return children;
	}

	/** 上次 parseChildren 得到的分组名 */
	public List<String> getGroups() {
		return groups;
	}

	/** 顶层 key 的值，没有时为 "" */
	public static String parseString(String json, String key) {
		try {
			JSONObject object = new JSONObject(json);
			// isNull covers both a missing key and JSON null, which optString would turn into
			// "null".
			return object.isNull(key) ? "" : object.optString(key, "");
		} catch (Exception e) {
			return "";
		}
	}

	public static String getStatus(String json) {
		return parseString(json, "status");
	}

	public static String getCode(String json) {
		return parseString(json, "code");
	}

	private List<T> fillAll(JSONArray array) throws Exception {
		List<T> list = new ArrayList<T>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			if (object != null)
				list.add(fill(object));
		}
		return list;
	}

	private T fill(JSONObject object) throws Exception {
		// The bean needs an accessible no-argument constructor; otherwise this throws and the
		// calling parse method returns its empty result.
		T bean = clazz.getDeclaredConstructor().newInstance();
		for (Field field : fields) {
			String name = field.getName();
			// Static fields and keys that are absent or JSON null are skipped, so those fields
			// keep the bean's defaults.
			if (Modifier.isStatic(field.getModifiers()) || object.isNull(name))
				continue;
			field.setAccessible(true);
			Class<?> type = field.getType();
			if (type == String.class) {
				field.set(bean, object.optString(name));
			} else if (type == boolean.class) {
				String value = object.optString(name);
				// "true", "TRUE" and "1" give true; "0", "yes" and "" give false.
				field.setBoolean(bean, "true".equalsIgnoreCase(value) || "1".equals(value));
			} else if (type == int.class) {
				// optInt reads numeric strings too ("12" gives 12) and gives 0 for other text;
				// fields of any other type are left as they are.
				field.setInt(bean, object.optInt(name));
			}
		}
		return bean;
	}
}
