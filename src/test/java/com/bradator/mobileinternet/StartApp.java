/*
 * Runs as a test only so that Robolectric can host the activity; it asserts nothing, and its only
 * output is the printed texts and the PNG.
 */
package com.bradator.mobileinternet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The program's start: MobileInternetSetupActivity, the manifest's launcher, on a phone whose SIM
 * is ready, with the SIM country, SIM operator and network operator given as -Dcountry,
 * -DsimOperator and -DnetworkOperator. Once its start-up has finished, it prints the texts on the
 * screen and writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        Phone.setUp(System.getProperty("country", "dk"), System.getProperty("simOperator", "23801"),
                System.getProperty("networkOperator", "23801"));
        MobileInternetSetupActivity activity = Phone.start();
        Phone.settle();

        System.out.print(Phone.screen(activity));
        View screen = activity.getWindow().getDecorView();
        // Takes the decor view's laid-out size, which setup and settle have already given it.
        // NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The screen is in target/screen.png");
    }
}
