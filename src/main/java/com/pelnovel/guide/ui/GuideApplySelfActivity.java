/*
 * Edits a guide's self-introduction, made of a title stored as the signature and capped at 20
 * characters, and a profile capped at 200. Both start from the Guide passed in the intent. Text
 * watchers keep remaining-character counters current and cut input that goes past the caps. Submit
 * checks that both fields are non-blank, posts the trimmed text through GuideService, copies it
 * into the guide on success and returns the guide. The back action and the back key return the
 * guide without saving the edits in the fields.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.Guide;
import com.pelnovel.guide.bean.Result;
import com.pelnovel.guide.service.GuideService;
import com.pelnovel.guide.util.AlertDialogUtil;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.ToastHelper;

import java.util.HashMap;

public class GuideApplySelfActivity extends Activity implements View.OnClickListener {

	private Activity activity = this;
	Guide guide;
	
	EditText titleEt;
	EditText profileEt;
	ImageView selfAlert;
	
	TextView countTv;
	TextView countTitleTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.guide_apply_self);
		ActionBarHelper.setActionbar(activity, "介绍我自己", this, "完成");
		// setContent reads signature and profile from this guide, so the "guide" extra must be
		// present.
		guide=(Guide) this.getIntent().getSerializableExtra("guide");
		setContent();
		
	}
	
	private void setContent() {
		titleEt=(EditText) this.findViewById(R.id.guide_apply_title);
		profileEt=(EditText) this.findViewById(R.id.guide_apply_profile);
		titleEt.setText(guide.getSignature());
		profileEt.setText(guide.getProfile());
		countTv=(TextView) this.findViewById(R.id.guide_apply_self_count);
		countTitleTv=(TextView) this.findViewById(R.id.guide_apply_self_title_count);
		// The counters start from the prefilled text; for example, a 150-character profile shows
		// 50 left. Prefilled text longer than a cap shows a negative count.
		int number=200-profileEt.length();
		int titleNumber=20-titleEt.length();
		countTv.setText("剩余"+number+"个字符");
		countTitleTv.setText("剩余"+titleNumber+"个字符");
		
		selfAlert=(ImageView) this.findViewById(R.id.apply_self_alert);
		LinearLayout actionBack=(LinearLayout) this.findViewById(R.id.action_back);
		actionBack.setOnClickListener(this);
		selfAlert.setOnClickListener(this);
		
		titleEt.addTextChangedListener(new TextWatcher() {
			// temp keeps the latest text from onTextChanged, and afterTextChanged uses it to
			// decide whether to cut.
			CharSequence temp="";
			int selectionStart;
			int selectionEnd;
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int number=20-s.length();
				// The check uses <=, so reaching exactly 20 characters (0 left) already shows the
				// limit toast.
				if (number <= 0)  ToastHelper.showShort(activity, "超过限定字符");
				temp = s;
			}
	
			@Override
			public void afterTextChanged(Editable s) {
				int number=20-s.length();
				// Past the cap the counter is not updated. It keeps its last value until the text
				// is cut back.
				if (number >= 0)  countTitleTv.setText("剩余"+number+"个字符");
				else{
					selectionStart = titleEt.getSelectionStart();
		            selectionEnd = titleEt.getSelectionEnd();
		            // Removes the character just before the cursor. For example, 21 characters
		            // with the cursor at 21 gives delete(20, 21), leaving 20. setText runs the
		            // watcher again at length 20, which sets the counter to 0, and the cursor then
		            // moves to 20.
		            if (temp.length() > 20){
		                s.delete(selectionStart-1, selectionEnd);
		                titleEt.setText(s);
		                titleEt.setSelection(20);
		            }
				}
			}
		});
		
		profileEt.addTextChangedListener(new TextWatcher() {
			CharSequence temp;
			int selectionStart;
			int selectionEnd;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int number=200-s.length();
				// Unlike the title, this toast shows only when strictly over 200, not at exactly
				// 200.
				if (number < 0) ToastHelper.showShort(activity, "超过限定字符");
				temp = s;
			}
	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
			@Override
			public void afterTextChanged(Editable s) {
				
				int number=200-s.length();
				if (number >= 0)  countTv.setText("剩余"+number+"个字符");
				else{
					selectionStart = profileEt.getSelectionStart();
		            selectionEnd = profileEt.getSelectionEnd();
		            // Same cut as for the title: for example, 201 characters with the cursor at
		            // the end go back to 200, and the cursor is placed at 200.
		            if (temp.length() > 200){
		                s.delete(selectionStart-1, selectionEnd);
		                profileEt.setText(s);
		                profileEt.setSelection(200);
		            }
				}
			}
		});
		
	}
	
	void setBackAction()
	{	
		// The guide is returned as it is; text typed but not submitted is not copied into it.
		Intent i=activity.getIntent();
		Bundle bundle=new Bundle();
		bundle.putSerializable("data", guide);
		i.putExtras(bundle); 
		activity.setResult(Activity.RESULT_OK, i);
		activity.finish();
	}
	
	void submit(){
		HashMap<String, Object> params=new HashMap<String, Object>();
		// These emptiness checks use the trimmed text, so whitespace-only input counts as empty.
		if(titleEt.getText().toString().trim().length()<=0)
		{
			ToastHelper.showShort(activity, "请输入标题内容");
		}else if(profileEt.getText().toString().trim().length()<=0)
		{
			ToastHelper.showShort(activity, "请输入自我介绍");
		}else{
			// The values are sent under "title" and "profile", matching the trimmed text the
			// checks above tested.
			params.put("title", titleEt.getText().toString().trim());
			params.put("profile", profileEt.getText().toString().trim());
			GuideService updateGuideService= new GuideService() {
				@Override
				public void preExecute() {
		           
				}
			
				// The dialog appears when this anonymous service is built, before updateGuide is
				// called, since preExecute does nothing.
				Dialog dialog=ToastHelper.showLoadingDialog(activity);

				@Override
				public void notifyChangeForSuccess(Guide g,Result result) {
					// The guide is updated from the current field text, not from g, so it holds
					// exactly the trimmed values that were sent.
					guide.setSignature(titleEt.getText().toString().trim());
					guide.setProfile(profileEt.getText().toString().trim());
					ToastHelper.showShort(activity, result.getMessage());
					dialog.dismiss();
					setBackAction();
				}
				
				@Override
				public void notifyChangeForFail(Guide guide) {
					// On failure only the dialog closes; the activity stays open and the guide
					// keeps its old values.
					dialog.dismiss();
				}
			};
			updateGuideService.updateGuide(Constants.UPDATE_GUIDE_SELF, "POST", params, activity);
		}	
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.action_back:
			setBackAction();
			break;
		case R.id.simple_actionbar_submit:
			submit();
			break;
		case R.id.apply_self_alert:
			// Shows a fixed example introduction with an icon and title, to guide what the
			// applicant writes.
			AlertDialogUtil.showSimpleDialog(activity, R.mipmap.apply_self_remind, "自我介绍示例", "2010年大学毕业就来到上海，并一直从事着自己喜欢的平面设计方面的工作。在上海这个城市有来自全国各地的怀着梦想的有志青年。几年来我结交了很多朋友。有一起出去户外旅游认识的，有一起打保龄球、羽毛球锻炼认识的。有工作中认识的。大家都很珍惜这份难得的友谊，我们会经常在一起聚一聚。中国有句老话叫“朋友多了路好走”我信。");
			break;
		}
		
	}
	
	@Override
	public void onBackPressed() {
		this.setBackAction();
	}

}
