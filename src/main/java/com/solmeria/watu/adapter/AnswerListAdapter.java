/*
 * Builds the rows of an answer list from AnswerListItemBean entries, showing each answer's avatar,
 * accepted mark, author nickname, text and an adopt button. The host sets the answer-mode flag,
 * creator id, progress dialog, handler and rinfoId through the setters, and getView reads them on
 * every bind. A visible adopt button, when clicked, shows the progress dialog and starts an
 * AdoptionAsyncTsk with the logged-in user's id and token, the row's answerId and rinfoId. Results
 * go to an AdoptionCallBack built on the shared handler, and avatars load through one
 * AsyncImageLoader.
 */
package com.solmeria.watu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.AnswerListItemBean;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.callback.AdoptionCallBack;
import com.solmeria.watu.dialog.MyProgressDialog;
import com.solmeria.watu.imageloader.AsyncImageLoader;
import com.solmeria.watu.net.AdoptionAsyncTsk;

import java.util.ArrayList;

/**
 * 答案列表适配器
 */
public class AnswerListAdapter extends BaseAdapter {
	
	private AsyncImageLoader mIamgeloader;
	private ArrayList<AnswerListItemBean> list;
	private Context context;
	/**
	 * When true, the status mark may show and the adopt button is always hidden.
	 */
	private boolean isAnswer;
	private LayoutInflater mInflater;
	/**
	 * Must be set before the first getView, because setupAdoptBT calls equals on it for every row.
	 */
	private String creatUser;
	/**
	 * These three are read only when an adopt button is clicked, so they must be set before a
	 * button becomes clickable.
	 */
	private MyProgressDialog myProgressDialog;
	private Handler handler;
	private String rinfoId;

