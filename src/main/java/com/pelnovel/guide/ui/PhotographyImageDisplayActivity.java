/*
 * Shows the images passed in the "images" extra in a looping pager, starting at the "position"
 * extra. A Handler keeps the "n/total" title, the description text, currentImagePosition and
 * fileId in step with the page shown. Both the adapter's updateUI and the page listener post the
 * page index as Message.what to that Handler. The "+" button opens a popup with add and delete
 * rows. Delete sends fileId to GuideService; on success it drops the current image and hands the
 * remaining list back with result code 102. Each touch first goes to registered TouchEvent
 * listeners, which the popup uses to close itself.
 */
package com.pelnovel.guide.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnovel.guide.R;
import com.pelnovel.guide.adapter.LoopViewPager;
import com.pelnovel.guide.adapter.MyLoopViewPager;
import com.pelnovel.guide.adapter.PhotographyImagePagerAdapter;
import com.pelnovel.guide.bean.Guide;
import com.pelnovel.guide.bean.PelnovelFile;
import com.pelnovel.guide.bean.Result;
import com.pelnovel.guide.listener.TouchEvent;
import com.pelnovel.guide.service.GuideService;

import java.util.ArrayList;

public class PhotographyImageDisplayActivity extends  Activity implements View.OnClickListener{
	/**
	 * Image list from the intent; every position carried in a Message indexes into it, so it must
	 * be present before any page is reported.
	 */
	ArrayList<PelnovelFile> images;
	TextView titleTx;
	/**
	 * Index of the image now shown, as last set by the Handler; the delete callback removes this
	 * index.
	 */
	int currentImagePosition;
	/**
	 * Start page from the "position" extra; it is 0 when the extra is missing.
	 */
	int index;
	String title;
	TextView submit;
	LinearLayout back;
	Activity activity = this;
	/**
	 * Id of the image now shown. It stays null until the Handler first runs, and it is the id the
	 * delete row sends.
	 */
	Long fileId;
	RelativeLayout actionbar;
	TextView description;
	PopupWindow mPopupWindow;
	/**
	 * The Handler is built during construction on the main thread, so handleMessage always updates
	 * views on that thread.
	 */
	final Handler updateTitle = new Handler(){ 
        @Override 
        public void handleMessage(Message m) {  	
           int position = m.what;
           currentImagePosition = position;
           // Example: position 2 with 5 images gives "3/5". The position must lie in 0..size-1, or
           // the get calls below throw.
           title =  (position+1) +"/" + images.size();
           String des= images.get(position).getFileDesc();
           fileId = images.get(position).getId();
           description.setText(des);
		   titleTx.setText(title);
		   super.handleMessage(m);
        }  
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photography_image_display);
		images =(ArrayList<PelnovelFile>) getIntent().getSerializableExtra("images");
		index = getIntent().getIntExtra("position", 0);
		actionbar = (RelativeLayout)findViewById(R.id.photography_actionbar);
		titleTx = (TextView)findViewById(R.id.photography_image_info);
		submit = (TextView)findViewById(R.id.photography_actionbar_submit);
		back  = (LinearLayout)findViewById(R.id.photography_action_back);
		description = (TextView) findViewById(R.id.phtography_image_description_tx);
		 MyLoopViewPager loopPger = (MyLoopViewPager)findViewById(R.id.loop_view_pager);
	     // This adapter subclass turns each updateUI call into the same message the page listener
	     // sends, so the adapter can also refresh the title. imageId is not used here.
	     PhotographyImagePagerAdapter imagePagerAdapter = new PhotographyImagePagerAdapter(images){
	    	@Override
	    	protected void updateUI(int position, Long imageId) {
	   
	    		Message message = new Message();  
	            message.what = position;  
	            updateTitle.sendMessage(message); 
	    	}
	     };;
	     
	     // Only onPageSelected reports anything; the two scroll callbacks are empty.
	     LoopViewPager.OnPageChangeListener pageChangeListener = new LoopViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
				
