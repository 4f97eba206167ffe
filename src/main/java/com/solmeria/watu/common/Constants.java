/*
 * Holds the program's shared constants and a few mutable static fields, with no logic of its own.
 * Integer codes are grouped in nested classes. Endpoint addresses are built by appending a path to
 * one host string. There are also string keys, login types and paging counters. The integer groups
 * overlap in value (0 appears in HandlerNum, PopupWindow and ActivityNum), so a code means
 * something only together with its group. Final fields are compile-time constants that are inlined
 * into callers, while the non-final statics are shared state read and written at runtime.
 */
package com.solmeria.watu.common;

/**
 * Constants has no instance members, so everything is reached through the class name, for example
 * Constants.HandlerNum.GET_INFO.
 */
public class Constants {

	/**
	 * HandlerNum is a non-static inner class, yet it holds only static final compile-time
	 * constants, which Java allows and which need no enclosing instance. A static field that is
	 * not a compile-time constant would not compile here before Java 16. Its values run 0 to 59
	 * plus 100 and 288, and each is unique within the class.
	 */
	public class HandlerNum {
		public static final int MAIN_REFRESH_VIEW = 0;
		public static final int MAIN_GET_MORE_LIST = 1;
		public static final int MAIN_GET_DETAIL_BY_ID = 2;
		public static final int MAIN_GET_USERAVATAR = 3;
		public static final int MAIN_GET_MORE_LIST_SUCCESS = 4;
		public static final int MAIN_GET_SPECIAL_LIST = 5;
		public static final int MAIN_GET_ALL_LIST = 6;
		public static final int MAIN_GET_LIKEINFO = 7;
		public static final int REVIEW_GET_INFOCOM = 8;
		public static final int GET_PUSH_COM = 9;
		public static final int GET_INFO = 10;
		public static final int GET_FEED_BACK = 11;
		/**
		 * The value 12 is not assigned, so GET_COLLECTIONS follows GET_FEED_BACK at 13.
		 */
		public static final int GET_COLLECTIONS = 13;
		public static final int RIGET_MENU = 14;

		public static final int SEND_AUTO_LOGIN = 15;

		public static final int GET_NEW_NUM = 16;
		public static final int SEND_GET_VERSION = 17;
		public static final int SEND_GET_NEW_NUM = 18;
		public static final int GET_TAGS = 19;
		public static final int MAIN_SEARCH_SPECIAL = 20;
		public static final int MAIN_SEARCH_SPECIAL_EXCEPTION = 21;
		public static final int MAIN_SEARCH_SINGLE = 22;
		public static final int MAIN_SEARCH_SINGLE_EXCEPTION = 23;
		public static final int GET_TAGS_EXCEPTION = 24;
		public static final int GET_INFO_BY_TAG = 25;
		public static final int GET_MY_SEND_INFO = 26;
		public static final int SHOW_POINT = 27;

		/**
		 * The values 28 and 29 are not assigned; the run resumes at 30.
		 */
		public static final int LITEDB_SUCCESS = 30;
		public static final int LITEDB_FAIL = 31;

		public static final int UPLOAD_IMAGE_SUCCESS = 32;
		public static final int UPLOAD_IMAGE_FAIL = 33;

		public static final int GET_SINA_WB_TOKEN = 34;
		public static final int LOGIN_SUCCESS = 35;
		public static final int SINA_LOGIN_FIRST_SUCCESS = 36;
		public static final int SINA_LOGIN_OTHER_SUCCESS = 37;
		public static final int SINA_LOGIN_FAIL = 38;
		public static final int SINA_REG_SUCCESS = 39;
		public static final int SINA_REG_FAIL = 40;

		public static final int MAIN_GET_QUESTION_LIST = 41;// 我的问答
		public static final int MAIN_SEARCH_QUESTION = 42;// 我的问答
		public static final int MAIN_SEARCH_QUESTION_EXCEPTION = 43;

		public static final int GET_POINT_ANSWER = 44;
		public static final int PUSH_POINT_ANSWER = 45;
		public static final int ADOPTION = 46;

		public static final int USER_QUESTION = 47;
		public static final int USER_ANSWER = 48;
		public static final int GET_POINT_ANSWER_FAIL = 49;
		public static final int GET_MY_SEND_INFO_FAIL = 50;
		public static final int GET_COLLECTIONS_FAIL = 51;
		public static final int USER_QUESTION_FAIL = 52;
		public static final int USER_ANSWER_FAIL = 53;

		public static final int REFERENCE = 54;

		public static final int LIKE_SINGLE_SUCCESS = 55;
		public static final int LIKE_SINGLE_FAIL = 56;

