/*
 * Stores beans as JSON text in the DBHelper tables and reads them back as lists for the current
 * user. getInstance must run before any other call, since it creates the shared DBHelper and the
 * Gson used for writing. Writes serialize with Gson into the content column; reads parse that text
 * with fastjson, keep rows whose user id equals AppConfig's current user, and copy the row _id
 * onto each bean.
 */
package com.brameria.alliance.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.alliance.bean.download.DownloadVideoBean;
import com.brameria.alliance.bean.home.search.SearchRecordsBean;
import com.brameria.alliance.bean.home.video.PlayerRecordsBean;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {
	private static Gson gson;
	private static DBHelper dbHelper;
	public static DBUtil dbUtil;

	/**
	 * Lazy singleton: only the first call's Context builds the DBHelper, and later Contexts are
	 * ignored.
	 */
	public static DBUtil getInstance(Context ctx) {
		if (dbUtil == null) {
			dbUtil = new DBUtil();
			dbHelper = new DBHelper(ctx);
			gson = new Gson();
		}
		return dbUtil;
	}

	/**
	 * 插入数据库
	 * @param type 表类型
	 */
	public void insert(Object content,int type) {
		ContentValues values = new ContentValues();
		// Only content is written; desc stays null.
		values.put("content", gson.toJson(content));
		LogUtil.e("insert:"+gson.toJson(content));
		dbHelper.insert(values,type);
		LogUtil.e("插入数据库");
	}

	/**
	 * 查询数据库
	 */
	public List<?> query(int type) {
		Cursor c = dbHelper.query(type);
		LogUtil.e("查询数据");
		// Codes 1 and 2 pick the download and player parsers; any other code is read as search,
		// matching DBHelper.query's fallback.
		List<?> list = type == Constants.TABLE_DOWNLOAD ? queryDownload(c) : (type == Constants.TABLE_PLAYER ? queryPlayer(c)
				: querySearch(c));
		// The cursor is closed here, so each list is fully built before it is returned.
		c.close();
		return list;
	}

	private List<SearchRecordsBean> querySearch(Cursor c) {
		List<SearchRecordsBean> list = new ArrayList<SearchRecordsBean>();
		while (c.moveToNext()) {
			int _id = c.getInt(c.getColumnIndex("_id"));
			String content = c.getString(c.getColumnIndex("content"));
			SearchRecordsBean b = JSON.parseObject(content,
					SearchRecordsBean.class);
			// Rows saved by other users are skipped, so the list holds only the logged-in user's
			// entries.
			if (b.getUser_id() == AppConfig.getInstance().getUserData()
					.getUser_id()) {
				b.set_id(_id);
				list.add(b);
			}
		}
		return list;
	}

	private List<DownloadVideoBean> queryDownload(Cursor c) {
		List<DownloadVideoBean> list = new ArrayList<DownloadVideoBean>();
		while (c.moveToNext()) {
			int _id = c.getInt(c.getColumnIndex("_id"));
			String content = c.getString(c.getColumnIndex("content"));
			DownloadVideoBean b = JSON.parseObject(content,
					DownloadVideoBean.class);
			if (b.getUserId() == AppConfig.getInstance().getUserData()
					.getUser_id()) {
				b.set_id(_id);
				list.add(b);
			}
		}
		return list;
	}

	private List<PlayerRecordsBean> queryPlayer(Cursor c) {
		List<PlayerRecordsBean> list = new ArrayList<PlayerRecordsBean>();
		while (c.moveToNext()) {
			int _id = c.getInt(c.getColumnIndex("_id"));
			String content = c.getString(c.getColumnIndex("content"));
			PlayerRecordsBean b = JSON.parseObject(content,
					PlayerRecordsBean.class);
			// The player bean stores user_id as text; Long.parseLong throws NumberFormatException
			// if it is not a whole number.
			if (Long.parseLong(b.getUser_id()) == AppConfig.getInstance()
					.getUserData().getUser_id()) {
				b.set_id(_id);
				list.add(b);
			}
		}
		return list;
	}

	/**
	 * 删除数据库
	 */
	public void delete(int _id,int type) {
		dbHelper.delete(_id,type);
	}

	public void deleteAll(int type) {
		dbHelper.deleteAll(type);
	}

	/**
	 * 修改数据库
	 */
	public void update(Object content, String _id, int type) {
		LogUtil.e("更新数据：" + content);
		ContentValues values = new ContentValues();
		values.put("content", gson.toJson(content));
		// Replaces the whole content JSON of row _id in the chosen table; e.g. update(bean, "7",
		// 1) rewrites download row 7.
		dbHelper.update(values, "_id=?", new String[] { _id }, type);
	}

}
