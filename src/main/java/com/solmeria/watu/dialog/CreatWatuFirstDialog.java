/*
 * Shows an editing bubble for one point, chosen by id, and reports each outcome to the owning
 * activity as a Message on the Handler instead of returning values. The Handler constructor places
 * the window. onCreate then builds the views, and setupView fills both inputs from the point in
 * the CreatWatuInfoBean singleton whose tag equals id, keeping those texts in temp1 and temp2.
 * Clicks become messages: add or delete a picture, back (sends the kept originals, or DEL_BUTTON),
 * and complete (sends the trimmed new texts under what = type). Type 1 gets an expandable section
 * with the picture button and the link input, while type 2 hides the link input.
 */
package com.solmeria.watu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.application.MyApplication;
import com.solmeria.watu.bean.CreatWatuInfoBean;
import com.solmeria.watu.ui.activity.CreatWatuFirstActivity;
import com.solmeria.watu.util.WaTuUtils;

public class  CreatWatuFirstDialog extends Dialog implements android.view.View.OnClickListener
{

    private Context context;
    private EditText edittext1,edittext2;
    private Button backBT,completeBT;
    /**
     * Reassigned on each back or complete click, so an earlier message is never reused after it
     * has been sent.
     */
    private Message msg;
    private Handler handler;
    // 1为编辑点信息气泡dialog，2为编辑提问气泡dialog
	private int type;
    /**
     * The point's tag: setupView and setupDlePicIV find the point by it.
     */
    private int id;
    // 编辑状态下原有文本的临时存储
    String temp1 = "",temp2 ="";
    // 是否展开更多项
    private boolean isShowMoreItem = false;
    private ImageView moreItemIV;
    private TextView addPicTV;
    private ImageView delPicIV;

    public CreatWatuFirstDialog(Context _context) {
        super(_context);
        context = _context;
    }

    public CreatWatuFirstDialog(Context _context, int _theme) {
        super(_context, _theme);
        context = _context;
    }

