/*
 * Copies one remote page into a local file so it can be read without a network. run creates the
 * target folder, chooses the extension from the URL, and streams the response into a file named
 * after the page index. Any failure is printed, and the task ends without telling its caller.
 */
package com.telvato.offlinefree09.common14.threadpool;

import android.os.Environment;

import com.telvato.offlinefree09.e.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads one page of a chapter to <external storage><downloadFolder><folder>/<index>.jpg|.png,
 * the names the offline reader reads back in numeric order.
 */
public class PageDownloadTask implements Runnable {
    private final String folder;
    private final String url;
    private final int index;

    public PageDownloadTask(String folder, String url, int index) {
        this.folder = folder;
        this.url = url;
        this.index = index;
    }

    @Override
    public void run() {
        // Plain concatenation: downloadFolder begins and ends with "/", so folder is appended
        // straight after it.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConfig.downloadFolder + folder);
        dir.mkdirs();
        // Matches ".png" anywhere, ignoring case: "…/1.PNG?x=2" gives ".png", and "….webp" falls
        // back to ".jpg".
        String extension = url.toLowerCase().contains(".png") ? ".png" : ".jpg";
        try (InputStream in = new URL(url).openStream();
             OutputStream out = new FileOutputStream(new File(dir, index + extension))) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
