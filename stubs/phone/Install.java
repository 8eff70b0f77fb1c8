/*
 * Stand-in for the phone's side of the app's install and its processes (with Phone.java). The
 * install's data folder (files, shared_prefs, databases) lives outside any one process, and every
 * process of the app has it as its data folder. A process ends on `restart` (the one before it
 * mostly by `crash`); the next is a new JVM on the same install: Robolectric makes the application
 * again, and the backend stand-in of the first process keeps serving. A main thread that sleeps in
 * the app's code for 5 seconds is not responding: the phone prints where it sleeps and the page it
 * started meanwhile, and ends that process; a page the manifest puts in another process (as the
 * safe-mode page in ":safemode") opens in a new JVM named so (ProcessName), with the steps left, while
 * the sleeping process waits. A process the app kills ends; the steps left go to a new start.
 */
package phone;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

final class Install {

    private static final String DIR_PROPERTY = "phone.install";
    private static boolean first;

    private Install() {
    }

    private static File dir() {
        return new File(System.getProperty(DIR_PROPERTY));
    }

    private static void write(String name, String text) throws Exception {
        File tmp = new File(dir(), name + ".tmp");
        Files.write(tmp.toPath(), text.getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), new File(dir(), name).toPath(), StandardCopyOption.ATOMIC_MOVE);
    }

    private static String read(String name) throws Exception {
        File f = new File(dir(), name);
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
    }

    // ---- in a process of the app (Robolectric's side) ----

    /** Before the application is made: the install's data folder becomes this process's. */
    static void attach() throws Exception {
        File data = new File(dir(), "data");
        data.mkdirs();
        Properties config = new Properties();
        try (InputStream in = Install.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        // Robolectric's name for the data folder, made with the application
        Path own = RuntimeEnvironment.getTempDirectory().createIfNotExists(config.getProperty("android_custom_package") + "-dataDir");
        try (Stream<Path> s = Files.walk(own)) {
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        Files.createSymbolicLink(own, data.toPath());
    }

    /** The process named as the phone started it (e.g. "…:safemode"), given as the application is made. */
    @Implements(android.app.AppComponentFactory.class)
    public static class ProcessName {
        @Implementation
        protected Application instantiateApplication(ClassLoader cl, String className) throws ReflectiveOperationException {
            String name = System.getProperty("phone.process");
            if (name != null) ShadowApplication.setProcessName(name);
            return (Application) cl.loadClass(className).getDeclaredConstructor().newInstance();
        }
    }

    /** This process ends (the user starts the app again): the next one does the steps left. */
    static void end(List<String> rest, int shot) throws Exception {
        // the backend keeps running here for the processes after this one
        System.setProperty(com.lanvivia.backend.AppHosts.PROPERTY, com.lanvivia.backend.AppHosts.apply());
        write("shot", String.valueOf(shot));
        write("next", String.join("\n", rest));
    }

    // ---- the phone around the processes (plain JVM side) ----

    /** Before the first process: a fresh install; in every process, a watch on its main thread. */
    static void start() throws Exception {
        if (System.getProperty(DIR_PROPERTY) == null) {
            first = true;
            System.setProperty(DIR_PROPERTY, Files.createTempDirectory("phone-install").toString());
        }
        Thread watch = new Thread(Install::watch, "phone-watch");
        watch.setDaemon(true);
        watch.start();
    }

    /** After the first process: each next one in a new JVM, until no process leaves steps for another. */
    static void next() throws Exception {
        if (!first) return;
        List<Process> running = new ArrayList<>();
        File next = new File(dir(), "next");
        while (next.exists()) {
            String steps = read("next").replace('\n', ';');
            String open = read("open");
            next.delete();
            new File(dir(), "open").delete();
            if (open == null) { // a new start: the app's processes before it have ended
                running.forEach(Process::destroy);
                running.clear();
            }
            List<String> cmd = new ArrayList<>();
            cmd.add(System.getProperty("java.home") + "/bin/java");
            cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
            cmd.add("-D" + DIR_PROPERTY + "=" + dir());
            cmd.add("-D" + com.lanvivia.backend.AppHosts.PROPERTY + "=" + System.getProperty(com.lanvivia.backend.AppHosts.PROPERTY));
            cmd.add("-Dphone.shot=" + read("shot"));
            if (open != null) { // the page, and the process the manifest gives it
                cmd.add("-Dphone.open=" + open.split("\n")[0]);
                cmd.add("-Dphone.process=" + open.split("\n")[1]);
            }
            cmd.add("-cp");
            cmd.add(System.getProperty("java.class.path"));
            cmd.add("phone.Phone");
            cmd.add(steps);
            System.out.println("== a new process of the app on the same install" + (open == null ? "" : ": " + open.replace('\n', ' ')));
            Process p = new ProcessBuilder(cmd).inheritIO().redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
            running.add(p);
            while (p.isAlive() && !next.exists()) Thread.sleep(200);
        }
        running.forEach(Process::destroy);
        try (Stream<Path> s = Files.walk(dir().toPath())) {
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    /** A main thread asleep in the app's code for 5 seconds is not responding: the process ends. */
    private static void watch() {
        long since = 0;
        while (true) {
            try {
                Thread.sleep(500);
                Thread main = null;
                for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                    // asleep in the app's own code (not the phone's), on the thread the phone runs the app on
                    StackTraceElement[] s = e.getValue();
                    int j = 0;
                    while (j < s.length && s[j].getClassName().startsWith("java.")) j++;
                    if (j > 0 && j < s.length && s[0].getMethodName().startsWith("sleep") && !s[j].getClassName().startsWith("phone.")
                            && Arrays.stream(s).anyMatch(f -> f.getClassName().equals("phone.Phone"))) main = e.getKey();
                }
                if (main == null) {
                    since = 0;
                    continue;
                }
                if (since == 0) since = System.currentTimeMillis();
                if (System.currentTimeMillis() - since < 5000) continue;
                System.out.println("== the app is not responding: its main thread sleeps in");
                for (StackTraceElement f : main.getStackTrace()) {
                    if (f.getClassName().equals("phone.Phone")) break;
                    if (!f.getClassName().matches("(java|jdk|com\\.google|org\\.robolectric)\\..*")) System.out.println("     " + f);
                }
                ClassLoader cl = main.getContextClassLoader();
                Class<?> thread = cl.loadClass("android.app.ActivityThread");
                Object instrumentation = thread.getMethod("getInstrumentation").invoke(thread.getMethod("currentActivityThread").invoke(null));
                Object shadow = cl.loadClass("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, instrumentation);
                Method started = shadow.getClass().getDeclaredMethod("getNextStartedActivity");
                started.setAccessible(true);
                Object intent = started.invoke(shadow);
                Object page = intent == null ? null : intent.getClass().getMethod("getComponent").invoke(intent);
                String process = page == null ? null : processOf(cl, page);
                System.out.println("   meanwhile it started " + (page == null ? "nothing" : page.getClass().getMethod("getClassName").invoke(page))
                        + (process == null ? "; the process ends" : " in the process " + process + "; this one waits"));
                if (process == null) System.exit(0);
                write("open", page.getClass().getMethod("getClassName").invoke(page) + "\n" + process);
                write("shot", System.getProperty("phone.shot", "0"));
                write("next", System.getProperty("phone.steps"));
                return;
            } catch (Exception e) {
                System.out.println("! watch: " + e);
                return;
            }
        }
    }

    /** The process the manifest gives the page, when it is not the app's own; else null. */
    private static String processOf(ClassLoader cl, Object page) throws ReflectiveOperationException {
        Object context = cl.loadClass("org.robolectric.RuntimeEnvironment").getField("systemContext").get(null);
        Object pm = context.getClass().getMethod("getPackageManager").invoke(context);
        Object info = pm.getClass().getMethod("getActivityInfo", page.getClass(), int.class).invoke(pm, page, 0);
        String process = (String) info.getClass().getField("processName").get(info);
        String own = (String) info.getClass().getField("packageName").get(info);
        return process == null || process.equals(own) ? null : process;
    }
}
