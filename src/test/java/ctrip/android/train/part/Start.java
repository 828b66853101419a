package ctrip.android.train.part;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.base.logical.model.exchangeModel.CtripPageExchangeModel;
import ctrip.business.bus.Bus;

import static org.junit.Assert.assertNotNull;

/**
 * The start: does the host's part. Registers TrainPartBusObject with the host's Bus, takes the
 * screen from -Droute (a "train_part/..." route, which the Bus answers with the Activity that
 * serves it, or an Activity's class name, as the host starts a screen that no route names) and
 * String extras from -Dextra.NAME=VALUE (true/false ones for true or false), a bean extra from -Dbean.NAME=CLASS (in a Bundle extra
 * with -Dbean.BUNDLE/NAME=CLASS) with its public fields from -Dbean.NAME.FIELD=VALUE, and the
 * screen's view data bean from -Dview=CLASS with its public fields from -Dview.FIELD=VALUE, starts
 * it under Robolectric, prints the texts that it shows and saves target/screens/NAME.png.
 * mvn -q test -Dtest=Start -Droute=train_part/commonexplain -Dextra.title=T -Dextra.description=D
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    static final String DEFAULT_ROUTE = "train_part/commonexplain";

    @Test
    public void start() throws Exception {
        Bundle extras = new Bundle();
        for (Map.Entry<Object, Object> e : System.getProperties().entrySet()) {
            String key = e.getKey().toString();
            String value = e.getValue().toString();
            if (key.startsWith("extra.") && (value.equals("true") || value.equals("false"))) {
                extras.putBoolean(key.substring("extra.".length()), Boolean.parseBoolean(value));
            } else if (key.startsWith("extra.")) {
                extras.putString(key.substring("extra.".length()), value);
            }
        }
        for (Map.Entry<Object, Object> e : System.getProperties().entrySet()) {
            String key = e.getKey().toString();
            if (key.startsWith("bean.") && key.indexOf('.', "bean.".length()) < 0) {
                String[] path = key.substring("bean.".length()).split("/");
                java.io.Serializable bean = (java.io.Serializable) bean(e.getValue().toString(), key + ".");
                if (path.length == 1) {
                    extras.putSerializable(path[0], bean);
                } else {
                    Bundle inner = extras.containsKey(path[0]) ? extras.getBundle(path[0]) : new Bundle();
                    inner.putSerializable(path[1], bean);
                    extras.putBundle(path[0], inner);
                }
            }
        }
        if (System.getProperty("view") != null) {
            extras.putParcelable(CtripBaseActivityV2.PAGE_EXCHANGE_KEY, viewData(System.getProperty("view")));
        }
        String route = System.getProperty("route", DEFAULT_ROUTE);
        String activityName = resolve(route);
        if (activityName == null) {
            System.out.println("no screen for " + route);
            return;
        }
        Activity activity = open(activityName, extras);
        assertNotNull("no screen for " + route, activity);
        for (String text : visibleTexts(activity)) {
            System.out.println(text);
        }
        System.out.println("screenshot: " + screenshot(activity, route));
    }

    /** The view data bean of the class, its public fields set from -Dview.FIELD=VALUE. */
    static CtripPageExchangeModel viewData(String beanClass) throws Exception {
        CtripPageExchangeModel model = new CtripPageExchangeModel();
        model.setViewData(bean(beanClass, "view."));
        return model;
    }

    /** A bean of the class, its public fields set from -DPREFIXFIELD=VALUE. */
    static Object bean(String beanClass, String prefix) throws Exception {
        Object bean = Class.forName(beanClass).getDeclaredConstructor().newInstance();
        for (Map.Entry<Object, Object> e : System.getProperties().entrySet()) {
            String key = e.getKey().toString();
            if (key.startsWith(prefix)) {
                Field field = bean.getClass().getField(key.substring(prefix.length()));
                String value = e.getValue().toString();
                Class<?> type = field.getType();
                field.set(bean, type == int.class ? Integer.valueOf(value) : type == long.class ? Long.valueOf(value)
                        : type == boolean.class ? Boolean.valueOf(value) : type == double.class ? Double.valueOf(value) : value);
            }
        }
        return bean;
    }

    /**
     * The Activity's class name for a "train_part/..." route, as TrainPartBusObject answers the
     * host's Bus (null for an unknown route); any other route is taken as a class name.
     */
    public static String resolve(String route) {
        if (!route.contains("/")) {
            return route;
        }
        Bus.register(new TrainPartBusObject("train_part"));
        return (String) Bus.callData(RuntimeEnvironment.getApplication(), route);
    }

    /** Starts the Activity (a class name) with the extras, as the host does. */
    public static Activity open(String activityName, Bundle extras) throws ClassNotFoundException {
        Class<?> type = Class.forName(activityName);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtras(extras);
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Lets the main thread run (requests answer from background threads) until the condition
     * holds; fails after ten seconds.
     */
    public static void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The texts that the screen shows, top to bottom. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String route) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = 1080, height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, route.substring(route.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9_.]", "_") + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
