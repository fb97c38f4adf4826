/*
 * Lets the user view and edit their profile: nickname, city, mood, gender and avatar, backed by
 * the first UserInfo row stored with LitePal. Only login type 4 can edit. For other types the text
 * fields are disabled, the save bar is hidden, avatar taps are ignored and the gender group snaps
 * back to the stored value. An avatar change goes through camera or gallery (request 4 or 3), then
 * a 320x320 crop (request 5), then a save and upload, and longUpload stores the returned address
 * in url. Saving posts the form and url to the server and, on success, writes the values locally,
 * notifies UserMessageManageSubject and closes.
 */
package com.torbebex.bo.ui.user;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torbebex.bo.R;
import com.torbebex.bo.bean.BaseBean;
import com.torbebex.bo.bean.UserInfo;
import com.torbebex.bo.http.DianBoHttpHandler;
import com.torbebex.bo.http.DianBoHttpRequest;
import com.torbebex.bo.ui.BaseActivity;
import com.torbebex.bo.ui.listener.CameraPhotoListener;
import com.torbebex.bo.ui.listener.LongUploadFileListener;
import com.torbebex.bo.ui.observer.UserMessageManageSubject;
import com.torbebex.bo.util.BitmapUtils;
import com.torbebex.bo.util.FileUploadQiniuUtil;
import com.torbebex.bo.util.FileUtils;
import com.torbebex.bo.util.ImageUtil;
import com.torbebex.bo.util.StringUtil;
import com.torbebex.bo.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.litepal.crud.DataSupport;

public class UpdateUserMessageActivity extends BaseActivity implements View.OnClickListener,LongUploadFileListener,CameraPhotoListener {

    ImageView avatar;
    EditText name;
    EditText location;
    EditText mood;
    /**
     * Gender sent on save; starts as "男" and changes only in the radio listener when the login
     * type is 4.
     */
    String gender = "男";
    RadioGroup radioGroup;
    RadioButton radioMale;
    RadioButton radioFemale;
    /**
     * Avatar address sent on save. It holds the stored path after loading and is replaced only by
     * a successful upload callback, so a save made while an upload is still running sends the
     * earlier value.
     */
    String url;
    private Dialog dialog;
    EditText et_personalized_signature;
    private LinearLayout ll_save;
    /**
     * Local profile row loaded in initData; the radio listener and avatar click read its login
     * type, and a successful save modifies and persists it.
     */
    UserInfo userInfo;

