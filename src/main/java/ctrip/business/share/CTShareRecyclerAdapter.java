/*
 * Feeds a RecyclerView with share buttons. The constructor picks one of three list builders based
 * on its type argument: recent IM conversations plus a "more" entry, a short fixed set of
 * image-sharing targets, or every enabled CTShareType filtered by the shareTypes bitmask plus
 * caller-supplied custom items. Each entry is a map with string keys such as sharetype, item,
 * image or imagePath. onBindViewHolder reads these to draw the icon, label and optional marker
 * badge, and copies identifying values into view tags. Taps go, with the tapped view, to the
 * listener set through setOnItemClickListener, and refresh rebuilds the full list after a delay
 * once the TripUniverse check allows it.
 */
package ctrip.business.share;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.business.share.CTShare.CTShareType;
import ctrip.business.share.channelmarker.CTShareChannelMarkerModel;
import ctrip.business.share.util.CTShareConfig;
import ctrip.business.share.util.CTShareImageLoader;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.util.CTShareViewCalculateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CTShareRecyclerAdapter extends RecyclerView.Adapter<CTShareRecyclerAdapter.ViewHolder> {

    /**
     * Holds the icon, label and marker views of one share button, looked up once per inflated item
     * view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView mImg;
        TextView mText;
        TextView mMarkerTv;

        public ViewHolder(View itemView) {
            super(itemView);
            mImg = (ImageView) findViewByIdWrapper(itemView, R.id.item_imageView_share_sdk);
            mText = (TextView) findViewByIdWrapper(itemView, R.id.item_textView_share_sdk);
            mMarkerTv = (TextView) findViewByIdWrapper(itemView, R.id.item_marker_tv);
        }
        @NonNull
        private final View findViewByIdWrapper(@NonNull View itemView, int id) {
            View view = itemView.findViewById(id);
            if (view == null) {
                throw new RuntimeException("view is not find");
            }
            return view;
        }
    }

    private Context mContext;
    /**
     * One map per button, in display order. It stays null when the constructor's IM branch is
     * skipped or a builder returns null, and getItemCount then reports zero.
     */
    private ArrayList<HashMap<String, Object>> datas;
    private ArrayList<CTShareCustomItem> customItems;
    /**
     * Bitmask of allowed channels, tested bit by bit in the builders. For example, 0x1003 allows
     * WeixinFriend (1), WeixinCircle (2) and BuildPic (0x1000). Zero and negative values mean
     * different things per channel; see initAllShareButton.
     */
    private int shareTypes;
    private CTShareIsShowTripUniverse ctShareIsShowTripUniverse;
    /**
     * Marker models keyed by CTShareType name. Custom items do not use it and carry their own
     * marker instead.
     */
    private Map<String, CTShareChannelMarkerModel> channelMarkersMap;
    /**
     * When true, items fill their cell width; when false, each item gets a width computed by
     * CTShareViewCalculateUtil.
     */
    private boolean mIsGridStyle;

    public CTShareRecyclerAdapter(Context context, int listShareTypes, int type, ArrayList<CTShareCustomItem> items, boolean isGridStyle, CTShareMeta meta) {
        mContext = context;
        shareTypes = listShareTypes;
        customItems = items;
        mIsGridStyle = isGridStyle;
        // A null meta just leaves the marker map null, so non-custom items show no marker.
        this.channelMarkersMap = meta != null ? meta.channelMarkers : null;

        // Created before any builder runs, because initAllShareButton reads and may trigger its
        // TripUniverse flag.
        ctShareIsShowTripUniverse = new CTShareIsShowTripUniverse();
        // Type 1 builds the IM list and does so only for an IM user. Otherwise datas stays null
        // and the list is empty.
        if (type == 1) {
            CTShareConfig shareConfig = CTShareConfig.getInstance();
            CTShareConfig.IShareConfigSource shareConfigSource = shareConfig.getShareConfigSource();
            if (shareConfigSource != null && shareConfigSource.isIMUser()) {
                // Requests up to 4 conversations. Each conversation becomes an IMDetail entry
                // carrying its avatar URL, title and conversation id.
                JSONArray imList = shareConfigSource.getIMList(4);
                try {
                    HashMap<String, Object> data = null;
                    datas = new ArrayList<>();
                    // The length check sits in the loop condition, so a list longer than 4 adds no
                    // conversations at all, while 0 to 4 adds each one in order.
                    for (int i = 0; i < imList.length() && imList.length() <= 4; i++) {
                        JSONObject obj = imList.getJSONObject(i);

                        data = new HashMap<>();
                        data.put("sharetype", CTShare.CTShareType.CTShareTypeIMDetail);
                        data.put("imagePath", obj.getString("avatarUrl"));
                        data.put("item", obj.getString("displayTitle"));
                        data.put("imID", obj.getString("conversationId"));
                        datas.add(data);
                    }

                } catch (JSONException e) {
                    // On a parse failure the entries read so far are kept, and the "more" entry
                    // below is still appended.
                    e.printStackTrace();
                }
                // Always ends the IM list with an IMFriend entry whose imID is "more", using a
                // drawable icon rather than a URL.
                HashMap<String,Object> data = new HashMap<String,Object>();
                data.put("sharetype", CTShareType.CTShareTypeIMFriend);
                data.put("image", (R.drawable.ico_share_sdk_more_im));
                data.put("item", mContext.getResources().getString(R.string.share_sdk_more_im));
                data.put("imID", "more");
                datas.add(data);
            }
        } else if (type == 2) {
            // Type 2 builds the image-sharing set, and any other type builds the full channel
            // list.
            datas = initImageShareButton();
        }else{
            datas = initAllShareButton();
        }
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.alter_share_sdk_item, parent,false);
        ViewHolder vh = new ViewHolder(mView);
        // The click handler reads onItemClickListener when the tap happens, so the listener may be
        // set after items are created but must be set before the first tap.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v);
            }
        });
        return vh;
    }

    /**
     * Delegates to the default RecyclerView behaviour, which ignores payloads and calls the
     * two-argument bind below.
     */
    public void onBindViewHolder(ViewHolder vh, int position, List<Object> payloads) {
        super.onBindViewHolder(vh, position, payloads);
    }
    public void onBindViewHolder(ViewHolder vh, int position) {
        final ViewGroup.LayoutParams layoutParams = vh.itemView.getLayoutParams();
        // The width is recomputed on every bind, because recycled views may have been sized for
        // the other style.
        layoutParams.width = mIsGridStyle ? ViewGroup.LayoutParams.MATCH_PARENT : CTShareViewCalculateUtil.calculateItemWidth();
        vh.itemView.setLayoutParams(layoutParams);

        HashMap<String, Object> map = datas.get(position);
        String item ="";
        // Missing keys fall back to defaults (empty label, CTShareTypeNone), so a sparse map still
        // binds without a cast on null.
        if (map.get("item") != null) {
             item = (String) map.get("item");
        }
        CTShareType type = CTShareType.CTShareTypeNone;
        if (map.get("sharetype") != null) {
            type = (CTShareType) map.get("sharetype");
        }
        String imageUri = null;
        switch (type) {
            // IMDetail and Custom entries carry a remote image path and load it through the
            // configured image source. If no source is configured, nothing is loaded into the
            // view.
            case CTShareTypeIMDetail:
            case CTShareTypeCustom:
                {
                    imageUri = "";
                    if (map.get("imagePath") != null) {
                        imageUri = (String) map.get("imagePath");
                    }
                    CTShareConfig.IShareConfigSource configSource = CTShareConfig.getInstance().getShareConfigSource();
                    if (configSource != null) {
                        configSource.displayImage(imageUri, vh.mImg, CTShareImageLoader.getDefaultImageLoaderOptions(), null);
                    }
                    break;
                }
            default:
                {
                    int img = 0;
                    if (map.get("image") != null) {
                        img = (int) map.get("image");
                    }
                    imageUri = "drawable://" + img;
                    vh.mImg.setImageResource(img);
                    break;
                }
        }

        vh.mText.setText(item);
        CTShareChannelMarkerModel channelMarker = null;
        // Custom items take their marker from their own map entry. Every other type looks up the
        // meta marker map by its type name, so a type without a name never gets a marker.
        if (type == CTShareType.CTShareTypeCustom) {
            if (map.get("channelMarker") != null) {
                channelMarker = (CTShareChannelMarkerModel) map.get("channelMarker");
            }
        } else {
            if (channelMarkersMap != null && type.getName() != null) {
                channelMarker = channelMarkersMap.get(type.getName());
            }
        }
        String marker = (channelMarker != null) ? channelMarker.marker : null;
        // An empty or missing marker hides the badge, which keeps recycled views from showing a
        // stale one.
        if (TextUtils.isEmpty(marker)) {
            vh.mMarkerTv.setVisibility(View.GONE);
        }else{
            vh.mMarkerTv.setVisibility(View.VISIBLE);
            // Limits the badge to the width of a fixed sample text plus horizontal padding, plus
            // one pixel to absorb rounding, so longer markers are cut to that width.
            vh.mMarkerTv.setMaxWidth(1 + (int) CTShareViewCalculateUtil.getTextViewLength(vh.mMarkerTv, "领红包")
                    + vh.mMarkerTv.getPaddingLeft() + vh.mMarkerTv.getPaddingRight());
            vh.mMarkerTv.setText(marker);
        }

        String imID = "";
        if (map.get("imID") != null) {
            imID = (String) map.get("imID");
        }

        String customType = "";
        if (map.get("type") != null) {
            customType = (String) map.get("type");
        }

        String customLink = "";
        if (map.get("link") != null) {
            customLink = (String) map.get("link");
        }

        String customTitle = "";
        if (map.get("item") != null) {
            customTitle = (String) map.get("item");
        }
        // Stores everything a tap needs on the item view itself, because the click listener
        // receives only the view. Keys missing from the map are stored as empty strings;
        // customTitle repeats the label.
        vh.itemView.setTag(R.id.share_type, type);
        vh.itemView.setTag(R.id.share_im_id, imID);
        vh.itemView.setTag(R.id.share_custom_item_type, customType);
        vh.itemView.setTag(R.id.share_custom_item_link, customLink);
        vh.itemView.setTag(R.id.share_custom_item_title, customTitle);
        vh.itemView.setTag(R.id.share_custom_item_icon, imageUri);

    }

    /**
     * Walks CTShareType in declaration order. Each type must pass CTShareUtil's visibility check,
     * and then its own shareTypes rule. For most channels, shareTypes <= 0 means "show all" and a
     * positive value requires that channel's bit. WeiboSuperGroup, Custom and BuildPic instead
     * need a negative value or their bit set, so 0 leaves them out. It returns null if the context
     * or its resources are missing.
     */
    private ArrayList<HashMap<String,Object>> initAllShareButton() {
        ArrayList<HashMap<String,Object>> data = null;
        if (mContext == null)
            return null;

        Resources res = mContext.getResources();
        if (res == null)
            return null;

        data = new ArrayList<HashMap<String,Object>>();
        HashMap<String, Object> map = null;
        ArrayList<HashMap<String, Object>> temp = null;

        CTShareType[] types = CTShareType.values();
        for (CTShareType type :types) {
            if (CTShareUtil.getInstance().isShowShareBtWithShareType(type)) {
                // Reset on every pass so an entry built for an earlier type is never added twice.
                map = null;
                switch (type) {
                    case CTShareTypeWeixinFriend:{
                        if ((shareTypes <= 0) || ((shareTypes & 1) == 1)) {
                            map = new HashMap<>();
                            map.put("image", R.drawable.ico_share_sdk_wechat);
                            map.put("item", res.getString(R.string.share_sdk_wechat));
                            map.put("sharetype", CTShareType.CTShareTypeWeixinFriend);
                        }
                        break;
                    }
                    case CTShareTypeWeixinCircle:{
                        if ((shareTypes <= 0) || ((shareTypes & 2) == 2)) {
                            map = new HashMap<>();
                            map.put("image", R.drawable.ico_share_sdk_friends);
                            map.put("item", res.getString(R.string.share_sdk_wechat_friend));
                            map.put("sharetype", CTShareType.CTShareTypeWeixinCircle);
                        }
                        break;
                    }
                    case CTShareTypeSinaWeibo:{
                        if ((shareTypes <= 0) || ((shareTypes & 4) == 4)) {
                            map = new HashMap<>();
                            map.put("image", R.drawable.ico_share_sdk_sina);
                            map.put("item", res.getString(R.string.share_sdk_sina));
                            map.put("sharetype", CTShareType.CTShareTypeSinaWeibo);
                        }
                        break;
                    }
                    case CTShareTypeWeiboSuperGroup:{
                        if ((shareTypes < 0) || ((shareTypes > 0) && ((shareTypes & 0x8000) == 0x8000))) {
                            map = new HashMap<>();
                            map.put("image", R.drawable.icon_share_wb_supergroup);
                            map.put("item", res.getString(R.string.share_sdk_wb_supergroup));
                            map.put("sharetype", CTShareType.CTShareTypeWeiboSuperGroup);
                        }
                        break;
                    }
                    case CTShareTypeQQ: {
                        if ((shareTypes <= 0) || ((shareTypes & 8) == 8)) {
                            map = new HashMap<>();
                            map.put("image", R.drawable.ico_share_sdk_qq);
                            map.put("item", res.getString(R.string.share_sdk_qq));
                            map.put("sharetype", CTShareType.CTShareTypeQQ);
                        }
                        break;
                    }
                    case CTShareTypeQQZone:{
                        if ((shareTypes <= 0) || ((shareTypes & 0x10) == 0x10)) {
                            map = new HashMap<>();
                            map.put("image", R.drawable.ico_share_sdk_qzone);
                            map.put("item", res.getString(R.string.share_sdk_qzone));
                            map.put("sharetype", CTShareType.CTShareTypeQQZone);
                        }
                        break;
                    }
                    case CTShareTypeSMS: {
                        if ((shareTypes <= 0) || ((shareTypes & 0x20) == 0x20)) {
                            map = new HashMap<>();
                            map.put("image", R.drawable.ico_share_sdk_message);
                            map.put("item", res.getString(R.string.share_sdk_sms));
                            map.put("sharetype", CTShareType.CTShareTypeSMS);
                        }
                        break;
                    }
                    case CTShareTypeEmail:{
                        if ((shareTypes <= 0) || ((shareTypes & 0x40) == 0x40)) {
                            map = new HashMap<>();
                            map.put("image", R.drawable.ico_share_sdk_email);
                            map.put("item", res.getString(R.string.share_sdk_email));
                            map.put("sharetype", CTShareType.CTShareTypeEmail);
                        }
                        break;
                    }
                    case CTShareTypeCopy: {
                        if ((shareTypes <= 0) || ((shareTypes & 0x80) == 0x80)) {
                            map = new HashMap<>();
                            map.put("image", R.drawable.ico_share_sdk_clipboard);
                            map.put("item", res.getString(R.string.share_sdk_copy));
                            map.put("sharetype", CTShareType.CTShareTypeCopy);
                        }
                        break;
                    }
                    case CTShareTypeOSMore:{
                        if ((shareTypes <= 0) || ((shareTypes & 0x100) == 0x100)) {
                            map = new HashMap<>();
                            map.put("image", R.drawable.ico_share_sdk_more);
                            map.put("item", res.getString(R.string.share_sdk_more_info_button_text));
                            map.put("sharetype", CTShareType.CTShareTypeOSMore);
                        }
                        break;
                    }
                    // IMFriend also needs a configured source that reports an IM user, on top of
                    // the bit check.
                    case CTShareTypeIMFriend:{
                        boolean bool = false;
                        if ((shareTypes <= 0) || ((shareTypes & 0x400) == 0x400)) {
                            CTShareConfig shareConfig = CTShareConfig.getInstance();
                            CTShareConfig.IShareConfigSource shareConfigSource = shareConfig.getShareConfigSource();
                            if (shareConfigSource != null && shareConfigSource.isIMUser()) {
                                bool = true;
                            }
                        }
                        if (bool) {
                            map = new HashMap<>();
                            map.put("image", R.drawable.ico_share_sdk_im);
                            map.put("item", res.getString(R.string.share_sdk_im));
                            map.put("sharetype", CTShareType.CTShareTypeIMFriend);
                        }
                        break;
                    }
                    case CTShareTypeCustom: {
                        // Custom items are collected into temp rather than map, because one type
                        // can contribute several buttons. An item needs a non-empty icon, title
                        // and custom type, and temp holds at most 10 of them.
                        temp = null;
                        if ((shareTypes < 0) || ((shareTypes > 0) && ((shareTypes & 0x2000) == 0x2000))) {
                            HashMap<String,Object> customMap = null;
                            if (customItems != null && customItems.size() > 0) {
                                temp = new ArrayList<HashMap<String,Object>>();
                                for (CTShareCustomItem item : customItems) {
                                    if (!StringUtil.emptyOrNull(item.customIcon) && !StringUtil.emptyOrNull(item.customTitle) && !StringUtil.emptyOrNull(item.customType)) {
                                        customMap = new HashMap<>();
                                        // A TripUniverse item is skipped while the flag is false,
                                        // and the availability request is started instead. refresh
                                        // can then rebuild the list once the flag turns true.
                                        if ("TripUniverse".equalsIgnoreCase(item.customType)) {
                                            if (ctShareIsShowTripUniverse != null && !ctShareIsShowTripUniverse.isShowTripUniverse) {
                                                ctShareIsShowTripUniverse.isShowTripUniverseRequest();
                                            } else {
                                                customMap.put("sharetype", CTShareType.CTShareTypeCustom);
                                                customMap.put("imagePath", item.customIcon);
                                                customMap.put("item", item.customTitle);
                                                customMap.put("type", item.customType);
                                                customMap.put("link", item.customLink);
                                                customMap.put("channelMarker", item.channelMarker);
                                                if (customMap.size() > 0 && temp.size() < 10) {
                                                    temp.add(customMap);
                                                }
                                            }
                                        } else {
                                            customMap.put("sharetype", CTShareType.CTShareTypeCustom);
                                            customMap.put("imagePath", item.customIcon);
                                            customMap.put("item", item.customTitle);
                                            customMap.put("type", item.customType);
                                            customMap.put("link", item.customLink);
                                            customMap.put("channelMarker", item.channelMarker);
                                            if (customMap.size() > 0 && temp.size() < 10) {
                                                temp.add(customMap);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case CTShareTypeBuildPic:{
                        if ((shareTypes < 0) || ((shareTypes > 0) && ((shareTypes & 0x1000) == 0x1000))) {
                            map = new HashMap<String, Object>();
                            map.put("image", R.drawable.ico_share_sdk_images);
                            map.put("item", res.getString(R.string.share_sdk_images));
                            map.put("sharetype", CTShareType.CTShareTypeBuildPic);
                        }
                        break;
                    }
                    // Types with no case above skip the append step entirely.
                    default:
                        continue;
                }
                // Custom entries are appended as a block in their own order, in the position where
                // CTShareTypeCustom falls in the enum order.
                if (temp != null && temp.size() > 0) {
                    data.addAll(temp);
                    temp = null;
                }
                // A single entry is added only while the list holds fewer than 10. For example,
                // with 10 entries already present, a later BuildPic entry is dropped.
                if (map != null && data.size() < 10) {
                    data.add(map);
                }
            }
        }

        // add type index
        int i = 0;
        // Numbers the entries by their final display order, starting at 0, after all filtering and
        // capping are done.
        for (HashMap<String,Object> entity : data) {
            entity.put("position", i++);
        }

        // Logs the complete entry list, positions included, under the key SupportList.
        HashMap<String, Object> map1 = new HashMap<>();
        map1.put("SupportList", data);
        UBTLogUtil.logDevTrace("o_bbz_share_is_support", map1);

        return data;
    }


    /**
     * Unlike the full builder, every channel here needs its bit set, so shareTypes 0 yields an
     * empty list, while -1 sets every bit and lets all five through. The order is fixed: BuildPic,
     * with a save-photo icon and label, comes first, followed by the four social channels. It
     * returns null if the context or its resources are missing.
     */
    private ArrayList<HashMap<String, Object>> initImageShareButton() {
        ArrayList<HashMap<String, Object>> data = null;
        if (mContext == null)
            return null;

        Resources res = mContext.getResources();
        if (res == null)
            return null;

        data = new ArrayList<>();
        HashMap<String, Object> map = null;
        if (((shareTypes & 0x1000) == 0x1000) &&
                CTShareUtil.getInstance().isShowShareBtWithShareType(CTShareType.CTShareTypeBuildPic)) {
            map = new HashMap<>();
            map.put("image", R.drawable.ico_share_sdk_save_photo);
            map.put("item", res.getString(R.string.share_sdk_save_photo));
            map.put("sharetype", CTShareType.CTShareTypeBuildPic);
            data.add(map);
        }

        if (((shareTypes & 1) == 1) &&
                CTShareUtil.getInstance().isShowShareBtWithShareType(CTShareType.CTShareTypeWeixinFriend)) {
            map = new HashMap<>();
            map.put("image", R.drawable.ico_share_sdk_wechat);
            map.put("item", res.getString(R.string.share_sdk_wechat));
            map.put("sharetype", CTShareType.CTShareTypeWeixinFriend);
            data.add(map);
        }

        if (((shareTypes & 2) == 2) &&
                CTShareUtil.getInstance().isShowShareBtWithShareType(CTShareType.CTShareTypeWeixinCircle)) {
            map = new HashMap<>();
            map.put("image", R.drawable.ico_share_sdk_friends);
            map.put("item", res.getString(R.string.share_sdk_wechat_friend));
            map.put("sharetype", CTShareType.CTShareTypeWeixinCircle);
            data.add(map);
        }

        if (((shareTypes & 4) == 4) &&
                CTShareUtil.getInstance().isShowShareBtWithShareType(CTShareType.CTShareTypeSinaWeibo)) {
            map = new HashMap<>();
            map.put("image", R.drawable.ico_share_sdk_sina);
            map.put("item", res.getString(R.string.share_sdk_sina));
            map.put("sharetype", CTShareType.CTShareTypeSinaWeibo);
            data.add(map);
        }

        if (((shareTypes & 8) == 8) &&
                CTShareUtil.getInstance().isShowShareBtWithShareType(CTShareType.CTShareTypeQQ)) {
            map = new HashMap<>();
            map.put("image", R.drawable.ico_share_sdk_qq);
            map.put("item", res.getString(R.string.share_sdk_qq));
            map.put("sharetype", CTShareType.CTShareTypeQQ);
            data.add(map);
        }

        return data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no views.
        return (datas != null)? datas.size():0;
    }

    public void refresh() {
        // The rebuild runs on a Timer thread 150 ms later, which gives the TripUniverse request
        // time to set its flag. Only the swap and the notify are posted to the UI thread. Each call starts a new
        // Timer.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // If the flag is still false after the delay, nothing changes and the current list
                // stays on screen.
                if (ctShareIsShowTripUniverse != null && ctShareIsShowTripUniverse.isShowTripUniverse) {
                    // Always rebuilds with the full-list builder, whatever type the constructor
                    // was given.
                    final ArrayList<HashMap<String, Object>> newDatas = initAllShareButton();
                    ThreadUtils.runOnUiThread(() -> {
                        datas = newDatas;
                        notifyDataSetChanged();
                    });
                }
            }
        }, 150);
    }


    /**
     * Receives the tapped item view. The share type, IM id and custom item values are read from
     * its tags.
     */
    public interface OnItemClickListener {
        void onItemClick(View itemView);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener=listener;
    }

}
