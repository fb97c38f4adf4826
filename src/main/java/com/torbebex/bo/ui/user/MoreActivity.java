/*
 * Builds the user settings screen, where each row and the label inside it lead to the same action
 * through one onClick switch. The actions open the password, feedback, about and agreement
 * screens, clear caches, check for a new version, or log out. The version check is a chain:
 * checkUpdate asks the server, saves the forced-update flag under "data", shows updateApp's dialog
 * and stores the download path in path. Confirming that dialog posts a message to handler, which
 * starts an UpdateManager download with that path. Logout reads the stored UserInfo to pick a
 * server call by login type, then wipes local login state and returns to MainActivity.
 */
package com.torbebex.bo.ui.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbebex.bo.R;
import com.torbebex.bo.bean.BaseBean;
import com.torbebex.bo.bean.UserInfo;
import com.torbebex.bo.bean.VersionBean;
import com.torbebex.bo.http.DianBoHttpHandler;
import com.torbebex.bo.http.DianBoHttpRequest;
import com.torbebex.bo.ui.BaseActivity;
import com.torbebex.bo.ui.MainActivity;
import com.torbebex.bo.ui.listener.OKListenter;
import com.torbebex.bo.ui.observer.SwitchUserManageSubject;
import com.torbebex.bo.ui.observer.UserMessageManageSubject;
import com.torbebex.bo.util.ClearCacheUtils;
import com.torbebex.bo.util.FileCache;
import com.torbebex.bo.util.KillApp;
import com.torbebex.bo.util.LoadingDialog;
import com.torbebex.bo.util.PopupWindowUtil;
import com.torbebex.bo.util.UpdateManager;
import com.torbebex.bo.util.Utils;
import com.torbebex.bo.util.WeakRefHandler;
import com.torbebex.bo.util.cache.SharePrefrenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.litepal.crud.DataSupport;

/********************************************************************************
 * @Description: 更多
 ********************************************************************************/
