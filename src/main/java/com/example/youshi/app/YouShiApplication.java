/*
 * Android Application subclass that, when the process starts, fills a set of static globals:
 * screen sizes, user and location holders, the ad list, the cache directory and the image loader.
 * It also builds the shared thread pool and HTTP API that other classes reach through
 * getInstance(). onCreate sets the static instance first, then runs the location, navigation,
 * notification and exception managers' init calls and sets up Universal Image Loader. Anything
 * that calls getInstance(), getExecutors() or getHttpApi() relies on onCreate having already run.
 */
package com.example.youshi.app;

import android.app.Application;
import android.graphics.Bitmap;

import com.example.youshi.R;
import com.example.youshi.bean.Ad;
import com.example.youshi.bean.LocationInfo;
import com.example.youshi.bean.UserInfo;
import com.example.youshi.net.HttpApi;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.example.youshi.util.GlobalExceptionManager;
import com.example.youshi.util.LocationManager;
import com.example.youshi.util.LocationNavManager;
import com.example.youshi.util.NotificationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 程序启动入口
 */
public class YouShiApplication extends Application {
    public static final String TAG = "YouShiApplication";//当前类名
    public static int SCREEN_WIDTH = 0; //屏幕宽
    public static int SCREEN_HEIGHT = 0;//屏幕高
    public static  int SCREEN_TAB_BOTTOM_HEIGHT = 0;
    public static int topDeleteScore = 0;
    public static ImageLoader imageLoader;
    public static  DisplayImageOptions defaultOptions;
    public static File cacheDir;
    public static UserInfo mUseInfo = null;
    public static LocationInfo mLocationInfo = null;//地图定位数据
    public static List<Ad> globalAdList = null;//全局广告
    public static boolean openGlobalAd = false;
    public static String basicImageUrl;//图片加载基础地址

    private ExecutorService mExecutors;//线程池
    private HttpApi mHttpApi;//网络接口
    private static YouShiApplication APP;//application对象

    /**
     * 得到本application对象
     */
    public static YouShiApplication getInstance(){

        return APP;
    }


    public void initImageLoader(){
        // This local hides the static cacheDir: images are cached under
        // YouShi/UniversalImageLoader/Cache, while the static field holds the plain YouShi
        // directory set in onCreate.
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "YouShi/UniversalImageLoader/Cache");
        imageLoader = ImageLoader.getInstance();
        // Has to run before the builder below, because defaultDisplayImageOptions reads the static
        // defaultOptions, which would otherwise still be null.
        initDisplayOption();
        // Memory cache is capped at 2 * 1024 * 1024 = 2,097,152 bytes and evicts the least
        // frequently used images. Decoded images in memory are limited to 480x800, only one size
        // per image is kept, and three loader threads run just below normal priority. The disk
        // cache has no size limit and names files by hash code.
        ImageLoaderConfiguration config =  new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .discCache(new UnlimitedDiscCache(cacheDir))
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        imageLoader.init(config);

    }

    //  使用到universalimageloader
    public void initDisplayOption(){

        // RGB_565 uses 2 bytes per pixel, so a full 480x800 image takes 480 * 800 * 2 = 768,000
        // bytes, half of what ARGB_8888 needs. default_pic stands in both for an empty URI and for
        // a failed load.
        defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic)
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls below, so any code they reach that calls getInstance() gets
        // this object instead of null.
        APP = this;//初始化
        cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),"YouShi");
        openGlobalAd = false;
        // Fresh list and holder objects replace the null initial values, so readers of these
        // statics find non-null objects after startup.
        globalAdList = new ArrayList<Ad>();
        mLocationInfo = new LocationInfo();
        mUseInfo = new UserInfo();
        LocationManager.getInstance().init();//定位
        LocationNavManager.getInstance().init();//车行软导航
        NotificationUtil.init(this);//消息
        // A cached pool creates threads on demand and reuses idle ones; AppUpdateManage and
        // ThreadManager both submit their work here.
        mExecutors = Executors.newCachedThreadPool();//初始化线程池
        mHttpApi = new HttpApi();//网络api
        initImageLoader();//初始化imageloader
        GlobalExceptionManager.getInstance().init(this);
    }

    public ExecutorService getExecutors() {
        return mExecutors;
    }

    public  HttpApi getHttpApi() {
        return mHttpApi;
    }


}
