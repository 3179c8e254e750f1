/*
 * Handles share.longPic: checks that data.html is non-empty and that the web view sits in a
 * FragmentActivity. It then packs the html and the project's hybrid id into a bundle and adds a
 * LongPicShareFragment over the activity's content view, on the back stack. The page gets success
 * as soon as the transaction is queued, not when the share itself ends.
 */
package com.lantalio.hy.plugin.share.longPic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.lantalio.hy.Project;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

/**
 * "share.longPic": renders data.html as one long picture and opens the long-picture share screen
 * (LongPicShareFragment) over the page.
 */
public class LongPicSharePlugin implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    @PluginAnnotation(name = "share.longPic")
    public void receiveJsMsg(JSResponse response, String handlerName) {
        String html = response.getContextParam().data == null ? null : response.getContextParam().data.getString("html");
        Context context = response.getContextParam().hyView.getContext();
        if (TextUtils.isEmpty(html)) {
            response.error(10003, "html 不能为空", null);
            return;
        }
        if (!(context instanceof FragmentActivity)) {
            response.error(-1, "页面不在 Activity 中", null);
            return;
        }
        Project project = response.getContextParam().hyView.getProject();
        Bundle args = new Bundle();
        args.putString("longPicHtml", html);
        // With no project the hybridID argument is an empty string rather than absent.
        args.putString("hybridID", project == null ? "" : project.getHybridId());
        LongPicShareFragment fragment = new LongPicShareFragment();
        fragment.setArguments(args);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, LongPicShareFragment.TAG)
                .addToBackStack(LongPicShareFragment.TAG)
                .commitAllowingStateLoss();
        // Success carries no data, and this call does not wait for the fragment.
        response.success(null);
    }
}
