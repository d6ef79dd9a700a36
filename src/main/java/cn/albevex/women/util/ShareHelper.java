/*
 * Shows bottom share popups whose icons each get their own click listener, then sends content to
 * WeChat chats or Moments, Sina Weibo or other targets, and asks a server for share credit when a
 * user is logged in. Each popup method calls reset first, which replaces the shared QqLoginHelper
 * and restores the public static flags shareInProgress and threadShare. WeChat messages go through
 * the static MainFrame.api client: shareWebpageToWechat creates it on every call, while
 * shareInviteToWechat only reuses it. Helpers for measuring views, rounding bitmaps, pinyin
 * initials, weighted string length and image encoding sit alongside.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.albevex.women.R;
import cn.albevex.women.activity.MainFrame;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.api.sns.UMSnsService;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 分享帮助类
 */
public class ShareHelper {

    /**
     * Shared QQ helper: getHelper creates it only when it is null, while reset always replaces it
     * with a new instance bound to the given context.
     */
    public static QqLoginHelper helper;
    /**
     * Cleared to false by reset before every share menu opens; nothing in this class sets it to
     * true.
     */
    public static boolean shareInProgress = false;
    /**
     * One social service is created when the class loads and reused by every Sina image share, so
     * each shareImageToSina call overwrites its SSO handler, text and media.
     */
    public static UMSocialService socialService = UMServiceFactory.getUMSocialService("womenquan", RequestType.SOCIAL);
    /**
     * Chooses the credit action that requestShareCredit reports: true selects the thread action
     * and false the app action; reset restores it to true.
     */
    public static boolean threadShare = true;

    /**
     * 获取任何一个View测量之后的高度
     *
     * @param view 测量的View
     * @return 高度
     */
    public static int measureHeight(View view) {
        // A zero size in UNSPECIFIED mode puts no limit on either axis, so the view reports the
        // height its content wants even before it is laid out.
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredHeight();
    }

    /**
     * 将Bitmap转换为圆角Bitmap（圆角半径为宽度的一半，正方形图片即为圆形）
     *
     * @param bitmap，源图片
     * @return 转换后的bitmap
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {

        // ARGB_8888 keeps an alpha channel, so the area outside the rounded shape can stay
        // transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        // Half the width is computed with integer division, so width 100 and width 101 both give a
        // radius of 50, and a 100x100 bitmap becomes a full circle.
        float roundPx = bitmap.getWidth() / 2;

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The rounded rectangle acts only as a mask. Its colour never reaches the result, because
        // the SRC_IN draw that follows keeps source pixels only where this mask has alpha.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN paints the source bitmap only over pixels the mask already covers, which cuts it
        // to the rounded shape. Drawing the bitmap before the mask would lose the clipping.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * 获取辅助类实例，没有时创建
     *
     * @param context 环境
     * @return 辅助类实例
     */
    public static QqLoginHelper getHelper(Context context) {
        // An existing helper is returned even if it was built with a different context; only reset
        // rebinds it.
        if (helper == null) {
            helper = new QqLoginHelper(context);
        }
        return helper;
    }

    /**
     * 将汉字转换为拼音首字母
     *
     * @param c 汉字
     * @return 首字母
     */
    public static String toPinyinInitials(String c) {
        String initials = "";
        int code;

        // An empty input gives an empty string, and a null input throws.
        for (int i = 0; i < c.length(); i++) {
            code = c.charAt(i);

            // pinyin4j returns null for characters that have no Chinese reading. For characters
            // with several readings, only the first entry of the array is used.
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray((char) code);
            if (pinyin != null) {

                // Only the first letter of the first reading is kept, so "中a" becomes "za".
                initials += pinyin[0].charAt(0);
            }
            else {
                // Letters, digits and punctuation pass through unchanged.
                initials += (char) code;
            }
        }

        return initials;
    }

