/*
 * One dialog edits the sex, nickname or email. The content view is inflated and wired in the
 * constructor, so changeType can set the title and the visible control before the dialog is shown.
 * onCreate only removes the title bar and attaches that view. Pressing sure hands the current
 * type, the sex value and the text field's contents to the listener, then dismisses the dialog.
 */
package com.jalnorix.app.ui.personal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalnorix.app.R;

public class PersonEditDialog extends Dialog implements View.OnClickListener{

	private OnSureClickListener sureClick;
	private EditText et_content;
	private TextView tv_title;
	private RadioGroup rGroup;
	/**
	 * 1 for the boy button and 2 for the girl button. It stays 1 until the group reports another
	 * choice, and any other checked id leaves it unchanged.
	 */
	private int sex=1;
	private View view;
	
	public enum DialogType{sex,nickname,email}
	interface OnSureClickListener{
		void onSure(DialogType type,int sex,String content);
	}
	private DialogType type;
	public PersonEditDialog(Context context,OnSureClickListener sureClick) {
		super(context);
		this.sureClick=sureClick;
		view=LayoutInflater.from(context).inflate(R.layout.dialog_edit, null);
		initView();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
	}
	
	private void initView(){
		tv_title=(TextView) view.findViewById(R.id.dialog_title);
		et_content=(EditText) view.findViewById(R.id.dialog_et);
		rGroup=(RadioGroup) view.findViewById(R.id.dialog_layout_sex);
		
		view.findViewById(R.id.dialog_btn_sure).setOnClickListener(this);
		view.findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
		rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.rbtn_boy){
					sex=1;
				}else if(checkedId==R.id.rbtn_girl){
					sex=2;
				}
			}
		});
	}
	
	public void changeType(DialogType type){
		this.type=type;
		initType();
	}
	
	private void initType(){
		
		if(type==DialogType.sex){
			rGroup.setVisibility(View.VISIBLE);
			et_content.setVisibility(View.GONE);
			tv_title.setText("性别");
		}else if(type==DialogType.nickname){
			rGroup.setVisibility(View.GONE);
			et_content.setVisibility(View.VISIBLE);
			tv_title.setText("修改昵称");
		}else if(type==DialogType.email){
			rGroup.setVisibility(View.GONE);
			et_content.setVisibility(View.VISIBLE);
			tv_title.setText("修改邮箱");
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_btn_cancel:
			dismiss();
			break;
		case R.id.dialog_btn_sure:
			// Both sex and text are always passed, whichever mode is shown. type is null if
			// changeType was never called.
			sureClick.onSure(type, sex, et_content.getText().toString());
			dismiss();
			break;
		}		
	}

	
	
}