					 Message message = new Message();  
			            message.what = position;  
			            updateTitle.sendMessage(message); 
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
					
			};
			loopPger.setOnPageChangeListener(pageChangeListener);
	      loopPger.setAdapter(imagePagerAdapter);
	      loopPger.setCurrentItem(index);
	      imagePagerAdapter.notifyDataSetChanged();
	      // The submit view is shown as a large "+" that toggles the popup through onClick.
	      submit.setTextSize(36);
	      submit.setText("+");
	      submit.setOnClickListener(this);
	      back.setOnClickListener(this);
	}
		
	
	  /**
	   * If a popup instance exists, it is dismissed and kept, and the caller shows that same
	   * instance again. If none exists, a new one is built. In either case mPopupWindow is
	   * non-null on return.
	   */
	  private void getPopupWindowInstance() {  
		    if (null != mPopupWindow) {  
		      mPopupWindow.dismiss();  
		      return;  
		    } else {  
		      initPopuptWindow();  
		    }  
		  }

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams") 
	private void initPopuptWindow() {  
    View popupWindow = LayoutInflater.from(activity).inflate(  
        R.layout.photography_popuwindow, null);   
    // The popup wraps its content. It is closed by the touch listener registered below, not by the
    // window itself.
    mPopupWindow = new PopupWindow(popupWindow,  
          LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
    mPopupWindow.setOutsideTouchable(true);  

    LinearLayout add = (LinearLayout) popupWindow.findViewById(R.id.photography_pop_add);
    
    // The add and delete rows both route to this activity's onClick, which picks the action by
    // view id.
    add.setOnClickListener(this);
    LinearLayout delete = (LinearLayout) popupWindow.findViewById(R.id.photography_pop_delete);
    TextView deleteText = (TextView) popupWindow.findViewById(R.id.photography_pop_delete_text);
    deleteText.setText("删除图片"); 
    delete.setOnClickListener(this);
    
    // A touch anywhere while the popup shows dismisses it and clears the reference, so the next
    // "+" click builds a fresh popup. The listener then unregisters itself, as the next build
    // registers its own.
    TouchEvent mainTouchEvent = new TouchEvent() {

      @Override
      public boolean onTouch(MotionEvent ev) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
          mPopupWindow.dismiss();
          mPopupWindow = null;
          unregisterMainOnTouchListener(this);
        }
        return activity.onTouchEvent(ev);
      }
    };

    registerMainOnTouchListener(mainTouchEvent);  
  } 
	
	  /**
	   * Listeners called in dispatchTouchEvent, ahead of normal dispatch, for every touch.
	   */
	  private ArrayList<TouchEvent> onTouchListeners =
		      new ArrayList<TouchEvent>();
	  
	  
	  @Override
	  public boolean dispatchTouchEvent(MotionEvent ev) {
	    // The loop runs over a copy because a listener may unregister itself during it, and
	    // removing from the list being iterated would throw ConcurrentModificationException.
	    // Return values are ignored, and the event always goes on to super.
	    for (TouchEvent listener : new ArrayList<TouchEvent>(onTouchListeners)) {
	      listener.onTouch(ev);
	    }
	    return super.dispatchTouchEvent(ev);
	  }
	  
	  public void registerMainOnTouchListener(TouchEvent myOnTouchListener) {
		    onTouchListeners.add(myOnTouchListener);
	  }
	  
	  public void unregisterMainOnTouchListener(TouchEvent myOnTouchListener) {
		    onTouchListeners.remove(myOnTouchListener);
	  } 

	  @Override
	  public void onClick(View v) { 
		  switch(v.getId())
		  {
		  case R.id.photography_action_back:
			  activity.finish();
			  
			  break;
			  
			case R.id.photography_actionbar_submit:

				//增加功能 删除功能菜单
				  getPopupWindowInstance();
				  // Anchors the popup under the "+" view, shifted 20 px to the right.
				  mPopupWindow.showAsDropDown(v, 20, 0);
				  break;
		   case R.id.photography_pop_delete:
		   // Only the success callback acts. If the server result is OK, it removes the current
		   // image and returns the survivors to the caller with code 102.
		   GuideService guideService = new GuideService(){
			@Override
			public void notifyChangeForFail(Guide guide) {
				
			}
			@Override
			public void preExecute() {
				
			}
			@Override
			public void notifyChangeForSuccess(Guide guide, Result reusult) {
				if(reusult.isOK())
				{
					 Intent intent = new Intent();
					 intent.setClass(activity, UserPhotographyListActivity.class);
					 Bundle bundle = new Bundle();
					 // remove(int) drops by index, so the list shrinks by exactly the image whose
					 // fileId was sent.
					 images.remove(currentImagePosition);
					 bundle.putSerializable("images", images);
					 intent.putExtras(bundle);
					 setResult(102, intent);
					 activity.finish();
				}
			}
		  };
		  guideService.deleteGuideImage(fileId, activity);
		   break;
		   
		 default:
			 break;
		  }
	  }
		
}
