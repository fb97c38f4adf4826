/*
 * Drives a video detail page: it plays one film through the BVideoView player, overlays timed
 * danmaku fetched from the server, and shows the film's details, comments, favourite state,
 * sharing and download. Startup work is posted as messages to mhandler on the main thread, which
 * issues the HTTP requests and starts playback from the downloaded file when it exists or from the
 * online URL otherwise. Player callbacks move mPlayerStatus between idle, preparing and prepared
 * and drive a self-rescheduling progress tick that updates the seek bar, time label and danmaku.
 * Rotation is requested by switchFullScreen or the key handler and laid out in
 * onConfigurationChanged. The page also records open and close times and reports the visit when it
 * is destroyed.
 */
package com.torbebex.bo.ui.video;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.cyberplayer.core.BVideoView.OnCompletionListener;
import com.baidu.cyberplayer.core.BVideoView.OnErrorListener;
import com.baidu.cyberplayer.core.BVideoView.OnInfoListener;
import com.baidu.cyberplayer.core.BVideoView.OnPlayingBufferCacheListener;
import com.baidu.cyberplayer.core.BVideoView.OnPreparedListener;
import com.baidu.cyberplayer.core.BVideoView.OnSeekCompleteListener;
import com.torbebex.bo.DianboApplication;
import com.torbebex.bo.R;
import com.torbebex.bo.bean.BaseBean;
import com.torbebex.bo.bean.CommentBean;
import com.torbebex.bo.bean.CommentListBean;
import com.torbebex.bo.bean.DanmuBean;
import com.torbebex.bo.bean.DanmuListResult;
import com.torbebex.bo.bean.FilmBean;
import com.torbebex.bo.bean.FilmDetailResultBean;
import com.torbebex.bo.bean.RollBanner;
import com.torbebex.bo.http.DianBoHttpHandler;
import com.torbebex.bo.http.DianBoHttpRequest;
import com.torbebex.bo.ui.BaseActivity;
import com.torbebex.bo.ui.adapter.CommentAdapter;
import com.torbebex.bo.ui.adapter.ExpressionAdapter;
import com.torbebex.bo.ui.adapter.ExpressionPagerAdapter;
import com.torbebex.bo.ui.listener.SelectVideoListener;
import com.torbebex.bo.ui.listener.ShareListener;
import com.torbebex.bo.ui.widget.DanmakuItem;
import com.torbebex.bo.ui.widget.DanmakuView;
import com.torbebex.bo.ui.widget.IDanmakuItem;
import com.torbebex.bo.util.Base64Utils;
import com.torbebex.bo.util.FileUtils;
import com.torbebex.bo.util.LoadingDialog;
import com.torbebex.bo.util.NetworkUtils;
import com.torbebex.bo.util.PopupWindowUtil;
import com.torbebex.bo.util.SmileUtils;
import com.torbebex.bo.util.StringUtil;
import com.torbebex.bo.util.Utils;
import com.torbebex.bo.util.UtilsPhone;
import com.torbebex.bo.util.WeakRefHandler;
import com.torbebex.bo.util.cache.SharePrefrenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频详情页
 */
