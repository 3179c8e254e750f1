/*
 * Opens a protocol page when tapped: it adds a hideHeader=1 query flag to the protocol's URL,
 * sends a click trace holding the title and the final URL, then starts WebActivity with that URL
 * in the key_web_url extra.
 */
package com.lantalio.faceverify.ui.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lantalio.faceverify.data.res.ProtocolResult;
import com.lantalio.faceverify.utils.TalneLioSender;
import com.lantalio.faceverify.web.WebActivity;

public final class TipsProtocolClickListener implements View.OnClickListener
{
    public final ProtocolResult.ProtocolInfo protocolInfo;
    public final String title;

    public final TipsView tipsView;

    public TipsProtocolClickListener(TipsView view, ProtocolResult.ProtocolInfo info, String protocolTitle)
    {
        tipsView = view;
        protocolInfo = info;
        title = protocolTitle;
    }

    @Override
    public final void onClick(View view)
    {
        // A null or empty URL skips the rewrite and is passed on unchanged.
        String url = protocolInfo.url;
        // open the protocol page without its own header
        if (url != null && !url.contains("hideHeader=1") && !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty("hideHeader=1"))
        {
            // The separator depends on an existing query: "page?a=1" becomes
            // "page?a=1&hideHeader=1" and "page" becomes "page?hideHeader=1". A URL that already
            // has the flag is left alone, so the flag is never added twice.
            if (url.contains("?"))
            {
                url = url.concat("&hideHeader=1");
            }
            else
            {
                url = url.concat("?hideHeader=1");
            }
        }
        // The trace content is "title:" plus the title, a full-width comma, then "url:" plus the
        // rewritten URL, sent under the view's verify token.
        TalneLioSender.sendTalneLio(TipsView.getActivity(tipsView), 
                TipsView.getVerifyInfo(tipsView).token, "o_face_qunar_protocol_click", (new StringBuilder("title:")).append(title).append("\uFF0Curl:").append(url).toString(), null);
        Intent intent = new Intent(TipsView.getActivity(tipsView), WebActivity.class);
        int i = WebActivity.NO_PROGRESS;
        intent.putExtra("key_web_url", url);
        TipsView.getActivity(tipsView).startActivity(intent);
    }
}