		public static final int NEW_POINT_ANSWER_SUCCESS = 57;
		public static final int NEW_POINT_ANSWER_FAIL= 58;
		public static final int ANSWER_AGREE_SUCCESS = 59;

		/**
		 * GET_DELINFO_1 (288) and POINT_STOP (100) lie above Handler's range of 60 to 85, so
		 * neither collides with it.
		 */
		public static final int GET_DELINFO_1 = 288;

		public static final int POINT_STOP = 100;
	}

	/**
	 * Handler's codes run from 60 to 85, starting just after HandlerNum's 59 and staying below its
	 * 100. No number therefore appears in both classes, and a switch mixing them stays unambiguous
	 * only while new codes keep that separation.
	 */
	public class Handler {
		public static final int SPECIAL_SUCCESS = 60;
		public static final int SPECIAL_FAIL = 61;
		public static final int REC_INFO_SUCCESS = 62;
		public static final int REC_INFO_FAIL = 63;
		public static final int SINGLE_INFO_SUCCESS = 64;
		public static final int SINGLE_INFO_FAIL = 65;
		public static final int QUESTION_INFO_SUCCESS = 66;
		public static final int QUESTION_INFO_FAIL = 67;
		public static final int SEARCH_SPECIAL_SUCCESS = 68;
		public static final int SEARCH_SPECIAL_FAIL = 69;
		public static final int SEARCH_QUESTION_SUCCESS = 70;
		public static final int SEARCH_QUESTION_FAIL = 71;
		public static final int SEARCH_SINGLE_SUCCESS = 72;
		public static final int SEARCH_SINGLE_FAIL = 73;
		

		public static final int GET_ADD_INFO_REPORT_SUCCESS = 74;
		public static final int GET_ADD_INFO_REPORT_FAIL = 75;
		
		//删除
		public static final int GET_DELINFO_SUCCESS = 76;
		public static final int GET_DELINFO_FAIL = 77;
		
		//QQ登录
		public static final int QQ_LOGIN_SUCCESS = 78;
		public static final int QQ_LOGIN_FIRST_SUCCESS = 79;
		public static final int QQ_LOGIN_FIRST_FAIL = 80;
		public static final int QQ_LOGIN_OTHER_SUCCESS = 81;
		public static final int QQ_LOGIN_OTHER_FAIL = 82;

		public static final int QQ_GET_USER_INFO_SUCCESS = 83;
		public static final int QQ_REG_SUCCESS = 84;
		public static final int QQ_LOGIN_FAIL = 85;
	}

	/**
	 * These type codes run 0 to 4 and reuse numbers from HandlerNum, so compare them only against
	 * other PopupWindow values.
	 */
	public class PopupWindow {
		public static final int TYPE_NORMAL = 0;
		public static final int TYPE_QAA = 1;
		public static final int TYPE_SINGLE = 2;
		public static final int TYPE_MINE_COLLECT = 3;
		public static final int TYPE_MINE_SEND = 4;
	}

	/**
	 * The ActivityNum values 0 to 7 form their own namespace and overlap both HandlerNum and
	 * PopupWindow numerically.
	 */
	public class ActivityNum {
		public static final int MAIN_ACTIVITY = 0;
		public static final int LOGIN_OR_REGIST_ACTIVITY = 1;
		public static final int IN_TO_MAIN_ACTIVITY = 2;
		public static final int IN_TO_SEARCH_ACTIVITY = 3;
		public static final int OUT_TO_MAIN_ACTIVITY = 4;
		public static final int CREATE_WATU_FIRST_DIALOD_ACT = 5;
		public static final int CREATE_WATU_FIRST_DIALOD_ACT_CANCEL = 6;
		public static final int CREATE_WATU_FIRST_DIALOD_ACT_COMPLETE = 7;
	}

	/**
	 * ACT starts at 1, so 0 is never one of its values and can be told apart from any ACT code.
	 */
	public class ACT {
		public static final int PUSH = 1;
		public static final int MY_SEND = 2;
		public static final int MY_QUESTION_ANSWER = 3;
	}

	// 服务器线上版本路径
	public static final String HTTP_HOST_APP = "http://app.host.example/";
	/**
	 * HTTP_HOST_APP is a static final String set from a literal, so every address built by
	 * concatenating it is a compile-time constant. Those values are copied into each referencing
	 * class when it is compiled, so changing the host requires recompiling those classes.
	 */
	public static final String URL_APP_VERSION = HTTP_HOST_APP + "getversionnum";
	/***** 新机Debug版本服务器 *****/
	public static final String URL_APP_VERSION_BETA = "http://192.168.19.24/getversionnum";

