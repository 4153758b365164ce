/*
 * A reusable title bar that inflates R.layout.title_layout into itself and looks up every sub-view
 * once in the constructor. It then lets init apply the commentTitle XML attributes to decide which
 * parts are shown. Visibility and backgrounds are decided only at construction; after that,
 * callers change the bar through the getters, which hand out the inflated views themselves. The
 * back area is wired to onClick, which closes the hosting Activity, so the view must be created
 * with an Activity context.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;

public class CommentTitleLayout extends LinearLayout implements View.OnClickListener{

    private Context mContext;
    private LinearLayout rightLayout = null;

    
    /**
     * Public and not touched by init, so its starting visibility comes only from the layout XML.
     */
    public EditText mMiddleEdit;
    private TextView mMiddleText;
    private TextView mLeftText;
    private TextView mLeftPostfixText;
    private ImageView mLeftPostfixIv;
    private ImageView mLeftPostfixKnIv;
    public RelativeLayout mBtnReturn;
    private Button mRightButton;
    private TextView mTvMsg;
    
    private Button mBtnSet;
    private Button mBtnSetLine;
    
    private ImageButton mImageButton;
    private TextView mImageButtonDot;
    private ProgressBar mPb;
    private Button returnBnt; //返回
    private Button	settingButton;//设置的按钮
    private RelativeLayout rl_title; //标题栏
    
    private TextView mRightText;//标题栏右边的名字
    
    public CommentTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflating with this as root attaches the layout's views as children of this
        // LinearLayout; all the lookups below must run before init, which dereferences them.
        View mView = LayoutInflater.from(context).inflate(R.layout.title_layout, this);
        //标题栏最中间的区域 名字 输入框
		mMiddleEdit = (EditText) mView.findViewById(R.id.edit_middle);
		mMiddleText = (TextView) mView.findViewById(R.id.text_middle);
		mLeftText = (TextView) mView.findViewById(R.id.txt_title);
        mLeftPostfixText = (TextView) mView.findViewById(R.id.txt_postfix_title);
        mLeftPostfixIv = (ImageView) mView.findViewById(R.id.iv_postfix_title);
        mLeftPostfixKnIv = (ImageView) mView.findViewById(R.id.iv_postfix_kser_title);
        mBtnReturn = (RelativeLayout) mView.findViewById(R.id.ll_bntreturn);
        rightLayout = (LinearLayout) mView.findViewById(R.id.layout);
        mRightButton = (Button) mView.findViewById(R.id.title_other_btn);
        mTvMsg = (TextView) mView.findViewById(R.id.title_msg_tv);
        mBtnSet = (Button) mView.findViewById(R.id.title_set_btn);
        mBtnSetLine = (Button) mView.findViewById(R.id.title_set_line_btn);
        mImageButton = (ImageButton) mView.findViewById(R.id.img_bnt);
        //更新图标的点
        mImageButtonDot = (TextView) mView.findViewById(R.id.img_bnt_dot);
        
        mPb = (ProgressBar) mView.findViewById(R.id.pb_top);
		returnBnt=(Button) mView.findViewById(R.id.returnbnt);
		settingButton=(Button) mView.findViewById(R.id.title_setting_btn);
		rl_title = (RelativeLayout) mView.findViewById(R.id.rl_title);
		mRightText = (TextView) mView.findViewById(R.id.tv_right);
		
        init(attrs);
    }

    protected void init(AttributeSet attrs) {
        // Attributes are read by positional index into the commentTitle styleable array, so the
        // order of that declaration decides which attribute each index means.
        TypedArray ta = mContext.obtainStyledAttributes(attrs,R.styleable.commentTitle);
        // Index 0 is read and its value discarded.
        ta.getString(0);
        // Defaults when an attribute is absent: back area shown, left-title mode, right button and
        // image button hidden.
        boolean backButtonEnable = ta.getBoolean(1,true);
        boolean middleTvEnable = ta.getBoolean(2,false);
        boolean rightButtonEnable = ta.getBoolean(3, false);
        boolean imageButtonEnable = ta.getBoolean(4, false);
        //内部button区域背景图片id
        int rightButtonBackgroundResId = ta.getResourceId(6, -1);
        int imageButtonBackgroundResId = ta.getResourceId(5, -1);

        // Every value has already been copied into locals, so the array can be recycled before it
        // is applied.
        ta.recycle();
        if (backButtonEnable) {
            mBtnReturn.setVisibility(View.VISIBLE);
        } else {
            mBtnReturn.setVisibility(View.GONE);
        }
        // Middle-title mode hides the left title with its postfix text and icons and shows the
        // centred text instead; left mode does the reverse.
        if (middleTvEnable) {
            mLeftText.setVisibility(View.GONE);
            mLeftPostfixText.setVisibility(View.GONE);
            mLeftPostfixIv.setVisibility(View.GONE);
            mLeftPostfixKnIv.setVisibility(View.GONE);
            mMiddleText.setVisibility(View.VISIBLE);
        } else {
            mLeftText.setVisibility(View.VISIBLE);
            mLeftPostfixText.setVisibility(View.VISIBLE);

            // The postfix icons start hidden in both modes; callers show them through
            // getLeftPostfixIv or getLeftPostfixKnIv.
            mLeftPostfixIv.setVisibility(View.GONE);
            mLeftPostfixKnIv.setVisibility(View.GONE);
            mMiddleText.setVisibility(View.GONE);
        }
        if (rightButtonEnable) {
            mRightButton.setVisibility(View.VISIBLE);
            // A custom background is applied only when the button is enabled and a resource was
            // given.
            if (-1 != rightButtonBackgroundResId) {
            	mRightButton.setBackgroundResource(rightButtonBackgroundResId);//按钮背景图片
            }

        } else {
            mRightButton.setVisibility(View.GONE);
            }
        if (imageButtonEnable) {
            mImageButton.setVisibility(View.VISIBLE);
            if (-1 != imageButtonBackgroundResId) {
            	mImageButton.setBackgroundResource(imageButtonBackgroundResId);
            }
        } else {
            mImageButton.setVisibility(View.GONE);
        }
        // Only the back area is registered here, so onClick runs just for it unless a caller
        // registers this listener elsewhere.
        mBtnReturn.setOnClickListener(this);
    }

    /**
     * Casts the context to Activity and finishes it, whatever view was clicked.
     */
    @Override
    public void onClick(View v) {
        ((Activity) mContext).finish();
    }

	/**
	 * @return the middle tv
	 */
	public TextView getMiddleText() {
		return mMiddleText;
	}

	/**
	 * @return the left tv
	 */
	public TextView getLeftText() {
		return mLeftText;
	}

	/**
	 * @return the left postfix tv
	 */
	public TextView getLeftPostfixText() {
		return mLeftPostfixText;
	}
	
	public ImageView getLeftPostfixIv() {
        return mLeftPostfixIv;
    }
	
	public ImageView getLeftPostfixKnIv() {
        return mLeftPostfixKnIv;
    }
	/**
	 * @return the back button
	 */
	public RelativeLayout getBackButton() {
		return mBtnReturn;
	}

    /**
     * @return the right layout
     */
    public LinearLayout getRightLayout() {
        return rightLayout;
    }
    /**
	 * @return the back button
	 */
	public Button getLeftButton() {
		// Returns the view with id returnbnt, which is a separate view from the back area returned
		// by getBackButton.
		return returnBnt;
	}

	/**
	 * @return the right button
	 */
	public Button getRightButton() {
		return mRightButton;
	}
	
	/**
	 * @return the msg tv
	 */
	public TextView getMsgTv() {
		return mTvMsg;
	}
	
	/**
	 * @return the setting button
	 */
	public Button getSetButton(){
		return mBtnSet;
	}
	
	/**
	 * @return the set line button
	 */
	public Button getSetLine(){
		return mBtnSetLine;
	}
	
	public Button getSettingButton() {
		return settingButton;
	}

	/**
	 * Only replaces the stored reference; the inflated settings button stays in the layout
	 * unchanged.
	 */
	public void setSettingButton(Button settingButton) {
		this.settingButton = settingButton;
	}

	/**
	 * @return the image button
	 */
	public ImageButton getImageButton() {
		return mImageButton;
	}
	
	public TextView getImageButtonDot() {
		return mImageButtonDot;
	}
	
	public void setPbVisibility(int visibility) {
		// Null check guards against a layout that has no pb_top view.
		if (null != mPb) {
			mPb.setVisibility(visibility);
		}
	}
	/**
	 * 设置顶部的背景颜色
	 *
	 * @param color
	 */
	public void setCommentTitleBackgroundColor(int color) {
		// Colours the rl_title bar, not this outer LinearLayout.
		rl_title.setBackgroundColor(color);
	}
	
	public TextView getRightTextView() {
	    return mRightText;
	}
}
