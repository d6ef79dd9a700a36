/*
 * Keeps the city table as split rows and answers lookups by name, comparing with 市 removed on both
 * sides. init replaces the whole list; before it runs, lookups find nothing, so getSite gives
 * "mmq" and getCityNumber "". Only getCityNames loads the table on its own.
 */
package cn.albevex.women.util;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import cn.albevex.women.R;

/**
 * 城市表（res/values/cities.xml 的 "cities"，每项 "名称|区号|站点"）。
 * 名称带 "市"；查找时带不带 "市" 都可以。
 */
public class CityNameUtil {

	private static List<String[]> cities = new ArrayList<String[]>();

	/** 读入城市表，MMApplication.onCreate 调用 */
	public static synchronized void init(Context ctx) {
		List<String[]> rows = new ArrayList<String[]>();
		for (String item : ctx.getResources().getStringArray(R.array.cities)) {
			rows.add(item.split("\\|"));
		}
		// The new list is built apart and assigned at the end.
		cities = rows;
	}

	/** 城市所在站点，未知或为空时为 "mmq" */
	public static String getSite(String cityName) {
		String[] city = find(cityName);
		// Each row needs three parts, with the site at index 2.
		return city == null ? "mmq" : city[2];
	}

	/** 是否地方站（gz） */
	public static boolean isRegionalSite(String site) {
		return "gz".equals(site);
	}

	/** 去掉 "市" 的名称 */
	public static String getShortName(String cityName) {
		return cityName == null ? "" : cityName.replace("市", "");
	}

	/** 城市区号，未知时为 "" */
	public static String getCityNumber(String cityName) {
		String[] city = find(cityName);
		return city == null ? "" : city[1];
	}

	/** 全部城市名称（ChooseCity 用） */
	public static String[] getCityNames(Context ctx) {
		// An empty table is taken as not yet read.
		if (cities.isEmpty())
			init(ctx);
		String[] names = new String[cities.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = cities.get(i)[0];
		}
		return names;
	}

	private static String[] find(String cityName) {
		// 市 is removed before trimming: " 广州市" becomes "广州"; null or blank input finds nothing.
		String name = getShortName(cityName).trim();
		if ("".equals(name))
			return null;
		for (String[] city : cities) {
			// The first row with a matching name wins when names repeat.
			if (getShortName(city[0]).equals(name))
				return city;
		}
		return null;
	}
}
