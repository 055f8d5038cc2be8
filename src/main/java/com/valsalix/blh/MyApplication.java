/*
 * Application subclass that, at process start, stores the activity manager, screen utility, system
 * and user configuration and login controller in the shared object map. It then prepares storage
 * folders and the share icon, loads emoticon data on the work thread, tries an automatic login and
 * sets up image loading, analytics and push. Other code reaches it through the static instance and
 * the typed getters, which look those map entries up by class name, so the getters depend on
 * initClass having run.
 */
package com.valsalix.blh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.valsalix.blh.bean.UserInfo;
import com.valsalix.blh.config.SysConfig;
import com.valsalix.blh.config.UserConfig;
import com.valsalix.blh.control.LoginControl;
import com.valsalix.blh.control.MyActivityManager;
import com.valsalix.blh.emoji.FaceConversionUtil;

import org.zyf.utils.FileUtils;
import org.zyf.utils.LogUtil;
import org.zyf.utils.PictureUtils;
import org.zyf.utils.PreferencesUtils;
import org.zyf.utils.ScreenUtil;

/**
 * 属性记录类 MyApplication继承Application
 */
public class MyApplication extends MyApp {

	private static MyApplication instance;
	private static final String TAG = MyApplication.class.getSimpleName();

	/**
	 * Normally returns the instance captured in onCreate; a new object is built here only when
	 * this is called before onCreate has assigned it.
	 */
	public static MyApplication getInstance() {

		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before initClass, so any getInstance call made during the rest of startup gets
		// this running object.
		instance = this;
		// 初始化各个类
		initClass();
		// 创建sd卡文件
		createFileDir();
		// 将分享图标保存到SD卡
		saveIcon();
		// 获取表情
		getEmjio();
		// 未登录时自动登录
		if (!isLogin()) {
			// Reached only when UserConfig reports no login; isLogin depends on initClass having
			// already stored UserConfig.
			login();
		}
		// 初始化图片加载器 - ImageLoader
		initImageLoader(getApplicationContext());
		// 友盟
		MobclickAgent.setDebugMode(true);
		// 极光
		JPushInterface.init(this);  
	}

