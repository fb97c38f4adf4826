/*
 * Shows the signed-in user's profile read from the first stored UserInfo row and routes taps to
 * the collection, comment, profile, recommendation and settings screens. For login type 4 the
 * avatar opens a bottom dialog: the camera (request 4) or the gallery (request 3) feeds a 320 by
 * 320 crop (request 5), whose bitmap is saved to a file, previewed and uploaded. longUpload
 * receives the upload outcome, sends the new URL to the server and, once that succeeds, stores it
 * locally. setListener registers the fragment with two subjects that push a changed user or a user
 * switch, and onDestroy unregisters it.
 */
package com.torbebex.bo.ui.fragment;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbebex.bo.R;
import com.torbebex.bo.bean.BaseBean;
import com.torbebex.bo.bean.UserInfo;
import com.torbebex.bo.constants.Constants;
import com.torbebex.bo.http.DianBoHttpHandler;
import com.torbebex.bo.http.DianBoHttpRequest;
import com.torbebex.bo.ui.BaseFragment;
import com.torbebex.bo.ui.listener.CameraPhotoListener;
import com.torbebex.bo.ui.listener.LongUploadFileListener;
import com.torbebex.bo.ui.observer.SwitchUserDataObserver;
import com.torbebex.bo.ui.observer.SwitchUserManageSubject;
import com.torbebex.bo.ui.observer.UserMessageDataObserver;
import com.torbebex.bo.ui.observer.UserMessageManageSubject;
import com.torbebex.bo.ui.user.ApplyRecommendActivity;
import com.torbebex.bo.ui.user.CollectActivity;
import com.torbebex.bo.ui.user.MoreActivity;
import com.torbebex.bo.ui.user.MyCommentActivity;
import com.torbebex.bo.ui.user.UpdateUserMessageActivity;
import com.torbebex.bo.ui.user.UserDetailMessage;
import com.torbebex.bo.util.BitmapUtils;
import com.torbebex.bo.util.FileUploadQiniuUtil;
import com.torbebex.bo.util.FileUtils;
import com.torbebex.bo.util.ImageUtil;
import com.torbebex.bo.util.StringUtil;
import com.torbebex.bo.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.litepal.crud.DataSupport;

