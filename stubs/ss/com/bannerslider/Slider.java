// Stand-in for the banner slider library, which no registry here serves: shows its adapter's
// slides one at a time, each image loaded through the service given to init; a tap shows the next.
package ss.com.bannerslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class Slider extends FrameLayout {
    public static ImageLoadingService imageLoadingService;

    private SliderAdapter adapter;
    private int position;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null && adapter.getItemCount() > 0) {
                    show((position + 1) % adapter.getItemCount());
                }
            }
        });
    }

    public static void init(ImageLoadingService service) {
        imageLoadingService = service;
    }

    public void setAdapter(SliderAdapter adapter) {
        this.adapter = adapter;
        if (adapter.getItemCount() > 0) {
            show(0);
        }
    }

    private void show(int position) {
        this.position = position;
        removeAllViews();
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        adapter.onBindImageSlide(position, new ImageSlideViewHolder(imageView));
    }
}
