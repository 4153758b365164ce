/*
 * Shows one list of DD doctor questions, with the kind chosen by the subclass through setFlag().
 * onCreateView wires a QuestionAdapter over the shared questions list and sends the first request.
 * onDataChanged replaces the list's contents and then recomputes the unread marks, which onResume
 * also redoes after the user returns from a detail screen. The question list is a single final
 * object handed to the adapter, so every reload must change it in place rather than replace it.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.dddoctorfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.base.BaseListAdapter;
import com.zaldavia.yixin.mergency.center.android.base.ViewHolder;
import com.zaldavia.yixin.mergency.center.android.db.dao.PushMessageManagerDao;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.PushMessageManagerInfo;
import com.zaldavia.yixin.mergency.center.android.http.LoadImage;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseFragment;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.adapter.HorizontalAdapter;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.UserQuestion;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.UserQuestions;
import com.zaldavia.yixin.mergency.center.android.ui.widget.HorizontalListView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * One tab of the DD医生 question lists: the questions get_user_question.php gives for setFlag()
 * (client: 5 unsolved, 1 solved; doctor: 7 waiting, 4 all solved, 5 my own). A question with an
 * unread DDM push is marked; a row opens DetailQuestionActivity, and an adopted answer
 * (ADOPT_RESULT_CODE) reloads the list.
 */
public abstract class BaseSolveFragment extends BaseFragment implements QuestionIdListener {

    /**
     * GET_QUESTIONS tags the network reply in onDataChanged, while DETAIL is the activity request
     * code. They travel through separate channels, so sharing the value 1 does not collide.
     */
    private static final int GET_QUESTIONS = 1;
    private static final int DETAIL = 1;

    /**
     * Final and shared with the adapter. Reloads clear and refill it so the adapter keeps seeing
     * the same list.
     */
    private final UserQuestions questions = new UserQuestions();
    private QuestionAdapter adapter;

    /**
     * Returns the subclass's value, which is sent as the flag parameter and also passed to the
     * detail screen.
     */
    public abstract int setFlag();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_solve_list, container, false);
        ListView list = (ListView) view.findViewById(R.id.lv);
        list.setEmptyView(view.findViewById(R.id.tv_empty));
        adapter = new QuestionAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DetailQuestionActivity.class);
                // The position indexes questions directly, since no header rows are added to this
                // list.
                intent.putExtra("uqid", questions.get(position).getUpid());
                intent.putExtra("flag", setFlag());
                startActivityForResult(intent, DETAIL);
            }
        });
        queryQuestionIds();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // a question read in DetailQuestionActivity loses its mark
        markUnread();
    }

    public void queryQuestionIds() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("flag", String.valueOf(setFlag()));
        // The class name serves as the request tag, so each subclass gets its own tag. The reply
        // returns through onDataChanged with what = GET_QUESTIONS.
        method.getUserQuestion(params, GET_QUESTIONS, getClass().getName(), this);
    }

    @Override
    public void notifyQueryQuestionIds() {
        // a tab whose view is not made yet loads when it is
        if (adapter != null) {
            queryQuestionIds();
        }
    }

    /** Marks the questions that have an unread DDM push (its msg_id is the question id). */
    private void markUnread() {
        // Before onCreateView there is no adapter and the list is still empty, so there is nothing
        // to mark.
        if (adapter == null) {
            return;
        }
        Set<String> unread = new HashSet<String>();
        // Queries the stored DDM pushes for the current account, using uid 0 when no account uid
        // is stored.
        for (PushMessageManagerInfo info : new PushMessageManagerDao().queryDDMListData(
                String.valueOf(YiXin.config.getLong("key.account.uid", 0L)), "0", "DDM")) {
            unread.add(info.getMsg_id());
        }
        for (UserQuestion question : questions) {
            // isRead is a string: "0" shows the dot in convert and "1" hides it. For example, a
            // question with upid "12" and a stored push with msg_id "12" gets "0".
            question.setIsRead(unread.contains(question.getUpid()) ? "0" : "1");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an adopted answer reloads the list. Any other return leaves the list as it was, and
        // onResume refreshes only the marks.
        if (resultCode == DetailQuestionActivity.ADOPT_RESULT_CODE) {
            queryQuestionIds();
        }
    }

    @Override
    public void onDataChanged(int what, BaseBean data) {
        closeProgressDialog();
        // A failed reply or a null result keeps the previous list on screen; the progress dialog
        // is closed either way.
        if (what == GET_QUESTIONS && data.getCode() == 1 && data.getResult() != null) {
            questions.clear();
            questions.addAll((UserQuestions) data.getResult());
            // Read marks are recomputed from the local push table after every load, and markUnread
            // also calls notifyDataSetChanged.
            markUnread();
        }
    }

    @Override
    public void processResult(Message msg) {
    }

    private class QuestionAdapter extends BaseListAdapter<UserQuestion> {

        QuestionAdapter() {
            super(getActivity(), questions, R.layout.dd_question_item);
        }

        @Override
        public void convert(ViewHolder holder, UserQuestion question) {
            holder.setText(R.id.tv_content, question.getContent())
                    .setText(R.id.tv_date, question.getCreateDate())
                    .setText(R.id.tv_nums, question.getNums() + "个回答");
            // The dot shows only for "0"; any other value, null included, hides it.
            holder.getView(R.id.iv_unread).setVisibility("0".equals(question.getIsRead()) ? View.VISIBLE : View.GONE);
            HorizontalListView images = (HorizontalListView) holder.getView(R.id.lv_content);
            // The image strip shows only when imgsign is "1". A new HorizontalAdapter is set on
            // every bind, so a recycled row never keeps another question's images.
            images.setVisibility("1".equals(question.getImgsign()) ? View.VISIBLE : View.GONE);
            images.setAdapter(new HorizontalAdapter(mContext, question.getImgarr(), R.layout.horizontal_listview_item,
                    LoadImage.getInstance(mContext)));
        }
    }
}
