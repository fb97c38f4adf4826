/*
 * Shows the profile whose number arrives in the SNSNUMB extra and labels the collection entry
 * differently for one's own profile. For the current user it first fills the views from the stored
 * UserInfo and shows the edit bar for login type 4. It then always fetches the profile from the
 * server and redraws; for the current user that response is also written to local rows with the
 * same snsNumb. The screen registers with UserMessageManageSubject in setListener and unregisters
 * in onDestroy, so a save in UpdateUserMessageActivity redraws it through updateMessage.
 */
package com.torbebex.bo.ui.user;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbebex.bo.R;
import com.torbebex.bo.bean.UserInfo;
import com.torbebex.bo.bean.UserMessage;
import com.torbebex.bo.http.DianBoHttpHandler;
import com.torbebex.bo.http.DianBoHttpRequest;
import com.torbebex.bo.ui.BaseActivity;
import com.torbebex.bo.ui.observer.UserMessageDataObserver;
import com.torbebex.bo.ui.observer.UserMessageManageSubject;
import com.torbebex.bo.util.StringUtil;
import com.torbebex.bo.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.litepal.crud.DataSupport;

public class UserDetailMessage extends BaseActivity implements View.OnClickListener,UserMessageDataObserver {

    ImageView avatar;
    ImageView sex;
    TextView name;
    TextView location;
    TextView mood;
    TextView collect;
    private Button edit;
    /**
     * Number of the profile shown. It is overwritten from the SNSNUMB extra in initData and passed
     * to the server request and to CollectActivity.
     */
    String snsNumb = "";
    @Override
    protected View getCenterView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_user_detail, null);
    }
    private LinearLayout ll_edit;
    ImageView iv_pen_image;

    @Override
    protected void findViews() {
        avatar = (ImageView) findViewById(R.id.avatar);
        sex = (ImageView) findViewById(R.id.sex);
        name = (TextView) findViewById(R.id.name);
        location = (TextView) findViewById(R.id.location);
        mood = (TextView) findViewById(R.id.mood);
        collect = (TextView) findViewById(R.id.collect);
        edit = (Button) findViewById(R.id.edit);
        ll_edit = (LinearLayout)findViewById(R.id.ll_edit);
        iv_pen_image = (ImageView)findViewById(R.id.iv_pen_image);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        collect.setOnClickListener(this);
        edit.setOnClickListener(this);
        UserMessageManageSubject.getInstance().registerDataSubject(this);
    }

    @Override
    protected void initData() {
        snsNumb =  getIntent().getStringExtra("SNSNUMB");
        // The profile counts as the current user's only when the stored own number is non-empty
        // and equals the extra.
        if(!StringUtil.isEmpty(Utils.getMySnsNumb())&&Utils.getMySnsNumb().equals(snsNumb)){
            collect.setText("我的收藏");
            UserInfo userInfo = DataSupport.findFirst(UserInfo.class);
            if(userInfo!=null&&userInfo.getLogin_type()==4){
                ll_edit.setVisibility(View.VISIBLE);
            }
            initViewData(userInfo);
        }else{
            collect.setText("他的收藏");
        }
        getAllMyMessage();
        hideTitle();
    }


    private void getAllMyMessage() {
        // The fetch runs for every profile, and its data overwrites whatever the local row
        // displayed.
        DianBoHttpRequest.getInstance().getAllMyMessage(this,snsNumb, new DianBoHttpHandler<UserMessage>(this) {
            @Override
            public void onGetDataSuccess(UserMessage data) {
               if(data!=null&&data.UserMessage!=null){
                   initViewData(data.UserMessage);
                   if(!StringUtil.isEmpty(snsNumb)&&snsNumb.equals(Utils.getMySnsNumb())){
                       // Saves the fresh server copy only to rows whose snsNumb matches, and only
                       // when the profile is the current user's.
                       data.UserMessage.updateAll("snsNumb=?",snsNumb);
                   }


               }
            }
        });
    }

    /**
     * Sets only non-empty fields, so a blank server value leaves the previous text. Gender picks
     * the male or female icon; any other non-empty value hides the icon, and an empty one leaves
     * its visibility unchanged.
     */
    private void  initViewData(UserInfo userInfo){
        if(userInfo!=null){
            if(!StringUtil.isEmpty(userInfo.getPath())){
                ImageLoader.getInstance().displayImage(userInfo.getPath(), avatar);
            }

            if(!StringUtil.isEmpty(userInfo.getUserName())){
                name.setText(userInfo.getUserName());
            }
            if(!StringUtil.isEmpty(userInfo.getCity())){
                location.setText(userInfo.getCity());
            }
            if(!StringUtil.isEmpty(userInfo.getMood())){
                mood.setText(userInfo.getMood());
            }
            if(!StringUtil.isEmpty(userInfo.getGender())){
                sex.setVisibility(View.VISIBLE);
                if(userInfo.getGender().equals("男")){
                    sex.setImageResource(R.drawable.male);
                }else if(userInfo.getGender().equals("女")){
                    sex.setImageResource(R.drawable.famale);
                }else{
                    sex.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()){
                case R.id.back_iv:
                    finish();
                    break;
                case R.id.edit:
                    startActivity(new Intent(UserDetailMessage.this,UpdateUserMessageActivity.class));
                    break;
                case R.id.collect:
                    startActivity(new Intent(UserDetailMessage.this,CollectActivity.class).putExtra("SNSNUMB",snsNumb));

                    break;
            }
        }catch(Exception e){

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserMessageManageSubject.getInstance().unregisterDataSubject(this);
    }

    @Override
    public void updateMessage(UserInfo userInfo) {
        initViewData(userInfo);
    }
}