public class PersonFragment extends BaseFragment implements
		View.OnClickListener,CameraPhotoListener,LongUploadFileListener,UserMessageDataObserver,SwitchUserDataObserver{
	ImageView avatar;//头像
	ImageView sex;//性别
	TextView name;//用户名
	TextView location;//位置
	RelativeLayout rl_cache;
	TextView tv_collect;//我的收藏
	TextView tv_comment;//我的评论
	RelativeLayout rl_apply_recommend;//申请推荐
	RelativeLayout rl_more;//更多
	/**
	 * Null when no UserInfo row is stored; replaced by updateMessage and reread by switchUser.
	 */
	UserInfo userInfo;
	private LinearLayout ll_collect;
	private LinearLayout ll_comment;
	private String picturePath;
	TextView tv_apply_recommend,tv_more;
	private Dialog dialog;
	private String sNewImagePath = Constants.PATH + System.currentTimeMillis() + ".jpg";
	TextView tv_cache;
	@Override
	public void findViews() {
		tv_more=(TextView) view.findViewById(R.id.tv_more);
		tv_cache=(TextView) view.findViewById(R.id.tv_cache);
		rl_cache = (RelativeLayout) view.findViewById(R.id.rl_cache);
		rl_apply_recommend = (RelativeLayout) view.findViewById(R.id.rl_apply_recommend);
		rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);
		tv_collect =(TextView) view.findViewById(R.id.tv_collect);
		tv_comment =(TextView) view.findViewById(R.id.tv_comment);
		ll_collect =(LinearLayout) view.findViewById(R.id.ll_collect);
		ll_comment =(LinearLayout) view.findViewById(R.id.ll_comment);
		avatar =(ImageView) view.findViewById(R.id.avatar);
		sex =(ImageView) view.findViewById(R.id.sex);
		name =(TextView) view.findViewById(R.id.name);
		location =(TextView) view.findViewById(R.id.location);
		tv_apply_recommend =(TextView) view.findViewById(R.id.tv_apply_recommend);
	} 

	@Override
	public void initData(Bundle savedInstanceState) {
		getUserData();
	}

	private void getUserData() {
		// LitePal's findFirst returns the first stored row or null; on null the views keep their
		// layout defaults.
		userInfo=DataSupport.findFirst(UserInfo.class);
		if (userInfo!=null) {
			initViewData(userInfo);
		}
	}

	@Override
	public View getFramentLayout(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_person, null);
	}
	@Override
	public void setListener() {
		avatar.setOnClickListener(this);
		ll_collect.setOnClickListener(this);
		ll_comment.setOnClickListener(this);
		rl_cache.setOnClickListener(this);
		rl_apply_recommend.setOnClickListener(this);
		rl_more.setOnClickListener(this);
		tv_cache.setOnClickListener(this);
		tv_apply_recommend.setOnClickListener(this);
		tv_more.setOnClickListener(this);
		// Both subjects can call updateMessage or switchUser on this fragment until onDestroy
		// unregisters it.
		UserMessageManageSubject.getInstance().registerDataSubject(this);
		SwitchUserManageSubject.getInstance().registerDataSubject(this);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.rl_more:
				startActivity(new Intent(getActivity(),MoreActivity.class));
				break;
			case R.id.tv_more:
				startActivity(new Intent(getActivity(),MoreActivity.class));
				break;
			case R.id.avatar:
				//头像 只有当前用户登陆的类型是自己登陆的时候才能编辑个人信息
				if (!StringUtil.isEmpty(userInfo.getLogin_type()+"")) {
					// Only login type 4 opens the photo dialog; other types ignore the tap, and a
					// null userInfo throws and is swallowed by the outer catch.
					if (userInfo.getLogin_type()==4) {
						showAvatarDialog();
					}
				}
				break;
			case R.id.ll_collect:
				if (userInfo!=null) {
					startActivity(new Intent(getActivity(),CollectActivity.class).putExtra("SNSNUMB", userInfo.getSnsNumb()));
				}
				break;
			case R.id.ll_comment:
				startActivity(new Intent(getActivity(),MyCommentActivity.class));
				break;
			case R.id.rl_cache:
				// Same routing as tv_cache: login type 4 opens UserDetailMessage with the SNS
				// number, and anything else, including no stored user, opens
				// UpdateUserMessageActivity.
				if (userInfo!=null&&userInfo.getLogin_type()==4) {
					//拿自己的账号登录需要跳转编辑界面 
					startActivity(new Intent(getActivity(),UserDetailMessage.class).putExtra("SNSNUMB", userInfo.getSnsNumb()));
				}else {
					startActivity(new Intent(getActivity(),UpdateUserMessageActivity.class));		
				}
				break;
			case R.id.tv_cache:
				if (userInfo!=null&&userInfo.getLogin_type()==4) {
					//拿自己的账号登录需要跳转编辑界面 
					startActivity(new Intent(getActivity(),UserDetailMessage.class).putExtra("SNSNUMB", userInfo.getSnsNumb()));
				}else {
					startActivity(new Intent(getActivity(),UpdateUserMessageActivity.class));		
				}
				break;
			case R.id.rl_apply_recommend:
				startActivity(new Intent(getActivity(),ApplyRecommendActivity.class));
				break;
			case R.id.tv_apply_recommend:
				startActivity(new Intent(getActivity(),ApplyRecommendActivity.class));
				break;
			}
		} catch (Exception e) {
		}
	}
	public void showAvatarDialog() {
		// The dialog is rebuilt on each call and kept in the dialog field so the option listeners
		// can dismiss it.
		dialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen);
		LinearLayout root = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_take_photo, null);
		TextView paizhao = (TextView) root.findViewById(R.id.click_paizhao);
		TextView xiangce = (TextView) root.findViewById(R.id.click_xiangce);
		TextView quxiao = (TextView) root.findViewById(R.id.click_quxiao);
		// Each option dismisses the dialog before acting, which also fires the dismiss listener
		// and restores the window brightness.
		paizhao.setOnClickListener(new View.OnClickListener() {//照相click
					public void onClick(View v) {
						if (dialog != null) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
						cameraClick();
					}
				});
		xiangce.setOnClickListener(new View.OnClickListener() {//相册click
					public void onClick(View v) {
						if (dialog != null) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
						photoClick();
					}
				});
		quxiao.setOnClickListener(new View.OnClickListener() {//取消click
					public void onClick(View v) {
						if (dialog != null) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					}
				});

		// Runs whichever way the dialog closes, including a back press, so the dim set below is
		// undone.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				// 恢复本来的亮度
				backgroundAlpha(1f);
			}
		});
		dialog.setContentView(root);
		dialog.show();
		// Dims the activity window to 130/255, about 0.51, after the dialog is shown.
		backgroundAlpha(130f / 255);
		Window win = dialog.getWindow();
		// Zero decor padding, full width, wrap-content height and bottom gravity make the dialog a
		// sheet along the bottom edge.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		win.setGravity(Gravity.BOTTOM);
	}
	/**
	 * Sets the alpha of the activity window, where 1 is fully opaque.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);
	}
	private void initViewData(UserInfo userInfo) {
		if (userInfo!=null) {
			// Each field is set only when non-empty, so earlier text or images stay in place
			// otherwise.
			if (!StringUtil.isEmpty(userInfo.getPath())) {
				ImageLoader.getInstance().displayImage(userInfo.getPath(), avatar);
			}
			if (!StringUtil.isEmpty(userInfo.getUserName())) {
				name.setText(userInfo.getUserName());
			}
			if (!StringUtil.isEmpty(userInfo.getCity())) {
				location.setText(userInfo.getCity());
			}
			if (!StringUtil.isEmpty(userInfo.getGender())) {
				sex.setVisibility(View.VISIBLE);
				// A gender matching neither value hides the icon; an empty gender leaves its
				// visibility unchanged.
				if (userInfo.getGender().equals("男")) {
					sex.setImageResource(R.drawable.male);
				}else if (userInfo.getGender().equals("女")) {
					sex.setImageResource(R.drawable.famale);
				}else {
					sex.setVisibility(View.GONE);
				}
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored here, but super is still called for every
		// result.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 3:
				// 启动裁剪工具
				if (StringUtil.isEmpty(data.getData()+"")) {
				} else {
					// The gallery URI goes straight to the crop screen.
					startPhotoZoom(data.getData());
				}
				break;
			case 4:
				// The camera wrote its image to 1.jpg at the external storage root, so the same
				// path is rebuilt here instead of reading the result intent.
				if (FileUtils.isSdCard()
						&& FileUtils.isSpaceEnoughForUsing(getActivity())) {
					File file = new File(
							Environment.getExternalStorageDirectory()
									.getAbsolutePath(),"1.jpg");
					if (file != null) {
						startPhotoZoom(Uri.fromFile(file));
					}
				} else {
					Utils.showToast(getActivity(), "内存卡不可用或者存储空间不足");
				}
				break;
			case 5:
				// 设置图片
				if (data != null) {
					// The cropped bitmap arrives in the extras because the crop request sets
					// return-data.
					uploadImage(data);
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startPhotoZoom(Uri uri) {
		// Asks for a square crop scaled to 320 by 320 and returned inline as a bitmap under
		// "data"; the result comes back as request 5.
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
	private void uploadImage(Intent data) {
		Bundle bundle = data.getExtras();
		// Saving and upload need a mounted card with enough space; otherwise a toast is shown and
		// nothing is saved.
		if (FileUtils.isSdCard()
				&& FileUtils.isSpaceEnoughForUsing(getActivity())) {
			if (bundle != null) {
				Bitmap bmp = (Bitmap) bundle.get("data");
				// A timestamped name keeps each cropped avatar in its own file at the external
				// storage root.
				String path = System.currentTimeMillis()+".jpg";
				File file = new File(
						Environment.getExternalStorageDirectory()
								.getAbsolutePath(), path);
				ImageUtil.saveImage(bmp, file + "");
				//获取上传Token
				FileUploadQiniuUtil.getInstance(getActivity()).getUploadToken(file+"",this);
				// The preview is shown at once, before the upload result is known.
				avatar.setImageBitmap(BitmapUtils.getImage(bmp));
			}
		} else {
			Utils.showToast(getActivity(),
					"内存卡不可用或者存储空间不足");
		}
	}
	@Override
	public void longUpload(String filePath, final String url, boolean isSuccess) {
		// isSuccess reports whether the upload succeeded, and url is its result. Only the avatar field
		// is sent; the other profile fields go as empty strings. The local row is updated only
		// after the server accepts it.
		if(isSuccess){
			DianBoHttpRequest.getInstance().updateMyMessage(getActivity(),
					Utils.getMySnsNumb(), "", "", "", "",url,new DianBoHttpHandler<BaseBean>(getActivity()) {
						@Override
						public void onGetDataSuccess(BaseBean data) {
							// Called with no conditions, LitePal's updateAll writes the new path
							// to every stored UserInfo row.
							if (userInfo!=null) {
								userInfo.setPath(url);
								userInfo.updateAll();
							}
						}
					});
		}else {
			Utils.showToast(getActivity(), "上传头像失败，请重试");
		}
	}

	@Override
	public void cameraClick() {
		Intent camera = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtra(
				MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(
						Environment.getExternalStorageDirectory()
								.getAbsolutePath(),"1.jpg")));		
		startActivityForResult(camera, 4);
	}

	@Override
	public void photoClick() {
		// 原始方法
		try {
			Intent i = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, 3);
		} catch (Exception e) {
			try {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 3);
			} catch (Exception e1) {
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registrations in setListener so the subjects stop calling this fragment once
		// it is destroyed.
		UserMessageManageSubject.getInstance().unregisterDataSubject(this);
		SwitchUserManageSubject.getInstance().unregisterDataSubject(this);
	}
	@Override
	public void updateMessage(UserInfo userInfo) {
		// Keeps the pushed UserInfo so later taps and uploads use it, then redraws with it.
		this.userInfo=userInfo;
		initViewData(userInfo);
	}
	public void switchUser() {
		// Rereads the first stored row; if none exists userInfo becomes null while the views keep
		// their previous contents.
		getUserData();
	}
}
