package com.solmeria.watu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.application.MyApplication;
import com.solmeria.watu.bean.LikeUserInfoBean;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.bean.MainSingleinfoListItemBean;
import com.solmeria.watu.bean.MyCollectionsListBean;
import com.solmeria.watu.callback.LikeSingleCallBack;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.dialog.MyProgressDialog;
import com.solmeria.watu.imageloader.AsyncImageLoader;
import com.solmeria.watu.net.LikeSingleAsyncTask;
import com.solmeria.watu.popwindow.MorePopupWindow;
import com.solmeria.watu.ui.activity.ReviewActivity;
import com.solmeria.watu.ui.activity.ShareActivity;
import com.solmeria.watu.ui.activity.SinglePicViewActivity;
import com.solmeria.watu.ui.view.AnimImageView;
import com.solmeria.watu.ui.view.MyGallery;
import com.solmeria.watu.util.WaTuUtils;

import java.util.ArrayList;
import java.util.List;

/* 首页列表中单图资讯列表Adapter
 */
public class FragmentSingleListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MainSingleinfoListItemBean> list;
    private AsyncImageLoader imgIamgeloader; // 加载图片组件（原话题）
    private AsyncImageLoader headIamgeloader; // 加载头像图片组件（原话题）
    DisplayMetrics dm;

    private int type; // 列表类型

    private int spaceWidth = 0;

    private int index; // 当前点击的图片索引

    /**
     * This receives results posted by LikeSingleCallBack and by the more-item popup. It runs on
     * the looper of the thread that built the adapter.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // arg1 and arg2 are the first and last list positions whose points become visible.
                case Constants.HandlerNum.SHOW_POINT: // 显示范围内的点
                    setupPointShow(msg.arg1, msg.arg2, true);
                    break;
                case Constants.HandlerNum.LIKE_SINGLE_SUCCESS:
                    progressDialog.dismisDialog();
                    // arg1 is the list position handed to LikeSingleCallBack. A null or empty
                    // likeNum, shown as no likes, counts as 0.
                    int position = msg.arg1; // 点赞索引
                    int num = WaTuUtils.stringIsNull(list.get(position).getLikeNum()) ? 0
                            : Integer.parseInt(list.get(position).getLikeNum()); // 点赞数
                    num++;
                    list.get(position).setLikeNum(Integer.toString(num));

                    // 动画显示加号
                    final ViewHolder tHolder = getMyHolder();
                    tHolder.animPraiseTV.setVisibility(View.VISIBLE);
                    tHolder.animPraiseTV.startAnimation(animation);
                    // The plus sign is hidden again 1000 ms after the animation starts.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            tHolder.animPraiseTV.setVisibility(View.GONE);
                        }
                    }, 1000);

                    // 设置点赞图标
                    LikeUserInfoBean likeUserInfo = new LikeUserInfoBean();
                    likeUserInfo.cuser = LoginUserBean.getInstatnce().getUsername();
                    likeUserInfo.cuserImg = LoginUserBean.getInstatnce().getUseravatar();
                    likeUserInfo.creatUser = LoginUserBean.getInstatnce().getUserid();

                    // The current user goes first, ahead of the earlier likers. A new list
                    // replaces the old one rather than changing it.
                    List<LikeUserInfoBean> tList = new ArrayList<LikeUserInfoBean>();
                    tList.add(likeUserInfo);
                    for (int i = 0; i < list.get(position).getLikeUser().size(); i++) {
                        tList.add(list.get(position).getLikeUser().get(i));
                    }
                    list.get(position).setLikeUser(tList);
                    // 刷新头像图标
                    tHolder.adapter.setList(list.get(position).getLikeUser());
                    tHolder.gallery.refresh(tHolder.adapter);
                    tHolder.adapter.notifyDataSetChanged();
                    // Rebinding shows the bottom row now that the count is no longer "0".
                    notifyDataSetChanged();

                    break;
                case Constants.HandlerNum.LIKE_SINGLE_FAIL: // 点赞失败
                    // Drops the holder stored at click time, since there is nothing to animate.
                    setMyHolder(null);
                    progressDialog.dismisDialog();
                    break;
                case Constants.Handler.GET_ADD_INFO_REPORT_SUCCESS: // 收藏夹弹出信息框
                    String collectionInfo = (String) msg.obj;
                    new WaTuUtils().showDialog(context, collectionInfo);
                    break;
                case Constants.Handler.GET_DELINFO_SUCCESS:// 删除成功
                    // arg1 carries the item id as an int. It is turned back into text so it can be
                    // compared with getId.
                    String idStr = Integer.toString(msg.arg1);
                    new WaTuUtils().showDialog(context, (String) msg.obj);
                    delInfo(idStr);
                    break;
                default:
                    break;
            }
        }

    };

    private Animation animation; // 点赞的动画效果
    private MyProgressDialog progressDialog;

    public FragmentSingleListAdapter(Context context,
                                     ArrayList<MainSingleinfoListItemBean> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
        dm = context.getResources().getDisplayMetrics();
        spaceWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 15, dm);
        // 加载头像图片组件
        headIamgeloader = new AsyncImageLoader(context);
        // Both loaders keep files in the app cache directory.
        headIamgeloader.setCache2File(true);
        headIamgeloader.setCachedDir(context.getCacheDir().getAbsolutePath());

        // 加载图片组件
        imgIamgeloader = new AsyncImageLoader(context);
        imgIamgeloader.setCache2File(true);
        imgIamgeloader.setCachedDir(context.getCacheDir().getAbsolutePath());
        morePopupWindow = new MorePopupWindow(context, type);
        animation = AnimationUtils.loadAnimation(context, R.anim.applaud_animation); // 通过AnimationUtils类加载动画的id
        progressDialog = new MyProgressDialog(context);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The id is the position, so ids are not stable when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * This is the holder of the most recently bound row. cleanPoint and the like-success branch of
     * the handler act on it.
     */
    ViewHolder holder;

    public View getView(int position, View convertView, ViewGroup parent) {
        // index is the last position bound, not the last one tapped. cleanPoint resets the
        // coordinates of this item.
        setIndex(position); // 作为点击隐藏点的下标传给各个点
        View view = null;
        if (convertView == null) {
            view = View.inflate(context, R.layout.fragment_single_list_item,
                    null);
            holder = new ViewHolder();
            holder.creatorIV = (ImageView) view
                    .findViewById(R.id.main_all_list_item_head_imageview);
            holder.creatorTV = (TextView) view
                    .findViewById(R.id.main_all_list_item_creator_textview);
            holder.creatTimeTV = (TextView) view
                    .findViewById(R.id.main_all_list_item_creattime_textview);
            holder.moreIV = (ImageView) view
                    .findViewById(R.id.main_all_list_item_more_imageview);
            holder.titleTV = (TextView) view
                    .findViewById(R.id.main_all_list_item_title_textview);
            holder.imgIV = (ImageView) view
                    .findViewById(R.id.main_all_list_item_img_imageview);
            holder.praiseTV = (TextView) view
                    .findViewById(R.id.main_all_list_item_parise_textview);
            holder.animPraiseTV = (TextView) view
                    .findViewById(R.id.main_all_list_item_parise_animation); // 点赞的动画效果
            holder.reviewTV = (TextView) view
                    .findViewById(R.id.main_all_list_item_review_textview);  // 评论
            holder.shareTV = (TextView) view
                    .findViewById(R.id.main_all_list_item_share_textview);   // 分享
            holder.imgRL = (RelativeLayout) view
                    .findViewById(R.id.main_all_list_item_img_rl);
            holder.showPointIV = (ImageView) view
                    .findViewById(R.id.main_all_list_item_show_point_imageview);
            holder.gallery = (MyGallery) view
                    .findViewById(R.id.main_all_list_item_head_gallery);
            holder.adapter = new LikeUserAdapter(context);
            holder.gallery.setAdapter(holder.adapter);
            holder.likeNumTV = (TextView) view
                    .findViewById(R.id.main_all_list_item_like_num);
            holder.bottomRL = (RelativeLayout) view
                    .findViewById(R.id.main_all_list_item_bottom_layout);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        initView(holder, position);
        downloadImg(holder, position);
        setupMoreIV(holder, position);
        setupPariseIV(holder, position);
        setupReviewTV(holder, position);
        setupShareTV(holder, position);

        // 根据坐标添加点
        creatPoint(holder, position);
        // 显示点击后的点标识
        showTextView(holder, position);

        // 存在点赞列表的情况下展示点赞
        if (!WaTuUtils.stringIsNull(list.get(position).getLikeNum())
                && !list.get(position).getLikeNum().equals("0")) {
            holder.bottomRL.setVisibility(View.VISIBLE);
            setupGallery(holder, position);
            setupLikeNumTV(holder, position);
        } else {
            holder.bottomRL.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * 添加坐标红点
     *
     * @param holder
     * @param position
     */
    private void creatPoint(final ViewHolder holder, final int position) {
        int size = list.get(position).getCoor().size();
        // 单图资讯没有点; a recycled row still drops the points of the item it showed before
        if (size == 0) {
            cleanPoint();
            return;
        }
        for (int j = 0; j < size; j++) {
            // If any coordinate is hidden, or the array is missing or of another size than the
            // coordinate count, every point on this row is removed and an empty array of the right
            // size is left behind. Points are therefore only created on a later bind, once all
            // coordinates are marked shown and the array fits.
            if (!list.get(position).getCoor().get(j).isShowPoint()
                    || holder.imgArray == null
                    || holder.imgArray.length != size) {
                // cleanPoint works on the field holder and the item at index. getView has just set
                // both to this row, so all of this item's coordinates are also reset to hidden
                // with no text.
                cleanPoint(); // 还是要清空，上一个有点下一个图没有点的情况
                holder.imgArray = new AnimImageView[size];
                return;
            }
            if (holder.imgArray[j] == null) {

                holder.imgArray[j] = new AnimImageView(context);

                if ("1".equals(list.get(position).getCoor().get(j).getQuestionType())) {
                    holder.imgArray[j].setTypeQuestion();
                } else {
                    holder.imgArray[j].setTypeNormal();
                }

                holder.imgArray[j].startRotate(); // 开始旋转

                holder.imgRL.addView(holder.imgArray[j]);
            }
            // perZbx and perZby are fractions of the image size. With a 600px-wide image and perX
            // 0.25, the point's center is at 150px. The margin subtracts half the point width so
            // the point is centered there. Before imgIV is laid out its size is 0, and every point
            // sits at 0,0.
            float perX = Float.parseFloat((list.get(position).getCoor().get(j)
                    .getPerZbx())); // 百分比格式的x坐标
            float perY = Float.parseFloat((list.get(position).getCoor().get(j)
                    .getPerZby())); // 百分比格式的y坐标

            float imgWidth = holder.imgIV.getWidth();
            float imgHeight = holder.imgIV.getHeight();
            holder.centerX = imgWidth / 2;
            holder.centerY = imgHeight / 2;
            float zbx = imgWidth * perX;
            float zby = imgHeight * perY;
            holder.x = (int) (zbx - MyApplication.getPointWidth() / 2);
            holder.y = (int) (zby - MyApplication.getPointWidth() / 2);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    (int) MyApplication.getPointWidth(),
                    (int) MyApplication.getPointWidth());
            layoutParams.setMargins((int) (zbx - MyApplication.getPointWidth() / 2),
                    (int) (zby - MyApplication.getPointWidth() / 2), 0, 0);
            holder.imgArray[j].setLayoutParams(layoutParams);

            final int ii = j;
            holder.imgArray[j].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping a point toggles its own text and hides the text of every other
                    // point, so at most one label is shown per row. textviewxx/yy hold the label
                    // position, and only this listener sets them.
                    for (int n = 0; n < list.get(position).getCoor().size(); n++) {
                        if (n == ii) {
                            list.get(position).getCoor().get(ii)
                                    .setShowText(!list.get(position).getCoor().get(ii).isShowText());
                            float perX = Float.parseFloat((list.get(position).getCoor()
                                    .get(ii).getPerZbx())); // 百分比格式的x坐标
                            float perY = Float.parseFloat((list.get(position).getCoor()
                                    .get(ii).getPerZby())); // 百分比格式的y坐标
                            float imgWidth = holder.imgIV.getWidth();
                            float imgHeight = holder.imgIV.getHeight();
                            holder.centerX = imgWidth / 2;
                            holder.centerY = imgHeight / 2;
                            float zbx = imgWidth * perX;
                            float zby = imgHeight * perY;

                            holder.textviewxx = zbx - MyApplication.getPointWidth() / 2;
                            holder.textviewyy = zby - MyApplication.getPointWidth() / 2;
                        } else {
                            list.get(position).getCoor().get(n)
                                    .setShowText(false);
                        }
                    }
                    notifyDataSetChanged();
                }
            });

        }

    }

    /**
     * 清理页面
     */
    public void cleanPoint() {
        if (holder == null) {
            return;
        }
        if (holder.imgArray == null) {
            return;
        }
        int size = holder.imgArray.length;
        if (holder.imgArray == null || size == 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            if (holder.imgArray[i] != null) {
                holder.imgArray[i].stopRotate();
                holder.imgRL.removeView(holder.imgArray[i]);

            }
        }
        holder.imgArray = null;
        // An empty list has no item at index to reset.
        if (list.isEmpty()) {
            return;
        }
        for (int j = 0; j < list.get(index).getCoor().size(); j++) {
            list.get(index).getCoor().get(j).setShowPoint(false);
            list.get(index).getCoor().get(j).setShowText(false);
        }
    }

    /**
     * The range is clamped to the list. An empty list, or startIndex past endIndex, changes
     * nothing. The list is refreshed only if at least one coordinate was updated.
     */
    public void setupPointShow(int startIndex, int endIndex, boolean flag) {
        if (startIndex < 0)
            startIndex = 0;
        if (endIndex >= list.size())
            endIndex = list.size() - 1;
        boolean flagTemp = false;
        for (int i = startIndex; i <= endIndex; i++) {
            for (int j = 0; j < list.get(i).getCoor().size(); j++) {
                list.get(i).getCoor().get(j).setShowPoint(flag);
                flagTemp = true;
            }
        }
        if (flagTemp)
            notifyDataSetChanged();
    }

    // 文语显示
    public void setupText(int startIndex, int endIndex, boolean flag) {

        if (startIndex < 0)
            startIndex = 0;
        if (endIndex >= list.size())
            endIndex = list.size() - 1;

        // This guard sits after the clamp because endIndex becomes -1 on an empty list.
        if (list.isEmpty())
            return;
        for (int i = startIndex; i <= endIndex; i++) {

            for (int j = 0; j < list.get(i).getCoor().size(); j++) {
                list.get(i).getCoor().get(j).setShowText(flag);
            }

        }
    }

    /* 清理文语 */
    private void cleanTextView(final ViewHolder holder, final int position) {
        // A holder tracks a single label view, so only that one is removed.
        if (holder.textView != null) {
            holder.imgRL.removeView(holder.textView);
            holder.textView = null;
        }
        if (holder.pointTextView != null) {
            holder.imgRL.removeView(holder.pointTextView);
            holder.pointTextView = null;
        }
    }

    /* 显示文语 */
    private void showTextView(final ViewHolder holder, final int position) {
        int size = list.get(position).getCoor().size();
        cleanTextView(holder, position);
        for (int j = 0; j < size; j++) {
            if (list.get(position).getCoor().get(j).isShowText()) {
                // H5页面跳转所需字段
                String ico = list.get(position).getCoor().get(j).getIco();
                String ili = list.get(position).getCoor().get(j).getIli();
                String picUrl = list.get(position).getCoor().get(j).getPicUrl();
                String rinfoid = list.get(position).getId();
                String linfoid = list.get(position).getLinfoid();
                String pinfoid = list.get(position).getCoor().get(j).getQuestionId();
                String questionType = list.get(position).getCoor().get(j).getQuestionType();
                String title = list.get(position).getTitle();
                String creatUser = list.get(position).getCreatorId();
                String answerNum = list.get(position).getCoor().get(j).getAnswerNum();
                String gli = list.get(position).getCoor().get(j).getGli();
                String isRef = list.get(position).getCoor().get(j).getIsRef();
                String refId = list.get(position).getCoor().get(j).getRefId();
                // 文语流中参数
                String titleImg = list.get(position).getTitleImg();
                String creatNick = list.get(position).getCreator();
                String creatHeadUrl = list.get(position).getCreatorImg();

                float x = holder.textviewxx;
                float y = holder.textviewyy;
                holder.pointTextView = View.inflate(context,
                        R.layout.point_textview_item, null);
                holder.textView = (TextView) holder.pointTextView
                        .findViewById(R.id.point_textview_item_textview);
                holder.horn = (ImageView) holder.pointTextView
                        .findViewById(R.id.point_textview_item_horn_imageview);
                holder.imgRL.addView(holder.pointTextView);

                // Without picUrl the label is drawn inside this row. Otherwise the other helper
                // overload is used.
                if (picUrl == null || picUrl.isEmpty()) {
                    WaTuUtils.setupPointTextView(holder.pointTextView, holder.horn,
                            context, holder.textView,
                            list.get(position).getCoor().get(j).getIli(),
                            list.get(position).getCoor().get(j).getIco(), x,
                            y, holder.centerX, holder.centerY, questionType, rinfoid,
                            linfoid, pinfoid, title, creatUser, answerNum, titleImg, creatNick, creatHeadUrl);
                } else {
                    new WaTuUtils().setupPointTextView(context, ili, ico, picUrl,
                            questionType, rinfoid, linfoid, pinfoid, title, creatUser,
                            gli, isRef, refId, 2, titleImg, creatNick, creatHeadUrl);
                }
            }
        }
    }

    private void setupGallery(ViewHolder holder, int position) {

        holder.adapter.setHeadSize(getHeadSize(holder));
        holder.adapter.setList(list.get(position).getLikeUser());
        holder.gallery.refresh(holder.adapter);

    }

    int headSize = 0;
    int startX;
    int endX;
    int[] location1 = new int[2];
    int[] location2 = new int[2];

    /**
     * The head size is cached in the adapter and shared by all rows. It is measured from the
     * screen x of the gallery (start) and of the like-count view (end). Before layout both are 0,
     * so the result is not positive and is measured again on the next call.
     */
    private int getHeadSize(final ViewHolder holder) {
        if (headSize <= 0) {
            if (endX > 0 && startX > 0) {
                headSize = makeHeadSize(startX, endX);
            } else {

                holder.likeNumTV.getLocationOnScreen(location1);
                endX = location1[0];
                holder.gallery.getLocationOnScreen(location2);
                startX = location2[0];
                if (endX <= 0 || startX <= 0) {
                    holder.likeNumTV.post(new Runnable() {
                        @Override
                        public void run() {
                            endX = location1[0];
                        }
                    });
                    holder.gallery.post(new Runnable() {
                        @Override
                        public void run() {
                            startX = location2[0];
                        }
                    });
                }
                headSize = makeHeadSize(startX, endX);
            }
        }
        return headSize;
    }

    private int makeHeadSize(int startX, int endX) {
        int space = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3, dm);
        // Six heads fit between the two views, with a 3dp margin at each end and on each head. At
        // density 2, space is 6px, and a 600px span gives (600 - 12) / 6 - 12 = 86px.
        return ((endX - startX) - space * 2) / 6 - space * 2;

    }

    private void setupLikeNumTV(ViewHolder holder, int position) {
        holder.likeNumTV.setBackgroundResource(R.drawable.cornners_tv_orange);
        holder.likeNumTV.setText(list.get(position).getLikeNum());
        holder.likeNumTV.setTextColor(Color.WHITE);
        holder.likeNumTV.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.img_all_praise_white, 0, 0, 0);
        holder.likeNumTV.setCompoundDrawablePadding(3);
    }

    private void initView(ViewHolder holder, int position) {
        holder.creatorTV.setText(list.get(position).getCreator());
        holder.creatTimeTV.setText("发布于 "
                + new WaTuUtils().getChangeTime(list.get(position)
                .getCreatTime()));
        holder.titleTV.setText(list.get(position).getTitle());
    }

    /**
     * 异步加载图片
     */
    public void downloadImg(final ViewHolder holder, final int position) {
        final String tempCreatorImg = list.get(position).getCreatorImg();
        // 设置头像
        holder.creatorIV.setImageResource(R.drawable.img_default_head);

        // getCreatorImg must not be null here.
        if (!tempCreatorImg.isEmpty()) {
            // The URL is kept as the tag, so a late callback only sets the bitmap if the recycled
            // view still shows the same URL.
            holder.creatorIV.setTag(tempCreatorImg);
            headIamgeloader.downloadImage(tempCreatorImg, true,
                    new AsyncImageLoader.ImageCallback() {
                        public void onImageLoaded(Bitmap bitmap,
                                                  String imageUrl) {
                            if (bitmap != null && holder.creatorIV.getTag() != null
                                    && holder.creatorIV.getTag().equals(imageUrl)) {
                                holder.creatorIV.setImageBitmap(bitmap);
                            }
                        }
                    });

        }
        // Clears the previous row's bitmap when the view is recycled.
        holder.imgIV.setImageBitmap(null);
        // The height keeps the image's aspect ratio: a 1080px-wide view and an 800x600 image give
        // 1080 / 800 * 600 = 810. It waits until imgIV is laid out, as its width is 0 on a fresh
        // view. Width and height must parse as integers.
        holder.imgIV.post(new Runnable() {
            @Override
            public void run() {
                int imgWidth, imgHeight, h;
                imgWidth = Integer.parseInt(list.get(position).getImgWidth());
                imgHeight = Integer.parseInt(list.get(position).getImgHeight());
                h = (int) ((holder.imgIV.getWidth() / (float) imgWidth) * imgHeight);
                holder.imgIV.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, h));

            }
        });
        if (list.get(position).getTitleImg() != null
                && !list.get(position).getTitleImg().isEmpty()) {
            holder.imgIV.setTag(list.get(position).getTitleImg());
            imgIamgeloader.downloadImage(list.get(position)
                    .getTitleImg(), true, new AsyncImageLoader.ImageCallback() {
                public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                    if (bitmap != null && holder.imgIV.getTag() != null
                            && holder.imgIV.getTag().equals(imageUrl)) {
                        holder.imgIV.setImageBitmap(bitmap);
                        // The tap-to-open handler on showPointIV is attached only after the title
                        // image has loaded.
                        setupShowPoint(holder, position);

                    }
                }
            });
        }
        holder.imgIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the image toggles every point, and hiding a point also hides its text.
                for (int i = 0; i < list.get(position).getCoor().size(); i++) {
                    list.get(position).getCoor().get(i).setShowPoint(!list.get(position).getCoor().get(i).isShowPoint());
                    if (!list.get(position).getCoor().get(i).isShowPoint()) {
                        list.get(position).getCoor().get(i).setShowText(false);
                    }
                }
                notifyDataSetChanged();

            }
        });

    }

    MorePopupWindow morePopupWindow;

    private void setupMoreIV(ViewHolder holder, final int position) {
        holder.moreIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup reports back through handler with messages 74 and 76.
                WaTuUtils.showMoreItemPop(context,
                        list.get(position).getId(), type, handler);

            }
        });
    }

    /**
     * 点图时显示点
     *
     * @param holder
     * @param position
     */
    private void setupShowPoint(final ViewHolder holder, final int position) {
        // A focusable child in a ListView row would take row clicks.
        holder.showPointIV.setFocusable(false);
        holder.showPointIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context,
                        SinglePicViewActivity.class);
                intent.putExtra("singlePicInfo", list.get(position));
                context.startActivity(intent);
            }
        });
    }

    private void setupPariseIV(final ViewHolder holder, final int position) {
        holder.praiseTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null user id means nobody is logged in.
                if (LoginUserBean.getInstatnce().getUserid() == null) {
                    new WaTuUtils().showLoginDialog(context);

                } else {
                    progressDialog.showDialog();
                    // The handler reads this holder when the like succeeds, and clears it when the
                    // like fails.
                    setMyHolder(holder);
                    LikeSingleAsyncTask mAsyncTask = new LikeSingleAsyncTask(context, list
                            .get(position).getId(), LoginUserBean
                            .getInstatnce().getUserid(), LoginUserBean
                            .getInstatnce().getToken());
                    mAsyncTask
                            .execute(new LikeSingleCallBack(context, handler,
                                    list.get(position).getId(), position));
                }
            }
        });
    }

    private void setupReviewTV(ViewHolder holder, final int position) {

        // INVISIBLE keeps the space the button takes, so the row layout does not shift.
        if (type == 1) { // 该类型没有评论选项
            holder.reviewTV.setVisibility(View.INVISIBLE);
            holder.reviewTV.setClickable(false);
        } else {
            holder.reviewTV.setClickable(true);
            holder.reviewTV.setVisibility(View.VISIBLE);
            holder.reviewTV.setText("评论(" + list.get(position).getComNum()
                    + ")");

            holder.reviewTV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ReviewActivity.class);
                    intent.putExtra("infoId", list.get(position).getId());
                    intent.putExtra("imgUrl", list.get(position).getTitleImg());
                    intent.putExtra("title", list.get(position).getTitle());
                    context.startActivity(intent);
                    WaTuUtils.ActivitySwitchAnimIn(context);
                }
            });
        }
    }

    private void setupShareTV(ViewHolder holder, final int position) {

        holder.shareTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("webUrl", "http://share.example/shareinfo?i="
                        + list.get(position).getId());
                b.putString("title", list.get(position).getTitle());
                b.putString("description", list.get(position).getTitle());
                b.putString("imgUrl", list.get(position).getTitleImg());
                Intent shareIntent = new Intent(context, ShareActivity.class);
                shareIntent.putExtra("bundle", b);
                context.startActivity(shareIntent);
                WaTuUtils.ActivitySwitchAnimIn(context);
            }
        });
    }

    /**
     * Removes the first entry whose id matches, then refreshes the collection list's adapter and
     * closes its popup. The loop must stop after a removal because size was read beforehand.
     */
    private void delInfo(String id) {
        int size = MyCollectionsListBean.getInstance().getMainSingleList().size();
        for (int i = 0; i < size; i++) {
            if (MyCollectionsListBean.getInstance().getMainSingleList().get(i).getId().equals(id)) {
                MyCollectionsListBean.getInstance().getMainSingleList().remove(i);
                MyCollectionsListBean.getInstance().getAdapter().notifyDataSetChanged();
                MyCollectionsListBean.getInstance().getPopupWindow().dismiss();
                WaTuUtils.showToast(context, "删除成功");
                break;
            }
        }

    }

    /**
     * Views of one row, plus per-row point state. imgArray holds one AnimImageView per coordinate.
     */
    class ViewHolder {
        TextView creatTimeTV;  // 创建时间
        ImageView creatorIV; // 创建者头像
        TextView creatorTV;  // 创建者名字
        ImageView imgIV; // 主题图片
        ImageView moreIV; // 更多
        TextView praiseTV; // 点赞
        TextView animPraiseTV; // 点赞动画
        TextView reviewTV; // 评论
        TextView shareTV; // 分享
        TextView titleTV; // 标题
        RelativeLayout imgRL;
        ImageView showPointIV; // 显示点
        MyGallery gallery; // 点赞头像列表
        TextView likeNumTV; // 点赞头像列表上方的点赞数
        Bitmap bitmap;
        /**
         * Null until creatPoint sizes it to the coordinate count.
         */
        AnimImageView[] imgArray = null; // 点数组
        boolean pointShowed = false;
        TextView textView; // 当前的文语
        int position;
        View pointTextView;
        float x, y; // 当前的坐标值
        float centerX;
        float centerY;
        ImageView horn; // 文语中的小喇叭图标
        float textviewxx, textviewyy; // 当前的坐标值
        RelativeLayout bottomRL; // 头像列表和点赞数布局
        LikeUserAdapter adapter;
    }

    /**
     * This does not refresh the list. Callers must call notifyDataSetChanged.
     */
    public void setList(ArrayList<MainSingleinfoListItemBean> list) {
        this.list = list;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Only callbacks and popups created after this call use the new handler.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public ViewHolder getMyHolder() {
        return myHolder;
    }

    /**
     * Holds the row whose like request is pending. It is null when none is pending.
     */
    public void setMyHolder(ViewHolder myHolder) {
        this.myHolder = myHolder;
    }

    private ViewHolder myHolder;

}
