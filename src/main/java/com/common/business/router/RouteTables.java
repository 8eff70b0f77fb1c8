package com.common.business.router;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.renmera.sdk.common.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 说明：ARouter 路由表在 JVM 上的登记。
 * <p>
 * 路由表是 arouter-compiler 为每个模块生成的、包 com.alibaba.android.arouter.routes 下的类（例：webview 模块）：
 * <pre>
 * public class ARouter$$Root$$webview implements IRouteRoot {            // 组名 -> 组类，每组一行
 *     public void loadInto(Map&lt;String, Class&lt;? extends IRouteGroup&gt;&gt; routes) {
 *         routes.put("web", ARouter$$Group$$web.class);
 *     }
 * }
 * public class ARouter$$Group$$web implements IRouteGroup {               // 路径 -> 页面/服务，每个路由一行
 *     public void loadInto(Map&lt;String, RouteMeta&gt; atlas) {
 *         atlas.put("/web/h5", RouteMeta.build(RouteType.ACTIVITY, WebviewActivity.class, "/web/h5", "web", null, -1, Integer.MIN_VALUE));
 *     }
 * }
 * public class ARouter$$Providers$$webview implements IProviderGroup {   // 按类型取服务（navigation(X.class)）时才需要
 *     public void loadInto(Map&lt;String, RouteMeta&gt; providers) {
 *         providers.put("com.x.XService", RouteMeta.build(RouteType.PROVIDER, XServiceImpl.class, "/web/xService", "web", null, -1, Integer.MIN_VALUE));
 *     }
 * }
 * </pre>
 * 组名为路径的第一段，一个组只能属于一个模块。模块进入构建时把它的表类加到
 * src/main/java/com/alibaba/android/arouter/routes/ 下即可，这里会自动找到。
 * <p>
 * 手机上 LogisticsCenter 扫描 dex 找到这些表类；JVM 上没有 dex，{@link #install} 在类路径中找到
 * ARouter$$Root$$*、ARouter$$Providers$$*、ARouter$$Interceptors$$*（含 arouter-api 自带的），
 * 像 arouter-register 插件注入的代码那样逐个交给 LogisticsCenter.register。须在 ARouter.init 之前调用。
 */
public final class RouteTables {

    private static final String TAG = "RouteTables";

    private static final String ROUTES_PACKAGE = "com.alibaba.android.arouter.routes";
    private static final String[] TABLE_PREFIXES = {"ARouter$$Root$$", "ARouter$$Providers$$", "ARouter$$Interceptors$$"};

    private static boolean installed;

    private RouteTables() {
    }

    /**
     * 登记类路径上的全部路由表（每个进程一次）。在 Android 虚拟机上什么也不做：那里由 ARouter 自己扫描 dex
     */
    public static synchronized void install() {
        if (installed || isAndroidVm()) {
            return;
        }
        installed = true;
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String className : findTables(RouteTables.class.getClassLoader())) {
                register.invoke(null, className);
                LogUtils.i(TAG, "register route table " + className);
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("ARouter route tables not registered", e);
        }
    }

    private static boolean isAndroidVm() {
        String vm = System.getProperty("java.vm.name");
        return vm != null && vm.contains("Dalvik");
    }

    /**
     * 类路径上路由表的类名，按名称排序
     */
    static TreeSet<String> findTables(ClassLoader loader) throws IOException {
        TreeSet<String> tables = new TreeSet<>();
        String dir = ROUTES_PACKAGE.replace('.', '/');
        Enumeration<URL> urls = loader.getResources(dir);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                String[] names = new File(URLDecoder.decode(url.getPath(), "UTF-8")).list();
                if (names != null) {
                    for (String name : names) {
                        addIfTable(tables, name);
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                URLConnection connection = url.openConnection();
                connection.setUseCaches(false);
                try (JarFile jar = ((JarURLConnection) connection).getJarFile()) {
                    for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                        String entry = entries.nextElement().getName();
                        if (entry.startsWith(dir + "/") && entry.indexOf('/', dir.length() + 1) < 0) {
                            addIfTable(tables, entry.substring(dir.length() + 1));
                        }
                    }
                }
            }
        }
        return tables;
    }

    private static void addIfTable(TreeSet<String> tables, String fileName) {
        if (!fileName.endsWith(".class")) {
            return;
        }
        String simpleName = fileName.substring(0, fileName.length() - ".class".length());
        for (String prefix : TABLE_PREFIXES) {
            // 只取表类本身，不取其内部类（例：ARouter$$Root$$app$1）
            if (simpleName.startsWith(prefix) && simpleName.indexOf('$', prefix.length()) < 0) {
                tables.add(ROUTES_PACKAGE + "." + simpleName);
            }
        }
    }
}
