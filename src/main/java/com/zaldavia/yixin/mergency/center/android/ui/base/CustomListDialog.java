/*
 * Builds and shows a single-choice list dialog. The Builder collects a title, item strings (from a
 * string-array resource or a plain array), an item click listener, an optional confirm button and
 * a checked index, and create() wires them into a CustomListDialog. The inner adapter draws each
 * string with a check image, shown only on the row that matches the builder's selected index, so
 * setSelectedIndex and the adapter share that field. After an item tap the dialog closes itself
 * whenever the confirm button is hidden; a confirm tap always closes it.
 */
package com.zaldavia.yixin.mergency.center.android.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;

/**
 * Both constructors make the dialog cancel on an outside touch. The integer id is only stored for
 * callers to set and read back; nothing in this class uses it.
 */
public class CustomListDialog extends Dialog {
	
	private int dialogId;
	
	public CustomListDialog(Context context) {
		super(context);
		this.setCanceledOnTouchOutside(true);
	}

	public CustomListDialog(Context context, int theme) {
		super(context, theme);
		this.setCanceledOnTouchOutside(true);
	}
	
	public int getDialogId() {
		return dialogId;
	}

	public void setDialogId(int DialogId) {
		this.dialogId = DialogId;
	}

	/**
	 * Most fields are read only while create() runs, so setters called afterwards do not change a
	 * dialog already built. The exception is setSelectedIndex, whose value the adapter reads on
	 * every redraw.
	 */
	public static class Builder {
		private Context context;
		private String title;
		/**
		 * -1 means no resource id was given; create() then falls back to mStrArray.
		 */
		private int arrayId = -1;
		private String[] mStrArray;
		/**
		 * -1 matches no row, so no check image shows until an index is set.
		 */
		private int mSelectIndex = -1;
		private AdapterView.OnItemClickListener mItemClickListener;
		private String positiveButtonText;
		private android.content.DialogInterface.OnClickListener positiveButtonClickListener;
		private Button positiveBnt;
		private CustomListAdapter mAdapter = null;
		/**
		 * Defaults to GONE, which makes create() hide the confirm button even when
		 * setPositiveButton supplied text. A caller must pass another value to
		 * setPositiveBntVisibility for the button to show.
		 */
		private int positiveBntVisibility = View.GONE;//GONE:不可见且不参与布局资源,VISIBLE:  可见，INVISIBLE：不可见占布局资源

		public Builder(Context context) {
			this.context = context;
		}
		
		/**
		 * Create the custom dialog
		 */
		public CustomListDialog create(){
			final CustomListDialog dialog = new CustomListDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.myself_customlist_dialog, null);
			TextView titleTV = (TextView)layout.findViewById(R.id.dialog_title);
			ListView msgLV = (ListView)layout.findViewById(R.id.dialog_list);
			positiveBnt = (Button)layout.findViewById(R.id.confirm);
			
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			
			// set the dialog title
			if (title ==  null || title.equals("")){
				titleTV.setVisibility(View.GONE);
			}else {
				titleTV.setText(title);
			}

