/*
 * Sets up each test's network and runs the app's net tasks. It starts AppServer in-process, routes
 * the app's HTTP connections to it through the JVM proxy properties, and empties the local
 * collections. run executes a task with its callback and pumps the Robolectric main looper until
 * the first message arrives, so tests can read the beans the callback filled as soon as run
 * returns. register, draft and publishQuestion chain app tasks the way the screens do and leave
 * their results in the app's singletons. Every constructor starts a new server, so each test must
 * call stop.
 */
package com.solmeria.watu.net;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.solmeria.watu.bean.CreatWatuInfoBean;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.bean.MainQuestionListBean;
import com.solmeria.watu.bean.MainSingleinfoListItemBean;
import com.solmeria.watu.callback.GetPushInfoCallBack;
import com.solmeria.watu.callback.GetRegistCallBack;
import com.solmeria.watu.callback.LikeSingleCallBack;
import com.solmeria.watu.callback.QuestionInfoCallBack;
import com.solmeria.watu.db.DBManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import javax.imageio.ImageIO;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import stubserver.AppServer;

/** Starts the replacement server in-process on a free port, points the app's proxy at it, forgets the posts collected before, and runs net tasks. */
public final class TestServer {
	/**
	 * The Robolectric application is the context for every task and callback.
	 */
	public final Context ctx = RuntimeEnvironment.getApplication();
	public final AppServer server;

	public TestServer() throws Exception {
		// Port 0 lets the system pick a free port, and port() reports it for the proxy setting.
		server = new AppServer().start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		// These JVM-wide properties send plain-HTTP URL connections to the local server, whatever
		// host the app names.
		System.setProperty("http.proxyPort", "" + server.port());
		// the local database outlives a test, and post ids start again with each server
		for (String id : DBManager.getInstance().getCollections()) DBManager.getInstance().delCollection(id);
	}

	public void stop() {
		server.stop();
	}

	/** The next request to the path gets the failure reply of a busy server, "服务器繁忙"; the others are served as before. */
	public void failNext(String path) {
		// Reads AppServer's private http field by reflection, and calls its private handle method
		// below, to wrap the normal handling.
		HttpServer http = ReflectionHelpers.getField(server, "http");
		AtomicBoolean failed = new AtomicBoolean();
		http.removeContext("/");
		// Replacing the root context routes every path through this handler, and the flag lets
		// exactly one matching request fail.
		http.createContext("/", ex -> {
			// A path matches when it ends with "/" plus the given name. For example,
			// failNext("login") catches "/login" but not "/qqlogin". getAndSet returns false only
			// the first time, so every later match is passed to handle.
			if (!ex.getRequestURI().getPath().endsWith("/" + path) || failed.getAndSet(true)) {
				ReflectionHelpers.callInstanceMethod(server, "handle", ClassParameter.from(HttpExchange.class, ex));
				return;
			}
			// The request body is read in full before the reply is sent.
			ex.getRequestBody().readAllBytes();
			byte[] body = "{\"success\":\"0\",\"info\":\"服务器繁忙\"}".getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			// The failure still goes out with status 200; the refusal is carried only by the JSON
			// success value "0".
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
	}

	/** Executes the task with the callback built on a recording handler; returns the first message it sends. */
	public Message run(HttpAsyncTask task, Function<Handler, CallBack> callback) {
		// Messages are collected in arrival order. Only the first is returned, and later ones are
		// ignored.
		List<Message> got = new ArrayList<>();
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				// A copy is kept because the looper recycles the delivered Message after
				// handleMessage returns.
				got.add(Message.obtain(m));
			}
		};
		// execute returns at once, and await pumps the main looper until the callback's reply
		// reaches h.
		task.execute(callback.apply(h));
		await(() -> !got.isEmpty());
		return got.get(0);
	}

	public static void await(BooleanSupplier done) {
		// Fails after 15000 ms instead of hanging when no reply comes.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("no answer within 15 s");
			// Idling runs everything queued on the main looper, including results posted from the
			// task's background thread.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The short sleep gives the background thread time to talk to the server between
				// idles.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Registers a mail account through the app's task; returns {userid, token}. */
	public String[] register(String mail) {
		// The user name is the part before '@' (a mail starting "ann@" gives "ann"). The password
		// and its repeat are "pw", which later tests use as the old password.
		run(new GetRegistAsyncTask(ctx, mail, mail.substring(0, mail.indexOf('@')), "pw", "pw"), h -> new GetRegistCallBack(ctx, h));
		// Reads the id and token from LoginUserBean, so the registered user stays the logged-in
		// user afterwards.
		return new String[] { LoginUserBean.getInstatnce().getUserid(), LoginUserBean.getInstatnce().getToken() };
	}

	/** A w x h PNG, Base64 as the app sends pictures. */
	public static String png(int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A new TYPE_INT_RGB image is all black; only its size matters here.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	/** Fills CreatWatuInfoBean as the create screens do: a 64x48 picture, one question point and one label point. */
	public static void draft(String picUrl) throws Exception {
		CreatWatuInfoBean.getInstance().cleanAll();
		CreatWatuInfoBean b = CreatWatuInfoBean.getInstance();
		b.setInfo_img(png(64, 48));
		b.setInfo_con("my desk");
		// The question point comes first, and callers of publishQuestion read its question id at
		// index 0.
		b.getPointInfoList().add(point(32, 12, "what lamp?", "2", picUrl));
		b.getPointInfoList().add(point(16, 36, "cup", "1", null));
	}

	public static CreatWatuInfoBean.PointInfo point(float x, float y, String ico, String type, String picUrl) {
		CreatWatuInfoBean.PointInfo p = new CreatWatuInfoBean.PointInfo();
		p.zbx = x; p.zby = y; p.ico = ico; p.ili = ""; p.question_type = type; p.picUrl = picUrl;
		return p;
	}

	/** Publishes the draft as the given user and reads it back from the question list. */
	public MainSingleinfoListItemBean publishQuestion(String[] user) throws Exception {
		draft(null);
		// Anything other than what 9 stops the test here rather than reading a list without the
		// new post.
		Message m = run(new GetPushSingleAsyncTask(ctx, user[0], user[1], "家居"), h -> new GetPushInfoCallBack(ctx, h));
		if (m.what != 9) throw new AssertionError("pushsingle refused");
		// Reads page 1 of the question list, up to ten entries, and takes its first entry as the
		// new post.
		run(new SingleInfoAsyncTask(ctx, "1", "10", SingleInfoAsyncTask.TYPE_QUESTION), h -> new QuestionInfoCallBack(ctx, h, true));
		return MainQuestionListBean.getInstance().getMainQuestionList().get(0);
	}

	/** Publishes, as the user, a post with no points, one with one point, then one with two points that the user likes; returns the liked post's id. */
	public String postsWithNoneOneAndTwoPointsTheLastLiked(String[] user) throws Exception {
		for (int keep = 0; keep < 2; keep++) {
			draft(null);
			// With keep 0 both points are cleared; with keep 1 only the label point at index 1 is
			// cleared. So the first post has no points and the second has only the question point.
			CreatWatuInfoBean.getInstance().getPointInfoList().subList(keep, 2).clear();
			run(new GetPushSingleAsyncTask(ctx, user[0], user[1], "家居"), h -> new GetPushInfoCallBack(ctx, h));
		}
		// The third post keeps both points and is read back through the question list.
		String liked = publishQuestion(user).getId();
		// The post is liked by the same user who published it.
		run(new LikeSingleAsyncTask(ctx, liked, user[0], user[1]), h -> new LikeSingleCallBack(ctx, h, liked, 0));
		return liked;
	}
}