@SuppressLint("NewApi")
public class VideoDetailActivity extends BaseActivity 
			implements OnClickListener,ShareListener,OnTouchListener,
							OnPreparedListener,OnCompletionListener,OnErrorListener,OnInfoListener,
							OnPlayingBufferCacheListener,SelectVideoListener,OnSeekCompleteListener,TextWatcher,
							OnLayoutChangeListener{
	/**点击间隔*/
	public static final int MIN_CLICK_DELAY_TIME = 500;
	ImageView ivfilm,ivEmoj,ivcollection,image_full_screen;
	TextView tvtitle,tvfilmTime,tvfilmTime_1,tvPlayCount,tvfilmName,tvDay,tvDetails,tv_collect_count,tv_share_count,
	                 mCurrPostion,nodata,tv_comment_count;
	RelativeLayout layout_comment_input,layout_title_video,layout_top,layout_send,RL_danmu;
	LinearLayout layout_content_video,layout_edit,layout_videodownload;
	ImageView play_btn;
	ListView listview_comment;
	CommentAdapter commentAdapter;
	//弹幕和评论
	EditText et_danmuContent,etComment;
	Button bt_danmuContent;
	
	/**
	 * Film shown by the page. It comes from the intent extra and is later replaced by the detail
	 * response, so every request made after that uses the server's copy of the bean.
	 */
	FilmBean filmBean;
	List<CommentBean> listComment;
	/**
	 * Whether the current user has favourited the film. It is set from the detail response and
	 * after each successful collect or uncollect, and clickCollectView reads it to choose which
	 * request to send.
	 */
	boolean isCollect;
	/**
	 * Play count after the local increment in addCountPlay; it is handed back to the caller as the
	 * "str" extra with result code 10 when the page closes.
	 */
	private int praiseCount;
	/**
	 * Stream URL for online playback; switchClear swaps it between the normal and high quality
	 * addresses.
	 */
	String videoUrl;
	String videodownloadUrl;
	/**
	 * Path of the downloaded copy. The uri is what the player opens for local playback, file is
	 * tested for existence before each start, and newFile is the directory that holds it.
	 */
	private Uri uri;
	private File file;
	private File newFile;
	private InputMethodManager manager;
	private String moveId;
	private RollBanner rollBanner;
	
	//下载
	private FileInputStream fis;
	private ProgressDialog pd;
	private int voideSize;
	
	//弹幕
	private DanmakuView mDanmakuView;
	/**
	 * Danmaku items for the current second. It is rebuilt on each playing tick and appended to by
	 * addDanmu; showDanmuView(true) only reveals the overlay while this list holds items.
	 */
	List<IDanmakuItem> list;
	private IDanmakuItem item;
	ImageView barrage_btn;
	ImageView write_btn;
	/**
	 * The user's danmaku toggle; updateControlBar and each render in showDanmuView(List) apply it
	 * again, so it survives the overlay being rebuilt.
	 */
	boolean isShowDanmu = true;
	/**
	 * Whether the title bar and controls count as shown; the tap handler toggles from this value
	 * and MINI_LAYOUT_STAT only hides when it is true.
	 */
	boolean isShowBar = true;
	/**
	 * Player position from the last progress tick. The time label formats it as seconds, and the
	 * danmaku filter keys on the same formatted value.
	 */
	private int currPosition;
	/**
	 * True while a danmaku input row is open; isOperate reports it so that hiding the control bar
	 * is skipped while the user is typing.
	 */
	boolean isSendDanmu;
	private String strTemp;
	long lasttime = 0;
	Timer mTimer = new Timer();
	LinearLayout layout_danmu;
	Button sendDanmu;
	EditText content;
	ImageView clear;
	/**
	 * Quality currently selected by switchClear; false means the normal stream, which is what
	 * initData starts with.
	 */
	boolean isVideoHigh;
	View fl;
	Button send;
	boolean isShare;
	Button chatting_biaoqing_btn_normal,chatting_biaoqing_btn_enable;
	View more,send_comment_view;
	 /**
	  * Registers the page as the listener for clicks, touches, text changes, seek-bar moves and
	  * every player callback it implements. The activity itself is the TextWatcher for three input
	  * fields, so onTextChanged restyles all three send buttons from whichever field changed. It
	  * reads views found by findViews, so findViews must have run before it.
	  */
	 private void wireListeners(){
	        findViewById(R.id.layout_collect).setOnClickListener(this);
	        findViewById(R.id.layout_share).setOnClickListener(this);
	        findViewById(R.id.back_btn).setOnClickListener(this);
	        layout_top.setOnTouchListener(this);
	        play_btn.setOnClickListener(this);
	        barrage_btn.setOnClickListener(this);
	        write_btn.setOnClickListener(this);
	        etComment.addTextChangedListener(this);
	        et_danmuContent.addTextChangedListener(this);
	        content.addTextChangedListener(this);
	        send.setOnClickListener(this);
	        chatting_biaoqing_btn_normal.setOnClickListener(this);
	        chatting_biaoqing_btn_enable.setOnClickListener(this);
	        sendDanmu.setOnClickListener(this);
	        ivEmoj.setOnClickListener(this);
	        image_full_screen.setOnClickListener(this);
	        clear.setOnClickListener(this);
	        mProgress.setOnSeekBarChangeListener(progressSeekListener);
	        video_view.setOnCompletionListener(this);
			video_view.setOnPlayingBufferCacheListener(this);
			video_view.setOnSeekCompleteListener(this);
			video_view.setOnInfoListener(this);
	    	video_view.setOnPreparedListener(this);
	        video_view.setOnErrorListener(this);
	        bt_danmuContent.setOnClickListener(this);
	        layout_videodownload.setOnClickListener(this);
	        // On release, forces the keyboard up for the portrait danmaku field and hides
	        // layout_edit; onLayoutChange shows layout_edit again once the keyboard closes.
	        // Returning false lets the EditText still handle the touch and place the cursor.
	        et_danmuContent.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					if(arg1.getAction() == MotionEvent.ACTION_UP){
						manager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				                InputMethodManager.HIDE_NOT_ALWAYS);
						layout_edit.setVisibility(View.GONE);
					}
					return false;
				}
			});
	        // Tapping the comment field closes the emoji panel if it is open, swaps the two emoji
	        // toggle buttons back and hides the danmaku row while the keyboard is up; returning
	        // false keeps normal text-field handling.
	        etComment.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					if(arg1.getAction() == MotionEvent.ACTION_UP){
						manager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				                InputMethodManager.HIDE_NOT_ALWAYS);
						if(more.getVisibility() == View.VISIBLE){
							more.setVisibility(View.GONE);
							RL_danmu.setVisibility(View.GONE);
							chatting_biaoqing_btn_normal.setVisibility(View.VISIBLE);
							chatting_biaoqing_btn_enable.setVisibility(View.INVISIBLE);
						}
						RL_danmu.setVisibility(View.GONE);
					}
					return false;
				}
			});
	        etComment.setOnClickListener(this);
	        // Layout changes of fl are how the keyboard closing is detected; see onLayoutChange.
	        fl.addOnLayoutChangeListener(this);
	       }
	
	private ViewPager expressionViewpager;//表情布局的viewpager
	private List<View> views;//表情页的数据
	private List<String> reslist;//表情列表
	private GridView gv;
	
	/** * 初始化表情 */ 
	private View getGridChildView(int i) {
	    // Builds one emoji page. Page 1 takes names at indices 0 to 19, that is ee_1 to ee_20, and
	    // page 2 takes the rest, ee_21 to ee_35 for the 35 names made in findViews; any other page
	    // number gets only the delete item. Every page ends with the delete_expression entry. The
	    // field gv is overwritten on each call, so after findViews it holds the second page's
	    // grid.
	    View view = View.inflate(this, R.layout.expression_gridview, null);
	    gv = (GridView) view.findViewById(R.id.gridview);
	    List<String> list = new ArrayList<String>();
	    if (i == 1) {
	        list.addAll(reslist.subList(0, 20));
	    } else if (i == 2) {
	        list.addAll(reslist.subList(20, reslist.size()));
	    }
	    list.add("delete_expression");
	    final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this,
	            1, list);
	    gv.setAdapter(expressionAdapter);
	    gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            // The clicked name is looked up as a public static field of SmileUtils by
	            // reflection, and that field's string value is turned into smiley text and
	            // appended to the comment field. Any failure, such as a name with no matching
	            // field, is swallowed and appends nothing.
	            String filename = expressionAdapter.getItem(position);
	                try {
	                    if (filename != "delete_expression") { // 不是删除键，显示表情
	                        // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
	                        Class<?> clz = Class
	                                .forName("com.torbebex.bo.util.SmileUtils");
	                        Field field = clz.getField(filename);
	                        etComment.append(SmileUtils.getSmiledText(
									VideoDetailActivity.this, (String) field.get(null)));
	                    } 
	                } catch (Exception e) {
	                }
	            
	        }
	    });
	    return view;
	}
	
	/** * 填充表情数据 */
	private List<String> getExpressionRes(int getSum) {
		// Generates the names ee_1 to ee_getSum in order; getSum 35 gives 35 names, and 0 or less
		// gives an empty list.
		List<String> reslist = new ArrayList<String>();
		for (int x = 1; x <= getSum; x++) {
			String filename = "ee_" + x;
			reslist.add(filename);
		}
		return reslist;
	}
	
	
	@Override
	protected View getCenterView() {
		// Sets a translucent pixel format on the window before returning the inflated layout, and
		// creates the progress dialog held by the page.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		pd = new ProgressDialog(this);
		return LayoutInflater.from(this).inflate(R.layout.activity_video_detail, null);
	}

	BVideoView video_view;
	SeekBar mProgress=null;
	
	@Override
	@SuppressLint("NewApi")
	protected void findViews() {
		//播放
		ivfilm = (ImageView) findViewById(R.id.ivfilm);
		play_btn = (ImageView) findViewById(R.id.play_btn);
		ivEmoj = (ImageView) findViewById(R.id.ivEmoj);
		ivcollection = (ImageView) findViewById(R.id.ivcollection);
		image_full_screen = (ImageView) findViewById(R.id.image_full_screen);
		tvtitle = (TextView) findViewById(R.id.tvtitle);
		tvfilmTime = (TextView) findViewById(R.id.tvfilmTime);
		tvfilmTime_1 = (TextView) findViewById(R.id.tvfilmTime_1);
		tvPlayCount = (TextView) findViewById(R.id.tvPlayCount);
		tvfilmName = (TextView) findViewById(R.id.tvfilmName);
		tvDay = (TextView) findViewById(R.id.tvDay);
		tvDetails = (TextView) findViewById(R.id.tvDetails);
		tv_collect_count = (TextView) findViewById(R.id.tv_collect_count);
		tv_share_count = (TextView) findViewById(R.id.tv_share_count);
		mCurrPostion = (TextView) findViewById(R.id.time_current);
		nodata = (TextView) findViewById(R.id.nodata);
		layout_comment_input = (RelativeLayout) findViewById(R.id.layout_comment_input);
		layout_title_video = (RelativeLayout) findViewById(R.id.layout_title_video);
		ll_click = (LinearLayout) findViewById(R.id.ll_click);
		layout_danmu = (LinearLayout) findViewById(R.id.layout_danmu);
		layout_top = (RelativeLayout) findViewById(R.id.layout_top);
		layout_send = (RelativeLayout) findViewById(R.id.layout_send);
		listview_comment = (ListView) findViewById(R.id.listview_comment);
		barrage_btn = (ImageView) findViewById(R.id.barrage_btn);
		write_btn = (ImageView) findViewById(R.id.write_btn);
		clear = (ImageView) findViewById(R.id.clear);
		// The comment list is not focusable, so it does not take focus away from the input fields
		// placed with it.
		listview_comment.setFocusable(false);
		commentAdapter = new CommentAdapter(this);
		listview_comment.setAdapter(commentAdapter);
		video_view = (BVideoView) findViewById(R.id.video_view);
		video_view.setDecodeMode(1);
		mDanmakuView = (DanmakuView) findViewById(R.id.sv_danmaku);
		send = (Button) findViewById(R.id.send);
		//表情
		chatting_biaoqing_btn_normal = (Button) findViewById(R.id.chatting_biaoqing_btn_normal);
		chatting_biaoqing_btn_enable = (Button) findViewById(R.id.chatting_biaoqing_btn_enable);
		more = findViewById(R.id.more);
		expressionViewpager = (ViewPager) findViewById(R.id.vPager);
		sendDanmu = (Button) findViewById(R.id.sendDanmu);
		bt_danmuContent = (Button) findViewById(R.id.bt_danmuContent);
		etComment = (EditText) findViewById(R.id.etComment);
		mProgress = (SeekBar) findViewById(R.id.media_progress);
		
		//发送弹幕
		content = (EditText) findViewById(R.id.content);
		et_danmuContent = (EditText) findViewById(R.id.et_danmuContent);
		
		//评论
		tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
		
		layout_content_video = (LinearLayout) findViewById(R.id.layout_content_video);
		
		layout_edit = (LinearLayout) findViewById(R.id.layout_edit);
		fl = findViewById(R.id.fl);
		//弹幕
		RL_danmu = (RelativeLayout) findViewById(R.id.RL_danmu);
		
		//下载
		layout_videodownload = (LinearLayout) findViewById(R.id.layout_videodownload);
		
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		//表情分两页
		reslist = getExpressionRes(35);
		 views = new ArrayList<View>();
	     View gv1 = getGridChildView(1);
	     View gv2 = getGridChildView(2);
	     views.add(gv1);
	     views.add(gv2);
	     expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
	     
	     video_view.setBackgroundColor(Color.parseColor("#000000"));
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void setListener() {
		wireListeners();
	}

	private String openPageTime;
	private String openTime;
	private String clooseTime;
	@Override
	@SuppressLint({"SimpleDateFormat", "SdCardPath"}) 
	protected void initData() {
		hideTitle();
		
		// A layout change larger than one fifth of the screen height is treated as the keyboard
		// opening or closing; with a 1920 px screen, keyHeight is 384.
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		keyHeight = screenHeight / 5;
		//获取打开页面时间
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		// Local device time at page open, the fallback used by userLook when the network time
		// could not be fetched. java.sql.Date is used here, but SimpleDateFormat formats its full
		// millisecond value, so the time of day is kept.
		openPageTime = dateFormat.format(date);
		
		// Asks handler to fetch the network time on its own thread and store it as the open time.
		new Thread(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(MIN_opentime);
			}
		}).start();
		
		// The intent must carry the film under "film"; its id builds the share URL, both video
		// URLs and the local file path.
		filmBean = (FilmBean) getIntent().getSerializableExtra("film");
		shareUrl = "http://www.media-portal.example:8088/filmDataSys/android/video.html?movieId=" + filmBean.getMuveId();
		videoUrl = Utils.getQiniuNormalVideoUrl(filmBean.getMuveId());
		videodownloadUrl = Utils.getQiniuNormalVideodownloadUrl(filmBean.getMuveId());
		// Downloaded copies live at VideoDownload/<movie id>.mp4 under external storage;
		// downloadVideo writes into this directory and every playback start checks the same file.
		newFile = new File(Environment.getExternalStorageDirectory(), "VideoDownload/");
		uri = Uri.parse(newFile + "/" + filmBean.getMuveId() + ".mp4");
		file = new File(newFile + "/" + filmBean.getMuveId() + ".mp4");
		// Each thread only posts a message, so the requests themselves run on the main thread
		// through mhandler; the four messages arrive in whatever order the threads post them.
		if (filmBean != null) {
			//查询影片详情和评论
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					mhandler.sendEmptyMessage(REQUEST_FILM_DETAIL);
				}
			}).start();
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					mhandler.sendEmptyMessage(REQUEST_COMMENT_LIST);
				}
			}).start();
			
			//播放量+1
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Counts one play on the server.
					mhandler.sendEmptyMessage(REQUEST_FILM_PLAY);
				}
			}).start();
			
			//开始播放
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Opening the stream throws when the file is missing. The catch repeats the
					// same existence check, so either way exactly one start message is posted:
					// REQUEST_INIT_LOCAL or REQUEST_INIT.
					try {
						fis = new FileInputStream(file);
						voideSize = fis.available();
						fis.close();
						if (file.exists()) {
							mhandler.sendEmptyMessage(REQUEST_INIT_LOCAL);
						} else {
							mhandler.sendEmptyMessage(REQUEST_INIT);
						}
					} catch (Exception e) {
						if (file.exists()) {
							mhandler.sendEmptyMessage(REQUEST_INIT_LOCAL);
						} else {
							mhandler.sendEmptyMessage(REQUEST_INIT);
						}
					}
					
				}
			}).start();
		}
		
	}
	
	/**
	 * 控制条隐藏
	 */
	private void dismissControlBar() {
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(lasttime == 0){
					mhandler.sendEmptyMessage(VideoDetailActivity.MINI_LAYOUT_STAT);
					lasttime = System.currentTimeMillis();
				}else {
					long current = System.currentTimeMillis();
					if(current - lasttime == 6000){
						mhandler.sendEmptyMessage(VideoDetailActivity.MINI_LAYOUT_STAT);
						lasttime = System.currentTimeMillis();
					}
				}
			}
		}, 6000, 6000);
	}
	
	

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onPause() {
		// Pauses rather than stops, so mPlayerStatus stays non-idle and the play button later
		// resumes from the same point instead of starting a new play.
		super.onPause();
		if (video_view != null) {
			video_view.pause();
		}
		play_btn.setImageResource(R.drawable.play);
		fl.addOnLayoutChangeListener(this);
	}

	/**
	 * Copies each non-empty film field into its view and leaves the view's current text when the
	 * field is empty. The play-count view shows the praise count field, which addCountPlay also
	 * increments, and the favourite icon follows isCollect as set by the detail response.
	 */
	private void initFilmViewData(FilmBean filmBean) {
		if (!TextUtils.isEmpty(filmBean.getMuveName())) {
			tvtitle.setText(filmBean.getMuveName());
		}
		if (!TextUtils.isEmpty(filmBean.getLongTime())) {
			tvfilmTime.setText(filmBean.getLongTime());
			tvfilmTime_1.setText(filmBean.getLongTime());
		}
		if (!TextUtils.isEmpty(filmBean.getPraiseCount())) {
			tvPlayCount.setText(filmBean.getPraiseCount());
		}
		if (!TextUtils.isEmpty(filmBean.getMuveName())) {
			tvfilmName.setText(filmBean.getMuveName());
		}
		if (!TextUtils.isEmpty(filmBean.getDateTime())) {
			// Keeps only the text before the first space of the date-time value; a value with no
			// space is shown whole.
			String[] result=new String(filmBean.getDateTime()).split(" "); 
			tvDay.setText(result[0]);
		}
		if (!TextUtils.isEmpty(filmBean.getDetails())) {
			tvDetails.setText(filmBean.getDetails());
			tvDetails.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(filmBean.getCollectCount())) {
			tv_collect_count.setText(filmBean.getCollectCount());
		}
		if (!TextUtils.isEmpty(filmBean.getMuveShare())) {
			tv_share_count.setText(filmBean.getMuveShare());
		}
		if (isCollect) {
			ivcollection.setImageResource(R.drawable.detaile_collectioned);
		} else {
			ivcollection.setImageResource(R.drawable.detaile_collection);
		}
		ivfilm.setVisibility(View.VISIBLE);
		// Shows the film's image in ivfilm, loaded from the bean's path.
		ImageLoader.getInstance().displayImage(filmBean.getPath(), ivfilm);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				backPage();
				break;
			case R.id.sendDanmu:
				sendDanmu();
				break;
			case R.id.write_btn:
				showSendDanmu();
				break;
			case R.id.barrage_btn:
				// Flips the user's danmaku preference and applies it at once, including the toggle
				// icon.
				isShowDanmu = !isShowDanmu;
				showDanmuView(isShowDanmu);
				break;
			case R.id.clear:
				switchClear();
				break;
			case R.id.play_btn:
				playVideo();
				break;
			case R.id.image_full_screen:
				switchFullScreen();
				break;
			case R.id.bt_danmuContent: //视频页面下直接发送弹幕
				sendDanmuVideo();
				break;
			case R.id.layout_collect:
				clickCollectView();
				break;
			case R.id.layout_share:
				// The share button toggles the share popup; isShare records whether it has just
				// been opened.
				if (PopupWindowUtil.getInstance().isShowPopuWindow()) {
					isShare = false;
					PopupWindowUtil.getInstance().dismissPopuWindow();
				} else {
					isShare = true;
					PopupWindowUtil.getInstance().initShareView(this, layout_center, this);
				}
				break;
			case R.id.layout_videodownload: //点击下载视频
				downloadVideo();
				break;
			case R.id.ivEmoj:
				hideSoftInput();
				break;
			case R.id.etComment:
				if (more.getVisibility() == View.VISIBLE) {
					RL_danmu.setVisibility(View.GONE);
					more.setVisibility(View.GONE);
					chatting_biaoqing_btn_normal.setVisibility(View.VISIBLE);
					chatting_biaoqing_btn_enable.setVisibility(View.INVISIBLE);
				}
				
				break;
			case R.id.chatting_biaoqing_btn_normal:
				// Opening the emoji panel hides the keyboard and the danmaku row and swaps which
				// toggle button is visible; if the panel is already open nothing changes.
				if (more.getVisibility() != View.VISIBLE) {
					more.setVisibility(View.VISIBLE);
					chatting_biaoqing_btn_normal.setVisibility(View.INVISIBLE);
					chatting_biaoqing_btn_enable.setVisibility(View.VISIBLE);
					hideKeyboard();
					RL_danmu.setVisibility(View.GONE);
				}
				
				break;
			case R.id.chatting_biaoqing_btn_enable:
				// The second toggle closes the panel and brings the danmaku row back; if the panel
				// is already closed it only hides the row.
				if (more.getVisibility() == View.VISIBLE) {
					more.setVisibility(View.GONE);
					chatting_biaoqing_btn_normal.setVisibility(View.VISIBLE);
					chatting_biaoqing_btn_enable.setVisibility(View.INVISIBLE);
					RL_danmu.setVisibility(View.VISIBLE);
				} else {
					RL_danmu.setVisibility(View.GONE);
				}
				
				break;
			case R.id.send:
				sendComment();
				break;
			default:
				break;
		}
	}

	private void downloadVideo() {
		// Checks, in order, the network, an existing file, the SD card and free space, stopping
		// with a toast at the first failure. A file that exists at the target path, finished or
		// still being written, counts as downloaded, and later starts will play it as local. The
		// directory is created on demand before FileUtils.downloadJAR is given the movie id, the
		// directory and the download URL.
		if (!NetworkUtils.hasNetWork(this)) {
			Utils.showToast(this, "网络异常");
			return;
		}
		//判断本地是否存在该影片
		if (file.exists()) {
			Utils.showToast(this, "已下载或者下载中");
			return;
		}
		// 检查SD卡是否可用
		if (!FileUtils.isSdCard()) {
			Utils.showToast(this, "内存卡不可用");
			return;
		}
		// 检查存储空间是否充足
		if (!FileUtils.isSpaceEnoughForUsing(this)) {
			Utils.showToast(this, "存储空间不足");
			return;
		}
		
		if (!newFile.exists()) {
			newFile.mkdirs();
		}
		Utils.showToast(this, "开始下载,请稍后");
		FileUtils.downloadJAR(filmBean.getMuveId(), newFile + "", videodownloadUrl, this);
		
	}

	/**
	 * 视频页面下发送弹幕处理
	 */
	private void sendDanmuVideo() {
		//非登陆状态下发送弹幕跳到登陆页面
		boolean isLogin = SharePrefrenceUtil.getInstance(this).getBoolean("islogin", false);
		// Posting needs a logged-in user, read from the "islogin" preference; otherwise the login
		// flow is shown through the share API, which is created on first use.
		if (isLogin) {
			insertDanmuVideo();
		} else {
			if (mShareAPI == null) {
				mShareAPI = UMShareAPI.get(this);
			}
			Utils.showLogin(this, mShareAPI, true);
		}
	}

	/**
	 * 视频下发送弹幕
	 */
	private void insertDanmuVideo() {
			// Sends the portrait danmaku field. The time stamp is the current text of the time
			// label, in HH:MM:SS form, which is what showDanmuView matches against later. The text
			// is Base64 encoded before the empty check and the upload.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        Date date = new Date(System.currentTimeMillis());
			if (filmBean != null) {
				String times = mCurrPostion.getText().toString();
				final String contentDanmu = et_danmuContent.getText().toString();
				final String strContent = Base64Utils.strToBase64(contentDanmu);
				if (!StringUtil.isEmpty(strContent)) {
					DianBoHttpRequest.getInstance().insertDanmu(this, filmBean.getMuveId(), times, strContent, 
							Utils.getMySnsNumb(), dateFormat.format(date), new DianBoHttpHandler<BaseBean>(this, true) {

						@Override
						public void onGetDataSuccess(BaseBean data) {
							// On success the field is cleared, the input row closed, the control
							// bar shown, and the new item added straight to the overlay rather
							// than waiting for the next fetch.
							hideSoftInput();
							isSendDanmu = false;
							et_danmuContent.setText("");
							layout_send.setVisibility(View.GONE);
							mDanmakuView.setVisibility(View.VISIBLE);
							updateControlBar(true);
							addDanmu(strContent);
						}

						@Override
						public void onNetTimeDataFalse(String msg) {
							super.onNetTimeDataFalse(msg);
							Utils.showToast(VideoDetailActivity.this, msg);
						}
						
					});
				} else {
					Utils.showToast(this, "请输入内容");
				}
			}
			
	}
	
	/**
	 * 显示或隐藏弹幕
	 * @param danmuShow
	 */
	private void showDanmuView(boolean danmuShow) {
		// Showing needs at least one item in list; hiding always applies. Either way the toggle
		// icon is updated to offer the opposite action.
		if (danmuShow) {
			barrage_btn.setImageResource(R.drawable.danmu_close);
			if (list != null && list.size() > 0) {
				mDanmakuView.show();
				mDanmakuView.setVisibility(View.VISIBLE);
			}
		} else {
			barrage_btn.setImageResource(R.drawable.danmu_open);
			mDanmakuView.hide();
			mDanmakuView.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击播放按钮事件处理
	 */
	private void playVideo() {
		// When the player has been started and has not ended, the button toggles pause and resume.
		// When it is idle, as before the first start or after completion or an error, it counts a
		// new play and posts a start message with the same local-or-online choice used by
		// initData.
		try {
			if (video_view != null) {
				if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
					if (!video_view.isPlaying()) {
						video_view.resume();
						play_btn.setImageResource(R.drawable.suspend);
					} else {
						video_view.pause();
						play_btn.setImageResource(R.drawable.play);
					}
				} else {
					addCountPlay();
					try {
						fis = new FileInputStream(file);
						voideSize = fis.available();
						fis.close();
						System.out.println(voideSize);
						if (file.exists()) {
							mhandler.sendEmptyMessage(REQUEST_INIT_LOCAL);
						} else {
							mhandler.sendEmptyMessage(REQUEST_INIT);
						}
					} catch (Exception e) {
						if (file.exists()) {
							mhandler.sendEmptyMessage(REQUEST_INIT_LOCAL);
						} else {
							mhandler.sendEmptyMessage(REQUEST_INIT);
						}
					}
				}
			}
		} catch (Exception e) {
				
		}
	}

	/**
	 * 发送弹幕判断
	 */
	private void sendDanmu() {
		//非登陆状态下发送弹幕跳到登陆页面
		boolean isLogin = SharePrefrenceUtil.getInstance(this).getBoolean("islogin", false);
		// Fullscreen send button; same login rule as sendDanmuVideo, but insertDanmu reads the
		// fullscreen input field.
		if (isLogin) {
			insertDanmu();
		} else {
			if (mShareAPI == null) {
				mShareAPI = UMShareAPI.get(this);
			}
			Utils.showLogin(this, mShareAPI, true);
		}
	}

	/**
	 * 发送评论判断
	 */
	private void sendComment() {
		//非登陆状态下发送评论跳到登陆页面
				boolean isLogin = SharePrefrenceUtil.getInstance(this).getBoolean("islogin", false);
				// The comment is Base64 encoded and must be non-empty after encoding; otherwise a
				// prompt is shown instead of a request.
				if (isLogin) {
					String strCotent = etComment.getText().toString();
					String content = Base64Utils.strToBase64(strCotent);
					if (!StringUtil.isEmpty(content)) {
						if (filmBean != null) {
							//发布评论
							insertReview(content, filmBean.getMuveId());
						}
					} else {
						Utils.showToast(this, "请输入内容");
					}
				} else {
					if (mShareAPI == null) {
						mShareAPI = UMShareAPI.get(this);
					}
					Utils.showLogin(this, mShareAPI, true);
				}
	}

	/**
	 * 点击评论按钮处理
	 */
	private void showCommentView() {
		// Hides and then shows the comment input, so after the call it is visible.
		resetTextMenuView();
		layout_comment_input.setVisibility(View.VISIBLE);
	}

	/**
	 * 切换弹幕发送栏的显示
	 */
	private void showSendDanmu() {
		// Opening the danmaku input hides the overlay and the danmaku row so typed text is not
		// covered, and marks the page as operating so the bar is not hidden; closing restores both
		// and clears lasttime.
		if (layout_send.getVisibility() != View.VISIBLE) {
			isSendDanmu = true;
			layout_send.setVisibility(View.VISIBLE);
			RL_danmu.setVisibility(View.GONE);
			showDanmuView(false);
		} else {
			isSendDanmu = false;
			RL_danmu.setVisibility(View.VISIBLE);
			layout_send.setVisibility(View.GONE);
			showDanmuView(true);
			lasttime = 0;
		}
	}

	/**
	 * 视图重置
	 */
	private void resetTextMenuView() {
		layout_comment_input.setVisibility(View.GONE);
	}
	

	/**
	 * 发布评论
	 * @param content
	 * @param muveId
	 */
	private void insertReview(final String content, final String muveId) {
		// On success the field is cleared and the whole comment list is reloaded, so the new
		// comment appears in the server's order with the server's count.
		DianBoHttpRequest.getInstance().insertReview(this, Utils.getMySnsNumb(), muveId, content, 
				new DianBoHttpHandler<BaseBean>(this, true) {

					@Override
					public void onGetDataSuccess(BaseBean data) {
						hideSoftInput();
						etComment.setText("");
						getlistAllMoveReview(filmBean.getMuveId());
					}

					@Override
					public void onNetTimeDataFalse(String msg) {
						super.onNetTimeDataFalse(msg);
						Utils.showToast(VideoDetailActivity.this, msg);
					}
			
		});
	}


	/**
	 * 点击收藏按钮事件处理
	 */
	private void clickCollectView() {
		//非登陆状态下收藏跳到登陆页面
		boolean isLogin = SharePrefrenceUtil.getInstance(this).getBoolean("islogin", false);
		// Chooses delete or insert from isCollect; the flag and icon only change when the request
		// succeeds.
		if (isLogin) {
			if (filmBean != null) {
				if (isCollect) {
					//已经收藏，点击取消收藏
					deleteCollect(Utils.getMySnsNumb(), filmBean.getMuveId());
				} else {
					//未收藏，点击收藏
					insertCollect(Utils.getMySnsNumb(), filmBean.getMuveId());
				}
			}
		} else {
			if (mShareAPI == null) {
				mShareAPI = UMShareAPI.get(this);
			}
			Utils.showLogin(this, mShareAPI, true);
		}
	}

	/**
	 * 影片评论表
	 * @param muveId
	 */
	private void getlistAllMoveReview(String muveId) {
		// A non-empty response replaces the adapter data and the count label. An empty or missing
		// list only shows the no-data label and leaves any list and count already shown.
		DianBoHttpRequest.getInstance().getlistAllMoveReview(this, muveId,new DianBoHttpHandler<CommentListBean>(this) {

			@Override
			public void onGetDataSuccess(CommentListBean data) {
				if (data != null && data.movePinglun != null && data.movePinglun.size() > 0) {
					nodata.setVisibility(View.GONE);
					listComment = data.movePinglun;
					commentAdapter.setDataList(listComment);
					commentAdapter.notifyDataSetChanged();
					showCommentCount();
				} else {
					nodata.setVisibility(View.VISIBLE);
				}
			}
			
		});
	}
	
	/**
	 * 显示评论数量
	 */
	protected void showCommentCount() {
		// The label reads "评论：  " followed by the size, so 12 comments give "评论：  12"; a null or
		// empty list hides it.
		if (listComment != null && listComment.size() > 0) {
			tv_comment_count.setText("评论：  " + listComment.size());
			tv_comment_count.setVisibility(View.VISIBLE);
		} else {
			tv_comment_count.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 查询影片详情
	 * @param muveId
	 */
	private void queryAllMoveDetailsById(String muveId) {
		// The detail response sets the favourite state from checkCollect and replaces filmBean, so
		// later requests and the filled views use the server's copy.
		DianBoHttpRequest.getInstance().queryAllMoveDetailsById(this, muveId, Utils.getMySnsNumb(), new DianBoHttpHandler<FilmDetailResultBean>(this) {

			@Override
			public void onGetDataSuccess(FilmDetailResultBean data) {
				if (data != null && data.moveDetail != null) {
					if (data.checkCollect) {
						isCollect = true;
					} else {
						isCollect = false;
					}
					filmBean = data.moveDetail;
				}
				// This message fills the views even when the detail is missing, using whichever bean
				// is current.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						mhandler.sendEmptyMessage(SHOW_FILM_DETAIL);
					}
				}).start();
			}
			
		});
	}
	
	/**
	 * 收藏影片
	 * @param snsNumb
	 * @param muveId
	 */
	private void insertCollect(String snsNumb, String muveId) {
		// The timestamp is the device's local time as yyyy-MM-dd HH:mm:ss. On success the icon
		// switches to favourited and the count label takes the server value when one is returned;
		// errors only show a toast.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
		DianBoHttpRequest.getInstance().insertCollect(this, snsNumb, muveId, dateFormat.format(date), new DianBoHttpHandler<FilmBean>(this, true) {

			@Override
			public void onGetDataSuccess(FilmBean data) {
				isCollect = true;
				ivcollection.setImageResource(R.drawable.detaile_collectioned);
				if (data != null && !StringUtil.isEmpty(data.getCollectCount())) {
					tv_collect_count.setText(data.getCollectCount() + "");
				}
			}
			
			@Override
			public void onNetTimeDataFalse(String msg) {
				super.onNetTimeDataFalse(msg);
				Utils.showToast(VideoDetailActivity.this, msg);
			}
		});
	}

	/**
	 * 取消收藏
	 * @param snsNumb
	 * @param muveId
	 */
	private void deleteCollect(String snsNumb, String muveId) {
		// On success the icon switches back to not favourited and the count label takes the server
		// value when one is returned; errors only show a toast.
		DianBoHttpRequest.getInstance().deleteCollect(this, snsNumb, muveId, new DianBoHttpHandler<FilmBean>(this, true) {
			
			@Override
			public void onGetDataSuccess(FilmBean data) {
				isCollect = false;
				ivcollection.setImageResource(R.drawable.detaile_collection);
				if (data != null && !StringUtil.isEmpty(data.getCollectCount())) {
					tv_collect_count.setText(data.getCollectCount() + "");
				}
			}
			
			@Override
			public void onNetTimeDataFalse(String msg) {
				super.onNetTimeDataFalse(msg);
				Utils.showToast(VideoDetailActivity.this, msg);
			}
		});
	}

	/**
	 * 返回键处理事件
	 */
	@Override
	public void onBackPressed() {
		// Back first closes the emoji panel; otherwise the task is sent to the background and the
		// activity is not finished.
		if (more.getVisibility() == View.VISIBLE) {
			more.setVisibility(View.GONE);
			chatting_biaoqing_btn_normal.setVisibility(View.VISIBLE);
			chatting_biaoqing_btn_enable.setVisibility(View.INVISIBLE);
		} else {
			moveTaskToBack(true);
		}
	}
	
	/**
	 * 返回首页处理
	 */
	private void backPage() {
		// In fullscreen the back button only rotates to portrait; otherwise the page finishes with
		// result code 10 and the play count under "str".
		hideSoftInput();
		isSendDanmu = false;
		if (fullscreen) {
			switchFullScreen();
		} else {
			Intent intent = new Intent();
			intent.putExtra("str", praiseCount + "");//传递出去的值
			setResult(10, intent);
			finish();
		}
	}
	
	/** 分享 */
    private UMShareAPI mShareAPI = null;
    private boolean backAlreadyPressed = false;
    /**
     * Page link for the film, built in initData from the movie id and used as the shared video,
     * and as the target URL for QQ and QZone.
     */
    String shareUrl;
    /**
     * Platform label of the last share attempt; it is set after the share call and read by
     * umShareListener on success for the share report.
     */
    String shareName;
    
    @Override
	public void weixinShareClick() {
		if (filmBean != null) {
			// Shares the film as a video with the app logo as thumbnail, the film name as title
			// and its details as text.
			UMVideo video = new UMVideo(shareUrl);
			video.setThumb(new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.logo1)));
			video.setTitle(filmBean.getMuveName());
	        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
	        .setCallback(umShareListener)
	        .withText(filmBean.getDetails())
	        .withTitle(filmBean.getMuveName())
	        .withMedia(video)
	        .share();
		}
		shareName = "微信";
	}
	
	@Override
	public void sinaweiboShareClick() {
		 if (filmBean != null) {
			 // Any exception while building or starting the Weibo share is ignored, and shareName
			 // is still set.
			 try {
				 UMVideo video = new UMVideo(shareUrl);
			        video.setThumb(new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.logo1)));
			        new ShareAction(this)
					.setPlatform(SHARE_MEDIA.SINA)
					.setCallback(umShareListener)
					.withMedia(video)
					.withText(filmBean.getMuveName())
		            .share();
			 } catch (Exception e) {
				 
			 }
		}
		 shareName = "新浪微博";
	}

	@Override
	public void qqShareClick() {
		if (filmBean != null) {
			UMVideo video = new UMVideo(shareUrl);
			video.setThumb(new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.logo1)));
	        new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
	        .setCallback(umShareListener)
	        .withText(filmBean.getDetails())
	        .withMedia(video)
	        .withTitle(filmBean.getMuveName())
		    .withTargetUrl(shareUrl)
		    .share();
		}
		shareName = "QQ";
	}

	@Override
	public void weixinCircleShareClick() {
		if (filmBean != null) {
			UMVideo video = new UMVideo(shareUrl);
			video.setThumb(new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.logo1)));
			video.setTitle(filmBean.getMuveName());
	        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
	        .setCallback(umShareListener)
	        .withTitle(filmBean.getMuveName())
	        .withText(filmBean.getDetails())
	        .withMedia(video)
	        .share();
		}
		shareName = "微信朋友圈";
	}
	
	@Override
	public void qqSpacehareClick() {
		if (filmBean != null) {
			UMVideo video = new UMVideo(shareUrl);
			video.setThumb(new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.logo1)));
	        new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE)
			.setCallback(umShareListener)
			.withText(filmBean.getDetails())
			.withMedia(video)
			.withTitle(filmBean.getMuveName())
		    .withTargetUrl(shareUrl)
		    .share();
		}
		shareName = "QQ空间";
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the page to portrait on entry; landscape is reached later only through an
        // orientation request from switchFullScreen.
        if (!Utils.isScreenOriatationPortrait(this)) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
	
	private UMShareListener umShareListener = new UMShareListener() {
	        @Override
	        public void onResult(SHARE_MEDIA platform) {
	            // Every outcome clears the operating flags; only success reports the share to the
	            // server with the platform name.
	            resetOperate();
	            Toast.makeText(VideoDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
	            shareMovie(shareName);
	        }

	        @Override
	        public void onError(SHARE_MEDIA platform, Throwable t) {
	        	resetOperate();
	            Toast.makeText(VideoDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
	        }
	 
	        @Override
	        public void onCancel(SHARE_MEDIA platform) {
	        	resetOperate();
	            Toast.makeText(VideoDetailActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
	        }

	};  

	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // Forwards results to the share SDK so login and share flows that return through an
	        // activity result can finish.
	        UMShareAPI.get(this).onActivityResult(requestCode , resultCode, data);
	    }
	    
	private int getMediaVolume() {
		return audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	private void setMediaVolume(int absVolume) {
		audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, absVolume, 
			AudioManager.FLAG_PLAY_SOUND);
	}
	
	private boolean addMediaVolume(int curVolume) {
		
		int absVolume = curVolume + stepVolume;
		if (absVolume >= maxVolume) {
			absVolume = maxVolume;
		}
		
		setMediaVolume(absVolume);
		return true;
	}
	
	private boolean cutMediaVolume(int curVolume) {
		
		int absVolume = curVolume - stepVolume;
		if (absVolume <= 0) {
			absVolume = 0;
		}
		
		setMediaVolume(absVolume);
		return true;
	}
	
	private int maxVolume, stepVolume;
	private AudioManager audioMgr;
	
	
	/**
	 * 将秒数转化成 时:分:秒 格式
	 * @param textView  显示时间的控件
	 * @param second  具体的秒数
	 */
	private void updateTextViewWithTimeFormat(TextView textView, int second) {
		// Splits a count of seconds into hours, minutes and seconds: 3725 gives 1, 2 and 5 and the
		// label "01:02:05", while 75 gives "00:01:15". Hours of 100 or more print with three or
		// more digits. The result is also kept in strTemp.
		int hh = second / 3600;
		int mm = second % 3600 / 60;
		int ss = second % 60;

		strTemp = null;
		if (0 != hh) {
			strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
		} else {
			strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
		}
		textView.setText(strTemp);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tears down in order: danmaku cleared, keyboard hidden, player stopped and marked idle,
		// then queued mhandler messages and the timer are cancelled before the close time is
		// requested.
		mDanmakuView.clear();
		hideSoftInput();
		desotryVideoView();
		// The progress loop reschedules itself, so it and the other messages end with the page.
		mhandler.removeCallbacksAndMessages(null);
		mTimer.cancel();
		try {
			// Posts the close-time request to handler, which starts closeTimeRunnable on its own thread to
			// report the visit.
			handler.sendEmptyMessage(MIN_clooseTime);
			handler.removeCallbacks(openTimeRunnable);
			handler.removeCallbacks(closeTimeRunnable);
		}catch (Exception e) {
			
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
    
	private void userLook(final String clooseTime) {
		try {
			// Uses the network open and close times when both were fetched. Otherwise it falls
			// back to the local page-open time and the local time now, as happens when
			// closeTimeRunnable passes null. Either way the report carries the movie id and the
			// device id and is sent from the thread that called it; any exception is swallowed.
			if (!StringUtil.isEmpty(openTime) && !StringUtil.isEmpty(clooseTime)) {
				DianBoHttpRequest.getInstance().userLook(this, filmBean.getMuveId(), openTime, clooseTime, UtilsPhone.phoneDeviceId(this),
						 new DianBoHttpHandler<BaseBean>(this, true) {
							
							@Override
							public void onGetDataSuccess(BaseBean data) {
							}

							@Override
							public void onNetTimeDataFalse(String msg) {
								super.onNetTimeDataFalse(msg);
							}
					
				});
			} else {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = new Date(System.currentTimeMillis());
				String closeTime = dateFormat.format(date);
				DianBoHttpRequest.getInstance().userLook(this, filmBean.getMuveId(), openPageTime, closeTime, UtilsPhone.phoneDeviceId(this), 
						new DianBoHttpHandler<BaseBean>(this, true) {
					
					@Override
					public void onGetDataSuccess(BaseBean data) {
					}

					@Override
					public void onNetTimeDataFalse(String msg) {
						super.onNetTimeDataFalse(msg);
					}
			
		});
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onInfo(int what, int extra) {
		// While buffering, the progress tick is stopped and a loading dialog, created on first
		// use, is shown; when buffering ends the tick restarts and the dialog is dismissed.
		switch (what) {
		case 701:
			// 开始缓冲，显示缓冲界面 
			mhandler.removeMessages(PROGRESS_CHANGED);
			if (loadDialog == null) {
				loadDialog = new LoadingDialog(this);
			}
			 loadDialog.loadingSoft();
			break;
		case 702:
			// 缓冲结束，隐藏缓冲界面 
			mhandler.sendEmptyMessage(PROGRESS_CHANGED);
			loadDialog.dismissDialog();
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public void onPlayingBufferCache(int percent) {
		// Passes the reported buffer percent straight to the player's cache size setting.
		video_view.setCacheBufferSize(percent);
	}

	@Override
	public boolean onError(int what, int extra) {
		// Wakes a start message that may be waiting for the player to go idle, then marks it idle
		// and stops the progress tick.
		synchronized (SYNC_Playing) {
			SYNC_Playing.notify();
		}
		mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
		mhandler.removeMessages(PROGRESS_CHANGED);
		return false;
	}

	@Override
	public void onCompletion() {
		// Same wake-up and idle marking as onError; VIDEO_COMPLETION then hides the player view
		// and shows the controls so the play button can start a new play.
		synchronized (SYNC_Playing) {
			SYNC_Playing.notify();
		}
		mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
		mhandler.sendEmptyMessage(VIDEO_COMPLETION);
		mhandler.removeMessages(PROGRESS_CHANGED);
	}
	
	@Override
	public void onPrepared() {
		// Marks the player prepared and starts the progress tick that drives the seek bar and
		// danmaku.
		mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
		mhandler.sendEmptyMessage(PROGRESS_CHANGED);
	}
	
	/** 播放在线视频 */
	private final static int REQUEST_INIT = 0;
	/**
	 * Codes 0 to 8 go to mhandler and the MIN_ codes to handler. MIN_clooseTime shares the value 8
	 * with REQUEST_INIT_LOCAL, which is harmless only while each is sent to its own handler.
	 */
	private final static int PROGRESS_CHANGED = 1;
	private final static int VIDEO_COMPLETION = 2;
	private static final int MINI_LAYOUT_STAT = 3;
	private final static int REQUEST_FILM_DETAIL = 4;
	private final static int REQUEST_COMMENT_LIST = 5;
	private final static int REQUEST_FILM_PLAY = 6;
	private final static int SHOW_FILM_DETAIL = 7;
	/** 播放本地已下载的视频 */
	private final static int REQUEST_INIT_LOCAL = 8;
	
	/** 获取关闭时间并上报观看记录 */
	private static final int MIN_clooseTime = 8;
	/** 获取打开时间 */
	private static final int MIN_opentime = 9;
	/**
	 * Showing always reveals the title bar, controls and play button, and in fullscreen the
	 * danmaku input bar with the keyboard hidden. Hiding is skipped while a danmaku is being
	 * typed, yet isShowBar still records false, so the next tap shows the bar again. The danmaku
	 * preference is reapplied in both cases, and lasttime is zeroed or set to the hide time.
	 */
	public void updateControlBar(final boolean show) {
		lasttime = 0;
		if(show){
			layout_title_video.setVisibility(View.VISIBLE);
			ll_click.setVisibility(View.VISIBLE);
			play_btn.setVisibility(View.VISIBLE);
			if(fullscreen){
				layout_danmu.setVisibility(View.VISIBLE);
				RL_danmu.setVisibility(View.GONE);
				hideSoftInput();
			}
		}else{
			if (!isOperate()) {
				lasttime = System.currentTimeMillis();
				play_btn.setVisibility(View.GONE); 
				layout_title_video.setVisibility(View.GONE);
				ll_click.setVisibility(View.GONE);
				layout_send.setVisibility(View.GONE);
				RL_danmu.setVisibility(View.VISIBLE);
				if(fullscreen){
					isSendDanmu = false;
					layout_danmu.setVisibility(View.GONE);
				}
			}
			
		}
		showDanmuView(isShowDanmu);
		this.isShowBar = show;
	}
	
	/**
	 * While dragging, the label follows the thumb and the progress tick is stopped so it does not
	 * move the bar back under the finger; on release the player seeks and the tick restarts.
	 */
	SeekBar.OnSeekBarChangeListener progressSeekListener = new SeekBar.OnSeekBarChangeListener() {

		// 滑动中
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			VideoDetailActivity.this.updateTextViewWithTimeFormat(mCurrPostion,	progress);
		}

		// 开始滑动
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mhandler.removeMessages(PROGRESS_CHANGED);
		}

		// 滑动结束
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			video_view.seekTo(seekBar.getProgress());
			mhandler.sendEmptyMessage(PROGRESS_CHANGED);
		}
	};
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A tap on the video area toggles the controls. ACTION_DOWN stamps the press and clears
		// the operating flags; ACTION_UP toggles only if the press lasted under 400 ms and more
		// than 500 ms passed since the last accepted tap. A release at 1300 after a press at 1000
		// toggles; a second release at 1700 is ignored, since 1700 − 1300 is not above 500.
		// Returning true keeps the gesture, so ACTION_UP arrives.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mTouchTime = System.currentTimeMillis();
			resetOperate();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			long currentTime = System.currentTimeMillis();
			long time = currentTime - mTouchTime;
			if(currentTime - lastClickTime > MIN_CLICK_DELAY_TIME){
				lastClickTime=currentTime;
				 if(time < 400) 
					updateControlBar(!isShowBar);
			}
		}
		return true;
	}
	
	//播放量加1
	private void addCountPlay() {
		// Asks the server to count a play, then increments the local count only when it is all
		// digits: "41" becomes 42 in the bean, the label and praiseCount. A non-numeric count is
		// left as it is.
		if (filmBean != null) {
			DianBoHttpRequest.getInstance().addCountPlay(this, filmBean.getMuveId(), new DianBoHttpHandler<BaseBean>(this) {

				@Override
				public void onGetDataSuccess(BaseBean data) {
					if (filmBean != null && !StringUtil.isEmpty(filmBean.getPraiseCount()) && 
							TextUtils.isDigitsOnly(filmBean.getPraiseCount())) {
						praiseCount =Integer.parseInt(filmBean.getPraiseCount()) + 1;
						filmBean.setPraiseCount(praiseCount + "");
						tvPlayCount.setText(praiseCount + "");
					}
				}
				
			});
		}
	}

	private void switchFullScreen() {
		// Only requests the orientation; the layout changes later, in onConfigurationChanged, once
		// the rotation is delivered.
		if(fullscreen){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	
	LinearLayout ll_click;
	private void fullscreen() {
		// Lays the page out for the state in fullscreen, which onConfigurationChanged has just
		// flipped. Portrait restores comments and details and sizes the player to the screen width
		// and the video_height dimension; landscape hides them, sets the full-screen window flag
		// and uses screen_width as the height, so those application sizes are read as portrait
		// measurements. A danmaku input that was open stays open across the switch.
		updateControlBar(true);
		if(!fullscreen){
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			showCommentView();
			layout_comment_input.setVisibility(View.VISIBLE);
			layout_content_video.setVisibility(View.VISIBLE);
			layout_danmu.setVisibility(View.GONE);	
			layout_send.setVisibility(View.GONE);
			RL_danmu.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DianboApplication.getInstance().screen_width, (int)getResources().getDimension(R.dimen.video_height));
			layout_top.setLayoutParams(params);
			video_view.setLayoutParams(new RelativeLayout.LayoutParams(DianboApplication.getInstance().screen_width, (int)getResources().getDimension(R.dimen.video_height)));
			mDanmakuView.setLayoutParams(new RelativeLayout.LayoutParams(DianboApplication.getInstance().screen_width, 300));
		}else{
			layout_content_video.setVisibility(View.GONE);
			 getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			layout_comment_input.setVisibility(View.GONE);
			layout_danmu.setVisibility(View.VISIBLE);
			if (isSendDanmu) {
				layout_send.setVisibility(View.VISIBLE);
				RL_danmu.setVisibility(View.GONE);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DianboApplication.getInstance().screen_width);
			layout_top.setLayoutParams(params);
			ivfilm.setVisibility(View.VISIBLE);
			ivfilm.setLayoutParams(new RelativeLayout.LayoutParams(DianboApplication.getInstance().screen_height, DianboApplication.getInstance().screen_width));
			video_view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DianboApplication.getInstance().screen_width));
			layout_send.setLayoutParams(new RelativeLayout.LayoutParams(DianboApplication.getInstance().screen_height, 100));
		}
		//随着全屏设置弹幕高度
		
		RelativeLayout.LayoutParams danmu_params = new RelativeLayout.LayoutParams(DianboApplication.getInstance().screen_height, 400);
		// Both layouts end with a 400 px danmaku band 120 px from the top and an 80 px control row
		// at the bottom.
		danmu_params.setMargins(0, 120, 0, 0);
		mDanmakuView.setLayoutParams(danmu_params);
		ll_click.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 80);
		params_layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ll_click.setLayoutParams(params_layout);
	}
	boolean fullscreen;
	/**
	 * Main-thread message loop for the page: network requests, playback starts, the progress tick
	 * and control-bar hiding all run here, one message at a time.
	 */
	WeakRefHandler mhandler = new WeakRefHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				// Polls every 950 ms. While playing, it also moves the seek bar and fetches the
				// full danmaku list from the server on each tick. A pending tick is dropped, so
				// a seek or a prepare that sends one more leaves one loop.
				removeMessages(PROGRESS_CHANGED);
				currPosition = video_view.getCurrentPosition();
				int duration = video_view.getDuration();
				updateTextViewWithTimeFormat(mCurrPostion, currPosition);
				mProgress.setMax(duration);
				if (!video_view.isPlaying()) {
					sendEmptyMessageDelayed(PROGRESS_CHANGED, 950);
				} else {
					mProgress.setProgress(currPosition);
					getDanmu();
					sendEmptyMessageDelayed(PROGRESS_CHANGED, 950);
				}
				break;
			case VIDEO_COMPLETION:
				play_btn.setImageResource(R.drawable.play);
				video_view.setVisibility(View.GONE);
				updateControlBar(true);
				break;
			case REQUEST_INIT:
				// A start still queued would find this one playing and wait on the main thread for
				// a notify that never comes, so it is dropped.
				removeMessages(REQUEST_INIT);
				removeMessages(REQUEST_INIT_LOCAL);
				// Stopped players are marked idle by desotryVideoView, so the start after a
				// quality switch does not wait.
				if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
					synchronized (SYNC_Playing) {
						try {
							SYNC_Playing.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				video_view.setVideoPath(videoUrl);
				
				// A saved position is applied once, then cleared so the next start begins from the
				// start.
				if(mLastPos > 0 ) {
					video_view.seekTo(mLastPos);
					mLastPos = 0;
				}
				video_view.setVisibility(View.VISIBLE);
				// Preparing lasts until onPrepared, which starts the progress tick; the button
				// shows the pause icon at once.
				mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
				play_btn.setImageResource(R.drawable.suspend);
				video_view.start();
				break;
			case MINI_LAYOUT_STAT:
				// Hides the controls only if they are showing.
				if(isShowBar){
					updateControlBar(false);
				}
				break;
			case REQUEST_FILM_DETAIL:
				queryAllMoveDetailsById(filmBean.getMuveId());
				break;
			case SHOW_FILM_DETAIL:
				initFilmViewData(filmBean);
				break;
			case REQUEST_COMMENT_LIST:
				getlistAllMoveReview(filmBean.getMuveId());
				break;
			case REQUEST_FILM_PLAY:
				addCountPlay();
				break;
			case REQUEST_INIT_LOCAL:
				// Same as REQUEST_INIT: a queued start is dropped, and a new path is set only once
				// the player is idle.
				removeMessages(REQUEST_INIT);
				removeMessages(REQUEST_INIT_LOCAL);
				if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
					synchronized (SYNC_Playing) {
						try {
							SYNC_Playing.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				// Plays the downloaded file by its plain path, VideoDownload/<movie id>.mp4 under
				// external storage, instead of the online URL.
				video_view.setVideoPath(uri+"");
				if(mLastPos > 0 ) {
					video_view.seekTo(mLastPos);
					mLastPos = 0;
				}
		        video_view.setVisibility(View.VISIBLE);
		        mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
		        play_btn.setImageResource(R.drawable.suspend);
		        video_view.start();
				break;
			default:
				break;
			}
			}
	};
	
	private enum PLAYER_STATUS { PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED }
	
	/**
	 * Second handler, for visit timing, kept apart from mhandler. Each message starts a
	 * network-time thread and then sleeps the main thread 200 ms.
	 */
	Handler handler = new Handler() 
	 {  
	    @Override  
	    public void handleMessage(Message msg) {  
	        super.handleMessage(msg);  
	        switch (msg.what) {  
	        case MIN_opentime:
	        	new Thread(openTimeRunnable).start(); 
				SystemClock.sleep(200);
	        	break;
	        case MIN_clooseTime:
				new Thread(closeTimeRunnable).start(); 
				SystemClock.sleep(200);
				break;
	        default:
	        	break;
	      }  
	    }    
	 };
	 
	 /**
	  * Reads the Date header of an HTTP response from a fixed host as network time and stores it
	  * as openTime; on any failure openTime stays unset and userLook uses the local open time.
	  */
	 Runnable openTimeRunnable = new Runnable(){  
		   @Override  
		   public void run() {  
			  
			   try {
				   URL url = new URL("http://www.baidu.cn");
					URLConnection uc = url.openConnection();//生成连接对象 
					uc.connect(); //发出连接 
					long ld = uc.getDate(); //取得网站日期时间 
					Date date = new Date(ld);
					SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					openTime = sdformat.format(date);
				} catch (Exception e) {
					e.printStackTrace();
				} 
		   }  
		 };  
	 
		  Runnable closeTimeRunnable = new Runnable(){  
			   @Override  
			   public void run() {  
				   // Same lookup for the close time, then reports the visit from this background
				   // thread; on failure it reports with null, which takes userLook's local-time
				   // fallback.
				   try {
					   URL url = new URL("http://www.baidu.cn");
						URLConnection uc = url.openConnection();//生成连接对象 
						uc.connect(); //发出连接 
						long ld = uc.getDate(); //取得网站日期时间 
						Date date = new Date(ld);
						SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						clooseTime = sdformat.format(date);
						userLook(clooseTime);
					} catch (Exception e) {
						e.printStackTrace();
						userLook(null);
					} 
			   }  
			 };  
	 
	 /**
	  * Position to seek to on the next start; zero means no seek.
	  */
	 private int mLastPos = 0;
	 
	/** 点击事件间隔 */
	private long lastClickTime=0;
	long mTouchTime;
	/**
	 * Monitor a start message waits on until the player reports completion or an error.
	 */
	private final Object SYNC_Playing = new Object();
	/**
	 * Idle until a start message, preparing after start, prepared after onPrepared, and idle again
	 * after completion, error or stop.
	 */
	private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
	
	private PowerManager.WakeLock mWakeLock = null;
	LoadingDialog loadDialog;
	private static final String POWER_LOCK = "VideoDetailActivity";
	
	
	@Override
	public void selectNormal() {

	}

	@Override
	public void selectHigh() {
	}
	
	private void desotryVideoView(){
		// Stops playback, marks the player idle and releases its cached drawing and thumbnail; the
		// view itself stays usable for the next start.
		if(video_view != null ){
			video_view.stopPlayback();
			// Stopped is idle, whenever the player reports it.
			mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
			video_view.destroyDrawingCache();
			video_view.destroyThumbnail();
		}
	}
	
	/**
	 * One fifth of the screen height; a layout change larger than this counts as the keyboard.
	 */
	private int keyHeight;
	private int screenHeight;
	
	private void insertDanmu() {
		 // Fullscreen counterpart of insertDanmuVideo, reading the content field; on success it
		 // also hides the portrait danmaku row.
		 SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
         Date date = new Date(System.currentTimeMillis());
		if (filmBean != null) {
			String times = mCurrPostion.getText().toString();
			final String contentDanmu = content.getText().toString();
			final String strContent = Base64Utils.strToBase64(contentDanmu);
			if (!StringUtil.isEmpty(strContent)) {
				DianBoHttpRequest.getInstance().insertDanmu(this, filmBean.getMuveId(), times, strContent, Utils.getMySnsNumb(), dateFormat.format(date), new DianBoHttpHandler<BaseBean>(this, true) {

					@Override
					public void onGetDataSuccess(BaseBean data) {
						hideSoftInput();
						isSendDanmu = false;
						content.setText("");
						layout_send.setVisibility(View.GONE);
						RL_danmu.setVisibility(View.GONE);
						mDanmakuView.setVisibility(View.VISIBLE);
						updateControlBar(true);
						addDanmu(strContent);
					}

					@Override
					public void onNetTimeDataFalse(String msg) {
						super.onNetTimeDataFalse(msg);
						Utils.showToast(VideoDetailActivity.this, msg);
					}
				});
			} else {
				Utils.showToast(this, "请输入内容");
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Each configuration change delivered here flips fullscreen, to match the orientation that
		// switchFullScreen or the key handler requested, and rebuilds the layout for the new
		// state.
		super.onConfigurationChanged(newConfig);
		if (!fullscreen) {
			fullscreen = true;
		} else {
			fullscreen = false;
		}
		fullscreen();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * 得到弹幕
	 */
	private void getDanmu() {
		// Fetches the full danmaku list for the film; it is called on every playing tick, and only
		// a non-empty list is rendered.
		if (filmBean != null) {
			DianBoHttpRequest.getInstance().getDanmu(this, filmBean.getMuveId(), new DianBoHttpHandler<DanmuListResult>(this) {

				@Override
				public void onGetDataSuccess(DanmuListResult data) {
					if (data != null && data.danmuList != null && data.danmuList.size() > 0) {
						showDanmuView(data.danmuList);
					}
				}
				
			});
		}
	}

	/**
	 * 显示当前时间的弹幕
	 * @param danmuList
	 */
	private void showDanmuView(List<DanmuBean> danmuList) {
		// Formats currPosition like the time label and keeps items whose time equals it, or equals
		// it followed by ":00"; at 75 seconds both "00:01:15" and "00:01:15:00" match. list is
		// rebuilt on each call, so only the current second's items remain.
		int hh = currPosition / 3600;
		int mm = currPosition % 3600 / 60;
		int ss = currPosition % 60;

		String strTempDanmu;
		if (0 != hh) {
			strTempDanmu = String.format("%02d:%02d:%02d", hh, mm, ss);
		} else {
			strTempDanmu = String.format("%02d:%02d:%02d", hh, mm, ss);
		}
		list = new ArrayList<IDanmakuItem>();
		for (DanmuBean danmu : danmuList) {
			if (danmu != null) {
				if (danmu.getTimes().equals(strTempDanmu) || danmu.getTimes().equals(strTempDanmu + ":" + "00")) {
					// Stored text is Base64; if decoding throws, the raw value is shown instead.
					try {
						item = new DanmakuItem(this, new SpannableString(
								Base64Utils.base64ToStr(danmu.getValuess())),mDanmakuView.getWidth());
					} catch (Exception e) {
						item = new DanmakuItem(this, danmu.getValuess(),mDanmakuView.getWidth());
					}
					item.setTextSize(18);
					list.add(item);
				}
			}
		}
		// Items of the same second are shuffled, so they are not always added in server order.
		Collections.shuffle(list);
		mDanmakuView.addItem(list, true);
		// Visibility follows the user's toggle after the items have been added.
		if (isShowDanmu) {
			mDanmakuView.show();
			mDanmakuView.setVisibility(View.VISIBLE);
		} else {
			mDanmakuView.hide();
			mDanmakuView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 添加弹幕
	 * @param strContent
	 */
	private void addDanmu(String strContent) {
		 // Decodes the just-sent Base64 text and adds it at the head of the overlay in the
		 // own-item colour. It is also appended to list, so showDanmuView(true) has at least one
		 // item to show.
		 IDanmakuItem item = new DanmakuItem(this, new SpannableString(
					Base64Utils.base64ToStr(strContent)), mDanmakuView.getWidth(), 0, R.color.my_item_color, 0, 1.0f);
			item.setTextSize(18);
			if (list == null) {
				list = new ArrayList<IDanmakuItem>();
			}
			list.add(item);
			mDanmakuView.addItemToHead(item);
			if (isSendDanmu) {
				mDanmakuView.show();
				mDanmakuView.setVisibility(View.VISIBLE);
			}
	}

	/**
	 * 分享记录
	 * @param shareName2
	 */
	private void shareMovie(String shareName2) {
		// Reports a successful share with device time, platform name and device id; the share
		// count label takes the server's count when one is returned.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
		if (filmBean != null) {
			DianBoHttpRequest.getInstance().shareMovie(this, filmBean.getMuveId(), dateFormat.format(date), shareName2,  
					UtilsPhone.phoneDeviceId(this), new DianBoHttpHandler<FilmBean>(this, true) {

				@Override
				public void onGetDataSuccess(FilmBean data) {
					if (data!= null && !StringUtil.isEmpty(data.getShareCount())) {
						tv_share_count.setText(data.getShareCount());
					}
				}

				@Override
				public void onNetTimeDataFalse(String msg) {
					super.onNetTimeDataFalse(msg);
					Utils.showToast(VideoDetailActivity.this, msg);
				}
				
			});
		}
	}

	/**
	 * 画质切换
	 */
	private void switchClear() {
		// Toggles quality, stops the current player so it is idle, and starts the new online URL.
		// The online URL is used even when a downloaded copy exists.
		if (isVideoHigh) {
			Utils.showToast(this, "已切换至标清模式");
			clear.setImageResource(R.drawable.clear_normal_x);
			isVideoHigh = false;
			if (filmBean != null) {
				desotryVideoView();
				videoUrl = Utils.getQiniuNormalVideoUrl(filmBean.getMuveId());
				mhandler.sendEmptyMessage(REQUEST_INIT);
			}
		} else {
			Utils.showToast(this, "已切换至高清模式");
			clear.setImageResource(R.drawable.clear_high_x);
			isVideoHigh = true;
			if (filmBean != null) {
				desotryVideoView();
				videoUrl = Utils.getQiniuHighVideoUrl(filmBean.getMuveId());
				mhandler.sendEmptyMessage(REQUEST_INIT);
			}
		}
	}
	
	@Override
	public void onSeekComplete() {
		// Restarts the progress tick after a seek; the tick's own removeMessages keeps it to one
		// pending tick.
		mhandler.sendEmptyMessage(PROGRESS_CHANGED);
	}

	
	/**判断当前是否处于与用户可产生交互状态*/
	private boolean isOperate() {
		// Only an open danmaku input counts as user interaction; isShare is not consulted.
		return isSendDanmu;
	}
	/**还原与用户产生交互状态的所有动作*/
	private void resetOperate() {
		// Clears both interaction flags; called on each new touch and after every share outcome.
		isSendDanmu = false;
		isShare = false;
	}

	/** 监听输入框 */
	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		
	}

	/** 评论输入框改变背景 */
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// Shared by the comment, fullscreen danmaku and portrait danmaku fields, so text in any
		// one of them lights up all three send buttons, and clearing any one of them dims all
		// three.
		if (!StringUtil.isEmpty(arg0)) {
			send.setBackgroundResource(R.drawable.send1);
		} else {
			send.setBackgroundResource(R.drawable.send);
		}
		
		/** 弹幕输入框 */
		if (!StringUtil.isEmpty(arg0)) {
			sendDanmu.setBackgroundResource(R.drawable.circle_bg_blue);
			sendDanmu.setTextColor(Color.WHITE);
		} else {
			sendDanmu.setBackgroundResource(R.drawable.circle_bg);
			sendDanmu.setTextColor(Color.DKGRAY);
		}
		
		/** 点播页弹幕输入框 */
		if (!StringUtil.isEmpty(arg0)) {
			bt_danmuContent.setBackgroundResource(R.drawable.send_danmu_video);
		} else {
			bt_danmuContent.setBackgroundResource(R.drawable.send_danmu_video1);
		}
	}
	

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
				// Hides the keyboard unless the window's soft input mode is exactly
				// SOFT_INPUT_STATE_HIDDEN, through the danmaku field's window token.
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
					if (getCurrentFocus() != null) {
						manager.hideSoftInputFromWindow(
								et_danmuContent.getWindowToken(), 0);
					}
				}
	}


	/**
	 * 按键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys keep their default handling.
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
			return super.onKeyDown(keyCode, event);
		}
		
		// In fullscreen the delete key is swallowed, and any other key rotates back to portrait
		// and is consumed.
		if (fullscreen && keyCode == KeyEvent.KEYCODE_DEL) {
			return true;
		}
		
		if(fullscreen)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if(keyCode == KeyEvent.KEYCODE_DEL)
			return true;
		else {
			 // Outside fullscreen, a key first closes the emoji panel and restores the danmaku
			 // row.
			 if (more.getVisibility() == View.VISIBLE) {
				 more.setVisibility(View.GONE);
				 RL_danmu.setVisibility(View.VISIBLE);
				 chatting_biaoqing_btn_normal.setVisibility(View.VISIBLE);
				 chatting_biaoqing_btn_enable.setVisibility(View.INVISIBLE);
		        } else {
		        			// Only back leaves the page; other keys keep their default behaviour.
		        			if (keyCode != KeyEvent.KEYCODE_BACK)
		        				return super.onKeyDown(keyCode, event);
		        			if (keyCode == KeyEvent.KEYCODE_BACK && keyCode == KeyEvent.KEYCODE_DEL) {
								hideSoftInput();
								onBackPressed();
							} else {
								// Back returns result code 10 with the play count, the same result
								// as the back button.
								try {
								Intent intent = new Intent();
								intent.putExtra("str", praiseCount + "");//传递出去的值
								setResult(10, intent);
								} catch (Exception e) {
								}
								super.onBackPressed();
								// Not tracked, so the key-up does not also call onBackPressed,
								// which would move the task to the back.
								return true;
							}
		        }
			
			}
		return true;
	}

	/**
	 * Only growth of fl's bottom by more than keyHeight acts: with a 1920 px screen, a bottom
	 * moving from 1100 to 1600 (500 > 384) restores the danmaku row and layout_edit. Changes from
	 * or to a zero bottom, and shrinking, do nothing.
	 */
	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// 软键盘收起时恢复弹幕输入区
		if (oldBottom != 0 && bottom != 0 &&(oldBottom - bottom > keyHeight)){  
        } else if (oldBottom != 0 && bottom != 0 &&(bottom - oldBottom > keyHeight)){  
        	RL_danmu.setVisibility(View.VISIBLE);
        	layout_edit.setVisibility(View.VISIBLE);
        }  
	}
}