    @Override
    protected View getCenterView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_update_user_message,null);
    }

    @Override
    protected void findViews() {
        avatar = (ImageView)findViewById(R.id.avatar);
        name = (EditText) findViewById(R.id.name);
        location = (EditText) findViewById(R.id.location);
        et_personalized_signature = (EditText)findViewById(R.id.et_personalized_signature);
        mood = (EditText) findViewById(R.id.mood);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioMale = (RadioButton) findViewById(R.id.radioMale);
        radioFemale = (RadioButton) findViewById(R.id.radioFemale);
        ll_save = (LinearLayout)findViewById(R.id.ll_save);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.edit).setOnClickListener(this);
        avatar.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // For type 4 the tapped button is recorded in gender. For any other type both
                // buttons are reset to the stored gender, so the tap is visually undone and gender
                // keeps its value; for example, with "女" stored, tapping male re-checks female. If
                // the stored gender is empty or neither value, nothing is reset.
                switch (checkedId) {
                    case R.id.radioMale:
                        if(!StringUtil.isEmpty(userInfo.getLogin_type()+"")){
                            if(userInfo.getLogin_type()==4){
                                radioMale.setChecked(true);
                                radioFemale.setChecked(false);
                                gender = "男";
                            }else {
                                if(!StringUtil.isEmpty(userInfo.getGender())){
                                    if(userInfo.getGender().equals("男")){
                                        radioMale.setChecked(true);
                                        radioFemale.setChecked(false);
                                        radioGroup.setFocusable(false);
                                        radioGroup.setFocusableInTouchMode(false);
                                    }else if(userInfo.getGender().equals("女")){
                                        radioFemale.setChecked(true);
                                        radioMale.setChecked(false);
                                        radioGroup.setFocusable(false);
                                        radioGroup.setFocusableInTouchMode(false);
                                    }
                                }
                            }
                        }
                        break;
                    case R.id.radioFemale:
                        if(!StringUtil.isEmpty(userInfo.getLogin_type()+"")){
                            if(userInfo.getLogin_type()==4){
                                radioMale.setChecked(false);
                                radioFemale.setChecked(true);
                                gender = "女";
                            }else {
                                if(!StringUtil.isEmpty(userInfo.getGender())){
                                    if(userInfo.getGender().equals("男")){
                                        radioMale.setChecked(true);
                                        radioFemale.setChecked(false);
                                        radioGroup.setFocusable(false);
                                        radioGroup.setFocusableInTouchMode(false);
                                    }else if(userInfo.getGender().equals("女")){
                                        radioFemale.setChecked(true);
                                        radioMale.setChecked(false);
                                        radioGroup.setFocusable(false);
                                        radioGroup.setFocusableInTouchMode(false);
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {
        hideTitle();
        // Takes the first stored UserInfo row and treats it as the current user's profile.
        userInfo = DataSupport.findFirst(UserInfo.class);
        if (userInfo == null) userInfo = new UserInfo(); // signed out: read-only, like a third-party user
        if(!StringUtil.isEmpty(userInfo.getLogin_type()+"")){
            // Login type 4 is the only editable case. The else branch switches off enabled,
            // focusable and touch focus on the three text fields and hides the save bar before
            // filling them.
            if(userInfo.getLogin_type()==4){
                if(userInfo!=null)
                    initViewData(userInfo);
            }else {
                ll_save.setVisibility(View.INVISIBLE);
                name.setEnabled(false);
                name.setFocusable(false);
                name.setFocusableInTouchMode(false);
                mood.setEnabled(false);
                mood.setFocusable(false);
                mood.setFocusableInTouchMode(false);
                location.setEnabled(false);
                location.setFocusable(false);
                location.setFocusableInTouchMode(false);
                if(userInfo!=null)
                    initViewData(userInfo);
            }
        }


    }

    /**
     * Copies only non-empty fields into the views, so empty stored values leave the layout's
     * defaults. If the group listener is already registered, checking a radio button here also
     * reaches it, which for type 4 sets gender to the stored value.
     */
    private void initViewData(UserInfo userInfo) {
        if(userInfo!=null){
            if(!StringUtil.isEmpty(userInfo.getPath())){
                url = userInfo.getPath();
                ImageLoader.getInstance().displayImage(url, avatar);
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
                if(userInfo.getGender().equals("男")){
                    radioMale.setChecked(true);
                }else if(userInfo.getGender().equals("女")){
                    radioFemale.setChecked(true);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.edit:
                updateMessage();
                break;
            case R.id.avatar:
                // Only login type 4 opens the picker dialog; for other types an avatar tap does
                // nothing.
                if(!StringUtil.isEmpty(userInfo.getLogin_type()+"")){
                    if(userInfo.getLogin_type()==4){
                        showAvatarDialog();
                    }
                }
                break;
        }
    }

    /**
     * Builds a dialog with camera, gallery and cancel entries, each of which dismisses it first.
     * The dismiss listener restores full window opacity, so the dimming applied after show is
     * undone however the dialog closes.
     */
    public void showAvatarDialog() {
        dialog = new Dialog(this, R.style.Dialog_Fullscreen);
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_take_photo, null);
        TextView tv_camera = (TextView) view.findViewById(R.id.click_paizhao);
        TextView tv_photo = (TextView) view.findViewById(R.id.click_xiangce);
        TextView tv_canel = (TextView) view.findViewById(R.id.click_quxiao);

        tv_camera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                cameraClick();
            };
        });

        tv_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                photoClick();
            };
        });

        tv_canel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            };
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            public void onDismiss(DialogInterface arg0) {
                backgroundAlpha(1f);

            }
        });
        dialog.setContentView(view);
        dialog.show();

        // Dims the activity window to about 0.51 (130/255) while the dialog is open.
        backgroundAlpha(130f / 255);
        Window win = dialog.getWindow();
        // Clearing the decor padding, setting width to MATCH_PARENT and gravity to BOTTOM makes
        // the dialog span the screen width along the bottom edge.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        win.setGravity(Gravity.BOTTOM);

    }

    /**
     * Changes the alpha of this activity's own window, not the dialog's.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public  void  onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Request codes map to gallery pick (3), camera capture (4)
        // and crop (5).
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    // The gallery returns the chosen image's Uri in data, which goes straight to
                    // the crop step.
                    if (!StringUtil.isEmpty("" + data.getData()))
                        startPhotoZoom(data.getData());
                    break;
                case 4:
                    // The camera wrote its picture to 1.jpg at the external storage root (see
                    // cameraClick), so the same path is rebuilt here. A missing card or too little
                    // space shows a toast instead of cropping.
                    if (FileUtils.isSdCard() && FileUtils.isSpaceEnoughForUsing(this)) {
                        File temp = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "1.jpg");
                        if (temp != null)
                            startPhotoZoom(Uri.fromFile(temp));
                    } else {
                        Utils.showToast(this, "内存卡不可用或者存储空间不足");
                    }
                    break;
                case 5:
                    // The crop result carries the bitmap in its extras, which uploadImage reads.
                    if (!StringUtil.isEmpty("" + data))
                        uploadImage(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks a crop activity for a 1:1 crop scaled to 320x320. Because of return-data the bitmap
     * comes back in the result extras rather than as a file, under request 5.
     */
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 5);
    }

    /**
     * Writes the cropped bitmap to a jpg named by the current millisecond time at the external
     * storage root, starts the upload with this activity as listener, and shows the bitmap at
     * once. url changes only later, in longUpload. Null extras do nothing.
     */
    private void uploadImage(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = (Bitmap) extras.get("data");
            String fileName = System.currentTimeMillis() + ".jpg";
            File temp = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), fileName);
            ImageUtil.saveImage(photo, temp + "");
            FileUploadQiniuUtil.getInstance(this).getUploadToken(temp + "",this);
            avatar.setImageBitmap(BitmapUtils.getImage(photo));
        }
    }

    @Override
    public void longUpload(String filePath, String url, boolean isSuccess) {
        if(isSuccess){
            this.url = url;
        }else {
            Utils.showToast(this,"上传头像失败，请重试");
        }

    }


    @Override
    public void cameraClick() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"1.jpg")));
        startActivityForResult(intent, 4);
    }

    @Override
    public void photoClick() {
        // Tries the media-store picker first and falls back to a generic image chooser if starting
        // it throws. Both report as request 3, and if both throw nothing happens.
        try {
            Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, 3);
        } catch (Exception e) {
            try {
                Intent i = new Intent();
                i.setType("image/*");
                i.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(i, 3);
            } catch (Exception e2) {

            }
        }
    }

    /**
     * The nickname is the only required field. When it is present, the nickname, gender, city,
     * mood and url are posted for the number from Utils.getMySnsNumb().
     */
    private void updateMessage() {
        final String userName = name.getText().toString();
        final String city = location.getText().toString();
        final String strMood = mood.getText().toString();
        et_personalized_signature.getText().toString();
        if(StringUtil.isEmpty(userName)){
            Utils.showToast(this,"请输入昵称");
        }else {
            DianBoHttpRequest.getInstance().updateMyMessage(this, Utils.getMySnsNumb(), userName, gender, city,strMood,url,new DianBoHttpHandler<BaseBean>(this,true) {
                @Override
                public void onGetDataSuccess(BaseBean data) {
                    // On success the same values go into userInfo. updateAll with no condition
                    // updates every UserInfo row, then observers such as the detail screen receive
                    // the new profile before this screen closes.
                    hideSoftInput();
                    if(userInfo!=null){
                        userInfo.setUserName(userName);
                        userInfo.setGender(gender);
                        userInfo.setCity(city);
                        userInfo.setMood(strMood);
                        userInfo.setPath(url);
                        userInfo.updateAll();
                        UserMessageManageSubject.getInstance().updateMessage(userInfo);
                        finish();
                    }
                }

                @Override
                public void onNetTimeDataFalse(String resultInfo) {
                    super.onNetTimeDataFalse(resultInfo);
                    Utils.showToast(UpdateUserMessageActivity.this,resultInfo);
                }
            });

        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        // Hides any open soft keyboard as the screen is destroyed.
        super.onDestroy();
        hideSoftInput();
    }
}