    /**
     * 显示分享图标选择框
     *
     * @param context 环境（Activity）
     * @param v       父Layout
     * @param groupName 圈子名
     */
    public static void showSharePopup(Context context, View v, String groupName) {

        // Resetting first gives each popup a fresh helper built from this context and restores the
        // default flags before any icon can be tapped.
        reset(context);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Because the layout is inflated with a null root, the width and height come from the
        // PopupWindow constructor rather than from the XML root.
        View layout = layoutInflater.inflate(R.layout.share_popupwindow, null);
        final PopupWindow popupWnd = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each listener receives the popup so it can dismiss it when tapped; the SMS icon below is
        // the sixth target.
        layout.findViewById(R.id.share_wechat).setOnClickListener(new
                WechatShareClickListener(popupWnd, context, groupName));
        layout.findViewById(R.id.share_wechat_groups).setOnClickListener(new
                WechatMomentsShareClickListener(popupWnd, context, groupName));
        layout.findViewById(R.id.share_weibo).setOnClickListener(new
                SinaWeiboShareClickListener(context, v, groupName, popupWnd));
        layout.findViewById(R.id.share_qq).setOnClickListener(new
                QqShareClickListener(context, popupWnd, groupName, v));
        layout.findViewById(R.id.share_group).setOnClickListener(new
                GroupJoinShareClickListener(popupWnd, context, groupName, v));

        ImageView smsIcon = (ImageView) layout.findViewById(R.id.share_sms);
        smsIcon.setOnClickListener(new LinkSmsShareClickListener(popupWnd, groupName, context));

        // A non-null background together with focusability lets the popup take key events such as
        // back and be dismissed by them.
        popupWnd.setBackgroundDrawable(new BitmapDrawable());
        popupWnd.setFocusable(true);
        popupWnd.setOutsideTouchable(false);
        popupWnd.setAnimationStyle(R.style.contextMenuAnim);
        // Shown at the bottom of the window that holds v, with no offset; v only identifies that
        // window.
        popupWnd.showAtLocation(v, Gravity.BOTTOM, 0, 0);

    }

    /**
     * 显示新分享菜单，分享文本内容
     *
     * @param context           环境（Activity）
     * @param v                 父Layout
     * @param title             分享标题 主题
     * @param url               链接
     * @param content           分享内容
     */
    public static void showShareMenu(Context context, View v, String title, String url, String content) {
        reset(context);

        String smsContent = title + content;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View layout = layoutInflater.inflate(R.layout.v_share_with_content, null);
        final PopupWindow popupWnd = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The WeChat listeners get title, url and content separately to build a webpage message,
        // while the other targets compose their own text from them.
        layout.findViewById(R.id.share_wechat).setOnClickListener(new WechatShareClickListener2(popupWnd, context, title,
                url, content));
        layout.findViewById(R.id.share_wechat_groups).setOnClickListener(new WechatMomentsShareClickListener2(popupWnd, context,
                title, url, content));
        layout.findViewById(R.id.share_weibo).setOnClickListener(new ContentSinaWeiboShareClickListener(context, v, title, url,
                content, popupWnd));
        layout.findViewById(R.id.share_qq).setOnClickListener(new QqWeiboShareClickListener(context,
                popupWnd, title, url, content, v));
        // The argument order differs here: this listener takes content before url.
        layout.findViewById(R.id.share_group).setOnClickListener(new QZoneShareClickListener(popupWnd,
                context, title, content, url, v));

        final ImageView smsIcon = (ImageView) layout.findViewById(R.id.share_sms);
        smsIcon.setOnClickListener(new SmsShareClickListener(popupWnd, title, url, content, context));

        popupWnd.setBackgroundDrawable(new BitmapDrawable());
        popupWnd.setFocusable(true);
        popupWnd.setOutsideTouchable(false);
        popupWnd.setAnimationStyle(R.style.contextMenuAnim);
        popupWnd.showAtLocation(v, Gravity.BOTTOM, 0, 0);

    }

    /**
     * 显示分享菜单，微博等文本分享附带应用链接
     */
    public static void showShareMenuWithContent(Context context, View v, String title, String url, String content, String link) {
        reset(context);

        // Weibo, QQ and the group target all receive this single string of title, content and a
        // fixed app-link suffix. WeChat still gets the separate parts, and SMS gets only the title
        // and content.
        String shareContent = title + content + "（分享自女人圈）http://app.example/lady.html";
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View layout = layoutInflater.inflate(R.layout.v_share_with_content, null);
        final PopupWindow popupWnd = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.findViewById(R.id.share_wechat).setOnClickListener(new WechatShareClickListener2(popupWnd, context, title, url, content));
        layout.findViewById(R.id.share_wechat_groups).setOnClickListener(new WechatMomentsShareClickListener2(popupWnd, context, title, url, content));
        layout.findViewById(R.id.share_weibo).setOnClickListener(new SinaWeiboShareClickListener2(context, v, shareContent, popupWnd));
        layout.findViewById(R.id.share_qq).setOnClickListener(new QqShareClickListener2(context, popupWnd, shareContent, v));
        layout.findViewById(R.id.share_group).setOnClickListener(new GroupJoinShareClickListener2(popupWnd, context, title, content, shareContent, v));

        final ImageView smsIcon = (ImageView) layout.findViewById(R.id.share_sms);
        smsIcon.setOnClickListener(new SmsShareClickListener2(popupWnd, title, content, context));

        popupWnd.setBackgroundDrawable(new BitmapDrawable());
        popupWnd.setFocusable(true);
        popupWnd.setOutsideTouchable(false);
        popupWnd.setAnimationStyle(R.style.contextMenuAnim);
        popupWnd.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }


