/*
 * Reads, inserts and deletes picture records through a content provider at one fixed URI, mapping
 * the columns _id, _imgurl, _title, _readnum and _img_num to and from PicMainInfoBean fields. Each
 * method gets a ContentResolver from the context passed to the constructor, and no other state is
 * shared between calls.
 */
package com.solmeria.watu.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.solmeria.watu.bean.PicMainInfoBean;

import java.util.ArrayList;
import java.util.List;

public class MetaUtil {

	private static final String TAG = MetaUtil.class.getSimpleName();
	private Context mCtx;
	private String AUTHROTY = "com.solmeria.photo";
	private String TABLENAME = "photo";
	private Uri CONTENT_URI = Uri.parse("content://" + AUTHROTY + "/" + TABLENAME);

	public MetaUtil(Context mCtx){
		this.mCtx = mCtx;
	}

	// Returns a closed cursor when the row exists, null otherwise
	public Cursor queryById(PicMainInfoBean bean){
		Cursor c = null;
		ContentResolver resolver = mCtx.getContentResolver();
		
		// The bean's id is bound to the "_id=?" placeholder, so at most the rows with that id come
		// back.
		c = resolver.query(CONTENT_URI, null, "_id=?", new String[]{bean.getId()}, null);
		// moveToFirst is false for an empty result, so this works as the check for whether the row
		// exists.
		if(c != null && c.moveToFirst()){
			c.close();
		} else {
			if (c != null) {
				c.close();
			}
			c = null;
		}
		return c;
	}

	public List<PicMainInfoBean> query(){
		// The list stays null when the provider gives no cursor or no rows, so callers get null
		// rather than an empty list.
		List<PicMainInfoBean> list = null;
		Cursor c = null;
		ContentResolver resolver = mCtx.getContentResolver();
		c = resolver.query(CONTENT_URI, null, null, null,	null);

		if (c != null && c.moveToFirst()) {

			list = new ArrayList<PicMainInfoBean>();

			c.moveToFirst();
			while (!c.isAfterLast()) {
					String id = c.getString(c.getColumnIndex("_id"));
					String imgurl = c
							.getString(c.getColumnIndex("_imgurl"));
					String title = c
							.getString(c.getColumnIndex("_title"));
					String readnum = c.getString(c
							.getColumnIndex("_readnum"));
					String img_num = c.getString(c
							.getColumnIndex("_img_num"));

					PicMainInfoBean bean = new PicMainInfoBean();
					bean.setId(id);
					bean.setImg(imgurl);
					bean.setTitle(title);
					bean.setReadnum(readnum);
					bean.setImg_num(img_num);
					list.add(bean);

					c.moveToNext();
				}

		}
		if (c != null) {
			c.close();
		}
		return list;
	}

	public void delete(PicMainInfoBean bean) {

		ContentResolver resolver = mCtx.getContentResolver();
		// Removes every row whose _id matches the bean's id; if nothing matches, no row is
		// removed.
		resolver.delete(CONTENT_URI, "_id=?", new String[]{bean.getId()});
	}
	//insert the picture info into the table which uri is AUTHROTY/TABLENAME [EX:com.solmeria.photo/photo]
	public void insert(PicMainInfoBean bean) {

		Uri uri;

		ContentResolver resolver = mCtx.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("_id", bean.getId());
		values.put("_imgurl", bean.getImg());
		values.put("_title", bean.getTitle());
		values.put("_readnum", bean.getReadnum());
		values.put("_img_num", bean.getImg_num());
		
		uri = resolver.insert(CONTENT_URI, values);

		// Only a successful insert is logged; a null URI passes silently.
		if (uri != null) {
			LogUtil.i(TAG, "insert success");
		}
	}

}
