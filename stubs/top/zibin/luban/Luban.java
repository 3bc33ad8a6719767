// Stand-in for Luban (top.zibin.luban), the image compressor: a file at or under ignoreBy KB is
// returned as it is; a larger one is decoded with a power-of-two sample size (longer side at most
// 1280 px) and written as a JPEG into the target folder.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A builder whose get() compresses every loaded path in the order it was loaded, returning one
 * file per path.
 */
public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context context;
    private final List<String> paths = new ArrayList<>();
    private int ignoreBy = 100;
    private String targetDir;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(String path) {
        paths.add(path);
        return this;
    }

    public Luban ignoreBy(int kb) {
        ignoreBy = kb;
        return this;
    }

    public Luban setTargetDir(String dir) {
        targetDir = dir;
        return this;
    }

    public List<File> get() throws IOException {
        List<File> out = new ArrayList<>();
        for (String path : paths) out.add(compress(new File(path)));
        return out;
    }

    /**
     * Unlike Luban, this stub ignores the JPEG's EXIF orientation, and it picks the sample size by
     * its own rule.
     */
    private File compress(File src) throws IOException {
        if (src.length() <= ignoreBy * 1024L) return src;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getPath(), o);
        o.inJustDecodeBounds = false;
        o.inSampleSize = 1;
        while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > MAX_SIDE) o.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), o);
        if (bitmap == null) throw new IOException("cannot decode " + src);
        File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
        dir.mkdirs();
        File dst = new File(dir, System.currentTimeMillis() + "_" + baseName(src.getName()) + ".jpg");
        try (OutputStream os = new FileOutputStream(dst)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
        }
        bitmap.recycle();
        return dst;
    }

    private static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
