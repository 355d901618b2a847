// Stand-in for the app's backend: makes the files the hosts serve (theme zip, apk, ad images, avatars, template previews).
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Assets {
    static void make() throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            for (String n : new String[]{"ic_bg_main", "ic_bg_take", "ic_no_user_1", "ic_main_take", "ic_main_pic", "ic_main_filter"}) {
                z.putNextEntry(new ZipEntry("drawable-xxhdpi/" + n + ".png"));
                z.write(n.startsWith("ic_bg") ? image(n, 90, 160, "png") : image(n, 96, 96, "png"));
            }
        }
        put("res.example/theme/theme1.zip", zip.toByteArray());
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        // This is not an installable Android package: an APK needs a binary AndroidManifest.xml,
        // and this one holds only a short plain-text entry.
        try (ZipOutputStream z = new ZipOutputStream(apk)) {
            z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            z.write("stub apk".getBytes(StandardCharsets.UTF_8));
        }
        put("res.example/app/watershower.apk", apk.toByteArray());
        put("res.example/ad/landing.html", "<html><body><h1>广告</h1></body></html>".getBytes(StandardCharsets.UTF_8));
        for (String n : new String[]{"banner1", "banner2", "button", "result"})
            put("images.example/ad/" + n + ".png", image(n, 320, 120, "png"));
        for (String n : new String[]{"wechat", "qq", "wechatmoments"})
            put("images.example/avatar/" + n + ".png", image(n, 96, 96, "png"));
        put("engine.tuicoco.com/index/image", image("splash", 360, 640, "jpg"));
        File[] ts = StubServer.templates.listFiles();
        for (File t : ts == null ? new File[0] : ts) {
            String n = t.getName(), base = n.substring(0, n.lastIndexOf('.') < 0 ? n.length() : n.lastIndexOf('.'));
            BufferedImage im = n.matches("(?i).*\\.(png|jpe?g)") ? ImageIO.read(t) : null;
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            if (im != null) ImageIO.write(im, "png", o);
            put("images.example/" + base + ".png", im != null ? o.toByteArray() : image(base, 240, 120, "png"));
        }
    }

    static void put(String path, byte[] b) throws IOException {
        File f = new File(StubServer.www, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), b);
    }

    // A plain picture in a colour taken from the name: a background, a frame and a disc.
    static byte[] image(String name, int w, int h, String fmt) throws IOException {
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 255) / 255f, 0.6f, 0.8f)));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.drawRect(2, 2, w - 5, h - 5);
        int r = Math.min(w, h) / 2;
        g.fillOval((w - r) / 2, (h - r) / 2, r, r);
        g.dispose();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(im, fmt, o);
        return o.toByteArray();
    }
}