	/**
	 * 将分享图标保存到SD
	 */
	private void saveIcon() {
		// The icon is decoded and written only when the file is absent, so later launches skip the
		// work; createFileDir runs first so the root folder exists.
		if (!FileUtils.isFileExist(SysConfig.PAHT_ROOT + "/share_icon.jpg")) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon);
			if (bitmap != null) {
				// 将分享图标保存到SD路径
				PictureUtils.savePictrueToSDCard(SysConfig.PAHT_ROOT + "/share_icon.jpg", bitmap);
			}
		}

	}

	/**
	 * 初始化各个类并存入Application
	 */

	private void initClass() {
		LogUtil.d(TAG, "初始化  MyApplication");
		// Each object is keyed by its class's fully qualified name, the same key the typed getters
		// below use to find it.
		addObject(MyActivityManager.class.getName(), new MyActivityManager());
		addObject(ScreenUtil.class.getName(), new ScreenUtil());
		addObject(SysConfig.class.getName(), new SysConfig(this));
		addObject(UserConfig.class.getName(), new UserConfig(this));
		addObject(LoginControl.class.getName(), new LoginControl());
	}

	/**
	 * 初始化图片加载器 - ImageLoader
	 * 
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		// Thread.NORM_PRIORITY is 5, so loader threads run at priority 3, below normal.
		config.threadPriority(Thread.NORM_PRIORITY - 2);// 设置线程的优先级
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 50 * 1024 * 1024 = 52,428,800 bytes of disk cache, with cache file names made by
		// MD5-hashing each image URI.
		config.diskCacheSize(50 * 1024 * 1024); // 50 Mb sd卡(本地)缓存的最大值
		// LIFO makes the most recently requested image load first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs(); // Remove for release app
		// This method will initialize the ImageLoader instance with created
		// configuration.
		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * 建立文件夹路径
	 */
	public void createFileDir() {
		FileUtils.creatDir(SysConfig.PAHT_ROOT);// 创建sd卡文件
		FileUtils.creatDir(SysConfig.PAHT_UPLOAD_PIC);// 上传图片的文件
		FileUtils.creatDir(SysConfig.PAHT_DOWNLOAD_PIC);// 下载图片的文件
		FileUtils.creatDir(SysConfig.PAHT_DOWNLOAD_IMG);// 下载图片的文件
	}

	/**
	 * 在工作线程中加载表情数据
	 * 
	 */
	public void getEmjio() {
		// Runs on the work thread so emoticon loading does not hold up onCreate; the three sets
		// load one after another inside this single runnable.
		post2WorkRunnable(new Runnable() {
			@Override
			public void run() {
				// 加载默认表情包
				FaceConversionUtil.getInstace().getFileData(MyApplication.this, FaceConversionUtil.TYPE_EMOJI_DEFAULT, 36);
				// 加载emoji表情
				FaceConversionUtil.getInstace().getEmojiData(MyApplication.this,  FaceConversionUtil.TYPE_EMOJI_DEFAULT2, 36);
				// 加载系列猛猴
				FaceConversionUtil.getInstace().getFileData(MyApplication.this, FaceConversionUtil.TYPE_EMOJI_DEFAULT3, 18);
			}
		});
	}

	/**
	 * 从Application中获取MyActivityManager对象
	 * 
	 * @return
	 */
	public MyActivityManager getMyActivityManager() {
		return (MyActivityManager) getObject(MyActivityManager.class.getName());
	}

	/**
	 * 从Application中获取sysConfig对象
	 * 
	 * @return
	 */
	public SysConfig getSysConfig() {
		return (SysConfig) getObject(SysConfig.class.getName());
	}

	/**
	 * 从Application中获取LoginControl对象
	 * 
	 * @return
	 */
	public LoginControl getLoginConfig() {
		return (LoginControl) getObject(LoginControl.class.getName());
	}

	/**
	 * 从Application中获取UserConfig对象
	 * 
	 * @return
	 */
	public UserConfig getUserConfig() {
		return (UserConfig) getObject(UserConfig.class.getName());
	}

	/**
	 * 从Application中获取ScreenUtil对象
	 * 
	 * @return
	 */
	public ScreenUtil getScreenUtil() {
		// Logs and returns null when no ScreenUtil entry exists, for example when called before
		// initClass.
		if (getObject(ScreenUtil.class.getName()) == null) {
			LogUtil.e(TAG, "ScreenUtil == mull");						
			return null;
		} else {
			return (ScreenUtil) getObject(ScreenUtil.class.getName());					
		}
	}

	/**
	 * 从Application中获取UserInfo对象
	 * 
	 * @return
	 */

	public UserInfo getUserInfo() {
		// Throws NullPointerException if UserConfig is not yet in the map, as isLogin does.
		return getUserConfig().getUserInfo();
	}

	/**
	 * 判断是否登陆
	 * 
	 * @return
	 */
	public boolean isLogin() {
		return getUserConfig().isLogin();
	}

	/**
	 * 自动登录
	 */
	private void login() {
		LoginControl loginControl = new LoginControl();
		loginControl.autoLogin();
	}

	/**
	 * 保存帐号进入prefences；密码不以明文保存，只清除旧值
	 * 
	 * @param mobileNum
	 * @param password
	 */
	public void saveAccount(String mobileNum, String password) {
		PreferencesUtils.putString(this, "mobileNum", mobileNum);
		// The password argument is never stored; an empty string overwrites any previously saved
		// value.
		PreferencesUtils.putString(this, "password", "");
	}

	/**
	 * 获取包名的最后一段
	 * 
	 * @return
	 */
	public String getFileName() {
		String packageName = getPackageName();
		// Keeps the text after the last dot, e.g. com.valsalix.blh gives blh; with no dot,
		// lastIndexOf returns -1 and the whole name comes back.
		packageName = packageName.substring(packageName.lastIndexOf(".") + 1, packageName.length());
		return packageName;
	}

	/**
	 * 退出程序
	 */
	public void exit() {
		// Analytics is told the process is ending and every tracked activity is cleared before
		// System.exit stops the process.
		MobclickAgent.onKillProcess(this);
		getMyActivityManager().clearAll();
		System.exit(0);
	}
}
