/*
 * Shows a short-lived overlay after a screenshot: a thumbnail of the image, a share button and,
 * when asked for, a feedback button. onCreate reads the screenshot path and schemes from the
 * intent and closes at once if the path is empty. Otherwise it turns the QR scheme into a URL,
 * queues a request whose reply may swap that URL for a short one through ConvertUrlCallback, and
 * starts a 5 or 7 second auto-close timer. onClick reads the shared targetUrl field, so sharing
 * uses the short URL only if the reply arrived before the tap. The share, feedback and touch exits
 * each remove the pending close runnable before calling finish.
 */
package com.lantalio.atom.share;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.atom.share.comm.model.ConvertUrlResult;
import com.lantalio.atom.share.screenshot.CustomShareHelper;
import com.lantalio.atom.share.screenshot.MakeBitmapTools;
import com.lantalio.atom.share.screenshot.SchemeConverter;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.json.JsonUtils;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.libtask.Ticket;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * 截屏成功之后的分享页面
 */
public class ScreenShotLayerActivity extends BaseActivity implements View.OnClickListener {


    public static final String TAG = "ScreenShotLayerActivitySD";

    private RelativeLayout shareLayer;
    private LinearLayout shareButtonLayout;
    private TextView shareIcon;
    private ImageView camelImage;
    private ImageView thumbnailImage;
    private Bitmap thumbnailBitmap;

    private LinearLayout feedbackButton;
    private TextView feedbackIcon;

    private Typeface iconTypeface;

    /**
     * Local path of the captured image; onCreate closes the page when it is empty, and the
     * feedback button passes it on in a bundle.
     */
    private String screenshotPath = null; //截图图片路径
    private String qrcodeScheme = null;  //二维码对应的scheme
    private String feedbackScheme;  //意见反馈分享的scheme
    private boolean isFeedback;       //是否意见反馈

    /**
     * When non-empty, the share button dispatches this scheme instead of building the QR image
     * itself.
     */
    private String shareActionUri;   //普通分享的action

    /**
     * Starts as the converted long URL and is replaced by the short URL when the conversion reply
     * succeeds; the share button encodes whatever value it holds at tap time.
     */
    private String targetUrl;  //二维码对应的url
    private String convertedQrUrl;  //转链之后的url

