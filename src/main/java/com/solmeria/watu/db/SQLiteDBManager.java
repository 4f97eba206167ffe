/*
 * Local SQLite cache behind the DBManager interface for the logged-in user's profile, special
 * topics, home-page question items, answer-side question items and collected ids. Writers bind
 * bean fields into REPLACE INTO statements in a fixed column order. Readers run SELECT * and read
 * columns back by position, so both sides depend on the same column order. The list readers fill
 * the application-wide singleton lists (MainSpecialListBean, MainSingleinfoListBean,
 * MainQuestionListBean) in place of returning values. Methods fetch a database from the helper for
 * the call and close it afterwards.
 */
package com.solmeria.watu.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solmeria.watu.bean.LikeUserInfoBean;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.bean.MainQuestionListBean;
import com.solmeria.watu.bean.MainSingleinfoListBean;
import com.solmeria.watu.bean.MainSingleinfoListItemBean;
import com.solmeria.watu.bean.MainSpecialListBean;
import com.solmeria.watu.bean.MainSpecialListItenmBean;
import com.solmeria.watu.bean.PointInfoBean;
import com.solmeria.watu.util.WaTuUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Concrete DBManager whose table methods get their own database handle from DBHelper in place of
 * the db field.
 */
public class SQLiteDBManager extends DBManager {
	/**
	 * Obtained once from DBHelper.getHelper(context) and used for every read and write handle this
	 * class opens.
	 */
	private DBHelper helper;
	/**
	 * Set to a writable handle in the constructor and exposed through getDb/setDb; the table
	 * methods declare a local db that shadows this field, so they never read it.
	 */
	private SQLiteDatabase db;

	public SQLiteDBManager(Context context) {
		helper = DBHelper.getHelper(context);
		db = getWriteDatabase();
	}

	public SQLiteDatabase getReadDatabase() {
		return helper.getReadableDatabase();
	}

	/**
	 * Synchronized on this manager only, so two managers or a concurrent getReadDatabase call are
	 * not serialized by this lock.
	 */
	public synchronized SQLiteDatabase getWriteDatabase() {
		return helper.getWritableDatabase();
	}

	/**
	 * The handle comes from the shared helper, so closing it here closes the helper's database;
	 * the next getReadableDatabase or getWritableDatabase call on the helper opens it again.
	 */
	private void close(SQLiteDatabase mDB) {
		mDB.close();
	}

	public SQLiteDatabase getDb() {
		return db;
	}

	public void setDb(SQLiteDatabase db) {
		this.db = db;
	}

	/******************* 按 yyyy-M-dd 格式化时间 *******************************/
	public static String formatTodayString(long c) {
		// Month has no leading zero while day has two digits, so month 3 and day 5 format as
		// "-3-05"; the default time zone and locale apply.
		DateFormat format = new SimpleDateFormat("yyyy-M-dd");
		Date date = new Date(c);
		return format.format(date);
	}

	/**********************************************************************************************
	 ***************************************用户表
	 ***********************************************************************************************/
	@Override
	public void addUser(LoginUserBean user) {
		SQLiteDatabase db = getWriteDatabase();

		try {
			if (db.isOpen()) {
				// REPLACE deletes any existing row that would break a uniqueness constraint before
				// inserting, so saving a user whose key is already stored overwrites that row
				// instead of failing, given such a constraint in the schema.
				String sqlString = "REPLACE INTO UserProfile (userid,usermail,useravatar,username,password,token) VALUES (?,?,?,?,?,?)";
				db.execSQL(sqlString, new Object[] {
						user.getUserid(), user.getUsermail(),
						user.getUseravatar(), user.getUsername(),
						user.getPassword(), user.getToken() });
				close(db);
			}
		} catch (Exception e) {
			close(db);
			e.printStackTrace();
		} finally {
			close(db);
		}

	}

	/**********************************************************************************************
	 ********************************** 专题表 ***********************************
	 ***********************************************************************************************/

