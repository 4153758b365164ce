/*
 * Builds a horizontal progress bar from three stacked TextViews, first, middle and last, whose
 * backgrounds are drawable resources, over an optional background and custom layout. The bar's
 * full width is the screen width times a scale. A progress value becomes a filled pixel length,
 * and that length decides which pieces are visible and how wide the middle piece is stretched.
 * Each progress update goes through a Handler, so both setProgress and the auto-progress worker
 * thread apply it on the thread that created the view. initView, reached through XML attributes or
 * setProgressStyle, must run before any progress is shown, because it is the only place the piece
 * views are looked up.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;

public class ProgressLayout extends FrameLayout {
    
    /**
     * Namespace that every custom attribute is read from; attributes in any other namespace are
     * ignored and the defaults apply.
     */
    private static final String XML_SCHEMA = "http://www.app.example";
    
    private static final String FIRST_DRAWABLE = "first_drawable";

    private static final String MIDDLE_DRAWABLE = "middle_drawable";
    
    private static final String LAST_DRAWABLE = "last_drawable";
    
    private static final String MAX_PROGRESS = "max_progress";
    
    private static final String PROGRESS = "progress";
    
    private static final String WIDTH_SCALE = "width_scale";
    
    private static final String LAYOUT = "layout";
    
    private static final String BACKGROUND = "background";
    
    private TextView mFirst;
    
    private TextView mMiddle;
    
    private TextView mLast;
    
    private View mBackGround;
    
    private int mLastDrawableWidth;
    
    /**
     * Full bar width in pixels, ceil(screen width × mWidthSacle); the first, middle and last
     * pieces together fill it.
     */
    private int mAbsoluteWidth;
    
    private int mMiddleDrawableWidth;
    
    private int mFirstDrawableWidth;
    
    /**
     * Bar height, taken from the first drawable's bitmap height.
     */
    private int mAbsluteHeight;
    
    private DisplayMetrics mDisplayMetrics;
    
    private ViewGroup mProgressLayout;
    
    private View mLayout;
    
    private Context mContext;
    
    private int mFirstDrawableResId;
    
    private int mMiddleDrawableResId;
    
    private int mLastDrawableResId;
    
    private int mBackGroundResId;
    
    private int mLayoutResId;
    
    private int mMaxProgress;
    
    private int mProgress;
    
    private float mScrollWidth;
    
    private float mWidthSacle=0.5f;
    
    /**
     * Pixels per progress unit, the full width divided by mMaxProgress.
     */
    private double mCurrentSetp=1.0;
    
    /**
     * Filled length in pixels for the current progress.
     */
    private int mCurrentPosition=0;
    
    /**
     * True while an auto-progress worker thread is running; it stops startAutoProgress from
     * starting a second one.
     */
    private boolean mIsProgressing=false;
    
    /**
     * Set by stopAutoProgress and checked by the worker on each step.
     */
    private boolean mIsStopProgressing=false;
    
    /**
     * Carries a progress value in msg.what, stores it and redraws on the Handler's thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mRefreshProgress=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            
            super.handleMessage(msg);
            mProgress=msg.what;
            progress(mProgress);
        }
        
    };

    public ProgressLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
        init(attrs);
    }
    
    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init(attrs);
    }
    
    public ProgressLayout(Context context) {
        super(context);
        mContext=context;
        init(null);
    }
    
    private void init(AttributeSet attrs) {
        mDisplayMetrics = mContext.getResources().getDisplayMetrics();
        if(attrs!=null){
            mFirstDrawableResId=attrs.getAttributeResourceValue(XML_SCHEMA, FIRST_DRAWABLE, 0);
            mMiddleDrawableResId=attrs.getAttributeResourceValue(XML_SCHEMA, MIDDLE_DRAWABLE, 0);
            mLastDrawableResId=attrs.getAttributeResourceValue(XML_SCHEMA, LAST_DRAWABLE, 0);
            mMaxProgress=attrs.getAttributeIntValue(XML_SCHEMA, MAX_PROGRESS, 0);
            mProgress=attrs.getAttributeIntValue(XML_SCHEMA, PROGRESS, 0);
            mWidthSacle=attrs.getAttributeFloatValue(XML_SCHEMA, WIDTH_SCALE, 0.5f);
            mLayoutResId=attrs.getAttributeResourceValue(XML_SCHEMA, LAYOUT, 0);
            mBackGroundResId=attrs.getAttributeResourceValue(XML_SCHEMA, BACKGROUND, 0);
        }
        // The child layout must be inflated before initView, because initView looks up the part
        // views inside it. Without attributes the drawables come later through setProgressStyle.
        addView();
        if(attrs!=null){
            initView();
        }
    }
    
    /**
     * Throws away any earlier inflated bar, then inflates a new one, nesting the custom layout
     * inside it when a layout resource is set.
     */
    private void addView(){
        if(null != mProgressLayout){
            removeView(mProgressLayout);
            mProgressLayout.removeAllViews();
            mProgressLayout=null;
        }
        LayoutInflater mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mProgressLayout=(ViewGroup) mInflater.inflate(R.layout.progress_layout, null);
        if(mLayoutResId>0){
            mLayout=mInflater.inflate(mLayoutResId, null);
            MarginLayoutParams layoutParams=new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mProgressLayout.addView(mLayout,layoutParams);
        }
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mProgressLayout, layoutParams);
    }
    
    /**
     * Measures the first and last bitmaps to size the pieces: with a 1080 px screen and scale 0.5
     * the width is 540, and 20 px first and last pieces leave 500 px for the middle.
     */
    private void initView(){
        mScrollWidth=mDisplayMetrics.widthPixels;
        Bitmap mFirstBitmap=BitmapFactory.decodeResource(mContext.getResources(), mFirstDrawableResId);
        Bitmap mLastBitmap=BitmapFactory.decodeResource(mContext.getResources(), mLastDrawableResId);
        mAbsluteHeight=mFirstBitmap.getHeight();
        mFirstDrawableWidth=mFirstBitmap.getWidth();
        mLastDrawableWidth=mLastBitmap.getWidth();
        mAbsoluteWidth=(int) Math.ceil(mScrollWidth*mWidthSacle);
        mMiddleDrawableWidth = mAbsoluteWidth-mFirstDrawableWidth-mLastDrawableWidth;
        mFirst=(TextView) mProgressLayout.findViewById(R.id.iv_first_progress);
        mMiddle=(TextView) mProgressLayout.findViewById(R.id.iv_middle_progress);
        mLast=(TextView) mProgressLayout.findViewById(R.id.iv_last_progress);
        mBackGround=mProgressLayout.findViewById(R.id.progress_background);
        mFirst.setBackgroundResource(mFirstDrawableResId);
        mMiddle.setBackgroundResource(mMiddleDrawableResId);
        mLast.setBackgroundResource(mLastDrawableResId);
        mBackGround.setBackgroundResource(mBackGroundResId);
        progress(mProgress);
    }

    private void progress(int progress) {
        // With width 540 and max 100, progress 10 gives 5.4 px per unit and a filled length of
        // ceil(54) = 54.
        mCurrentSetp = mAbsoluteWidth * 1.0 / (mMaxProgress * 1.0);
        mCurrentPosition = (int) Math.ceil(mCurrentSetp * progress);
        mMiddleDrawableWidth = mAbsoluteWidth - mFirstDrawableWidth
                - mLastDrawableWidth;
        refreshView(progress);
        // A zero progress gives a filled length of 0, which matches no case in refreshView, so
        // every piece is hidden explicitly.
        if (progress == 0) {
            showInitProgress();
        }
    }

    /**
     * All pieces are hidden first and then re-shown by range: up to the first width only the first
     * piece shows; up to first plus middle the middle piece is sized to the remainder, e.g. 54 −
     * 20 = 34 px; beyond that the whole bar fills.
     */
    private void refreshView(int progress) {
        mFirst.setVisibility(View.GONE);
        mMiddle.setVisibility(View.GONE);
        mLast.setVisibility(View.GONE);
        mFirst.setMinHeight(mAbsluteHeight);
        mMiddle.setMinHeight(mAbsluteHeight);
        mLast.setMinHeight(mAbsluteHeight);
        mBackGround.setMinimumHeight(mAbsluteHeight);
        mBackGround.setMinimumWidth(mAbsoluteWidth);
        if (null != mLayout) {
            mLayout.setMinimumHeight(mAbsluteHeight);
            mLayout.setMinimumWidth(mAbsoluteWidth);
        }
        setMinimumHeight(mAbsluteHeight);
        setMinimumWidth(mAbsoluteWidth);
        if (mCurrentPosition != 0 && mCurrentPosition <= mFirstDrawableWidth) {
            mFirst.setVisibility(View.VISIBLE);
        } else if (mCurrentPosition > mFirstDrawableWidth
                && mCurrentPosition <= mFirstDrawableWidth + mMiddleDrawableWidth) {
            mFirst.setVisibility(View.VISIBLE);
            mMiddle.setVisibility(View.VISIBLE);
            mMiddle.setMinWidth((int) (mCurrentPosition - mFirstDrawableWidth));
            mMiddle.setMaxWidth((int) (mCurrentPosition - mFirstDrawableWidth));
        } else if (mCurrentPosition > mFirstDrawableWidth + mMiddleDrawableWidth) {
            showFillProgress(progress);
        }
        invalidate();
    }
    
    /**
     * Forces every child to at least the bar's full size before the normal FrameLayout measurement
     * runs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec,
            int heightMeasureSpec) {
        int mCount = getChildCount();
        for (int i = 0; i < mCount; i++) {
            View v = getChildAt(i);
            v.setMinimumHeight(mAbsluteHeight);
            v.setMinimumWidth(mAbsoluteWidth);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    private void showFillProgress(int progress) {
        mFirst.setVisibility(View.VISIBLE);
        mMiddle.setVisibility(View.VISIBLE);
        mLast.setVisibility(View.VISIBLE);
        mMiddle.setMinWidth(mMiddleDrawableWidth);
        mMiddle.setMaxWidth(mMiddleDrawableWidth);
        invalidate();
        // Reaching exactly the maximum posts a reset to 0 after 300 ms, so a completed bar empties
        // again.
        if (progress == mMaxProgress) {
            // Reset to empty shortly after reaching the maximum
            mRefreshProgress.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    mRefreshProgress.sendEmptyMessage(0);
                }
            }, 300);
        }
    }
    
    private void showInitProgress() {
        mFirst.setVisibility(View.GONE);
        mMiddle.setVisibility(View.GONE);
        mLast.setVisibility(View.GONE);
        invalidate();
    }
    
    public int getMaxProgress() {
        return mMaxProgress;
    }

    public void setMaxProgress(int mMaxProgress) {
        this.mMaxProgress = mMaxProgress;
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * The value travels as the message's what field, so the update is applied on the Handler's
     * thread whichever thread calls this.
     */
    public void setProgress(int mProgress) {
        mRefreshProgress.sendEmptyMessage(mProgress);
    }
    
    /**
     * Supplies the drawables when no XML attributes were given, and immediately sizes and draws
     * the bar with them.
     */
    public void setProgressStyle(int firstResId,int middleId,int lastResId,int bgResId) {
        mFirstDrawableResId=firstResId;
        mMiddleDrawableResId=middleId;
        mLastDrawableResId=lastResId;
        mBackGroundResId=bgResId;
        initView();
    }
    
    /**
     * Animates from 0 to maxProgress seconds at 20 steps a second: maxProgress 3 gives a maximum
     * of 60 with a 50 ms sleep per step, about 3 s in all.
     */
    public void startAutoProgress(int maxProgress){
        if (!mIsProgressing) {
            mIsProgressing = true;
            mIsStopProgressing=false;
            
            // Each second is split into 20 progress steps
            int oneSenSplit = 20;
            final int virtualMaxProgress = maxProgress * oneSenSplit;
            final int intervalMillisTime = 1000 / oneSenSplit;
            
            setMaxProgress(virtualMaxProgress);
            // This local thread hides the Handler field of the same name, which is why the loop
            // reaches the Handler through ProgressLayout.this.
            final Thread mRefreshProgress =new Thread(new Runnable() {
                
                @Override
                public void run() {
                    // The bound is inclusive, so the last value sent equals the maximum and
                    // triggers the delayed reset in showFillProgress.
                    for (int i = 0; i <= virtualMaxProgress; i++) {
                        if (mIsStopProgressing) {
                            ProgressLayout.this.mRefreshProgress
                                    .sendEmptyMessage(0);
                            break;
                        }
                        ProgressLayout.this.mRefreshProgress
                                .sendEmptyMessage(i);
                        try {
                            Thread.sleep(intervalMillisTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    
                    // Clearing both flags lets a later startAutoProgress run again.
                    mIsProgressing = false;
                    mIsStopProgressing = false;
                }
            });
            
            mRefreshProgress.setName("refreshVoiceProgress");
            mRefreshProgress.start();
        }
    }
    
    /**
     * A running worker sees the flag on its next step, sends 0 and exits; with no worker running,
     * the bar is reset here straight away.
     */
    public void stopAutoProgress(){
        mIsStopProgressing=true;
        if (!mIsProgressing) {
            mRefreshProgress.sendEmptyMessage(0);
        }
    }
    
    /**
     * The full width is recomputed from the screen width that initView stored, which is 0 until
     * initView has run.
     */
    public void setWidthScale(float sacle){
        mWidthSacle=sacle;
        mAbsoluteWidth=(int) Math.ceil(mScrollWidth*mWidthSacle);
        progress(mProgress);
    }
}
