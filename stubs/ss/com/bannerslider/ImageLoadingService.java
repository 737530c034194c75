// Stand-in for the banner slider library, which no registry here serves: how a slide's image loads.
package ss.com.bannerslider;

import android.widget.ImageView;

public interface ImageLoadingService {
    void loadImage(String url, ImageView imageView);
}
