/*
 * Shows the current user's comments from the server in a pull-to-refresh list and lets the user
 * delete the ones they select. getComment fills the adapter; it runs on start, on each pull
 * refresh, and after a successful delete. The right title button switches edit mode on and off
 * through isDelete and the adapter's delete flag. The second title button confirms, then sends the
 * selected ids. showView and the no-data branch switch between the list and the nodata label, and
 * clear the title buttons when there is nothing to edit.
 */
package com.torbebex.bo.ui.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torbebex.bo.R;
import com.torbebex.bo.bean.BaseBean;
import com.torbebex.bo.bean.CommentBean;
import com.torbebex.bo.bean.CommentListBean;
import com.torbebex.bo.bean.FilmBean;
import com.torbebex.bo.http.DianBoHttpHandler;
import com.torbebex.bo.http.DianBoHttpRequest;
import com.torbebex.bo.ui.BaseActivity;
import com.torbebex.bo.ui.adapter.MyCommentAdapter;
import com.torbebex.bo.ui.listener.OKListenter;
import com.torbebex.bo.ui.video.VideoDetailActivity;
import com.torbebex.bo.ui.widget.refreshview.PullToRefreshListView;
import com.torbebex.bo.ui.widget.refreshview.RefreshableListView;
import com.torbebex.bo.util.PopupWindowUtil;
import com.torbebex.bo.util.StringUtil;
import com.torbebex.bo.util.Utils;

import java.util.Iterator;
import java.util.Map;

/********************************************************************************
 * @Description: 我的评论
 ********************************************************************************/
public class MyCommentActivity extends BaseActivity {
    /**
     * Only one of the list and the nodata label is visible at a time.
     */
    PullToRefreshListView listview;
    TextView nodata;
    MyCommentAdapter adapter;
    /**
     * True while in edit mode. It is toggled by rightClick and reset after a successful delete.
     */
    boolean isDelete;

    /**
     * The adapter is attached here, before initData's first getComment fills it.
     */
    @Override
    public void findViews() {
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        nodata = (TextView) findViewById(R.id.nodata);
        adapter = new MyCommentAdapter(this);
        listview.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        changeCenterContent("我的评论");
        getComment();
    }

