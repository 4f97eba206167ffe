/*
 * Checks the tag list and the update check for the tag database. LitedbAsyncTask sends the name of
 * the database the app already holds. With "" the server answers 30 and puts the download URL in
 * SearchInfoBean; with the newest name, here "tags1", it answers 31. The test downloads the file
 * into the cache directory and opens it with SQLite to check that the keyword table maps a tag
 * name to its spelling.
 */
package com.solmeria.watu.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.solmeria.watu.bean.MainLeftTagsListBean;
import com.solmeria.watu.bean.SearchInfoBean;
import com.solmeria.watu.callback.GetTagsCallBack;
import com.solmeria.watu.callback.LitedbCallBack;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagsTest {
	TestServer s;

	@Before
	public void setUp() throws Exception {
		s = new TestServer();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	@Test
	public void tagListAndANewerTagDatabase() throws Exception {
		assertEquals(19, s.run(new GetTagsAsyncTask(s.ctx), h -> new GetTagsCallBack(s.ctx, h)).what);
		assertEquals("旅行", MainLeftTagsListBean.getInstance().getList().get(0).getTag());

		assertEquals(30, s.run(new LitedbAsyncTask(s.ctx, ""), h -> new LitedbCallBack(s.ctx, h)).what);
		String url = SearchInfoBean.getInstance().getUrl();
		assertTrue(url, url.endsWith("/tags1.db"));
		File db = new File(s.ctx.getCacheDir(), "tags1.db");
		// The URL is plain http, so URL.openStream also goes through the proxy that TestServer set
		// and reaches the local server.
		try (InputStream in = new URL(url).openStream()) {
			Files.copy(in, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// Read-only access is enough, since the test only looks up one row.
		SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = d.rawQuery("select tag_spell from keyword where tag_name = ?", new String[] { "美食" });
		assertTrue(c.moveToFirst());
		assertEquals("meishi", c.getString(0));
		c.close();
		d.close();
		// the app already has the newest
		assertEquals(31, s.run(new LitedbAsyncTask(s.ctx, "tags1"), h -> new LitedbCallBack(s.ctx, h)).what);
	}
}
