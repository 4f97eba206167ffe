package com.solmeria.watu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.callback.GetUseravatarCallBack;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.dialog.MyProgressDialog;
import com.solmeria.watu.imageloader.AsyncImageLoader;
import com.solmeria.watu.net.GetUseravatarAsyncTask;
import com.solmeria.watu.popwindow.UploadPicturePopupWindow;
import com.solmeria.watu.ui.activity.ChangePasswordActivity;
import com.solmeria.watu.ui.activity.LoginOrRegistActivity;
import com.solmeria.watu.ui.activity.MyAnswerAndQuestionActivity;
import com.solmeria.watu.ui.activity.MyCollectionActivity;
import com.solmeria.watu.ui.activity.MySendActivity;
import com.solmeria.watu.ui.activity.SetupActivity;
import com.solmeria.watu.ui.view.RoundedImageView;
import com.solmeria.watu.util.BitmapUtil;
import com.solmeria.watu.util.LogUtil;
import com.solmeria.watu.util.WaTuUtils;

import java.io.File;

/**
 * 我的Fragment
 *
 */
@SuppressLint("ValidFragment")
public class MineFragment extends Fragment implements OnClickListener {
	/**
	 * Read from the arguments in onCreate; it is 1 when no arguments were set.
	 */
	int mNum;
	/**
	 * One shared instance that newInstance creates once and then keeps handing out.
	 */
	private static MineFragment fragment;
	private Intent intent;

	private RoundedImageView headIV;// 头像
	private TextView nickTV;// 昵称
	private ImageView changePwdIV;// 修改密码
	private TextView collectTV;// 我的收藏
	private TextView releaseTV;// 我的发布
	private TextView qaaTV;// 我的问答
	private TextView setupTV;// 设置
	/**
	 * Request codes for camera, gallery and crop. They must differ from each other and from the 0
	 * used for the login screen, because onActivityResult tells the results apart by them.
	 */
	private static final int PICTURE = 102;
	private static final int CAMERA = 101;
	private static final int CUT = 103;
	private Bitmap head;
	private MyProgressDialog myProgressDialog;
	UploadPicturePopupWindow uploadPicturePopupWindow;
	AsyncImageLoader mIamgeloader;

