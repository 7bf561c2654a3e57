/*
 * Does React Native setup work on a background thread so a later screen can build a
 * ReactInstanceManager from ready parts. preload queues one task that creates an application
 * context, an optional Hermes executor, a native module registry and an in-memory copy of the
 * bundle asset. createPreloadedReactInstanceManager waits for that task. It then uses reflection
 * to write the context, a factory returning the preloaded executor, and a memory-backed bundle
 * loader into private builder fields. If the run failed or left no executor, a plain builder is
 * used. release clears the state and drops the singleton.
 */
package com.arcsoft.privarex.rn;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.BridgeReactContext;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.bridge.JavaScriptExecutor;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.jscexecutor.JSCExecutorFactory;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.v2.clsdk.common.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * RN预加载器
 * 预加载RN框架、JavaScript引擎和bundle资源
 * 通过反射将预加载的资源注入ReactInstanceManagerBuilder，实现Hermes执行器的复用
 */
@Deprecated
public class RNPreloader {
	private static final String TAG = "RNPreloader";
	private static RNPreloader sInstance;

	private ReactApplicationContext mReactApplicationContext;
	private JavaScriptExecutor mPreloadedExecutor;
	private NativeModuleRegistry mPreloadedModuleRegistry;
	private byte[] mPreloadedBundleData;

	/**
	 * One worker thread, so the preload task and the latch task from waitForPreloadComplete run
	 * strictly in submission order.
	 */
	private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
	/**
	 * Written by the worker thread and read by callers; true only after every preload step
	 * finished without an exception.
	 */
	private boolean mPreloadCompleted = false;
	/**
	 * Set on the caller thread before the task is queued, so the default builder still gets the
	 * asset name when the background steps fail.
	 */
	private String mBundleAssetName;

	private RNPreloader() {
	}

	/**
	 * Synchronized on the class so check-and-create cannot interleave with the reset in release.
	 */
	public static synchronized RNPreloader getInstance() {
		if (sInstance == null) {
			sInstance = new RNPreloader();
		}
		return sInstance;
	}

	/**
	 * 初始化RNPreloader并开始预加载RN框架和bundle
	 *
	 * @param application         应用上下文
	 * @param assetsBundleFileName bundle文件名（如：index.android.bundle、index.hermes.bundle）
	 * @param useHermes           是否使用Hermes引擎
	 */
	public void preload(Application application, String assetsBundleFileName, boolean useHermes) {
		mBundleAssetName = assetsBundleFileName;
		mExecutorService.execute(() -> {
			try {
				// The context must exist first because preloadNativeModules passes it to
				// processPackages.
				initReactApplicationContext(application);
				// With useHermes false no executor is created here, so unless an earlier run set
				// one, the null check later sends callers to the default builder.
				if (useHermes) {
					preloadHermesExecutor();
				}
				preloadNativeModules();
				preloadBundleFromAssets(application, assetsBundleFileName);
				mPreloadCompleted = true;
				Log.d(TAG, "RN预加载完成");
			} catch (Exception e) {
				Log.e(TAG, "预加载失败", e);
				// Fields set by steps that finished before the failure keep their values; only
				// this flag marks the run as failed.
				mPreloadCompleted = false;
			}
		});
	}

	/**
	 * 创建使用预加载资源的ReactInstanceManager实例
	 * 通过反射注入预加载的ReactApplicationContext、JavaScriptExecutor和bundle数据
	 *
	 * @param application      应用上下文
	 * @param backBtnHandler   硬件返回键处理器
	 * @return 配置好的ReactInstanceManager实例，若预加载失败则返回默认实例
	 * @throws Exception 当反射操作失败时抛出异常
	 */
	public ReactInstanceManager createPreloadedReactInstanceManager(
		Application application,
		DefaultHardwareBackBtnHandler backBtnHandler
	) throws Exception {
		// Blocks the calling thread, possibly for the whole preload task.
		waitForPreloadComplete();

		// Any of these leads to the default path; for example, a missing Hermes class leaves the
		// flag false.
		if (!mPreloadCompleted || mBundleAssetName == null || mPreloadedExecutor == null) {
			return createDefaultReactInstanceManager(application, backBtnHandler);
		}

		ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
			.setApplication(application)
			.setBundleAssetName(mBundleAssetName)
			.setJSMainModulePath("index")
			.setJSExceptionHandler(new JSExceptionHandler() {
				@Override
				public void handleException(@NonNull Exception e) {
					Logger2.error("RNException", "JS异常信息: " + e.getMessage(), e);
				}
			})
			.addPackages(getDefaultPackages())
			.setUseDeveloperSupport(false)
			.setInitialLifecycleState(LifecycleState.RESUMED)
			.setDefaultHardwareBackBtnHandler(backBtnHandler);

		// The reflective writes come after the public setters, so they are the values in place
		// when build runs.
		injectPreloadedResourcesIntoBuilder(builder);
		return builder.build();
	}