    @Override
    @SuppressLint("InflateParams")
    protected View getCenterView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        return inflater.inflate(R.layout.activity_my_comment, null);
    }

    @Override
    protected void setListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                try {
                    // The item comes from the adapter that position refers to. Only its muveId is
                    // copied into a new FilmBean, which is passed as the "film" extra.
                    CommentBean bean = (CommentBean) parent.getAdapter().getItem(
                            position);
                    if (bean != null) {
                        FilmBean filmBean = new FilmBean();
                        filmBean.setMuveId(bean.getMuveId());
                        startActivity(new Intent(MyCommentActivity.this,
                                VideoDetailActivity.class).putExtra("film",
                                filmBean));
                    }

                } catch (Exception e) {
                }
            }
        });
        // On pull refresh only updateUI does work, reloading the comments; the start and
        // background hooks are empty.
        listview.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {

            @Override
            public void onUpdateStart() {
            }

            @Override
            public void updateUI() {
                getComment();
            }

            @Override
            public void updateBackground() {
            }
        });
    }

    /**
     * A non-empty result replaces the adapter data and shows the edit button. A null or empty
     * result shows nodata and clears both title buttons, even if comments were shown before. Any
     * failure goes to showView(false).
     */
    private void getComment() {
        DianBoHttpRequest.getInstance().listAllMyMoveReview(this,
                Utils.getMySnsNumb(),
                new DianBoHttpHandler<CommentListBean>(MyCommentActivity.this, false) {

                    @Override
                    public void onGetDataSuccess(CommentListBean data) {
                        // Both a null bean and a null or empty myPinglun lead to the no-data view.
                        if (data != null && data.myPinglun != null
                                && data.myPinglun.size() > 0) {
                            showView(true);
                            adapter.setDataList(data.myPinglun);
                            adapter.notifyDataSetChanged();
                            changeRightText("编辑");
                        } else {
                            // 显示无数据
                            nodata.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                            changeRightText("");
                            changeRightSecondText("");
                        }
                    }

                    @Override
                    public void onNetTimeDataFalse(String msg) {
                        super.onNetTimeDataFalse(msg);
                        showView(false);
                    }

                    @Override
                    public void onNetTimeFailure() {
                        super.onNetTimeFailure();
                        showView(false);
                    }

                    @Override
                    public void onNetTimeOut() {
                        super.onNetTimeOut();
                        showView(false);
                    }
                });
    }

    /**
     * With isData false, the view changes only when the adapter holds no rows. For example, after
     * a failed refresh with 5 comments already loaded, the list stays visible; with 0 loaded,
     * nodata is shown and the edit button is cleared.
     */
    private void showView(boolean isData) {
        if (isData) {
            nodata.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        } else {
            if (adapter != null && adapter.getCount() == 0) {
                nodata.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                changeRightText("");
            }
        }
    }

    /**
     * The first tap enters edit mode, relabelling this button as cancel and showing the delete
     * button. The next tap leaves edit mode and hides the delete button.
     */
    @Override
    protected void rightClick() {
        super.rightClick();
        if (!isDelete) {
            isDelete = true;
            changeRightText("取消");
            changeRightSecondText("删除");
            adapter.setDelete(true);
        } else {
            isDelete = false;
            adapter.setDelete(false);
            changeRightText("编辑");
            changeRightSecondText("");
        }

    }

    /**
     * Needs at least one entry in the adapter's delete list; otherwise a toast asks the user to
     * pick something. The confirmation popup is anchored to the second title button.
     */
    @Override
    protected void rightSecondClick() {
        super.rightSecondClick();
        if (adapter != null && adapter.getDeleteList() != null
                && adapter.getDeleteList().size() > 0) {
            PopupWindowUtil.getInstance().initCancelOkView(this, right_second,
                    new OKListenter() {

                        @Override
                        public void okClick() {
                            deleteComment();
                        }

                        @Override
                        public void cancelClick() {
                        }
                    }, "是否删除");

        } else {
            Utils.showToast(this, "请选择要删除的内容");
        }
    }

    /**
     * The delete list maps comment ids to selection values. For example,
     * {"12":"1","15":"","20":"1"} gives ids "12,20" (the order follows the map's iteration). If
     * every value is empty, ids stays empty and no request is sent.
     */
    private void deleteComment() {
        if (adapter != null && adapter.getDeleteList() != null
                && adapter.getDeleteList().size() > 0) {
            Iterator<Map.Entry<String, String>> iter = adapter.getDeleteList()
                    .entrySet().iterator();
            StringBuilder ids = new StringBuilder();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                String val = entry.getValue();
                // Keys with an empty value are skipped. A separator goes before every key but the
                // first one taken.
                if (!StringUtil.isEmpty(val)) {
                    if (ids.length() > 0) {
                        ids.append(",");
                    }
                    ids.append(key);
                }
            }
            if (!StringUtil.isEmpty(ids.toString())) {
                DianBoHttpRequest.getInstance().deleteReview(this,
                        ids.toString(),
                        new DianBoHttpHandler<BaseBean>(this, false) {

                            @Override
                            public void onGetDataSuccess(BaseBean data) {
                                // Clears the selection and leaves edit mode before reloading;
                                // getComment then sets the right button back to edit, or clears it
                                // if no comments are left.
                                adapter.getDeleteList().clear();
                                isDelete = false;
                                adapter.setDelete(false);
                                changeRightSecondText("");
                                getComment();
                            }

                            @Override
                            public void onNetTimeDataFalse(String msg) {
                                super.onNetTimeDataFalse(msg);
                                Utils.showToast(MyCommentActivity.this, msg);
                            }
                        });
            }
        } else {
            // Without selected entries there is nothing to send.
            return;
        }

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
