/*
 * Adapts the client DD医生 screen for doctors. It gives the base class three tab titles and three
 * matching fragments in the same order. It adds a 提问 link to the title bar, which opens
 * ConsultQuestionActivity for a result. When a question comes back as posted, every tab is
 * reloaded.
 */
package com.zaldavia.yixin.mergency.center.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.dddoctorfragment.BaseSolveFragment;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.dddoctorfragment.DoctorAllMySolvedFragment;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.dddoctorfragment.DoctorAllSolvedFragment;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.dddoctorfragment.DoctorWatiForSolveFragment;

/**
 * A doctor's DD医生 screen (SOSFragment opens it for a doctor): the questions waiting for an
 * answer, all solved ones, and the doctor's own questions. "提问" opens ConsultQuestionActivity,
 * which answers a doctor's posted question with result 200.
 */
public class DDDoctorDoctorActivity extends DDDoctorClientActvitity {

	/**
	 * Used both as the request code for ConsultQuestionActivity and as the result code it must
	 * return, so a result counts only when both equal 200.
	 */
	private static final int ASK = 200;

	@Override
	protected String[] tabTitles() {
		return new String[] {"待解答", "已解决", "我的提问"};
	}

	@Override
	protected BaseSolveFragment[] newTabs() {
		return new BaseSolveFragment[] {new DoctorWatiForSolveFragment(), new DoctorAllSolvedFragment(),
				new DoctorAllMySolvedFragment()};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleLayout.getLeftText().setText("DD医生");
		titleLayout.getMsgTv().setVisibility(View.VISIBLE);
		titleLayout.getMsgTv().setTextColor(getResources().getColor(R.color.white));
		titleLayout.getMsgTv().setText("提问");
		// The link is wired after super.onCreate, since titleLayout is used here only once the
		// base screen has been created.
		titleLayout.getMsgTv().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(DDDoctorDoctorActivity.this, ConsultQuestionActivity.class), ASK);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or unposted question, with any other result code, leaves the tabs as they
		// are and avoids a needless reload of every list.
		if (requestCode == ASK && resultCode == ASK) {
			reloadTabs();
		}
	}
}