	@Override
	public void addSpecial(MainSpecialListItenmBean item) {
		SQLiteDatabase db = getWriteDatabase();

		try {
			if (db.isOpen()) {
				String sqlString = "REPLACE INTO Special(id,title,img,like_num,com_total,creatTime,readnum,imgNum) VALUES (?,?,?,?,?,?,?,?)";
				// Argument order must match the column list; getCtm is written to creatTime, the
				// column getSpecialNewId sorts on.
				db.execSQL(sqlString, new Object[] { item.getId(),
						item.getTitle(), item.getImgUrl(), item.getLikeNum(),
						item.getComTotal(), item.getCtm(), item.getReadNum(),
						item.getImgNum() });

				close(db);
			}
		} catch (Exception e) {
			close(db);
			e.printStackTrace();
		} finally {
			close(db);
		}
	}

	@Override
	public void getSpecialList() {
		SQLiteDatabase db = getReadDatabase();
		if (db.isOpen()) {

			String sqlString = "SELECT * FROM Special";
			// Column indexes read below assume the Special table declares its columns in the same
			// order as addSpecial's column list: id, title, img, like_num, com_total, creatTime,
			// readnum, imgNum.
			Cursor cursor = db.rawQuery(sqlString, new String[] {});
			// 清空 list，防止重复
			if (cursor.getColumnCount() != 0)
				MainSpecialListBean.getInstance().getMainSpecialList().clear();

			while (cursor.moveToNext()) {
				MainSpecialListItenmBean item = new MainSpecialListItenmBean();
				item.setId(cursor.getString(0));
				item.setTitle(cursor.getString(1));
				item.setImgUrl(cursor.getString(2));
				item.setLikeNum(cursor.getString(3));
				item.setComTotal(cursor.getString(4));
				item.setCtm(cursor.getString(5));
				item.setReadNum(cursor.getString(6));
				item.setImgNum(cursor.getString(7));
				// Results go into the shared singleton list rather than being returned, so callers
				// read MainSpecialListBean after this call.
				MainSpecialListBean.getInstance().getMainSpecialList()
						.add(item);
			}
			cursor.close();
			close(db);
		}
	}

