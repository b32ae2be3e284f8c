package com.velveto.kloudia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

/**
 * Shows one attached image full size. Mail media are only served with the bearer token, so the
 * header is sent as SecretmailAdapter sends it. Back leaves the screen through the back stack.
 */
public class PreviewFragment extends Fragment {
    private static final String ARG_URL = "url";

    public static PreviewFragment newInstance(String imageUrl) {
        PreviewFragment fragment = new PreviewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView v = (ImageView) inflater.inflate(R.layout.fragment_preview, container, false);
        GlideUrl url = new GlideUrl(getArguments().getString(ARG_URL), new LazyHeaders.Builder()
                .addHeader("Authorization", "Bearer " + KloudiaApplication.token)
                .build());
        Glide.with(this).load(url).error(R.drawable.thumb_ng).into(v);
        return v;
    }
}
