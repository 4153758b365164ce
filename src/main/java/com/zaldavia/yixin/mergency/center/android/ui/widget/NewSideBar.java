/*
 * Draws a vertical index bar of '#' followed by A to Z and keeps it in step with a ListView in
 * both directions. A touch or drag maps the finger's y position to a letter, shows that letter in
 * a floating window overlay, and asks the adapter for the first row of that letter so the list can
 * jump there. Scrolling the list works the other way: it takes the first visible row's name, turns
 * it into pinyin and highlights its first letter. The two paths share currentItem, and onDraw
 * reads it to colour the highlighted letter. setListView must be called before the bar is touched.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter.ContactAdapterNew;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter.MyStrawAdapter;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.ContactBean;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.MyFriendsBaseInfo;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment.SelectForPosition;
import com.zaldavia.yixin.mergency.center.android.utility.PingYinUtil;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

import java.util.ArrayList;
import java.util.List;

public class NewSideBar extends View implements View.OnTouchListener

{
	/**
	 * Index into letters of the highlighted entry; written by touch handling and by the list's
	 * scroll listener, read by onDraw.
	 */
	private int currentItem = 0;

	private List<Character> letters;



	/**
	 * Text size used for drawing; raised to the per-letter slot height whenever that slot grows,
	 * and lowered by 10 on each draw where the bar is tall relative to the window.
	 */
	private float oldHeight = 0;

	/**
	 * Distance between letter baselines; updated only together with oldHeight, when the slot
	 * height grows.
	 */
	private float letterLoacation = 0;

	private ListView listView;

	private WindowManager mWindowManager;

	private int unSelectColor = 0xff858c94;

	private int selectColor = 0xffff0000;

	public TextView mDialogText;

	/**
	 * Fallback adapter, used when the ListView's own adapter is not a BaseAdapter.
	 */
	private BaseAdapter mAdapter;
	private Context context;

	public NewSideBar(Context context)
	{
		this(context, null);
	}

	public NewSideBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context=context;
		init();

	}

	@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
	private void init()
	{
		selectColor = getResources().getColor(R.color.main_color);
		letters = toList(new char[] { '#', 'A', 'B', 'C', 'D', 'E',
				'F', 'G', 'H', 'I', 'J','K', 'L', 'M', 'N',
				'O', 'P', 'Q', 'R', 'S','T', 'U', 'V', 'W',
				'X', 'Y', 'Z' });
		// Floating overlay that shows the currently touched letter
		mDialogText = (TextView) LayoutInflater.from(context).inflate(
				R.layout.text_dialog, null);
		mDialogText.setVisibility(View.INVISIBLE);
		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,

				PixelFormat.TRANSLUCENT);
		// The overlay is attached to the window once here and stays invisible until a touch;
		// onDestroy must remove it.
		mWindowManager.addView(mDialogText, lp);
		setOnTouchListener(this);

	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas)
	{
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		float widthCenter = (float) (getMeasuredWidth() / 2);
		// Integer division happens before the cast, so a 540 px tall bar with 27 letters gives a
		// 20 px slot.
		float height = (float) (getMeasuredHeight() / letters.size());
		if (oldHeight < height)
		{
			oldHeight = height;
			letterLoacation = height;
		}
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		int windowHeight = wm.getDefaultDisplay().getHeight();

		float rs = (float) getMeasuredHeight() / (float) windowHeight;
		// When the bar takes more than 70% of the display height, the text is drawn 10 px smaller
		// than the slot.
		if (rs > 0.7)
		{
			oldHeight = oldHeight - 10;
		}

		paint.setTextSize(oldHeight);

		for (int i = 0; i < letters.size(); i++)
		{
			if (currentItem == i)
			{
				paint.setColor(selectColor);
			} else
			{

				paint.setColor(unSelectColor);
			}
			// Letters are centred horizontally, and letter i has its baseline at (i + 1) times the
			// spacing, e.g. 20, 40, 60 for a 20 px slot.
			canvas.drawText(String.valueOf(letters.get(i)), widthCenter,
					(float) ((i + 1) * letterLoacation), paint);

		}
	}

	public void onDestroy(Bundle savedInstanceState)
	{
		// Detaches the overlay from the window manager, which has held it since init.
		mWindowManager.removeView(mDialogText);
	}

	@SuppressLint("ClickableViewAccessibility") @Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Keeps the parent from taking over the gesture, so a vertical drag stays on the bar.
		this.getParent().requestDisallowInterceptTouchEvent(true);
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			int y = (int) event.getY();
			// The finger position is divided by the slot height: y = 65 with 20 px slots gives 3,
			// which is 'C'; the result is then clamped to 0..26.
			currentItem = y / (getMeasuredHeight() / letters
					.size());
			if (currentItem >= letters.size())
				currentItem = letters.size() - 1;
			else if (currentItem < 0)
				currentItem = 0;
			// Rebuilds and re-attaches the overlay if the field has been cleared.
			if (mDialogText == null)
			{
				mDialogText = (TextView) LayoutInflater.from(context).inflate(
						R.layout.text_dialog, null);
				mDialogText.setVisibility(View.INVISIBLE);
				mWindowManager = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						PixelFormat.TRANSLUCENT);
				mWindowManager.addView(mDialogText, lp);
			}

			mDialogText.setText(""+ letters.get(currentItem));
			mDialogText.setVisibility(View.VISIBLE);

			this.setBackgroundColor(Color.rgb(0XbB, 0Xbb, 0Xbb));
			BaseAdapter baseAdapter = null;

			// The ListView's adapter takes priority over mAdapter; whichever is chosen is cast to
			// SelectForPosition, so it must implement that interface or the cast throws.
			if (listView.getAdapter() instanceof BaseAdapter)
			{
				baseAdapter = (BaseAdapter) listView.getAdapter();
			}
			
			SelectForPosition s = null;
			if (baseAdapter != null)
			{
				s = (SelectForPosition) baseAdapter;
			} else if (mAdapter != null)
			{
				s = (SelectForPosition) mAdapter;
			}

			if (null != s)
			{
				int index = s.getSectionForPosition(letters.get(currentItem));
				// -1 means the adapter has no entry for this letter, so the list stays where it
				// is.
				if (index != -1)
				{
					listView.setSelection(index);
				}
			}
			// A ContactAdapterNew on the list gets the same lookup again; the mAdapter branches
			// run only when it isn't one, and they land one position past the returned index.
			if (baseAdapter instanceof ContactAdapterNew)
			{
				
				ContactAdapterNew adapterNew = (ContactAdapterNew) listView.getAdapter();
				int index = adapterNew.getSectionForPosition(letters.get(currentItem));
				if (index != -1)
				{
					listView.setSelection(index);
				}
			}else if(mAdapter instanceof MyStrawAdapter){
				MyStrawAdapter adapter=(MyStrawAdapter) mAdapter;
				int index = adapter.getSectionForPosition(letters.get(currentItem));
				if (index != -1)
				{
					listView.setSelection(index+1);
				}
			}else if(mAdapter instanceof ContactAdapterNew){
				ContactAdapterNew adapter=(ContactAdapterNew) mAdapter;
				int index = adapter.getSectionForPosition(letters.get(currentItem));
				Print.e("index", "index-->"+index);
				if (index != -1)
				{
					listView.setSelection(index+1);
				}
			}
			// Redraws the bar so the new currentItem shows in the selection colour.
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// On release the overlay is hidden and the background cleared; currentItem keeps the
			// last letter.
			mDialogText.setVisibility(View.INVISIBLE);
			this.setBackgroundColor(Color.TRANSPARENT);
			break;
		}
		// Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}

	/**
	 * Installs a scroll listener on the list, which replaces any listener it already had, so the
	 * bar tracks the first visible row.
	 */
	public void setListView(ListView listView)
	{
		this.listView = listView;
		this.listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}

			@SuppressLint("DefaultLocale") @Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
				BaseAdapter baseAdapter = null;
				// The adapter is found the same way as in onTouch: the list's own adapter first,
				// then mAdapter.
				if (view.getAdapter() instanceof BaseAdapter)
					baseAdapter = (BaseAdapter) view.getAdapter();
				if (baseAdapter == null && mAdapter != null)
				{
					baseAdapter = mAdapter;
				}
				// Highlight the letter of the first visible entry
				if(baseAdapter instanceof ContactAdapterNew)
				{
					ContactAdapterNew adapter=(ContactAdapterNew) baseAdapter;
					if (adapter != null && adapter.getContacts() != null&&adapter.getContacts().size()>0) {
						try {
							// firstVisibleItem is used directly as an index into the contact list;
							// an out-of-range index or a failing conversion is caught and printed,
							// and the highlight stays unchanged.
							final ContactBean contact = (ContactBean) adapter.getContacts().get(firstVisibleItem);
							String letter=PingYinUtil.getPingYin(contact.getName()).toUpperCase();
							if (TextUtils.isEmpty(letter)) {
			                    currentItem = 0;
			                } else {
			                	// The first character of the upper-cased pinyin picks the letter,
			                	// e.g. a pinyin starting with 'Z' gives index 26; any character
			                	// not in the bar falls back to 0, which is '#'.
			                	currentItem=letters.indexOf(letter.charAt(0));
			                    if (currentItem == -1) {
			                        currentItem = 0;
			                    }
			                }
							invalidate();	
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (baseAdapter instanceof MyStrawAdapter) {
					MyStrawAdapter adapter=(MyStrawAdapter) baseAdapter;
					if (adapter != null && adapter.getContacts() != null&&adapter.getContacts().size()>0) {
						try {
							final MyFriendsBaseInfo contact = (MyFriendsBaseInfo) adapter.getContacts().get(firstVisibleItem);
							String letter=PingYinUtil.getPingYin(contact.getName()).toUpperCase();
							if (TextUtils.isEmpty(letter)) {
			                    currentItem = 0;
			                } else {
			                	currentItem=letters.indexOf(letter.charAt(0));
			                    if (currentItem == -1) {
			                        currentItem = 0;
			                    }
			                }
							invalidate();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}
				
			}
		});
	}

	/**
	 * Boxes the characters into a list; a null or empty array gives null rather than an empty
	 * list.
	 */
	private List<Character> toList(char[] letters)
	{
		List<Character> letterList = null;
		if (letters != null && letters.length >= 1)
		{
			letterList = new ArrayList<Character>();
			for (Character l : letters)
			{
				letterList.add(l);
			}
		}
		return letterList;
	}

	/**
	 * Sets the fallback adapter used when the ListView's adapter is not a BaseAdapter.
	 */
	public void setAdater(BaseAdapter adater)
	{
		this.mAdapter = adater;
	}
}