	@Override
	public String getSpecialNewId() {
		SQLiteDatabase db = getReadDatabase();
		String strNewId = "";
		if (db.isOpen()) {
			try {
				// Sorts on creatTime as stored and takes the top row; when the table is empty the
				// method returns the empty string set above.
				String strSQL = "SELECT id FROM Special order by creatTime desc limit 1";
				Cursor cursor = db.rawQuery(strSQL, new String[] {});
				if (cursor.moveToNext()) {
					strNewId = cursor.getString(0);
					cursor.close();
					close(db);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return strNewId;
	}

	@Override
	public void delSpecial() {
		SQLiteDatabase db = getWriteDatabase();
		if (db.isOpen()) {
			try {
				// A null where clause deletes every row, clearing the cached specials before a
				// fresh set is added.
				db.delete("Special", null, null);
				close(db);
			} catch (Exception e) {
				close(db);
				e.printStackTrace();
			} finally {
				close(db);
			}
		}
	}

	/**********************************************************************************************
	 ********************************** 主页问答表 ***********************************
	 ***********************************************************************************************/

	@Override
	public void addSingle(MainSingleinfoListItemBean item) {
		SQLiteDatabase db = getWriteDatabase();

		try {
			if (db.isOpen()) {
				// 19 placeholders, one per column; coor and likeUser are stored as the strings
				// from getCoorStr and getLikeUserStr, which getSingleList parses back as JSON
				// arrays.
				String sqlString = "REPLACE INTO Single(id,creator,questionType,creatorImg,picId,readNum,likeNum,title,titleImg,pointNum,questionNum,comNum,questionStatus,creatorId,creatTime,imgWidth,imgHeight,coor,likeUser) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				db.execSQL(sqlString,
						new Object[] { item.getId(), item.getCreator(),
								item.getQuestionType(), item.getCreatorImg(),
								item.getPicId(), item.getReadNum(),
								item.getLikeNum(), item.getTitle(),
								item.getTitleImg(), item.getPointNum(),
								item.getQuestionNum(), item.getComNum(),
								item.getQuestionStatus(), item.getCreatorId(),
								item.getCreatTime(), item.getImgWidth(),
								item.getImgHeight(), item.getCoorStr(),
								item.getLikeUserStr() });

				close(db);
			}
		} catch (Exception e) {
			close(db);
			e.printStackTrace();
		} finally {
			close(db);
		}
	}

	@Override
	public void getSingleList() {
		SQLiteDatabase db = getReadDatabase();
		if (db.isOpen()) {
			String sqlString = "SELECT * FROM Single";
			// Reads columns by position in addSingle's order: 0 to 16 are plain fields, 17 is the
			// coordinate JSON and 18 is the liked-users JSON.
			Cursor cursor = db.rawQuery(sqlString, new String[] {});

			if (cursor.getColumnCount() != 0)
				MainSingleinfoListBean.getInstance().getMainSingleList().clear();

			while (cursor.moveToNext()) {
				MainSingleinfoListItemBean item = new MainSingleinfoListItemBean();
				item.setId(cursor.getString(0));
				item.setCreator(cursor.getString(1));
				item.setQuestionType(cursor.getString(2));
				item.setCreatorImg(cursor.getString(3));
				item.setPicId(cursor.getString(4));
				item.setReadNum(cursor.getString(5));
				item.setLikeNum(cursor.getString(6));
				item.setTitle(cursor.getString(7));
				item.setTitleImg(cursor.getString(8));
				item.setPointNum(cursor.getString(9));
				item.setQuestionNum(cursor.getString(10));
				item.setComNum(cursor.getString(11));
				item.setQuestionStatus(cursor.getString(12));
				item.setCreatorId(cursor.getString(13));
				item.setCreatTime(cursor.getString(14));
				item.setImgWidth(cursor.getString(15));
				item.setImgHeight(cursor.getString(16));

				try {
					// 将字符串转换成 PointInfoBean
					JSONArray jsonObjects = new JSONArray(cursor.getString(17));
					for (int i = 0; i < jsonObjects.length(); i++) {
						JSONObject jsonObject = jsonObjects.getJSONObject(i);
						PointInfoBean imgCoorinfo = new PointInfoBean();
						// Every key is optional; a missing key leaves that PointInfoBean field at
						// its default.
						if (jsonObject.has("zbx"))
							imgCoorinfo.setZbx(jsonObject.getString("zbx"));
						if (jsonObject.has("zby"))
							imgCoorinfo.setZby(jsonObject.getString("zby"));
						if (jsonObject.has("ico"))
							imgCoorinfo.setIco(jsonObject.getString("ico"));
						if (jsonObject.has("ili"))
							imgCoorinfo.setIli(jsonObject.getString("ili"));
						if (jsonObject.has("tli"))
							imgCoorinfo.setTli(jsonObject.getString("tli"));
						if (jsonObject.has("per_zbx"))
							imgCoorinfo.setPerZbx(jsonObject
									.getString("per_zbx"));
						if (jsonObject.has("per_zby"))
							imgCoorinfo.setPerZby(jsonObject
									.getString("per_zby"));
						if (jsonObject.has("pic_url"))
							imgCoorinfo.setPicUrl(jsonObject
									.getString("pic_url"));
						if (jsonObject.has("gli"))
							imgCoorinfo.setGli(jsonObject.getString("gli"));
						if (jsonObject.has("is_ref"))
							imgCoorinfo
									.setIsRef(jsonObject.getString("is_ref"));
						if (jsonObject.has("refid"))
							imgCoorinfo
									.setRefId(jsonObject.getString("refid"));

						// Points are appended to the item's own coordinate list, which the freshly
						// built bean starts with.
						item.getCoor().add(imgCoorinfo);
					}

					// 将字符串转换成 LikeUserInfoBean
					String str = cursor.getString(18);
					// Like users are parsed only when WaTuUtils.stringIsNull rejects the stored
					// string, so an item with no likers keeps an empty like-user list.
					if (!WaTuUtils.stringIsNull(str)) {
						JSONArray mJsonArray = new JSONArray(str);
						for (int j = 0; j < mJsonArray.length(); j++) {
							JSONObject mJsonObject = mJsonArray.getJSONObject(j);
							LikeUserInfoBean likeUserInfo = new LikeUserInfoBean();

							if (mJsonObject.has("cuser"))
								likeUserInfo.cuser = mJsonObject
										.getString("cuser");
							if (mJsonObject.has("cuser_img"))
								likeUserInfo.cuserImg = mJsonObject
										.getString("cuser_img");
							if (mJsonObject.has("creat_user"))
								likeUserInfo.creatUser = mJsonObject
										.getString("creat_user");

							item.getLikeUser().add(likeUserInfo);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs after the try block, so a row whose JSON fails to parse is still listed.
				MainSingleinfoListBean.getInstance().getMainSingleList()
						.add(item);
			}
			cursor.close();
			close(db);
		}
	}

	@Override
	public String getSingleNewId() {
		SQLiteDatabase db = getReadDatabase();
		String strNewId = "";
		if (db.isOpen()) {
			try {
				String strSQL = "SELECT id FROM Single order by creatTime desc limit 1";
				Cursor cursor = db.rawQuery(strSQL, new String[] {});
				// Same newest-by-creatTime lookup as getSpecialNewId, on the Single table; empty
				// string when nothing is stored.
				if (cursor.moveToNext()) {
					strNewId = cursor.getString(0);
					cursor.close();
					close(db);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return strNewId;
	}

	@Override
	public void delSingle() {
		SQLiteDatabase db = getWriteDatabase();
		if (db.isOpen()) {
			try {
				db.delete("Single", null, null);
				close(db);
			} catch (Exception e) {
				close(db);
				e.printStackTrace();
			} finally {
				close(db);
			}
		}
	}

	/**********************************************************************************************
	 ********************************** 回答问答表 ***********************************
	 ***********************************************************************************************/

	@Override
	public void addQuestion(MainSingleinfoListItemBean item) {
		SQLiteDatabase db = getWriteDatabase();

		try {
			if (db.isOpen()) {
				// 21 placeholders; the rinfoid slot receives item.getId(), so rinfoid reads back
				// equal to id, while linfoid comes from getLinfoid.
				String sqlString = "REPLACE INTO Question(id,creator,questionType,creatorImg,picId,readNum,likeNum,title,titleImg,pointNum,questionNum,comNum,questionStatus,creatorId,creatTime,imgWidth,imgHeight,coor,rinfoid,linfoid,likeUser) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				db.execSQL(sqlString, new Object[] { item.getId(),
						item.getCreator(), item.getQuestionType(),
						item.getCreatorImg(), item.getPicId(),
						item.getReadNum(), item.getLikeNum(), item.getTitle(),
						item.getTitleImg(), item.getPointNum(),
						item.getQuestionNum(), item.getComNum(),
						item.getQuestionStatus(), item.getCreatorId(),
						item.getCreatTime(), item.getImgWidth(),
						item.getImgHeight(), item.getCoorStr(), item.getId(),
						item.getLinfoid(), item.getLikeUserStr() });

				close(db);
			}
		} catch (Exception e) {
			close(db);
			e.printStackTrace();
		} finally {
			close(db);
		}
	}

	@Override
	public void getQuestionList() {
		SQLiteDatabase db = getReadDatabase();
		if (db.isOpen()) {
			String sqlString = "SELECT * FROM Question";
			// Same layout as Single plus rinfoid and linfoid at 18 and 19, which pushes the
			// liked-users JSON to index 20.
			Cursor cursor = db.rawQuery(sqlString, new String[] {});

			// Same column-count test as in getSpecialList, so the question list is emptied even
			// when no rows come back.
			if (cursor.getColumnCount() != 0)
				MainQuestionListBean.getInstance().getMainQuestionList()
						.clear();

			while (cursor.moveToNext()) {
				MainSingleinfoListItemBean item = new MainSingleinfoListItemBean();
				item.setId(cursor.getString(0));
				item.setCreator(cursor.getString(1));
				item.setQuestionType(cursor.getString(2));
				item.setCreatorImg(cursor.getString(3));
				item.setPicId(cursor.getString(4));
				item.setReadNum(cursor.getString(5));
				item.setLikeNum(cursor.getString(6));
				item.setTitle(cursor.getString(7));
				item.setTitleImg(cursor.getString(8));
				item.setPointNum(cursor.getString(9));
				item.setQuestionNum(cursor.getString(10));
				item.setComNum(cursor.getString(11));
				item.setQuestionStatus(cursor.getString(12));
				item.setCreatorId(cursor.getString(13));
				item.setCreatTime(cursor.getString(14));
				item.setImgWidth(cursor.getString(15));
				item.setImgHeight(cursor.getString(16));

				try {
					// 将字符串转换成 PointInfoBean
					JSONArray jsonObjects = new JSONArray(cursor.getString(17));
					for (int i = 0; i < jsonObjects.length(); i++) {
						JSONObject jsonObject = jsonObjects.getJSONObject(i);
						PointInfoBean imgCoorinfo = new PointInfoBean();
						if (jsonObject.has("zbx"))
							imgCoorinfo.setZbx(jsonObject.getString("zbx"));
						if (jsonObject.has("zby"))
							imgCoorinfo.setZby(jsonObject.getString("zby"));
						if (jsonObject.has("ico"))
							imgCoorinfo.setIco(jsonObject.getString("ico"));
						if (jsonObject.has("ili"))
							imgCoorinfo.setIli(jsonObject.getString("ili"));
						if (jsonObject.has("tli"))
							imgCoorinfo.setTli(jsonObject.getString("tli"));
						if (jsonObject.has("per_zbx"))
							imgCoorinfo.setPerZbx(jsonObject
									.getString("per_zbx"));
						if (jsonObject.has("per_zby"))
							imgCoorinfo.setPerZby(jsonObject
									.getString("per_zby"));
						if (jsonObject.has("pic_url"))
							imgCoorinfo.setPicUrl(jsonObject
									.getString("pic_url"));
						// Question points carry three extra optional keys, question_type,
						// question_id and answer_num, that the Single parser does not read.
						if (jsonObject.has("question_type"))
							imgCoorinfo.setQuestionType(jsonObject
									.getString("question_type"));
						if (jsonObject.has("question_id"))
							imgCoorinfo.setQuestionId(jsonObject
									.getString("question_id"));
						if (jsonObject.has("answer_num"))
							imgCoorinfo.setAnswerNum(jsonObject
									.getString("answer_num"));
						if (jsonObject.has("gli"))
							imgCoorinfo.setGli(jsonObject.getString("gli"));
						if (jsonObject.has("is_ref"))
							imgCoorinfo
									.setIsRef(jsonObject.getString("is_ref"));
						if (jsonObject.has("refid"))
							imgCoorinfo
									.setRefId(jsonObject.getString("refid"));

						item.getCoor().add(imgCoorinfo);
					}

					// 将字符串转换成 LikeUserInfoBean
					String str = cursor.getString(20);
					if (!WaTuUtils.stringIsNull(str)) {
						JSONArray mJsonArray = new JSONArray(str);
						for (int j = 0; j < mJsonArray.length(); j++) {
							JSONObject mJsonObject = mJsonArray.getJSONObject(j);
							LikeUserInfoBean likeUserInfo = new LikeUserInfoBean();

							if (mJsonObject.has("cuser"))
								likeUserInfo.cuser = mJsonObject
										.getString("cuser");
							if (mJsonObject.has("cuser_img"))
								likeUserInfo.cuserImg = mJsonObject
										.getString("cuser_img");
							if (mJsonObject.has("creat_user"))
								likeUserInfo.creatUser = mJsonObject
										.getString("creat_user");

							item.getLikeUser().add(likeUserInfo);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Set after the JSON block so these two fields are filled even when coordinate or
				// like-user parsing failed.
				item.setRinfoid(cursor.getString(18));
				item.setLinfoid(cursor.getString(19));

				MainQuestionListBean.getInstance().getMainQuestionList()
						.add(item);
			}
			cursor.close();
			close(db);
		}
	}

	@Override
	public String getQuestionNewId() {
		SQLiteDatabase db = getReadDatabase();
		String strNewId = "";
		if (db.isOpen()) {
			try {
				// Newest question id by creatTime, or the empty string when the Question table is
				// empty.
				String strSQL = "SELECT id FROM Question order by creatTime desc limit 1";
				Cursor cursor = db.rawQuery(strSQL, new String[] {});
				if (cursor.moveToNext()) {
					strNewId = cursor.getString(0);
					cursor.close();
					close(db);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return strNewId;
	}

	@Override
	public void delQuestion() {
		SQLiteDatabase db = getWriteDatabase();
		if (db.isOpen()) {
			try {
				db.delete("Question", null, null);
				close(db);
			} catch (Exception e) {
				close(db);
				e.printStackTrace();
			} finally {
				close(db);
			}
		}
	}

	public void updataUseravatar(String userid, String path) {
		SQLiteDatabase db = getWriteDatabase();
		try {
			if (db.isOpen()) {
				String strSQL = "update UserProfile set useravatar = ? where userid = ?";
				// If no row has this userid the update matches nothing and no error is raised.
				Cursor cursor = db.rawQuery(strSQL, new String[] { path, userid });
				// 遍历游标以执行更新语句
				while (cursor.moveToNext())
					;
				cursor.close();
				close(db);
			}
		} catch (Exception e) {
			close(db);
		} finally {
			close(db);
		}

	}

	@Override
	public String getUseravatar(String userid) {
		SQLiteDatabase db = getReadDatabase();
		String useravatar = "";
		if (db.isOpen()) {
			try {
				String strSQL = "SELECT useravatar FROM UserProfile where userid = ?";
				// Returns the empty string when no row matches; a row whose useravatar is NULL
				// yields null from getString instead.
				Cursor cursor = db.rawQuery(strSQL, new String[] { userid });
				if (cursor.moveToNext()) {
					useravatar = cursor.getString(0);
					cursor.close();
					close(db);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return useravatar;
	}

	@Override
	public void addCollection(String id, String time) {
		SQLiteDatabase db = getWriteDatabase();

		try {
			if (db.isOpen()) {
				String sqlString = "REPLACE INTO Collection(id,time) VALUES (?,?)";
				// The time string is the only ordering key getCollections uses, so it decides
				// where this id appears in that list.
				db.execSQL(sqlString, new Object[] { id, time });

				close(db);
			}
		} catch (Exception e) {
			close(db);
			e.printStackTrace();
		} finally {
			close(db);
		}
	}

	@Override
	public boolean getCollectID(String id) {
		SQLiteDatabase db = getReadDatabase();
		boolean isHas = false;
		if (db.isOpen()) {
			try {
				// Any matching row makes the result true; duplicates are not counted.
				String strSQL = "SELECT * FROM Collection where id=?";
				Cursor cursor = db.rawQuery(strSQL, new String[] { id });
				if (cursor.moveToNext()) {
					isHas = true;
					cursor.close();
					close(db);
				} else {
					cursor.close();
					close(db);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return isHas;
	}

	@Override
	public void delCollection(String id) {
		SQLiteDatabase db = getWriteDatabase();
		if (db.isOpen()) {
			try {
				// The single delete runs inside a transaction; setTransactionSuccessful must come
				// before endTransaction or the delete is rolled back.
				db.beginTransaction();
				db.execSQL("DELETE FROM Collection  WHERE id =? ",
						new Object[] { id });
				db.setTransactionSuccessful();
				db.endTransaction();
				close(db);
			} catch (Exception e) {
				close(db);
				e.printStackTrace();
			} finally {
				close(db);
			}
		}
	}

	@Override
	public String[] getCollections() {
		SQLiteDatabase db = getReadDatabase();

		if (db.isOpen()) {
			String sqlString = "SELECT * FROM Collection order by time DESC";
			Cursor cursor = db.rawQuery(sqlString, new String[] {});
			// Sized from the row count so the loop fills every slot exactly; an empty table gives
			// a zero-length array, not null.
			String[] collectionids = new String[cursor.getCount()];
			
			int index = 0;
			while (cursor.moveToNext()) {
				// Column 0 is id, following the (id,time) order addCollection inserts in.
				collectionids[index] = cursor.getString(0);
				index++;
			}
			
			cursor.close();
			close(db);
			
			return collectionids;
		}
		
		// Null is returned only when the read handle is not open; callers must tell this apart
		// from an empty array.
		return null;
	}
}
