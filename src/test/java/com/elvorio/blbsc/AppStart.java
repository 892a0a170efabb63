/*
 * Launches the app as the launcher does, waits for the wholesale goods list to get rows, then
 * prints every visible text in the window and renders the whole window into a bitmap. Launching
 * goes through ShopTestBase.launch. That method drives the splash activity and then the main
 * activity the splash starts. A filled goods list is the sign that the first network answers have
 * been applied.
 */
package com.elvorio.blbsc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): the app from its launcher, with the stand-in server serving. It prints what
 * the screen shows and writes a screenshot to target/app-start.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends ShopTestBase {

    @Test
    public void start() throws Exception {
        SplashAcitvity main = launch();
        ListView goods = main.findViewById(R.id.goodslists);
        // Without this wait, both the printout and the picture would show the screen before the
        // goods answer arrived.
        waitFor(() -> goods.getAdapter().getCount() > 0);
        View root = main.getWindow().getDecorView();
        System.out.println("== " + main.getTitle());
        print(root);
        // Measuring and laying out at the decor view's own size with EXACTLY makes the views match
        // the bitmap created next, which has that same width and height.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The target directory must already exist; otherwise FileOutputStream throws and the run
        // fails.
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/app-start.png");
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with all its children, so the depth-first
        // walk prints only what is on screen, in layout order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