    /**
     * Both are created late in onCreate; the runnable closes the page when the posted delay runs
     * out.
     */
    private Handler handler; //handler
    private Runnable finishRunnable;  //延时关闭页面的runnable

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_share_screen_shot_layer);
        //view
        shareLayer = (RelativeLayout) findViewById(R.id.atom_share_layer_share);
        shareButtonLayout = (LinearLayout) findViewById(R.id.atom_share_ll_share_btn);
        shareIcon = (TextView) findViewById(R.id.atom_share_shot_layer_share_icon);
        camelImage = (ImageView) findViewById(R.id.atom_share_ll_camel);
        thumbnailImage = (ImageView) findViewById(R.id.atom_share_thumbnail_pic);
        feedbackButton = (LinearLayout) findViewById(R.id.atom_share_ll_feedback_btn);
        feedbackIcon = (TextView) findViewById(R.id.atom_share_shot_layer_feedback_icon);

        //1、获取intent携带的数据
        screenshotPath = null;
        qrcodeScheme = null;
        screenshotPath = getIntent().getStringExtra("screenshotPath"); //截图图片路径
        qrcodeScheme = getIntent().getStringExtra("qrcodeScheme");  //二维码对应的scheme
        isFeedback = getIntent().getBooleanExtra("isFeedback", false); //是否意见反馈
        feedbackScheme = getIntent().getStringExtra("feedbackScheme"); //意见反馈分享的scheme
        shareActionUri = getIntent().getStringExtra("shareActionUri"); //普通分享的scheme

        UELog ueLog = new UELog(this);

        //2、获取不到截图图片路径，返回
        //判断截图路径是否为空
        QLog.d(TAG, screenshotPath, new Object[0]);
        // With no screenshot there is nothing to show, so the page closes before any request,
        // timer or listener is set up.
        if (TextUtils.isEmpty(screenshotPath)) {
            finish();
            return;
        }

        //3、转链
        //转链，为了获取二维码图片
        //首先在转链前把url传给targetUrl。
        try {
            // convertUri may throw UnsupportedEncodingException, which is only printed; targetUrl
            // then stays null and the share button logs instead of sharing.
            convertedQrUrl = SchemeConverter.convertUri(qrcodeScheme);
            if (!TextUtils.isEmpty(convertedQrUrl)) {
                // The long URL is usable at once, so sharing works even if the shortening request
                // never answers.
                targetUrl = convertedQrUrl;
                ConvertUrlParam convertUrlParam = new ConvertUrlParam();
                convertUrlParam.url = targetUrl;
                String convertUrlParamStr = JSON.toJSONString(convertUrlParam);
                ConvertUrlCallback convertUrlCallback = new ConvertUrlCallback();
                convertConductor = new HotdogConductor(convertUrlCallback);
                convertConductor.setParams(GlobalEnv.getInstance().getHotDogUrl(), NetConfig.CONVERT_LONG_URL_TO_SHORT_URL, convertUrlParamStr);
                // The task is registered against this activity as cancelable; its reply arrives in
                // ConvertUrlCallback.onMsgResult.
                ChiefGuard.getInstance().addTask(this, convertConductor, Ticket.RequestFeature.CANCELABLE);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        File file = new File(screenshotPath);
        // The existence check is only logged; a missing file shows up below as a null thumbnail.
        QLog.d(TAG, "图片是否存在: " + file.exists(), new Object[0]);

        //处理截图，获得thumbnail
        thumbnailBitmap = MakeBitmapTools.makeThumbnailFromScreenshot(screenshotPath);
        QLog.d(TAG, "thumnailBitmap: " + thumbnailBitmap, new Object[0]);

        //是否获取到了缩略图
        if (thumbnailBitmap != null) {
            //setImg
            thumbnailImage.setImageBitmap(thumbnailBitmap);
        } else {
            // A null thumbnail closes the page, but finish only schedules the close, so the setup
            // below still runs.
            finish();
        }

        // 初始化组件
        iconTypeface = Typeface.createFromAsset(getAssets(), "atom_share_iconfont.ttf");
        // The two icon text views draw their glyphs with the icon font loaded from assets.
        shareIcon.setTypeface(iconTypeface);
        feedbackIcon.setTypeface(iconTypeface);

        // ue logger
        //点击骆驼，无反应
        ueLog.setUELogtoTag(camelImage, "git 点击骆驼无反应");
        // The camel and thumbnail views use this activity as click handler, but onClick has no
        // branch for them, so their taps do nothing beyond the dispatcher call.
        camelImage.setOnClickListener(new QOnClickListener(this));
        //点击截图，无反应
        ueLog.setUELogtoTag(thumbnailImage, "jpzj点击截图无反应");
        thumbnailImage.setOnClickListener(new QOnClickListener(this));
        //注意：点击原生分享的important！上报给jpzj
        ueLog.setUELogtoTag(shareButtonLayout, "jpzj调起分享组件");
        shareButtonLayout.setOnClickListener(new QOnClickListener(this));
        ueLog.log("screenShotLayer", "jpzj展示截屏分享中间页");
        // The layer's own clicks also reach onClick and match no branch; closing on the layer is
        // done by the touch listener below.
        shareLayer.setOnClickListener(new QOnClickListener(this));


        //4、handler控制
        handler = new Handler();
        // Closes the page once the delay posted below expires.
        finishRunnable = new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(finishRunnable);
                finish();
            }
        };


        //华为手机停留7秒，其他手机停留5秒
        if (!Build.BRAND.contains("Huawei") && !Build.BRAND.contains("华为")) {
            // The brand test is a case-sensitive substring match on Build.BRAND against two
            // spellings of one brand; a match waits 7000 ms, any other brand 5000 ms.
            QLog.d(TAG, "手机厂商: " + Build.BRAND + "延时5S", new Object[0]);
            handler.postDelayed(finishRunnable, 5000);
        } else {
            QLog.d(TAG, "手机厂商: " + Build.BRAND + "延时7S", new Object[0]);
            handler.postDelayed(finishRunnable, 7000);
        }

        //6、feedback
        //是否意见反馈
        if (isFeedback && !TextUtils.isEmpty(feedbackScheme)) {
            // Shown only when the caller asked for feedback and also gave a scheme to open;
            // otherwise the button is removed from layout.
            feedbackButton.setVisibility(View.VISIBLE);
            //6.1、点击跳转到意见反馈无反应（埋点）-上报jpzj
            ueLog.setUELogtoTag(feedbackButton, "jpzj调起意见反馈");
            feedbackButton.setOnClickListener(new QOnClickListener(this));

        } else {
            feedbackButton.setVisibility(View.GONE);
        }

        //7、触摸空白区域
        //注意里面就finish
        //确保空白区域消失
        shareLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                QLog.d(TAG, "触摸了截屏弹窗空白区域", new Object[0]);
                // One gesture delivers several touch events; once the first has started finishing,
                // the later ones skip the close.
                if (!isFinishing()) {
                    handler.removeCallbacks(finishRunnable);
                    QLog.d(TAG, "removeCallbacks runnable", new Object[0]);
                    finish();
                }
                // Returning false leaves the event unconsumed, so the layer's normal click
                // handling still runs.
                return false;
            }
        });
    }

    //用于普通分享的转链
    private class ConvertUrlCallback implements TaskCallback {
        /**
         * Only onMsgResult acts; start, progress, end, error, cancel, cache-hit and request events
         * are ignored, so a failed request leaves targetUrl as the long URL.
         */
        @Override
        public void onMsgStart(AbsConductor absConductor, boolean b) {

        }

        @Override
        public void onMsgProgress(AbsConductor absConductor, boolean b) {

        }

        @Override
        public void onMsgEnd(AbsConductor absConductor, boolean b) {

        }

        @Override
        public void onMsgError(AbsConductor absConductor, boolean b) {

        }

        @Override
        public void onMsgCancel(AbsConductor absConductor, boolean b) {

        }

        @Override
        public void onMsgCacheHit(AbsConductor absConductor, boolean b) {

        }

        @Override
        public void onMsgRequest(AbsConductor absConductor, boolean b) {

        }

        @Override
        public void onMsgResult(AbsConductor absConductor, boolean b) {
            // The reply body arrives as raw bytes; a null result changes nothing.
            byte[] result = (byte[]) absConductor.getResult();
            if (result != null) {
                try {
                    String JsonStr = new String(result, "utf-8");
                    ConvertUrlResult convertUrlResult = JsonUtils.parseObject(JsonStr, ConvertUrlResult.class);
                    // Only status code 0 with a non-empty short URL replaces targetUrl; a reply
                    // with code 0 and an empty shortUrl keeps the long URL.
                    if (convertUrlResult.bstatus.code == 0) {  //成功
                        if (!TextUtils.isEmpty(targetUrl) && !TextUtils.isEmpty(convertUrlResult.data.shortUrl)) {
                                targetUrl = convertUrlResult.data.shortUrl;
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds the conversion request; set only when convertUri produced a non-empty URL.
     */
    private HotdogConductor convertConductor;

    @Override
    public void onClick(View view) {
        QASMDispatcher.dispatchVirtualMethod(this, view, "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        //原生分享
        if (view.equals(shareButtonLayout)) {
            // The timer is cleared so the delayed runnable cannot call finish a second time;
            // finish does not end this method, so the share still starts after it.
            handler.removeCallbacks(finishRunnable);
            finish();
            // A caller-supplied share scheme takes over the whole share; otherwise both a
            // screenshot path and a QR URL are needed to compose the image.
            if (TextUtils.isEmpty(shareActionUri)) {  //没有传递分享过来的实现过程
                if (!TextUtils.isEmpty(screenshotPath)) {    //截图路径存在
                    //由targetUrl决定是否成功
                    if (!TextUtils.isEmpty(targetUrl)) {  //二维码url存在
                        // The composed bitmap joins the screenshot with a QR code encoding
                        // targetUrl and is handed to a single-picture share.
                        CustomShareHelper.startShareSinglePic(this, MakeBitmapTools.mixtureScreenshotAndQrCode(this, targetUrl, screenshotPath));
                    } else {                                     //二维码不存在
                        QLog.d("SchemeConverter", "获取不到二维码url", new Object[0]);
                    }
                } else {     //截图路径不存在
                    QLog.d("ScreenshotDetector", "获取不到截屏图片path", new Object[0]);
                }
            } else {  //传递过来分享的实现过程
                // Sent with a null bundle, so the screenshot path is not passed along on this
                // route.
                SchemeDispatcher.sendScheme(this, shareActionUri, (Bundle) null);
            }
        }
        //意见反馈
        else if (view.equals(feedbackButton)) {
            handler.removeCallbacks(finishRunnable);
            finish();
            if (!TextUtils.isEmpty(feedbackScheme)) {  //传递过来反馈实现过程
                if (!TextUtils.isEmpty(screenshotPath)) {    //截图路径存在
                    Bundle bundle = new Bundle();
                    // The feedback target receives the screenshot path under the key
                    // screenShotImagePath.
                    bundle.putString("screenShotImagePath", screenshotPath);
                    SchemeDispatcher.sendScheme(this, feedbackScheme, bundle);
                }
                //截图路径不存在
                else {
                    QLog.d("ScreenshotDetector", "获取不到截屏图片path", new Object[0]);
                }
            }
            //未传递反馈的实现过程
            else {
                QLog.d("SchemeConverter", "feedbackScheme is null", new Object[0]);
            }
        }
    }

    public class NetConfig {
        /**
         * Name of the remote call that shortens a URL, passed with the JSON parameters to the
         * conductor in onCreate.
         */
        public static final String CONVERT_LONG_URL_TO_SHORT_URL = "p_convertLongUrlToShort";
    }


    /**
     * Request body: serialized to JSON with url holding the long URL.
     */
    public class ConvertUrlParam extends BaseParam {
        public String url;
    }

}
