/*
 * Searches tags and returns the chosen one to the caller as the "tTag" extra with RESULT_OK. On
 * creation it fetches the tag list over the network; on success or failure handler passes the tags
 * to the adapter and then asks LitedbAsyncTask about the tag database named in shared preferences,
 * downloading a new database file into the app's database folder when told to. Each change in the
 * input runs selectDBByValue, which queries the keyword table of that SQLite file, or when the
 * file or table is absent, filters the adapter's in-memory tag arrays. Results go into the
 * SearchInfoBean singleton's list, which the adapter also reads, and onDestroy clears it along
 * with the tag list.
 */
package com.solmeria.watu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.solmeria.watu.R;
import com.solmeria.watu.adapter.SearchListAdapter;
import com.solmeria.watu.bean.MainLeftTagsListBean;
import com.solmeria.watu.bean.SearchInfoBean;
import com.solmeria.watu.bean.SearchListItemBean;
import com.solmeria.watu.callback.GetTagsCallBack;
import com.solmeria.watu.callback.LitedbCallBack;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.dialog.MyProgressDialog;
import com.solmeria.watu.net.GetTagsAsyncTask;
import com.solmeria.watu.net.LitedbAsyncTask;
import com.solmeria.watu.net.MyHttpUtil;
import com.solmeria.watu.ui.view.CleanEditText;
import com.solmeria.watu.util.SharedPreferencesUtil;
import com.solmeria.watu.util.WaTuUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SearchActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	private ListView listview;
	private SearchListAdapter adapter;
	String dbName;
	/**
	 * db holds the full file path once the database is opened; while it is set, no second open
	 * happens.
	 */
	String dbPath, db;
	private Context context;
	private MyProgressDialog myProgressDialog;

	Animation mShowAction, mHiddenAction;

	private ImageView backIV;
	private TextView titleTV;
	private CleanEditText searchET;
	private Button searchBT;

	private TextView infoTV;

	/**
	 * Shared preference key under which the current tag database name, without ".db", is kept.
	 */
	private final String TAG_DB_NAME = "tagDBname"; // 用来保存标签库名字信息

	/**
	 * Opened lazily in selectDBByValue and closed in dbClose.
	 */
	SQLiteDatabase database;

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case Constants.HandlerNum.GET_TAGS: // 从网络获取标签数据成功
				adapter.setTAGS(MainLeftTagsListBean.getInstance().getList());
				getNewTagDB();
				break;
			case Constants.HandlerNum.GET_TAGS_EXCEPTION:// 标签数据为空或者失败
				// On failure the tags are cleared so the adapter gets an empty list, but the
				// database check still runs.
				MainLeftTagsListBean.getInstance().getList().clear();
				adapter.setTAGS(MainLeftTagsListBean.getInstance().getList());
				getNewTagDB();
				break;

			case Constants.HandlerNum.LITEDB_SUCCESS: // 下载新的标签库
				// The file address comes from SearchInfoBean; onFinish closes the dialog whether
				// the download succeeds or fails.
				MyHttpUtil.downloadFile(SearchInfoBean.getInstance().getUrl(), new FileAsyncHttpResponseHandler(SearchActivity.this) {

					@Override
					public void onFinish() {
						myProgressDialog.dismisDialog();
					}

					@Override
					public void onSuccess(final File file) {
						// The file name is everything after the last slash, e.g. "a/b/tags.db"
						// gives "tags.db", copied into dbPath and saved as "tags".
						String tempDBName = SearchInfoBean.getInstance().getUrl()
								.substring(SearchInfoBean.getInstance().getUrl().lastIndexOf("/") + 1);
						String path = dbPath + "/" + tempDBName;

						File newFile = new File(path);
						new WaTuUtils().copyfile(file, newFile, true);

						// replace removes every ".db" in the name, not just the suffix.
						dbName = tempDBName.replace(".db", "");
						SharedPreferencesUtil.saveStringSharedPreference(context, TAG_DB_NAME, dbName);
					}
				});
				break;
			case Constants.HandlerNum.LITEDB_FAIL:
				myProgressDialog.dismisDialog();
				// An error appears only when no database name has been saved before; otherwise the
				// earlier file stays in use silently.
				if (dbName == null || dbName.isEmpty()) {
					new WaTuUtils().showDialog(context, context.getResources().getString(R.string.net_timeout));
				}
				break;
			default:
				myProgressDialog.dismisDialog();
				break;
			}

		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		context = this;
		myProgressDialog = new MyProgressDialog(context);

		setupView();

		getTags(); // 从网络获取标签数据

	}

	// 获取标签
	private void getTags() {
		myProgressDialog.showDialog();
		new GetTagsAsyncTask(this).execute(new GetTagsCallBack(this, handler));
	}

	// 直接获取新的标签数据库
	private void getNewTagDB() {
		// Parent folder of the app's databases path; downloaded tag files are copied here too.
		dbPath = context.getDatabasePath("watu.db").getParent();
		dbName = SharedPreferencesUtil.getStringSharedPreference(context, TAG_DB_NAME, ""); // 上次保存的标签库名字

		// The saved name may be empty on first run; the callback reports LITEDB_SUCCESS or
		// LITEDB_FAIL to handler.
		new LitedbAsyncTask(this, dbName).execute(new LitedbCallBack(this, handler));
	}

	/**
	 * 以空关键字查询全部标签
	 */

	private void setupDB() {
		selectDBByValue("");
	}

	/**
	 * 按关键字查询标签，结果存入SearchInfoBean的列表
	 * 
	 * @param value
	 *            查询的关键字
	 *            
	 * 用于给输入框中添加文字时，查询数据库
	 */
	private void selectDBByValue(String value) {
		// Needs dbPath and dbName, which are set only in getNewTagDB; before that, searches use
		// the in-memory fallback. openOrCreateDatabase creates an empty file when none exists,
		// which the table check below catches.
		if (dbPath != null && dbName != null && (db == null || db.isEmpty())) {
			db = dbPath + "/" + dbName + ".db";
			database = SQLiteDatabase.openOrCreateDatabase(db, null);
		}
		// 没有标签库时在适配器的标签里查找
		if (database == null || !tabIsExist("keyword", database)) {
			SearchInfoBean.getInstance().getList().clear();

			for (int i = 0; i < adapter.getTagsName().length; i++) {
				if (adapter.getTagsName()[i].indexOf(value) != -1 || adapter.getTagSpell()[i].indexOf(value) != -1) {
					SearchListItemBean item = new SearchListItemBean();
					item.tagName = adapter.getTagsName()[i];
					item.tagSpell = adapter.getTagSpell()[i];
					SearchInfoBean.getInstance().getList().add(item);
				}
			}

		} else {
			String s = value;
			// Each single quote is doubled so the text can sit inside the quoted SQL literal.
			s = s.replaceAll("'", "''");
			/** 拼音匹配或者汉字匹配 **/
			String sql = "select * from keyword where tag_name like '%" + s + "%' or tag_spell like '" + s + "%'";

			Cursor cursor = database.rawQuery(sql, new String[] {});

			SearchInfoBean.getInstance().getList().clear();
			while (cursor.moveToNext()) {

				SearchListItemBean item = new SearchListItemBean();
				item.tagName = cursor.getString(cursor.getColumnIndex("tag_name"));
				item.tagSpell = cursor.getString(cursor.getColumnIndex("tag_spell"));

				SearchInfoBean.getInstance().getList().add(item);
			}
		}

		// The adapter reads the singleton list filled above, so a redraw is enough.
		adapter.notifyDataSetChanged();

	}

	private void setupView() {
		backIV = (ImageView) findViewById(R.id.topbar_normal_left_imageview);
		backIV.setImageResource(R.drawable.img_arrow_left);
		backIV.setOnClickListener(this);

		titleTV = (TextView) findViewById(R.id.topbar_normal_title_textview);
		titleTV.setText(R.string.search);

		searchET = (CleanEditText) findViewById(R.id.search_activity_input_et);
		searchET.addTextChangedListener(new SearchTextWatcher());

		listview = (ListView) findViewById(R.id.search_activity_lv);
		adapter = new SearchListAdapter(context, SearchInfoBean.getInstance().getList());
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(this);

		infoTV = (TextView) findViewById(R.id.search_activity_no_info);
		searchBT = (Button) findViewById(R.id.search_activity_search_bt);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.topbar_normal_left_imageview: // 返回按钮
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			break;
		case R.id.search_activity_search_bt: // 按钮提交查询内容
			// Sends the raw input, untrimmed, while the live query uses the trimmed text.
			switchToMainActivity(searchET.getText().toString());
			break;
		default:
			break;
		}

	}

	// 当有输入的话，出现搜索按钮
	private void onRefreshView(boolean refreshView) {
		if (refreshView) {
			searchBT.setVisibility(View.VISIBLE);
		} else {
			searchBT.setVisibility(View.GONE);
		}
	}

	class SearchTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		// 输入框有内容时显示搜索按钮并查询匹配的标签
		@Override
		public void afterTextChanged(Editable s) {
			// Any character counts as input, so spaces show the button; the query then trims them
			// to empty text, which matches every tag.
			boolean isVisible = searchET.getText().toString().length() < 1 ? false : true;
			searchET.setClearDrawableVisible(isVisible);
			onRefreshView(isVisible);

			if (!isVisible) {
				// With an empty box the results are cleared and the adapter gets the network tags
				// again.
				SearchInfoBean.getInstance().getList().clear();
				adapter.setTAGS(MainLeftTagsListBean.getInstance().getList());
				adapter.notifyDataSetChanged();
			} else {
				selectDBByValue(searchET.getText().toString().trim());
			}
			// The "no info" label follows the result list, shown whenever it is empty.
			if (SearchInfoBean.getInstance().getList() == null || SearchInfoBean.getInstance().getList().size() == 0) {
				infoTV.setVisibility(View.VISIBLE);
			} else {
				infoTV.setVisibility(View.GONE);
			}
		}

	};

	// 对listview进行item点击事件的监听，点击返回主界面
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// No header rows here, so the position indexes the result list directly.
		String tTag = SearchInfoBean.getInstance().getList().get(position).tagName;
		switchToMainActivity(tTag);

	}

	private void switchToMainActivity(String tag) {
		Intent intent = new Intent();
		intent.putExtra("tTag", tag);
		// The result is set before finish so the caller receives the chosen tag.
		setResult(RESULT_OK, intent);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		finish();
		// Closed here and checked again in onDestroy, which closes it only if it is still open.
		dbClose();

	}

	protected void onDestroy() {
		super.onDestroy();
		dbClose();
		// Both singletons are emptied so a later search starts fresh.
		SearchInfoBean.getInstance().getList().clear();
		MainLeftTagsListBean.getInstance().getList().clear();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void dbClose() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	/**
	 * Counts sqlite_master rows of type table with the trimmed name; any exception leaves the
	 * result false.
	 */
	public boolean tabIsExist(String tabName, SQLiteDatabase db) {
		boolean result = false;
		if (tabName == null) {
			return false;
		}

		try {
			String sql = "select count(*) as c from SQLITE_MASTER where type ='table' and name ='" + tabName.trim() + "' ";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} catch (Exception e) {

		}

		return result;
	}

}