	// ===============main===============
	public static final String URL_DETAIL_LIST = HTTP_HOST_APP
			+ "info";
	/**
	 * Each BETA detail and list address concatenates the same host and path as its non-BETA
	 * partner, so choosing either produces an identical string.
	 */
	public static final String URL_DETAIL_LIST_BETA = HTTP_HOST_APP
			+ "info";
	public static final String URL_MAIN_LIST = 	HTTP_HOST_APP + "list";
	public static final String URL_MAIN_LIST_BETA = HTTP_HOST_APP + "list";
	public static final String URL_LITEDB = HTTP_HOST_APP
			+ "litedb";
	public static final String URL_GET_LIKEINFO = HTTP_HOST_APP
			+ "likeinfo";
	public static final String URL_PUSH = HTTP_HOST_APP + "push";
	public static final String URL_FEEDBACK = HTTP_HOST_APP + "feedback";
	// ===============main===============

	// ===============T computer===============
	public static final String URL_GET_CHECK_MAIL = HTTP_HOST_APP + "checkmail";

	// ===============T computer===============

	// ===============register===============
	public static final String URL_GET_REGIST = HTTP_HOST_APP
			+ "reg";

	// ===============register===============

	// ===============myCollection===============
	public static final String URL_GET_COLLECTIONS = HTTP_HOST_APP
			+ "getcollects";

	// ===============myCollection===============

	// ===============myHelp===============
	public static final String URL_COM_PUSH = HTTP_HOST_APP
			+ "compush";
	public static final String URL_GET_PUSHCOM = HTTP_HOST_APP
			+ "pushcom";

	public static final String URL_GET_GETINFOCOM = HTTP_HOST_APP
			+ "getinfocom";

	public static final String URL_GET_TAGS = HTTP_HOST_APP + "gettags";
	public static final String URL_GET_ADDINFOREPORT = HTTP_HOST_APP + "addinforeport";

	public static final String URL_DELINFO = HTTP_HOST_APP
			+ "delinfo";

	public static final String URL_GET_PUSHINFO = HTTP_HOST_APP
			+ "pushinfo";

	// ===============myHelp===============

	// ===============updateUserInfo===============
	public static final String URL_GET_USER_INFO = HTTP_HOST_APP
			+ "getuserinfo";
	public static final String URL_GET_USERAVATAR = HTTP_HOST_APP
			+ "useravatar";
	public static final String URL_GET_UPUSERPWD = HTTP_HOST_APP
			+ "upuserpwd";
	public static final String URL_GET_GETUPACCESS = HTTP_HOST_APP
			+ "getupaccess";

	// ===============updateUserInfo===============

	// ===============HelpInfo===============
	public static final String URL_GET_SINGLEINFO = HTTP_HOST_APP
			+ "singleinfo";

	public static final String URL_GET_SPECIAL = HTTP_HOST_APP
			+ "special";
	// ===============HelpInfo===============

	// ===============review===============
	public static final String URL_GET_PUSHSINGLE = HTTP_HOST_APP
			+ "pushsingle";

	// ===============review===============

	// ===============rightMenu===============
	public static final String URL_GET_NEWNUMBER = HTTP_HOST_APP
			+ "newnumber";

	// ===============rightMenu===============

	// ===============HelpSearch===============
	public static final String URL_SEARCH_SPECIAL = HTTP_HOST_APP
			+ "searchspecial";
	public static final String URL_SEARCH_SINGEL = HTTP_HOST_APP
			+ "searchsing";

	// ===============HelpSearch===============

	// ===============uploadImage===============
	public static final String URL_UPLOAD_IMAGE = HTTP_HOST_APP
			+ "uploadimage";

	// ===============uploadImage===============

	// ===============LoginAndSinaReg===============
	public static final String URL_LOGIN = HTTP_HOST_APP + "login";
	public static final String URL_SINA_LOGIN = HTTP_HOST_APP + "sinalogin";
	public static final String URL_SINA_REG = HTTP_HOST_APP + "sinareg";

	// ===============LoginAndSinaReg===============

	// ===============Question===============
	public static final String URL_USER_QUESTION = HTTP_HOST_APP
			+ "userquestion";
	public static final String URL_GET_USER_ANSWER = HTTP_HOST_APP
			+ "useranswer";
	public static final String URL_GET_POINT_ANSWER = HTTP_HOST_APP
			+ "getpointanswer";
	public static final String URL_PUSH_POINT_ANSWER = HTTP_HOST_APP
			+ "pushpointanswer";
	public static final String URL_ADOPTION = HTTP_HOST_APP + "adoption";
	// ===============Question===============

