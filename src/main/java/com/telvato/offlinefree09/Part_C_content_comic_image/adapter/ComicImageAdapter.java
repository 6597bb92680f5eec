/*
 * Feeds a ListView with one zoomable Fresco image row per page URI and sizes each row to its
 * decoded image. getView reuses rows through ViewHolder and calls loadImage, which attaches a
 * fresh hierarchy and controller. When Fresco reports the final image, resizeView scales the row
 * to the screen width measured in the constructor, shows sizeWarningDialog for very tall pages and
 * records the row height in imageHeights. The caller has to assign sizeWarningDialog before any
 * image finishes.
 */
package com.telvato.offlinefree09.Part_C_content_comic_image.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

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
import com.telvato.offlinefree09.Part_C_content_comic_image.loader.LoadingView;
import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.common14.zoom_able.zoomable.ZoomableDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ComicImageAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list, held by reference and not copied; getCount and getItem read it live.
     */
    public List<String> imageUrls;
    /**
     * Heights as strings, appended once per finished image in completion order, not by position;
     * rows shown again add entries again.
     */
    public List<String> imageHeights;
    /**
     * Measured once at construction; later size changes are not picked up.
     */
    private int screenWidth;
    public LoadingView sizeWarningDialog;
    public ComicImageAdapter(Context context,final List<String> images) {
        this.imageUrls = images;
        this.context = context;
        screenWidth = getScreenWidth(context);
        imageHeights = new ArrayList<>();
    }
    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View  getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its view
        // lookup cached in a ViewHolder tag; otherwise the cached lookup is reused.
        if(convertView ==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.content_comic_img_item,null);
            holder = new ViewHolder();
            holder.photoView = convertView.findViewById(R.id.photo_drawee_view);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for recycled rows too, so each bind replaces the previous controller and request on
        // that view.
        loadImage(Uri.parse(imageUrls.get(position)),holder.photoView);
        return convertView;
    }

    public class ViewHolder {
        ZoomableDraweeView photoView;
    }

    private Bitmap loadImage(Uri uri, final ZoomableDraweeView photoView) {
        final Bitmap[] bitmap = new Bitmap[1];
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
        // FULL_FETCH lets Fresco use any level, from memory cache down to reading the file;
        // progressive rendering shows partial JPEGs while decoding.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .setRequestPriority(Priority.HIGH)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build();
        BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                if (imageInfo != null) {
                    resizeView(photoView,imageInfo);
                }
            }
        };
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener)
                .setImageRequest(request)
                .build();
        photoView.setHierarchy(hierarchy);
        photoView.setController(controller);
        return bitmap[0];
    }

    private void resizeView(ZoomableDraweeView photoView, ImageInfo imageInfo) {

        Log.e("width ",imageInfo.getWidth()+"--Height="+imageInfo.getHeight() +"-Screen="+screenWidth);
        int WidthWeb = imageInfo.getWidth();
        int HeightWeb = imageInfo.getHeight();
        // Integer division of height by width: an 800x6400 page gives 8 and triggers the warning,
        // while 800x6300 gives 7 and does not.
        int media = HeightWeb / WidthWeb;
        if(media>7)
        {
            sizeWarningDialog.show();
        }
        // percen is the factor that stretches the page to screen width. With screen 1080 and page
        // 800x1200 it is 1.35 < 2, so the row is 1080x1620. For a narrow 500x700 page it is 2.16,
        // so the row becomes 70% of the screen: 756 wide and 756/500*700 = 1058 high, keeping the
        // aspect ratio.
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
        imageHeights.add(""+photoView.getLayoutParams().height);
        // The layout params were changed in place; requestLayout makes the new size take effect.
        photoView.requestLayout();

    }
    public int getScreenWidth(Context c) {
        WindowManager wm = (WindowManager) c
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Returns the default display's width in pixels as reported by Display.getSize.
        return size.x;
    }
}