	public AnswerListAdapter(Context context, ArrayList<AnswerListItemBean> list) {
		
		super();
		this.context = context;
		// The list is kept by reference, so changing it and then calling notifyDataSetChanged
		// updates the rows.
		this.list = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mIamgeloader = new AsyncImageLoader(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id moves with the list order and does not follow an item.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// A row is inflated only when there is no recycled view. Otherwise the holder stored in
		// its tag is reused, so each bind below must reset every view it may change.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.answer_list_item, null);
			holder = new ViewHolder();
			holder.headIV = (ImageView) convertView.findViewById(R.id.answer_list_item_head_imageview);
			holder.statusIV = (ImageView) convertView.findViewById(R.id.answer_list_item_status_imageview);
			holder.creatorTV = (TextView) convertView.findViewById(R.id.answer_list_item_creator_textview);
			holder.comTV = (TextView) convertView.findViewById(R.id.answer_list_item_com_textview);
			holder.adoptBT = (Button) convertView.findViewById(R.id.answer_list_item_adopt_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//头像显示
		setupHeadIV(holder, position);
		//状态图片显示
		setupstatusIV(holder, position);
		//答案提供者昵称显示
		holder.creatorTV.setText(list.get(position).userNick);
		//答案内容显示
		holder.comTV.setText(list.get(position).answer);
		//采纳按钮显示
		setupAdoptBT(holder, position);
		
		
		return convertView;
	}

	/**
	 * 采纳按钮显示
	 * @param holder 使用的ViewHolder布局
	 * @param position 使用的第几项数据
	 */
	private void setupAdoptBT(final ViewHolder holder, final int position) {
		// Example: creator "u1" and logged-in user "u1" with isAnswer false reach the inner
		// checks. A logged-in "u2" hides the button for every row.
		if (creatUser.equals(LoginUserBean.getInstatnce().getUserid()) && !isAnswer) {
			//当前登录用户是创建者且不处于答案模式时,才可能显示按钮,否则隐藏按钮
			if ("1".equals(list.get(position).status)) {
				//当前列表项中的状态为已采纳,不进行按钮显示
				holder.adoptBT.setVisibility(View.INVISIBLE);
				holder.adoptBT.setEnabled(false);
			} else if (creatUser.equals(list.get(position).userId)) {
				//当列表item中提供的答案是创建者自己提供的,不显示
				holder.adoptBT.setVisibility(View.INVISIBLE);
				holder.adoptBT.setEnabled(false);
			} else {
				// Reached only for a row whose status is not "1" and whose userId differs from the
				// creator, for example status "0" by "u2" under creator "u1".
				holder.adoptBT.setVisibility(View.VISIBLE);
				holder.adoptBT.setEnabled(true);
				// The listener captures this bind's position and is replaced on each bind, so a
				// recycled button acts on the row it now shows.
				holder.adoptBT.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//开启提交采纳请求的异步操作
						myProgressDialog.showDialog();
						// The user id and token are read from the LoginUserBean singleton when the
						// click happens, not when the row was bound.
						AdoptionAsyncTsk adoptionAsyncTsk = new AdoptionAsyncTsk(context, 
								LoginUserBean.getInstatnce().getUserid(), 
								LoginUserBean.getInstatnce().getToken(), 
								list.get(position).answerId, 
								rinfoId);
						adoptionAsyncTsk.execute(new AdoptionCallBack(context, handler));
					}
				});
			}
		} else {
			holder.adoptBT.setVisibility(View.INVISIBLE);
			holder.adoptBT.setEnabled(false);
		}
	}

	/**
	 * 状态图片显示
	 * @param holder 使用的ViewHolder
	 * @param position 使用的第几项数据
	 */
	private void setupstatusIV(final ViewHolder holder, final int position) {
		// The mark shows only in answer mode with status "1". GONE rather than INVISIBLE lets the
		// row give up the space.
		if (isAnswer && "1".equals(list.get(position).status)) {
			holder.statusIV.setVisibility(View.VISIBLE);
		} else {
			holder.statusIV.setVisibility(View.GONE);
		}
	}

	/**
	 * 头像显示
	 * @param holder 使用的ViewHolder
	 * @param position 使用的第几项数据
	 */
	private void setupHeadIV(final ViewHolder holder, final int position) {
		// Reset to the default head first so a recycled row does not show the previous user's
		// avatar while loading. An empty userAvatar keeps the default. The tag keeps the avatar the
		// row now shows, so a late download for its earlier user is not painted.
		holder.headIV.setImageResource(R.drawable.img_default_head);
		holder.headIV.setTag(list.get(position).userAvatar);
		// userAvatar must be non-null, since isEmpty is called on it directly.
		if (!(list.get(position).userAvatar.isEmpty())) {
			// The cache settings are applied again before each download, on every bind.
			mIamgeloader.setCache2File(true);
			mIamgeloader.setCachedDir(context.getCacheDir().getAbsolutePath());
			mIamgeloader.downloadImage(list.get(position).userAvatar, true, new AsyncImageLoader.ImageCallback() {
				
				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					if (bitmap != null && imageUrl.equals(holder.headIV.getTag())) {
						holder.headIV.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
	
	/**
	 * Holds the child views found once per inflated row, kept as the row's tag.
	 */
	class ViewHolder {
		
		ImageView headIV;
		ImageView statusIV;
		TextView creatorTV;
		TextView comTV;
		Button adoptBT;
		
	}

	public boolean isAnswer() {
		return isAnswer;
	}

	public void setAnswer(boolean isAnswer) {
		this.isAnswer = isAnswer;
	}

	public String getCreatUser() {
		return creatUser;
	}

	public void setCreatUser(String creatUser) {
		this.creatUser = creatUser;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public MyProgressDialog getMyProgressDialog() {
		return myProgressDialog;
	}

	public void setMyProgressDialog(MyProgressDialog myProgressDialog) {
		this.myProgressDialog = myProgressDialog;
	}

	public String getRinfoId() {
		return rinfoId;
	}

	public void setRinfoId(String rinfoId) {
		this.rinfoId = rinfoId;
	}
}