	/**
	 * After the first call this returns the cached instance, so num is stored only once and later
	 * values are ignored.
	 */
	public static MineFragment newInstance(int num) {
		if (fragment == null) {
			fragment = new MineFragment();
			Bundle b = new Bundle();
			b.putInt("num", num);
			fragment.setArguments(b);
		}
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNum = getArguments() != null ? getArguments().getInt("num") : 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_mine_layout, null);
		myProgressDialog = new MyProgressDialog(getActivity());
		setupView(view);
		return view;
	}

	@Override
	public void onClick(View v) {
		// One Intent is reused for every click and setClass replaces its target each time, so any
		// extra put on it would carry over to later screens.
		if (intent == null) {
			intent = new Intent();
		}
		switch (v.getId()) {
		case R.id.mine_layout_head_imageview:
		case R.id.mine_layout_nick_textview:
			if (WaTuUtils.isLogin()) {
				// Only login type 10 may change the avatar. Types 11 and 12 get a toast, and any
				// other type does nothing.
				if (LoginUserBean.getInstatnce().getLogintype() == 10) {
					if (uploadPicturePopupWindow == null) {
						uploadPicturePopupWindow = new UploadPicturePopupWindow(
								getActivity(), itemsOnClick);
					}
					uploadPicturePopupWindow
							.showAtLocation(getActivity().findViewById(
									R.id.main_fragment_layout), Gravity.BOTTOM
									| Gravity.CENTER_HORIZONTAL,
									0, 0);
				} else if (LoginUserBean.getInstatnce().getLogintype() == 11) {
					WaTuUtils.showToast(getActivity(), "新浪微博登录用户不能修改头像和密码哦！");
				} else if (LoginUserBean.getInstatnce().getLogintype() == 12) {
					WaTuUtils.showToast(getActivity(), "QQ登录用户不能修改头像和密码哦！");
				}
			} else {
				intent.setClass(getActivity(), LoginOrRegistActivity.class);
				// Request code 0 has no branch in onActivityResult. The new login state shows up
				// through refreshView in onResume instead.
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.mine_layout_change_pwd_imageview:
			intent.setClass(getActivity(), ChangePasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_layout_collect:
			intent.setClass(getActivity(), MyCollectionActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_layout_release:
			if (WaTuUtils.isLogin()) {
				intent.setClass(getActivity(), MySendActivity.class);
				startActivity(intent);
			} else {
				new WaTuUtils().showLoginDialog(getActivity());
			}

			break;
		case R.id.mine_layout_qaa:
			if (WaTuUtils.isLogin()) {
				intent.setClass(getActivity(), MyAnswerAndQuestionActivity.class);
				startActivity(intent);
			} else {
				new WaTuUtils().showLoginDialog(getActivity());
			}
			break;
		case R.id.mine_layout_setup:
			intent.setClass(getActivity(), SetupActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.e("", "requestCode requestCode requestCode");
		if (requestCode == CAMERA && resultCode == Activity.RESULT_OK) {
			// The camera writes to tempFile through EXTRA_OUTPUT, so data is not read here. Both
			// sides must use the same tempFile path.
			startPhotoZoom(Uri.fromFile(tempFile));
		} else if (requestCode == PICTURE && resultCode == Activity.RESULT_OK
				&& data != null) {
			// 得到图片的全路径
			startPhotoZoom(data.getData());
		} else if (requestCode == CUT && resultCode == Activity.RESULT_OK
				&& data != null) {
			myProgressDialog.showDialog();
			Bundle extras = data.getExtras();
			// The cropped image comes back under "data" because startPhotoZoom sets return-data.
			Bitmap photo = extras.getParcelable("data");
			// The rounded copy is kept only for display once the upload reports back. The
			// unrounded photo is what gets uploaded as jpg.
			head = new BitmapUtil().getRoundedCornerBitmap(photo);
			GetUseravatarAsyncTask getUseravatarAsyncTask = new GetUseravatarAsyncTask(
					getActivity(), LoginUserBean.getInstatnce().getUserid(),
					LoginUserBean.getInstatnce().getToken(), photo, "jpg");
			getUseravatarAsyncTask.execute(new GetUseravatarCallBack(
					getActivity(), handler));
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message ends the progress dialog shown when the upload started. Only what 3
			// swaps in the rounded bitmap; any other code leaves the old avatar.
			myProgressDialog.dismisDialog();
			switch (msg.what) {
			case Constants.HandlerNum.MAIN_GET_USERAVATAR:
				headIV.setImageBitmap(head);
				break;
			}
		}

	};
	/**
	 * Built once when the fragment is constructed, so every capture in this instance writes to the
	 * same file name.
	 */
	File tempFile = new File(Environment.getExternalStorageDirectory(),
			new WaTuUtils().getPhotoFileName());
	private OnClickListener itemsOnClick = new OnClickListener() {
		// 为弹出窗口实现监听类
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.upload_picture_dialog_photo:
				// 拍照
				Intent intent1 = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				intent1.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempFile));
				startActivityForResult(intent1, CAMERA);
				break;
			case R.id.upload_picture_dialog_picture:
				// 相册选择图片
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICTURE);
				break;
			default:
				break;

			}
			// The popup closes after any click inside it, unknown ids included.
			if (uploadPicturePopupWindow != null
					&& uploadPicturePopupWindow.isShowing()) {
				uploadPicturePopupWindow.dismiss();
			}

		}
	};

	/**
	 * Requests a square crop, aspect 1:1 and 256 x 256, returned inline in the result Intent under
	 * request code CUT.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 256);
		intent.putExtra("outputY", 256);
		intent.putExtra("return-data", true);
		startActivityForResult(Intent.createChooser(intent, "裁剪"), CUT);
	}

	/**
	 * 设置界面
	 * @param view
	 */
	private void setupView(View view) {
		collectTV = (TextView) view.findViewById(R.id.mine_layout_collect);
		releaseTV = (TextView) view.findViewById(R.id.mine_layout_release);
		qaaTV = (TextView) view.findViewById(R.id.mine_layout_qaa);
		setupTV = (TextView) view.findViewById(R.id.mine_layout_setup);
		// changePwdIV must be looked up before setupUserLayout, because refreshView sets its
		// visibility there.
		changePwdIV = (ImageView) view
				.findViewById(R.id.mine_layout_change_pwd_imageview);
		collectTV.setOnClickListener(this);
		releaseTV.setOnClickListener(this);
		qaaTV.setOnClickListener(this);
		setupTV.setOnClickListener(this);
		changePwdIV.setOnClickListener(this);
		setupUserLayout(view);
	}

	/**
	 * 设置用户界面
	 * @param view
	 */
	private void setupUserLayout(View view) {
		headIV = (RoundedImageView) view
				.findViewById(R.id.mine_layout_head_imageview);
		nickTV = (TextView) view.findViewById(R.id.mine_layout_nick_textview);
		headIV.setOnClickListener(this);
		nickTV.setOnClickListener(this);

		refreshView();
	}

	/**
	 * Runs at view setup and on every resume, so login, logout and login type changes made on
	 * other screens show up here.
	 */
	public void refreshView() {
		if (WaTuUtils.isLogin()) {
			loadHeadImg();
			nickTV.setText(LoginUserBean.getInstatnce().getUsername());
			if (LoginUserBean.getInstatnce().getLogintype() == 10) {
				changePwdIV.setVisibility(View.VISIBLE);
			} else if (LoginUserBean.getInstatnce().getLogintype() == 11) {
				changePwdIV.setVisibility(View.INVISIBLE);
			} else if (LoginUserBean.getInstatnce().getLogintype() == 12) {
				changePwdIV.setVisibility(View.INVISIBLE);
			}

		} else {
			headIV.setImageResource(R.drawable.img_default_head_bg);
			nickTV.setText(getResources().getString(R.string.login_or_regist));
			changePwdIV.setVisibility(View.INVISIBLE);
		}

	}

	private void loadHeadImg() {
		// The loader is created once, with file caching in the app cache dir, and reused on later
		// refreshes.
		if (mIamgeloader == null) {
			mIamgeloader = new AsyncImageLoader(getActivity());
			mIamgeloader.setCache2File(true);
			mIamgeloader.setCachedDir(getActivity().getCacheDir()
					.getAbsolutePath());
		}
		mIamgeloader.downloadImage(LoginUserBean.getInstatnce().getUseravatar(),
				true, new AsyncImageLoader.ImageCallback() {

					@Override
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						// A null bitmap leaves the current image in place.
						if (bitmap != null) {
							headIV.setImageBitmap(bitmap);
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();

		refreshView();
	}

}