	// ===============HttpData===============
	public static final int NETTIMEOUT = 15000;

	/**
	 * The login types are 10, 11 and 12. The value 10 equals HttpNum.HTTP_SUCCESS and
	 * HandlerNum.GET_INFO, so a login type must not be compared against those.
	 */
	public static final int LOGIN_TYPE_WATU = 10;
	public static final int LOGIN_TYPE_SINA = 11;
	public static final int LOGIN_TYPE_QQ = 12;

	/**
	 * INFO_ID and the statics that follow it (the sweep interval, page counters and pz) are public
	 * and non-final. Any code can therefore change them, and every reader sees the latest value
	 * rather than an inlined copy. The interval 5 * 60 * 1000 is evaluated in int arithmetic as
	 * 300000 and then widened to long, so factors whose product exceeds Integer.MAX_VALUE would
	 * wrap before the widening.
	 */
	public static String INFO_ID = "0";

	// ===============HttpData===============

	// ===============main===============
	// 自动刷新检查间隔
	public static long TIMER_SWEEP_SPACING = 5 * 60 * 1000;
	// 当前页码,全部的,提问的,
	public static int pg = 1, allPg = 1, questionPg = 1, tagSpecialPg = 1,
			tagSinglePg = 1, tagQuestionPg = 1;
	/**
	 * pz is 10 and, like the page counters above it that all start at 1, lives in one static field
	 * shared by every screen that reads it.
	 */
	public static int pz = 10;
	// ===============main===============

	// 详情页的页码和每页条数
	public static final String pgDetail = "1";
	/**
	 * The detail page number and size are Strings ("1" and "20") rather than ints, and the detail
	 * size of 20 differs from the list size pz of 10.
	 */
	public static final String pzDetail = "20";

	// To mold
	public static final String MOLD_QUESTION = "1";

	// ===============QQAPP===============
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String QQ_SCOPE = "all";
	// ===============QQAPP===============

	public class Jsons {
		/**
		 * Jsons.INFO, Params.INFO and the path of URL_DETAIL_LIST all spell "info" but are
		 * separate constants, so changing one leaves the others as they are.
		 */
		public static final String INFO = "info";
		public static final String SUCCESS = "success";
	}

	public class Params {
		public static final String INFO = "info";
		/**
		 * Several key texts are abbreviations that differ from their constant names (CONTENT is
		 * "con", RPWD is "rpwd"), so search for uses by constant name rather than by key text.
		 */
		public static final String CONTENT = "con";
		public static final String TITLE = "title";
		public static final String TITLE_IMG = "title_img";
		public static final String TITLE_EXT = "title_ext";
		public static final String IMG = "img";
		public static final String IDS = "ids";
		/**
		 * The texts "pz" and "pg" match the names of the static fields pz and pg above; the key
		 * constants and those counters are independent fields.
		 */
		public static final String PZ = "pz";
		public static final String PG = "pg";
		public static final String ID = "id";
		public static final String DBNAME = "dbname";
		public static final String TAGS = "tags";
		public static final String NAME = "name";
		public static final String PWD = "pwd";
		public static final String RPWD = "rpwd";
		public static final String REGNAME = "regname";
		public static final String USERMAIL = "usermail";
		public static final String IMAGE = "image";
		public static final String OPWD = "opwd";
		public static final String NPWD = "npwd";
		public static final String TOKEN = "token";
		public static final String USERID = "userid";
		public static final String SINA_TOKEN = "sina_token";
		public static final String SINA_USERID = "sina_userid";
		public static final String SINA_NAME = "sina_name";
		public static final String INFOID = "infoid";
		public static final String TITLE_QUESTION = "title_question";
		public static final String PID = "pid";
		public static final String SORTID = "sortid";
		public static final String EXT = "ext";
		public static final String QUESTION_NUM = "question_num";
		public static final String IMAGE_TYPE = "image_type";
		public static final String QUESTION_TYPE = "question_type";
		public static final String COM = "com";

	}

	public class HttpNum {
		/**
		 * HTTP_SUCCESS is 10, the same number as LOGIN_TYPE_WATU and HandlerNum.GET_INFO, so it
		 * only has meaning when compared with values from the same source.
		 */
		public static final int HTTP_SUCCESS = 10;
	}

	public class Keys {
		/**
		 * PUSH and PUSH_ID are distinct strings, and "push" is also the path segment appended in
		 * URL_PUSH, although the two constants are unrelated fields.
		 */
		public static final String PUSH = "push";
		public static final String PUSH_ID = "push_id";
	}
}
