package prinotor.custom.happygo;

import android.content.Context;

import com.yanzhenjie.andserver.annotation.AppInfo;
import com.yanzhenjie.andserver.annotation.Config;
import com.yanzhenjie.andserver.framework.website.AssetsWebsite;

/** The local server's site: the page in assets/web, served at the root URL. */
@AppInfo("prinotor.custom.happygo")
@Config
public class WebConfig implements com.yanzhenjie.andserver.framework.config.WebConfig {

    @Override
    public void onConfig(Context context, Delegate delegate) {
        delegate.addWebsite(new AssetsWebsite(context, "/web"));
    }
}
