/*
 * Collects user feedback and sends it as one reply through the Umeng feedback SDK's default
 * conversation. The input is three checkboxes for preset problems, a free-text box and an optional
 * contact. Each checkbox listener keeps a field holding its preset text while checked. The submit
 * button joins the non-empty parts, sends them and closes the screen.
 */
package com.torbebex.bo.ui.user;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.torbebex.bo.R;
import com.torbebex.bo.ui.BaseActivity;
import com.torbebex.bo.util.StringUtil;
import com.torbebex.bo.util.Utils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

public class FeedbackActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected View getCenterView() {
		return LayoutInflater.from(FeedbackActivity.this).inflate(R.layout.activity_feedback, null);
	}

	EditText content;
	EditText contact_us;
	/** 反馈的 Agent */
	private FeedbackAgent mAgent;
	/** 反馈会话 */
	private Conversation mComversation;
	private CheckBox cb_problem1;
	/**
	 * Each field holds its checkbox's preset text while checked and "" after unchecking. It stays
	 * null until its box is first toggled.
	 */
	private String cb_problem1Str,cb_problem2Str,cb_problem3Str;
	private CheckBox cb_problem2;
	private CheckBox cb_problem3;
	Button bt_commit;

	@Override
	protected void findViews() {
		content = (EditText) findViewById(R.id.content);
		contact_us = (EditText) findViewById(R.id.contact_us);
		bt_commit = (Button) findViewById(R.id.bt_commit);
		cb_problem1 = (CheckBox) findViewById(R.id.cb_problem1);
		cb_problem2 = (CheckBox) findViewById(R.id.cb_problem2);
		cb_problem3 = (CheckBox) findViewById(R.id.cb_problem3);
	}


	@Override
	protected void setListener() {
		bt_commit.setOnClickListener(this);
		cb_problem1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// The background swaps between two drawables to show the checked state, and
					// the other two listeners do the same.
					cb_problem1.setBackgroundResource(R.drawable.suggestion1_image);
					cb_problem1Str = "弹幕发送失败";
				} else {
					cb_problem1.setBackgroundResource(R.drawable.suggestion2_image);
					cb_problem1Str = "";
				}
			}
		});
		cb_problem2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb_problem2.setBackgroundResource(R.drawable.suggestion1_image);
					cb_problem2Str = "评论发送失败";
				} else {
					cb_problem2.setBackgroundResource(R.drawable.suggestion2_image);
					cb_problem2Str = "";
				}
			}
		});
		cb_problem3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb_problem3.setBackgroundResource(R.drawable.suggestion1_image);
					cb_problem3Str = "有时产品闪退";
				} else {
					cb_problem3.setBackgroundResource(R.drawable.suggestion2_image);
					cb_problem3Str = "";
				}
			}
		});
	}


	@Override
	protected void initData() {

		changeCenterContent("意见反馈");
		/** 初始化并开始反馈 */
		mAgent = new FeedbackAgent(this);
		// The conversation comes from a second FeedbackAgent instance rather than mAgent, and
		// sendFeedback adds replies to it.
		mComversation = new FeedbackAgent(this).getDefaultConversation();

	}


	private void sendFeedback()
	{
		String strcontent = content.getText().toString();
		// Nothing is sent while the text box is empty, even if problems are checked.
		if(!StringUtil.isEmpty(strcontent))
		{
			// The checked problems, the text and the contact, one a line.
			String strcontact = contact_us.getText().toString().trim();
			StringBuilder reply = new StringBuilder();
			// Null and empty entries fail the isEmpty test and are skipped. For example, with only
			// box 2 checked, text "slow" and no contact, the reply is "评论发送失败\nslow".
			for (String s : new String[] { cb_problem1Str, cb_problem2Str, cb_problem3Str, strcontent,
					StringUtil.isEmpty(strcontact) ? null : "联系方式：" + strcontact }) {
				if (!StringUtil.isEmpty(s)) {
					reply.append(reply.length() > 0 ? "\n" : "").append(s);
				}
			}
			// The joined text goes in as a single user reply.
			mComversation.addUserReply(reply.toString());
			Utils.showToast(this, "感谢您的反馈");
			hideSoftInput();
			content.setText("");
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bt_commit:
			sendFeedback();
			break;

		default:
			break;
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The keyboard is hidden again on teardown, which also covers leaving the screen without
		// submitting.
		hideSoftInput();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

}