    // 分享图片到新浪微博
    static void shareImageToSina(final Context ctx, final View rootView, final String comment,
                                 boolean isFromResource) {
        // The image is either the bundled barcode drawable or a capture of rootView, chosen by
        // isFromResource.
        Bitmap bitmap = isFromResource ? BitmapFactory.decodeResource(ctx.getResources(),
                R.drawable.barcode) : BitmapUtil.captureView(rootView);
        UMImage image = new UMImage(ctx, bitmap);

        // The SSO handler, text and media must all be set on the shared service before
        // directShare, which sends to Sina using them.
        socialService.getConfig().setSinaSsoHandler(new SinaSsoHandler());
        socialService.setShareContent(comment);
        socialService.setShareMedia(image);
        socialService.directShare(ctx, SHARE_MEDIA.SINA, null);
        socialService.registerListener(new SinaImageShareListener(ctx, rootView));
    }

    // 分享分享链接到微信
    static void shareWebpageToWechat(final Context ctx, final String title, final String content,
                                     final String targetUrl, final boolean isTimelineCb) {

        // A new client is created on every call and stored in the static MainFrame.api, which
        // shareInviteToWechat reuses without creating.
        MainFrame.api = WXAPIFactory.createWXAPI(ctx, ctx.getString(R.string.wechat_app_id));

        // Both checks return before any message is built and show a toast instead.
        if (!MainFrame.api.isWXAppInstalled()) {
            Toast.makeText(ctx, "你还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        // 检查是否支持
        if (!MainFrame.api.isWXAppSupportAPI()) {
            Toast.makeText(ctx, "你安装的微信版本不支持当前API", Toast.LENGTH_SHORT).show();
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = targetUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        // A null content stops the share with an error toast; the title has already been set at
        // this point, but nothing is sent.
        if (content == null) {
            ToastUtil.show(ctx, "分享出错.");
            return;
        }
        // Order matters: whole [img]…[/img] blocks are removed first so the image address goes
        // too. Then any leftover [tag] or [/tag], then <br/> and &nbsp;. For example,
        // "hi[img]a.jpg[/img][b]x[/b]<br/>" becomes "hix".
        msg.description = content.replaceAll("\\[img[^\\[\\]]*?\\].*?\\[\\/img\\]", "").replaceAll(
                "\\[\\/?[^\\[\\]]+?\\]", "").replaceAll("<br\\/>", "").replaceAll("&nbsp;", "");

        // The thumbnail is the bundled logo encoded as PNG; passing true recycles the decoded
        // bitmap once its bytes have been taken.
        final Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                .logo_108_108);
        msg.thumbData = ShareHelper.bitmapToPngBytes(bitmap, true);

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is constant here, whereas shareInviteToWechat uses the current time
        // instead.
        req.transaction = "webpage";
        req.message = msg;
        // true sends to Moments (the timeline); false sends to a chat session with a friend.
        if (isTimelineCb) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        MainFrame.api.sendReq(req);
    }

    // 分享给消息（邀请）
    public static void shareInviteToWechat(Context ctx, String groupName, boolean isTimeline) {
        // MainFrame.api must already be set, for example by an earlier shareWebpageToWechat call,
        // because this method never creates it.
        if (!MainFrame.api.isWXAppInstalled()) {
            Toast.makeText(ctx, "你还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        // 检查是否支持
        if (!MainFrame.api.isWXAppSupportAPI()) {
            Toast.makeText(ctx, "你安装的微信版本不支持当前API", Toast.LENGTH_SHORT).show();
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://app.example/lady.html";

        WXMediaMessage msg = new WXMediaMessage(webpage);

        // The title and description are built from groupName; for example, groupName "X" gives the
        // title "一起加入X吧".
        msg.title = "一起加入" + groupName + "吧";
        msg.description = "女人圈开通了" + groupName + "，我开始在用《女人圈》，听说用久了会有依赖性，呵呵！";

        final Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                .logo_108_108);
        msg.thumbData = ShareHelper.bitmapToPngBytes(bitmap, true);

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A millisecond timestamp serves as the transaction tag, so each request carries a
        // different tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        MainFrame.api.sendReq(req);
    }

    /**
     * 按所有子项的高度之和与分隔线高度重新设置ListView的高度，使其完整显示
     *
     * @param listView 需要调整的ListView
     */
    public static void fitListViewHeight(ListView listView) {
        // Without an adapter there are no rows to measure, so the current height is left as it is.
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int index = 0, len = listAdapter.getCount(); index < len; index++) {
            // getView is called with a null convertView, so every row is created anew just for
            // measuring, and the cost grows with the item count.
            View listViewItem = listAdapter.getView(index, null, listView);
            // measure(0, 0) is the same as an UNSPECIFIED spec of size 0 on both axes, which gives
            // each row its natural height.
            listViewItem.measure(0, 0);
            totalHeight += listViewItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count minus one: 3 rows of 50 px with a 2 px
        // divider give 150 + 2*2 = 154, and an empty adapter gives 0. The ListView must already
        // have layout params, which it has once added to a parent.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * 根据存储地址，保存图片
     *
     * @param jpgPath 存储地址
     * @param bitmap  保存的图片
     * @throws IOException 写入错误
     */
    public static void saveBitmapAsJpeg(String jpgPath, Bitmap bitmap) throws IOException {
        File file;
        FileOutputStream fos;

        // mkdir creates only the last path segment, so the app directory is made before jpgPath in
        // case jpgPath lies inside it; an existing directory is left untouched.
        File mamaDir = new File(MMApplication.appDir);
        if (!mamaDir.exists()) {
            mamaDir.mkdir();
        }

        File downDir = new File(jpgPath);
        if (!downDir.exists()) {
            downDir.mkdir();
        }
        Date curDate = new Date();

        // The timestamp and extension are appended directly to jpgPath, so jpgPath needs a
        // trailing separator for the file to land inside that directory; for example, "/a/b/" and
        // time 1000 give "/a/b/1000.jpeg".
        String filePath = (jpgPath + curDate.getTime() + ".jpeg");

        file = new File(filePath);
        fos = new FileOutputStream(file);

        BufferedOutputStream bos = new BufferedOutputStream(fos);
        // 100 is the highest JPEG quality. The buffered stream is flushed, then closed in finally
        // so the bytes reach the file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

        try {
            bos.flush();
        } finally {
            bos.close();
        }

    }

    /**
     * @param bitmap 将图片转换为byte[]
     * @param needRecycle 是否要回收
     * @return 转换byte[]
     */
    public static byte[] bitmapToPngBytes(final Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens after compress has finished; callers that pass true must not use the
        // bitmap afterwards.
        if (needRecycle) {
            bitmap.recycle();
        }

        // The bytes are taken before close; closing a ByteArrayOutputStream does nothing, but the
        // checked exception still has to be caught.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 如果包含中文，计算字符串的实际的字长（一个字当两个字处理）
     *
     * @param value 字符串
     * @return 字长
     */
    public static int getByteLength(String value) {
        int valueLength = 0;
        // Every char from U+0391 to U+FFE5 counts as 2. That range covers Greek, CJK and
        // full-width forms, and both halves of a surrogate pair, so "ab中" gives 1 + 1 + 2 = 4, and
        // a character outside the BMP gives 4.
        String chinese = "[\u0391-\uFFE5]";
        /* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */
        for (int i = 0; i < value.length(); i++) {
            /* 获取一个字符 */
            String temp = value.substring(i, i + 1);
            /* 判断是否为中文字符 */
            if (temp.matches(chinese)) {
                /* 中文字符长度为2 */
                valueLength += 2;
            } else {
                /* 其他字符长度为1 */
                valueLength += 1;
            }
        }
        return valueLength;
    }

    /**
     * 重置分享状态，重新创建辅助类实例
     *
     * @param context 环境（Activity）
     */
    public static void reset(Context context) {
        // Always builds a new helper and drops the previous one, unlike getHelper.
        helper = new QqLoginHelper(context);
        shareInProgress = false;
        threadShare = true;
    }

    /**
     * 获取应用的版本名称
     *
     * @return 应用的版本名称
     */
    public static String getVersionName(Context ctx) {
        PackageManager packageManager = ctx.getPackageManager();
        PackageInfo packInfo = null;
        try {
            // Flags of 0 request only basic package information, which already includes
            // versionName.
            packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packInfo.versionName;
    }

    // 已登录时请求分享积分
    static void requestShareCredit(Context ctx, final View parentView) {
        // Only logged-in users, identified by a non-empty stored uid, request credit; otherwise
        // the method does nothing.
        if (!PreferenceUtil.getString(ctx, "uid").equals("")) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("uid", PreferenceUtil.getString(ctx, "uid"));
            // t is the current time in whole seconds, so 5123 ms becomes "5".
            map.put("t", new Date().getTime() / 1000 + "");
            if (threadShare) {
                map.put("action", "share_mamaquan_threa");
            } else {
                map.put("action", "share_mamaquan_app");
            }
            // The parameter map is signed into the URL, and the task then requests it
            // asynchronously, holding the context and parent view.
            String url = SignUtil.signUrl("http://api.example/circle/v1_0_0/api/circle/credit.php", map);
            ShareCreditTask task = new ShareCreditTask(url, ctx, parentView);
            task.execute();
        }
    }

    // 分享文本内容到新浪微博
    static void shareTextToSina(final Context ctx, final View v, final String comment) {
        // Text-only share through the SNS API; the listener receives the context and the view.
        UMSnsService.shareToSina(ctx, comment, new SinaTextShareListener(ctx, v));
    }
}
