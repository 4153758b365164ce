/*
 * Binds leaderboard rows for OrderActivity. getView takes a recycled holder from ViewHolder.get,
 * fills it through convert, then sets the rank marker: the first three positions get medal images
 * and later ones show their one-based rank as text. convert writes the name, the count, and the
 * title label with a background chosen by setBackGroud. It also shows an owner marker on the
 * logged-in user's row and sets the avatar, loaded through LoadImage when the bean's avatar
 * version is nonzero.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.base.BaseListAdapter;
import com.zaldavia.yixin.mergency.center.android.base.ViewHolder;
import com.zaldavia.yixin.mergency.center.android.http.LoadImage;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;

import java.util.List;

public class OrderListViewAdapter extends BaseListAdapter<OrderBean> {

    /**
     * Image loader taken from LoadImage.getInstance with the adapter's context.
     */
    private LoadImage loadImage;
    public OrderListViewAdapter(Context context, List<OrderBean> datas, int layoutId) {
        super(context, datas, layoutId);
        if (loadImage == null) {
            loadImage = LoadImage.getInstance(context);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        convert(holder, getItem(position));
        ImageView ivGrade = (ImageView) holder.getView(R.id.iv_grade);
        TextView tvGrade = (TextView) holder.getView(R.id.tv_grade_number);
        // The position is the adapter index, with the first data row at 0; the ListView header
        // does not shift it. Every branch sets the visibility of both views, because a recycled
        // row may carry the other state.
        switch (position) {
            case 0:
                ivGrade.setVisibility(View.VISIBLE);
                tvGrade.setVisibility(View.INVISIBLE);
                ivGrade.setImageResource(R.mipmap.grade_first);
                break;
            case 1:
                ivGrade.setVisibility(View.VISIBLE);
                tvGrade.setVisibility(View.INVISIBLE);
                ivGrade.setImageResource(R.mipmap.grade_second);
                break;
            case 2:
                ivGrade.setVisibility(View.VISIBLE);
                tvGrade.setVisibility(View.INVISIBLE);
                ivGrade.setImageResource(R.mipmap.grade_thrid);
                break;
            default:
                ivGrade.setImageResource(R.mipmap.grade_first);
                ivGrade.setVisibility(View.INVISIBLE);
                tvGrade.setVisibility(View.VISIBLE);
                // Shows the one-based rank, so position 3 displays "4".
                tvGrade.setText(position+1+"");
                break;
        }
        return holder.getmConvertView();
    }

    @Override
    public void convert(ViewHolder holder, OrderBean bean) {
        holder.setText(R.id.tv_name, bean.getName())
                .setText(R.id.tv_number, bean.getNums() + "根")
                .setText(R.id.tv_grade, bean.getLevel());
        TextView tvLevel= (TextView) holder.getView(R.id.tv_grade);
        setBackGroud(tvLevel,bean.getLevel());
        ImageView owerFlag= (ImageView) holder.getView(R.id.iv_ower_flag);
        // Only the row whose uid equals the stored logged-in uid (0 if none is stored) gets the
        // owner marker.
        if(bean.getUid()==YiXin.config.getLong("key.account.uid",0)){
            owerFlag.setVisibility(View.VISIBLE);
        }else {
            owerFlag.setVisibility(View.GONE);
        }


        ImageView iv = (ImageView) holder.getView(R.id.iv_avatar);

        // The placeholder is set in both branches, so a recycled row never keeps the previous
        // user's avatar while a new one loads.
        if (bean.getPav() == 0) {
            iv.setImageResource(R.mipmap.def_header_icon);
        } else {
            iv.setImageResource(R.mipmap.def_header_icon);
            if (loadImage != null) {
                loadImage.loadImage(iv, bean.getUid(), bean.getPav());
            }
        }
    }


    public void setBackGroud(TextView tv, String str) {
        // Chooses the label background by exact string match on the title. Any title not listed
        // falls back to the same background as the no-title case.
        switch (str) {
            case "暂无称号":
                tv.setBackgroundResource(R.drawable.bg_dao_cao_wu_cheng_hao);
                break;
            case "稻草才子":
                tv.setBackgroundResource(R.drawable.bg_dao_cao_cai_zi);
                break;
            case "稻草天子":
                tv.setBackgroundResource(R.drawable.bg_dao_cao_tian_zi);
                break;
            case "稻草圣人":
                tv.setBackgroundResource(R.drawable.bg_dao_cao_sheng_ren);
                break;
            case "稻草仙人":
                tv.setBackgroundResource(R.drawable.bg_dao_cao_xian_ren);
                break;
            case "稻草真君":
                tv.setBackgroundResource(R.drawable.bg_dao_cao_zhen_jun);
                break;
            case "稻草大帝":
                tv.setBackgroundResource(R.drawable.bg_dao_cao_da_di);
                break;
            case "稻草天尊":
                tv.setBackgroundResource(R.drawable.bg_dao_cao_tian_zun);
                break;
            case "稻草超神 ":
                tv.setBackgroundResource(R.drawable.bg_dao_cao_chao_shen);
                break;
            default:
                tv.setBackgroundResource(R.drawable.bg_dao_cao_wu_cheng_hao);
                break;
        }
    }
}