			// set the confirm button
			if (positiveButtonText != null) {
				positiveBnt.setVisibility(View.VISIBLE);
				positiveBnt.setText(positiveButtonText);
				// Calls the caller's listener with BUTTON_POSITIVE if one was given, then
				// dismisses in either case, so the listener cannot keep the dialog open.
				positiveBnt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(positiveButtonClickListener != null){
							positiveButtonClickListener.onClick(
									dialog, DialogInterface.BUTTON_POSITIVE);
						}
						dialog.dismiss();
					}
				});
			} else {
				positiveBnt.setVisibility(View.GONE);
			}
			
			// A resource id wins when both a resource and an array were set. With neither, the
			// adapter gets null and shows zero rows.
			if (arrayId != -1){
				String[] str = context.getResources().getStringArray(arrayId);
				mAdapter = new CustomListAdapter(str);
			}else {
				mAdapter = new CustomListAdapter(mStrArray);
			}
			
			// This runs after the text check above. With the default GONE it overrides the VISIBLE
			// set there.
			if (positiveBntVisibility == View.GONE){
				positiveBnt.setVisibility(View.GONE);
			}
			msgLV.setAdapter(mAdapter);
			// Forwards the tap to the caller's listener first. It then closes the dialog only when
			// no confirm button is shown; with a visible button the tap only reaches the listener
			// and the user must confirm.
			msgLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					
					if(mItemClickListener != null)
						mItemClickListener.onItemClick(arg0, arg1, arg2, arg3);
					if (positiveBnt.getVisibility() == View.GONE){
						dialog.dismiss();
					}
				}
			});
			
			dialog.setContentView(layout);
			return dialog;
		}
		
		
		/**
		 * Set the Dialog title
		 * 
		 * @param title
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		
		/**
		 *  Set list string items
		 *  
		 * @param arrayId
		 * @param listener
		 */
		public Builder setItems(int arrayId, AdapterView.OnItemClickListener listener) {
			this.arrayId = arrayId;
			mItemClickListener = listener;
			return this;
		}
		
		
		/**
		 *  Set list string items
		 *  
		 * @param array
		 * @param listener
		 */
		public Builder setItems(String[] array, AdapterView.OnItemClickListener listener) {
			mStrArray = array;
			mItemClickListener = listener;
			return this;
		}
		
		/**
		 * Set the checked index item
		 * @param index
		 */
		public void setSelectedIndex(int index){
			// Stores the index the adapter compares against. If create() has already run,
			// notifyDataSetChanged redraws the list so the check moves at once. Before create()
			// the value is simply used on the first draw.
			mSelectIndex = index;
			if (mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
		}
		
		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param positiveButtonText
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			// getText returns the string resource as a CharSequence, which is cast to String here.
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button text and it's listener
		 * 
		 * @param positiveButtonText
		 */
		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}
		
		/**
		 * 
		 * @param visibility if notify it's visibility ,transfer GONE.
		 */
		public void setPositiveBntVisibility(int visibility){
			// Only View.GONE is tested in create(). Any other value, such as VISIBLE or INVISIBLE,
			// leaves the button as the text check set it.
			positiveBntVisibility = visibility;
		}
		
		/**
		 * Adapter over a fixed string array. A null array yields zero rows and null items, and
		 * each item's id is its position.
		 */
		class CustomListAdapter extends BaseAdapter{
			private String[] strArray;
			
			public CustomListAdapter(String[] strArr){
				strArray = strArr;
			}
			@Override
			public int getCount() {
				return strArray == null ? 0 : strArray.length;
			}

			@Override
			public Object getItem(int position) {
				return strArray == null ? null : strArray[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled through the ViewTag holder, so findViewById runs only when a
				// row is first inflated. Non-selected rows must be set to GONE because a recycled
				// row may still show the check from its earlier position.
				ViewTag holder = null;
				if (convertView == null){
					holder = new ViewTag();
					convertView = LayoutInflater.from(context).inflate(R.layout.customlist_dialog_item, null);
					holder.tvItem = (TextView) convertView.findViewById(R.id.item_tv);
					holder.ivCheck = (ImageView) convertView.findViewById(R.id.item_iv);
					convertView.setTag(holder);
				}else {
					holder = (ViewTag) convertView.getTag();
				}
				
				if (mSelectIndex == position){
					holder.ivCheck.setVisibility(View.VISIBLE);
					holder.ivCheck.setBackgroundResource(R.mipmap.bg_customlistdialog_item_checked);
				}else {
					holder.ivCheck.setVisibility(View.GONE);
				}
				
				if (strArray == null){
					holder.tvItem.setText("");
				}else {
					holder.tvItem.setText(strArray[position]);
				}
				return convertView;
			}
			
			
			/**
			 * Holder kept in each row's tag so the two child views are looked up once per inflated
			 * row.
			 */
			class ViewTag{
				TextView tvItem;
				ImageView ivCheck;
			}
		}
	}
}
