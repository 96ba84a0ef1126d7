package com.melreno.itsmybaby;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): does the host's part. Starts the backend stand-in, launches the manifest's
 * MAIN/LAUNCHER activity as Android would, follows the activities it opens, then prints the visible texts of
 * the screen it reaches and saves a PNG of it as target/start.png. With -Dstart.user=pregnant or baby it first
 * signs a new member in, so the launch reaches Home. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestHelper.backend();
        String user = System.getProperty("start.user");
        if (user != null)
            TestHelper.signIn("start" + System.nanoTime() + "@ornek.com", user.equals("pregnant"), 1);
        Activity activity = TestHelper.launch();
        TestHelper.idle(1500);
        View root = activity.getWindow().getDecorView();
        tabsIntoTabWidget(root);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /** Robolectric's TabHost shadow adds the tab indicators to the tab host itself; Android puts them in its TabWidget. */
    private static void tabsIntoTabWidget(View root) {
        ViewGroup host = (ViewGroup) root.findViewById(android.R.id.tabhost);
        TabWidget tabs = (TabWidget) root.findViewById(android.R.id.tabs);
        if (host == null || tabs == null)
            return;
        while (host.getChildCount() > 1) {
            View indicator = host.getChildAt(1);
            host.removeViewAt(1);
            tabs.addView(indicator, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        tabs.setCurrentTab(((TabHost) host).getCurrentTab());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