	/**
	 * 释放预加载资源，清理引用并关闭执行器线程
	 */
	public void release() {
		// shutdown lets an already queued preload finish but rejects new tasks, including the
		// latch task used by waitForPreloadComplete, so this instance must not be used for
		// creation afterwards.
		mExecutorService.shutdown();
		mPreloadedExecutor = null;
		mPreloadedModuleRegistry = null;
		mPreloadedBundleData = null;
		mReactApplicationContext = null;
		mPreloadCompleted = false;
		mBundleAssetName = null;
		// The executor takes no more tasks, so the next getInstance creates a new preloader.
		synchronized (RNPreloader.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
	}

	/**
	 * 初始化ReactApplicationContext
	 *
	 * @param application 应用上下文
	 * @throws Exception 当反射操作失败时抛出异常
	 */
	private void initReactApplicationContext(Context application) throws Exception {
		// ReactApplicationContext 为抽象类时使用 BridgeReactContext
		if (Modifier.isAbstract(ReactApplicationContext.class.getModifiers())) {
			mReactApplicationContext = new BridgeReactContext(application);
		} else {
			// 否则通过反射调用其构造方法
			Constructor<ReactApplicationContext> ctor = ReactApplicationContext.class
				.getDeclaredConstructor(Context.class);
			// Needed in case the constructor is not public.
			ctor.setAccessible(true);
			mReactApplicationContext = ctor.newInstance(application);
		}
	}

	/**
	 * 预加载Hermes执行器
	 * 通过反射创建HermesExecutorFactory实例
	 *
	 * @throws Exception 当反射操作失败时抛出异常
	 */
	private void preloadHermesExecutor() throws Exception {
		// Looked up by name, so a missing Hermes library shows up as ClassNotFoundException, which
		// preload catches and records as a failed run.
		Class<?> clazz = Class.forName("com.facebook.react.hermes.HermesExecutorFactory");
		// create is called once on the factory, and that single executor is kept for reuse by the
		// injected factory.
		Object factoryInstance = clazz.getConstructor(boolean.class).newInstance(true);
		mPreloadedExecutor = (JavaScriptExecutor) clazz.getMethod("create").invoke(factoryInstance);
	}

	/**
	 * 预加载JSC执行器
	 *
	 * @param context 应用上下文
	 * @throws Exception 当执行器创建失败时抛出异常
	 */
	@SuppressWarnings("unused")
	private void preloadJSCExecutor(Context context) throws Exception {
		// The app's display label and the device model become the factory's name arguments.
		String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		String deviceName = Build.MODEL;
		JavaScriptExecutorFactory factory = new JSCExecutorFactory(appName, deviceName);
		mPreloadedExecutor = factory.create();
	}

	/**
	 * 预加载原生模块注册表
	 * 通过反射调用ReactInstanceManager的processPackages方法
	 *
	 * @throws Exception 当反射操作失败时抛出异常
	 */
	private void preloadNativeModules() throws Exception {
		List<ReactPackage> reactPackages = new ArrayList<>();
		reactPackages.add(new MainReactPackage());

		// Invoked with a null receiver, which reflection accepts only for a static method; the
		// registry is built from MainReactPackage alone.
		Method method = ReactInstanceManager.class.getDeclaredMethod(
			"processPackages",
			ReactApplicationContext.class,
			List.class
		);
		method.setAccessible(true);
		mPreloadedModuleRegistry = (NativeModuleRegistry) method.invoke(
			null,
			mReactApplicationContext,
			reactPackages
		);
	}

	/**
	 * 从assets目录预加载bundle文件数据
	 *
	 * @param context        应用上下文
	 * @param assetsBundleFileName bundle文件名
	 * @throws IOException 当文件读取失败时抛出异常
	 */
	private void preloadBundleFromAssets(Context context, String assetsBundleFileName) throws IOException {
		try (InputStream inputStream = context.getAssets().open(assetsBundleFileName);
			 ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {

			// The whole asset is held in memory; a 10000-byte bundle is read as 4096, 4096 and
			// 1808 bytes before read returns -1.
			byte[] buffer = new byte[1024 * 4]; // 4KB缓冲区
			int bytesRead;

			while ((bytesRead = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytesRead);
			}

			mPreloadedBundleData = outputStream.toByteArray();
		}
	}

	/**
	 * 等待预加载完成
	 *
	 * @throws InterruptedException 当等待被中断时抛出异常
	 */
	private void waitForPreloadComplete() throws InterruptedException {
		// Fast path after a successful run. After a failed run the flag stays false, so each call
		// queues another latch task, which returns as soon as the idle worker runs it.
		if (mPreloadCompleted) {
			return;
		}
		// 单线程执行器按顺序执行，排在预加载任务之后的计数任务执行时预加载已结束
		CountDownLatch latch = new CountDownLatch(1);
		mExecutorService.execute(latch::countDown);
		latch.await();
	}

	/**
	 * 将预加载的资源注入到ReactInstanceManagerBuilder
	 *
	 * @param builder ReactInstanceManagerBuilder实例
	 * @throws Exception 当反射操作失败时抛出异常
	 */
	private void injectPreloadedResourcesIntoBuilder(ReactInstanceManagerBuilder builder) throws Exception {
		// Each lookup uses one exact field name and throws NoSuchFieldException when the builder
		// class lacks it; the exception propagates out of createPreloadedReactInstanceManager.
		Field appContextField = findField(ReactInstanceManagerBuilder.class, "reactApplicationContext");
		Field executorSupplierField = findField(ReactInstanceManagerBuilder.class, "jsExecutorFactory");
		Field bundleLoaderField = findField(ReactInstanceManagerBuilder.class, "jsBundleLoader");

		appContextField.setAccessible(true);
		executorSupplierField.setAccessible(true);
		bundleLoaderField.setAccessible(true);

		appContextField.set(builder, mReactApplicationContext);

		executorSupplierField.set(builder, new JavaScriptExecutorFactory() {
			@Override
			public void startSamplingProfiler() {
				// 无实现：预加载模式不需要采样分析器
			}

			@Override
			public void stopSamplingProfiler(String s) {
				// 无实现：预加载模式不需要采样分析器
			}

			@Override
			public JavaScriptExecutor create() throws Exception {
				// The field is read when create is called, not when the factory is built, so a
				// release before that call yields null.
				return getPreloadedExecutor(RNPreloader.this);
			}
		});

		Method createMethod = JSBundleLoader.class.getDeclaredMethod(
			"createCachedBundleFromMemoryLoader",
			String.class,
			byte[].class,
			boolean.class
		);
		createMethod.setAccessible(true);
		// 以 "HBC\0" 开头的数据为 Hermes 字节码
		boolean isHermesAvailable = mPreloadedBundleData != null
			&& mPreloadedBundleData.length > 4
			&& mPreloadedBundleData[0] == 'H'
			&& mPreloadedBundleData[1] == 'B'
			&& mPreloadedBundleData[2] == 'C'
			&& mPreloadedBundleData[3] == 0;

		Object bundleLoaderInstance = createMethod.invoke(
			null,
			"asset:///" + mBundleAssetName,
			mPreloadedBundleData,
			isHermesAvailable
		);

		bundleLoaderField.set(builder, bundleLoaderInstance);
	}

	/**
	 * 创建默认的ReactInstanceManager实例
	 * 当预加载失败时使用此默认实例
	 *
	 * @param application          应用上下文
	 * @param defaultHardwareBackBtnHandler 硬件返回键处理器
	 * @return 默认的ReactInstanceManager实例
	 */
	private ReactInstanceManager createDefaultReactInstanceManager(
		Application application,
		DefaultHardwareBackBtnHandler defaultHardwareBackBtnHandler
	) {
		// Unlike the preloaded path, no JS exception handler is set here.
		return ReactInstanceManager.builder()
			.setApplication(application)
			.setBundleAssetName(mBundleAssetName)
			.setJSMainModulePath("index")
			.addPackages(getDefaultPackages())
			.setUseDeveloperSupport(false)
			.setInitialLifecycleState(LifecycleState.RESUMED)
			.setDefaultHardwareBackBtnHandler(defaultHardwareBackBtnHandler)
			.build();
	}

	/**
	 * 获取默认的RN包列表
	 * 主要用于加载核心RN模块
	 *
	 * @return RN包列表
	 */
	private List<ReactPackage> getDefaultPackages() {
		// A new list on each call, so the two builder paths never share a package list.
		List<ReactPackage> packages = new ArrayList<>();
		packages.add(new MainReactPackage());
		return packages;
	}

	/**
	 * 在给定类中按名称列表查找字段
	 *
	 * @param clazz  要搜索的类
	 * @param names  字段名称数组
	 * @return 匹配的Field对象
	 * @throws NoSuchFieldException 当未找到匹配字段时抛出异常
	 */
	private Field findField(Class<?> clazz, String... names) throws NoSuchFieldException {
		// Names are tried in order and the first declared match wins; with names "first" and
		// "second" where only "second" exists, the first lookup's exception is swallowed and the
		// second field is returned. If none match, the message lists all names joined by commas.
		for (String name : names) {
			try {
				return clazz.getDeclaredField(name);
			} catch (NoSuchFieldException ignored) {
			}
		}
		throw new NoSuchFieldException("没有找到匹配的字段: " + String.join(",", names));
	}

	/**
	 * 获取预加载的JavaScript执行器
	 *
	 * @return 预加载的JavaScriptExecutor实例
	 */
	static JavaScriptExecutor getPreloadedExecutor(RNPreloader instance) {
		// Static and package-private so the anonymous factory can read the field through an
		// explicit instance.
		return instance.mPreloadedExecutor;
	}
}
