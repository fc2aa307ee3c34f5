/*
 * Tests that the emoticon detail screen loads its image from cloud storage and scales it. A raw
 * route on the backend serves a blank 300 x 300 PNG for emoticon e1 of package p1. The activity is
 * opened with that emoticon as JSON, and the test waits for the image view to get a drawable.
 */
package com.zenvolio.core.chat.activity;

import android.widget.ImageView;
import backend.*;
import com.zenvolio.app.AppRun;
import com.zenvolio.core.R;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class EmoticonDetailActivityTest {

    @Test
    public void showsTheEmoticonScaledToTheScreen() throws Exception {
        BackendServer backend = AppRun.backend();
        // Emoticon package p1 on the cloud storage: e1.png, 300 x 300.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A transparent 300 x 300 PNG matches the width and height the emoticon JSON declares.
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_ARGB), "png", png);
        backend.rawRoute((exchange, host, path, state) -> {
            // Returning false leaves other requests to the backend's other routes; only a host
            // beginning "yun." with this exact path is served here.
            if (!host.startsWith("yun.") || !path.equals("/emoticon/p1/e1.png")) {
                return false;
            }
            // The length is sent with the headers, so the client can read exactly the PNG's bytes.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
            return true;
        });
        // Opened with the emoticon as JSON.
        ImageView view = (ImageView) AppRun.open(EmoticonDetailActivity.class,
                "extra_emoticon", "{\"pkgid\":\"p1\",\"id\":\"e1\",\"type\":1,\"width\":300,\"height\":300}")
                .findViewById(R.id.ivEmoticon);
        // The image arrives asynchronously, so the assertion waits until a drawable is set.
        AppRun.waitFor(() -> view.getDrawable() != null);
        // Drawn for a density of 3: 100 px at this screen's density 1.
        assertEquals(100, view.getDrawable().getIntrinsicWidth());
    }
}