    /**
     * The only constructor that sets handler, type and id; with the other two, type and id stay 0
     * and handler stays null.
     */
    public CreatWatuFirstDialog(Context _context, int _type,Handler _handler,int _id)
    {
        super(_context,R.style.dialog);
        context = _context;
        handler = _handler;
        type = _type;
        id = _id;
        // Runs before onCreate, so the window position is set before the content view exists.
        initDialog();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.creat_watu_first_dialog_activity);
        // The back key cannot close the dialog, so it closes only through the back or complete
        // button, each of which sends a message first.
        this.setCancelable(false);
        setupView();
    }

    public void onClick(View _v)
    {
        switch(_v.getId()){
        case R.id.dialog_add_pic_textview:
            // 为点添加图片
            Message msgAddPic = new Message();
            msgAddPic.what = CreatWatuFirstActivity.UPLOADPIC;
            // arg1 carries the point id so the activity knows which point the picture belongs to.
            msgAddPic.arg1 = id;
            handler.sendMessage(msgAddPic);
            break;
        case R.id.dialog_del_pic_imageview:
            // 删除为点添加的图片
            Message delMsg = new Message();
            delMsg.what = CreatWatuFirstActivity.DELLOADPIC;
            delMsg.arg1 = id;
            handler.sendMessage(delMsg);
            break;
        // Only type 1 registers a listener on this view, so this branch is reached only for info
        // bubbles.
        case R.id.dialog_more_item_imageview:
            // 展开/收起更多项
            if (isShowMoreItem){
                // 收起
                // 隐藏增加图片按钮
                addPicTV.setVisibility(View.GONE);
                // 隐藏链接输入框
                edittext2.setVisibility(View.GONE);
                isShowMoreItem = false;
            } else {
                // 展开
                // 显示增加图片按钮
                addPicTV.setVisibility(View.VISIBLE);
                // 显示链接输入框
                edittext2.setVisibility(View.VISIBLE);
                isShowMoreItem = true;
            }
            // 设置展开/收起按钮样式
            setupMoreItemIV();
            // 设置为点添加图片按钮样式
            setupDlePicIV();
            break;
        case R.id.t_left_button:
            msg = new Message();
            Bundle bd1 = new Bundle();
            bd1.putInt("id", id);
            // Back reports the texts loaded in setupView, not the current input, so edits made
            // before pressing back are discarded.
            bd1.putString("ico", temp1);
            bd1.putString("ili", temp2);
            msg.setData(bd1);
            // 编辑状态下的点击返回
            if(type == 1||type ==2) {
            	// 编辑点
                msg.what = type;
            }
            // 编辑状态下编辑gico为空时删除
            if (edittext1.getText().toString().trim().isEmpty() || WaTuUtils.stringIsNull(temp1) )
            {
                msg.what = CreatWatuFirstActivity.DEL_BUTTON; // 删除点
            }
            if(handler!=null)
            {
                handler.sendMessage(msg);
            }
            // The dialog closes even when handler is null, in which case nothing is reported.
            this.dismiss();
            break;
        case R.id.t_right_button:
        	// 完成按钮
            if(edittext1.getText().toString().trim().isEmpty()) {
            	// 编辑gico编辑框为空
                if(type == 1) /** 点*/
                {
                    new WaTuUtils().showDialog(context,context.getResources().getString(R.string.input_point_info));
                }else if (type==2){
                	new WaTuUtils().showDialog(context,context.getResources().getString(R.string.input_point_question));
                }
                // Leaving the switch here skips dismiss, so the dialog stays open after the prompt
                // until text is entered.
                break;
            } else {
                if(handler!=null)
                {
                    msg = new Message();
                    Bundle bd = new Bundle();
                    bd.putInt("id", id);
                    bd.putString("ico", edittext1.getText().toString().trim());
                    bd.putString("ili", edittext2.getText().toString().trim());
                    msg.setData(bd);
                    // For complete, what is always the bubble type (1 or 2), never DEL_BUTTON.
                    msg.what = type;
                    handler.sendMessage(msg);
                }
            }
            this.dismiss();
            break;
        }
    }

    private void setupView() {
        edittext1 = (EditText) findViewById(R.id.dialog_edittext1);
        edittext2 = (EditText) findViewById(R.id.dialog_edittext2);
        backBT = (Button) findViewById(R.id.t_left_button);
        completeBT = (Button) findViewById(R.id.t_right_button);

        edittext1.setHint(context.getResources().getString(R.string.explain_fashion_elements));
        edittext2.setHint(context.getResources().getString(R.string.add_link_for_detail_info));
        backBT.setText(context.getResources().getString(R.string.back));
        completeBT.setText(context.getResources().getString(R.string.complete));

        backBT.setOnClickListener(this);
        completeBT.setOnClickListener(this);
        addPicTV = (TextView) findViewById(R.id.dialog_add_pic_textview);
        delPicIV = (ImageView) findViewById(R.id.dialog_del_pic_imageview);

        // 设置展开/收起按钮样式
        setupMoreItemIV();
        // 设置为点添加图片按钮样式
        setupAddPicTV();
        // 设置删除图片按钮样式
        setupDlePicIV();

        addPicTV.setOnClickListener(this);
        delPicIV.setOnClickListener(this);

        // Tags are strings, so id is compared as its decimal text; if no point matches, both
        // inputs stay empty and temp1 and temp2 stay "".
        for (int i = 0; i < CreatWatuInfoBean.getInstance()
                .getPointInfoList().size(); i++)
        {
            if (CreatWatuInfoBean.getInstance()
                    .getPointInfoList().get(i).tag.equals(Integer.toString(id)))
            {
                edittext1.setText(CreatWatuInfoBean
                        .getInstance().getPointInfoList().get(i).ico);
                edittext2.setText(CreatWatuInfoBean
                        .getInstance().getPointInfoList().get(i).ili);
                temp1 = CreatWatuInfoBean.getInstance()
                        .getPointInfoList().get(i).ico;
                temp2 = CreatWatuInfoBean.getInstance()
                        .getPointInfoList().get(i).ili;
                break;
            }
        }

        // Runs after the general hint is set, so for a question bubble this hint replaces it.
        if (type == 2)
        {
            edittext1.setHint(context.getResources().getString(R.string.to_question));
            // 隐藏链接输入框,并不可输入
            edittext2.setVisibility(View.GONE);
        }
    }

    /**
     * 设置展开/收起按钮样式
     */
    private void setupMoreItemIV(){
        // The view is looked up only for type 1 and only once; for other types moreItemIV stays
        // null and the early return below skips all styling.
        if (moreItemIV == null && type == 1){
             moreItemIV = (ImageView) findViewById(R.id.dialog_more_item_imageview);
            // 显示展开按钮
            moreItemIV.setVisibility(View.VISIBLE);
            moreItemIV.setOnClickListener(this);
        }
        // 只有点信息气泡才有展开/收起按钮
        if (moreItemIV == null) {
            return;
        }
        // 根据显示状态，设置按钮样式
        if (isShowMoreItem){
            // 展开，显示收起图标
            moreItemIV.setImageResource(R.drawable.img_up_orange);
        } else {
            // 收起，显示展开图标
            moreItemIV.setImageResource(R.drawable.img_down_orange);
        }
    }

    /**
     * 设置为图片按钮样式
     */
    private void setupAddPicTV() {

    }

    /**
     * 设置为点/删除图片按钮样式
     */
    public void setupDlePicIV(){
        // A null or empty picUrl means no picture yet.
        if (CreatWatuInfoBean.getInstance()
                .getPointInfo(id).picUrl == null || CreatWatuInfoBean.getInstance()
                .getPointInfo(id).picUrl.isEmpty()){ // 创建状态
            // 隐藏删除图片按钮
            delPicIV.setVisibility(View.GONE);
            // Disabling it as well as hiding it keeps a click from sending DELLOADPIC when the
            // point has no picture.
            delPicIV.setEnabled(false);
            addPicTV.setBackgroundColor(Color.WHITE);
            addPicTV.setText(R.string.add_special_pic);
            addPicTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_add_gray, 0, 0);

        } else { // 编辑状态
            // A picture exists, but the delete button appears only while the more section is
            // expanded, matching addPicTV's visibility.
            if(isShowMoreItem){
                delPicIV.setVisibility(View.VISIBLE);
            }else {
                delPicIV.setVisibility(View.GONE);
            }
            delPicIV.setEnabled(true);
            // The stored bitmap picMap becomes the button background, and the text and icon are
            // cleared so that the picture alone is shown.
            Drawable d = new BitmapDrawable(context.getResources()
                    , CreatWatuInfoBean.getInstance().getPointInfo(id).picMap);
            addPicTV.setBackgroundDrawable(d);
            addPicTV.setText("");
            addPicTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    public void initDialog()
    {
        Window _window = this.getWindow();
        WindowManager.LayoutParams lp = _window.getAttributes();
        lp.gravity = Gravity.TOP;
        // Anchored to the top, then shifted down by 21% of the screen height and sized to 80% of
        // its width; for a 1080 x 1920 screen, y = (int)403.2 = 403 and width = 864.
        lp.y = (int)(MyApplication.getScreenHeight()*0.21);
        lp.width=(int)(MyApplication.getScreenWidth()*0.80);
        _window.setAttributes(lp);
    }

}