public class MoreActivity extends BaseActivity implements View.OnClickListener,
        UpdateManager.UploadFailListener {

    /**
     * Each label gets the same click handling as the row around it, so a tap on either starts the
     * same action.
     */
    private TextView tv_us, tv_more, tv_deal, tv_exit, tv_clear, tv_update_password;
    private RelativeLayout rl_check_version, rl_exit, rl_update_password,
            rl_clear, rl_more, rl_us, rl_deal;
    /**
     * Shared by clearCache and updateApp: each call replaces it, and the cancel listeners dismiss
     * whichever dialog is current.
     */
    private Dialog dialog;
    /**
     * Folder emptied by clearCaches; its parent, the field below, is what gets measured to decide
     * whether anything needs clearing.
     */
    String filePath = Environment.getExternalStorageDirectory() + "/Android/data/com.torbebex.bo/cache";
    File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.torbebex.bo/");
    /**
     * Download path from the latest version check. It is set in checkUpdate's success callback and
     * read by the handler when the user confirms the update.
     */
    private String path;

    /**
     * Inflated with a null parent, so layout params on the XML root are not applied.
     */
    @Override
    @SuppressLint("InflateParams")
    protected View getCenterView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        return inflater.inflate(R.layout.activity_more, null);
    }

    /**
     * setListener dereferences every field assigned here, so this lookup must have run before it.
     */
    @Override
    protected void findViews() {
        tv_us = (TextView) findViewById(R.id.tv_us);
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_deal = (TextView) findViewById(R.id.tv_deal);
        tv_exit = (TextView) findViewById(R.id.tv_exit);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        tv_update_password = (TextView) findViewById(R.id.tv_update_password);
        rl_update_password = (RelativeLayout) findViewById(R.id.rl_update_password);
        rl_clear = (RelativeLayout) findViewById(R.id.rl_clear);
        rl_more = (RelativeLayout) findViewById(R.id.rl_more);
        rl_us = (RelativeLayout) findViewById(R.id.rl_us);
        rl_deal = (RelativeLayout) findViewById(R.id.rl_deal);
        rl_check_version = (RelativeLayout) findViewById(R.id.rl_check_version);
        rl_exit = (RelativeLayout) findViewById(R.id.rl_exit);
    }

    @Override
    protected void setListener() {
        tv_us.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        tv_deal.setOnClickListener(this);
        tv_exit.setOnClickListener(this);
        tv_update_password.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        // The version label has no field; its id is looked up only to attach the listener.
        findViewById(R.id.tv_check_version).setOnClickListener(this);
        rl_update_password.setOnClickListener(this);
        rl_clear.setOnClickListener(this);
        rl_more.setOnClickListener(this);
        rl_us.setOnClickListener(this);
        rl_deal.setOnClickListener(this);
        rl_check_version.setOnClickListener(this);
        rl_exit.setOnClickListener(this);
    }

    /**
     * The password row is hidden for any stored user whose login type is not 4; with no stored
     * user the row stays visible.
     */
    @Override
    protected void initData() {
        changeCenterContent("更多");
        UserInfo userInfo = DataSupport.findFirst(UserInfo.class);
        if (userInfo != null) {
            if (userInfo.getLogin_type() != 4) {
                rl_update_password.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every action has two ids, the row's and the label's, mapped to the same call. Any exception
     * thrown by an action is caught and dropped here.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.rl_update_password:
                    startActivity(new Intent(this,
                            UpdatePasswordActivity.class));
                    break;
                case R.id.tv_update_password:
                    startActivity(new Intent(this,
                            UpdatePasswordActivity.class));
                    break;
                case R.id.rl_clear:
                    clearCaches();
                    break;
                case R.id.tv_clear:
                    clearCaches();
                    break;
                case R.id.rl_more:
                    startActivity(new Intent(this, FeedbackActivity.class));
                    break;
                case R.id.tv_more:
                    startActivity(new Intent(this, FeedbackActivity.class));
                    break;
                case R.id.rl_us:
                    startActivity(new Intent(this, AboutUsActivity.class));
                    break;
                case R.id.tv_us:
                    startActivity(new Intent(this, AboutUsActivity.class));
                    break;
                case R.id.rl_deal:
                    startActivity(new Intent(this, AgreementActivity.class)
                            .putExtra("type", 2));
                    break;
                case R.id.tv_deal:
                    startActivity(new Intent(this, AgreementActivity.class)
                            .putExtra("type", 2));
                    break;
                case R.id.rl_check_version:
                    checkUpdate();
                    break;
                case R.id.tv_check_version:
                    checkUpdate();
                    break;

                // Logout first asks for confirmation in a popup anchored to the tapped view; only
                // okClick runs exitLogin, and cancelClick does nothing.
                case R.id.rl_exit:
                    // 选择退出
                    PopupWindowUtil.getInstance().initCancelOkView(this, v,
                            new OKListenter() {

                                @Override
                                public void okClick() {
                                    exitLogin();

                                }

                                @Override
                                public void cancelClick() {

                                }
                            }, "是否退出");

                    break;
                case R.id.tv_exit:
                    // 选择退出
                    PopupWindowUtil.getInstance().initCancelOkView(this, v,
                            new OKListenter() {

                                @Override
                                public void okClick() {
                                    exitLogin();

                                }

                                @Override
                                public void cancelClick() {

                                }
                            }, "是否退出");

                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * The folder size is formatted as a string and compared with "0.0Byte". Only that exact string
     * gives the nothing-to-clear toast; any other size clears the external cache folder, the
     * internal cache, files, FileCache and both image loader caches, all in the click handler.
     */
    private void clearCaches() {
        try {
            if (ClearCacheUtils.getCacheSize(file).equals("0.0Byte")) {
                Utils.showToast(MoreActivity.this, "无缓存可清理");
            } else {
                ClearCacheUtils.deleteFolderFile(filePath, true);
                ClearCacheUtils.cleanInternalCache(MoreActivity.this);
                ClearCacheUtils.cleanFiles(MoreActivity.this);
                FileCache fileCache = new FileCache(MoreActivity.this);
                fileCache.clearAll();
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiscCache();
                Utils.showToast(MoreActivity.this, "清理缓存完毕");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Login types 1 to 3 call deleteMessage and type 4 calls quit; any other type, or no stored
     * user, skips the server call. The request is sent without waiting for its reply, and the
     * local wipe below runs either way.
     */
    private void exitLogin() {
        try {
            // Must be read before the deleteAll further down, because the login type picks which
            // server call to make.
            UserInfo userInfo = DataSupport.findFirst(UserInfo.class);
            if (userInfo != null) {
                switch (userInfo.getLogin_type()) {
                    // 已登录状态,三方注销或者删除用户信息
                    case 1:
                    case 2:
                    case 3:
                        deleteMessage();
                        break;
                    case 4:
                        quit();
                        break;
                }
            }
            // 更改用户登录状态
            ImageLoader.getInstance().clearMemoryCache();
            // The login flag is cleared and the user rows deleted before observers are told about
            // the switch, so by then local state already shows no user.
            SharePrefrenceUtil.getInstance(MoreActivity.this).saveBoolean("islogin", false);
            // The server request was already issued, with its arguments evaluated when
            // deleteMessage or quit ran.
            DataSupport.deleteAll(UserInfo.class);
            SwitchUserManageSubject.getInstance().switchUser();
            UserMessageManageSubject.getInstance().clearDataObservers();
                // CLEAR_TOP with NEW_TASK removes whatever sits above an existing MainActivity in
                // its task, and the extra "position" is set to 0.
                startActivity(new Intent(MoreActivity.this,
                        MainActivity.class).putExtra("position", 0).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
        } catch (Exception e) {
        }
    }

    /**
     * Builds a confirm dialog from the update layout, with the subtitle and divider hidden.
     * Confirm calls ClearCacheUtils.clearCache and opens the system app details screen for
     * "package:" plus the returned string.
     */
    private void clearCache() {
        dialog = new Dialog(MoreActivity.this, R.style.Dialog_Fullscreen);
        LayoutInflater inflater = LayoutInflater.from(this);
        // 引入窗口配置文件
        View view = inflater.inflate(R.layout.popubwindow_update, null);
        TextView tvtitle = (TextView) view.findViewById(R.id.title);
        TextView tv = (TextView) view.findViewById(R.id.tv_title);
        view.findViewById(R.id.line).setVisibility(View.GONE);
        Button btnOK = (Button) view.findViewById(R.id.btnOK);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        // INVISIBLE keeps the subtitle's space in the layout, unlike GONE used for the divider.
        tv.setVisibility(View.INVISIBLE);
        tvtitle.setText("确定要清理！");
        tvtitle.setTextSize(20f);
        btnOK.setText("确定");
        btnCancel.setText("取消");

        // 确定按钮
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    String info = ClearCacheUtils.clearCache(MoreActivity.this);
                    Uri packuri = Uri.parse("package:" + info);
                    startActivity(new Intent(
                            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            packuri));
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
        // 取消按钮
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // dialog消失时，窗口恢复原样
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                backgroundAlpha(1f);
            }

        });
        dialog.setContentView(view);
        dialog.show();
        // With outside touches ignored, the buttons are the way to close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        // Dims this activity's window to 130/255, about 0.51, while the dialog is shown.
        backgroundAlpha(130f / 255);
        Window win = dialog.getWindow();
        // Zero decor padding plus a MATCH_PARENT width makes the dialog span the full screen
        // width; it is centred vertically.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        win.setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * 确定窗口透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of this activity's own window, not the dialog's: 1f is fully opaque
        // and 130f/255 is about half transparent. The edited attributes are applied through
        // setAttributes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Same FileCache and image loader clearing as the end of clearCaches, but in an AsyncTask. The
     * loading dialog is shown in onPreExecute and dismissed in onPostExecute, both on the main
     * thread.
     */
    private void clearCahceTask() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        // 清理图片缓存地址数据是否需要异步
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                loadingDialog.loading();
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Runs on the background thread, so the disk deletion does not block the UI.
                FileCache fileCache = new FileCache(MoreActivity.this);
                fileCache.clearAll();
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiscCache();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                loadingDialog.dismissDialog();
                Utils.showToast(MoreActivity.this, "清理缓存完毕");
            }

        }.execute();
    }

    /**
     * Sends the logout request for the current user number. The success callback is empty, and
     * exitLogin does not wait for it.
     */
    private void quit() {
        DianBoHttpRequest.getInstance().quit(this, Utils.getMySnsNumb(),
                new DianBoHttpHandler<BaseBean>(this) {

                    @Override
                    public void onGetDataSuccess(BaseBean data) {

                    }
                });
    }

    /**
     * When compelupdate is true, cancel finishes this activity and calls KillApp, so the user can
     * only update or leave. When it is false, cancel just dismisses. In both cases confirm posts
     * an empty Message to handler.
     */
    private void updateApp(boolean compelupdate, String version) {
        dialog = new Dialog(MoreActivity.this, R.style.Dialog_Fullscreen);
        LayoutInflater inflater = LayoutInflater.from(this);
        // 引入窗口配置文件
        View view = inflater.inflate(R.layout.popubwindow_update, null);
        TextView tvtitle = (TextView) view.findViewById(R.id.title);
        view.findViewById(R.id.line).setVisibility(View.GONE);
        tvtitle.setText("最新版本：" + version);
        Button btnOK = (Button) view.findViewById(R.id.btnOK);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);

        if (!compelupdate) {
            // 确定按钮
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The message carries nothing; handler reads the path field when it runs.
                    handler.sendMessage(new Message());

                }
            });
            // 取消按钮
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                }
            });
        } else {
            // 确定按钮
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    handler.sendMessage(new Message());
                }
            });
            // 取消按钮
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                    KillApp.killapp(MoreActivity.this);
                }
            });
        }
        // dialog消失时，窗口恢复原样
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                backgroundAlpha(1f);
            }
        });

        // Reads the "data" flag that checkUpdate saved just before building this dialog. Unset, it
        // defaults to true.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                // Returning true consumes Back and Home while a forced update is pending, so the
                // dialog stays open; returning false lets the keys through.
                if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && SharePrefrenceUtil.getInstance(MoreActivity.this).getBoolean("data", true)) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        dialog.setContentView(view);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        backgroundAlpha(130f / 255);
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        win.setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Sends the installed version to the server. On success it saves the forced flag, shows the
     * update dialog and stores the download path; on a data error the server's message is shown as
     * a toast.
     */
    private void checkUpdate() {
        DianBoHttpRequest.getInstance().updateApps(this,
                Utils.getVersion(this), new DianBoHttpHandler<VersionBean>(this,
                        false) {

                    @Override
                    public void onGetDataSuccess(VersionBean data) {
                        // Saved before updateApp runs, because that dialog's key listener reads
                        // this flag.
                        SharePrefrenceUtil.getInstance(MoreActivity.this).saveBoolean("data",
                                data.getCompelupdate());
                        updateApp(data.getCompelupdate(),
                                data.getServerversion());
                        // Set after the dialog is shown, but on the same thread before any click
                        // can be handled, so handler always sees it.
                        path = data.getPath();

                    }

                    @Override
                    public void onNetTimeDataFalse(String msg) {
                        super.onNetTimeDataFalse(msg);
                        Utils.showToast(MoreActivity.this, msg);

                    }
                });
    }

    /**
     * Used for login types 1 to 3; the callbacks only call the base behaviour and do not change
     * the screen.
     */
    private void deleteMessage() {
        DianBoHttpRequest.getInstance().deleteMessage(this,
                Utils.getMySnsNumb(), new DianBoHttpHandler<BaseBean>(this) {

                    @Override
                    public void onGetDataSuccess(BaseBean data) {

                    }

                    @Override
                    public void onNetTimeDataFalse(String msg) {
                        super.onNetTimeDataFalse(msg);

                    }

                });
    }

    /**
     * Each posted message creates a new UpdateManager with the current path, registers this
     * activity as its failure listener and shows the download dialog. Repeated confirm taps each
     * create a new manager.
     */
    private WeakRefHandler handler = new WeakRefHandler(this) {
        private UpdateManager manager;

        @Override
        public void handleMessage(Message msg) {
            manager = new UpdateManager(MoreActivity.this, path);
            // 设置监听器
            manager.setFailListener(MoreActivity.this);
            // 开始更新
            manager.showDownloadDialog();
        }

    };

    /**
     * Failures reported by UpdateManager through this callback have no effect on this screen.
     */
    @Override
    public void onFail() {

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
