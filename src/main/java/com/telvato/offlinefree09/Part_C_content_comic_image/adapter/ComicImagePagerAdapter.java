/*
 * Supplies a ViewPager with one zoomable Fresco page per image URI, sized to the screen width once
 * decoded. instantiateItem inflates a page, starts loadImage, adds the page to the container and
 * returns the page view itself. That view is the key used by isViewFromObject and destroyItem. The
 * sizing mirrors ComicImageAdapter's, without the tall-page warning or height record.
 */
package com.telvato.offlinefree09.Part_C_content_comic_image.adapter;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.common14.zoom_able.zoomable.ZoomableDraweeView;

import java.util.List;

public class ComicImagePagerAdapter extends PagerAdapter {
    /**
     * Held by reference; changes to the list show only after notifyDataSetChanged.
     */
    public List<String> imageUrls;
    /**
     * Read once in the constructor; later size changes are not seen.
     */
    private int screenWidth;
    Context context;
    LayoutInflater inflater;

    public ComicImagePagerAdapter(final Context context, final List<String> images) {
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageUrls = images;
        screenWidth = getScreenWidth(context);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The item layout's root must be a RelativeLayout, because destroyItem casts to it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflating against container with attachToRoot false gives the root the container's
        // layout params; the view is added explicitly below.
        View itemView = inflater.inflate(R.layout.content_comic_img_item, container, false);

        ZoomableDraweeView photoView = itemView.findViewById(R.id.photo_drawee_view);
        // The request starts before the page is attached; resizeView runs later from Fresco's
        // callback.
        loadImage(Uri.parse(imageUrls.get(position)), photoView);
        // ViewPager requires instantiateItem to add the page itself; the returned view is the key
        // passed back to destroyItem.
        container.addView(itemView);
        return itemView;
    }

    private void loadImage(Uri uri, final ZoomableDraweeView photoView) {
        GenericDraweeHierarchyBuilder builder =
                new GenericDraweeHierarchyBuilder(context.getResources())
                        .setFadeDuration(300)
                        .setPlaceholderImage(R.drawable.ic_placeholder)
                        .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                        .setProgressBarImage(new ProgressBarDrawable())
                        .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                        .setRetryImage(R.drawable.ic_retry)
                        .setRetryImageScaleType(ScalingUtils.ScaleType.CENTER);
        GenericDraweeHierarchy hierarchy = builder.build();
        // Any fetch level is allowed, from memory cache to reading the file; JPEGs render
        // progressively as they decode.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .setRequestPriority(Priority.HIGH)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build();
        BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                if (imageInfo != null) {
                    resizeView(photoView, imageInfo);
                }
            }
        };
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener)
                .setImageRequest(request)
                .build();
        photoView.setHierarchy(hierarchy);
        photoView.setController(controller);
    }

    private void resizeView(ZoomableDraweeView photoView, ImageInfo imageInfo) {

        Log.e("width ",imageInfo.getWidth()+"--Height="+imageInfo.getHeight() +"-Screen="+screenWidth);
        int WidthWeb = imageInfo.getWidth();
        int HeightWeb = imageInfo.getHeight();
        // Scale factor to fill the screen width. With screen 1080 and page 720x1280 it is 1.5 < 2,
        // so the page is 1080x1920. For a 400x600 page it is 2.7, so the page is shown 756 wide
        // (70% of 1080) and 756/400*600 = 1134 high, keeping the aspect ratio.
        float percen = Float.parseFloat("" + screenWidth) / Float.parseFloat("" + WidthWeb);
        if (percen < 2) {
            photoView.getLayoutParams().width = screenWidth;
            photoView.getLayoutParams().height = (int) (percen * HeightWeb);
        } else {
            // Wide-screen case: show the page at 70% of the screen width
            int h = (int) (Float.parseFloat("" + (screenWidth*7/10)) / Float.parseFloat("" + WidthWeb) * HeightWeb);
            photoView.getLayoutParams().width = screenWidth*7/10;
            photoView.getLayoutParams().height = h;
        }
        // Layout params were changed in place; requestLayout applies the new size.
        photoView.requestLayout();

    }


    public int getScreenWidth(Context c) {
        WindowManager wm = (WindowManager) c
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Default display width in pixels from Display.getSize.
        return size.x;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        // Removes the view that instantiateItem returned and added.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the ViewPager
        // destroy and rebuild all current pages.
        return POSITION_NONE;
    }
}
