/*
 * Shows one intro slide by inflating a layout and decoding a raw image resource into its image
 * view. Both resource ids travel in the fragment arguments that newInstance sets, so they survive
 * the system re-creating the fragment. onCreate copies them into fields before onCreateView and
 * onViewCreated use them.
 */
package com.garravik.components.intro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garravik.voicebookapp.vb_gept1.R;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;

public class IntroSlideFragment extends Fragment {
    private int layoutResId;
    private int imageResId;

    ImageView imageView;

    public static IntroSlideFragment newInstance(int layoutResId, int imageResId) {
        IntroSlideFragment introSlideFragment = new IntroSlideFragment();

        Bundle args = new Bundle();
        args.putInt("layoutResId", layoutResId);
        args.putInt("ImageResourceID", imageResId);
        introSlideFragment.setArguments(args);

        return introSlideFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, or no layout key in them, both ids stay zero.
        if (getArguments() != null && getArguments().containsKey("layoutResId")) {
            layoutResId = getArguments().getInt("layoutResId");
            // The image id is read only inside this check because newInstance always writes both
            // keys together.
            imageResId = getArguments().getInt("ImageResourceID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(layoutResId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imageView = (ImageView) view.findViewById(R.id.image_slide);
        if (imageView == null)
            Log.e("SampleDev", "can not find View");
        InputStream in = getResources().openRawResource(imageResId);
        Bitmap bmp = BitmapFactory.decodeStream(in);
        // The stream is closed right after decoding, since the bitmap no longer needs it.
        IOUtils.closeQuietly(in);
        imageView.setImageBitmap(bmp);
    }
}
