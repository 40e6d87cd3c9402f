/*
 * Makes a captcha picture. createBitmap picks LENGTH random characters from CHARS, keeps them in
 * code, and draws them in random dark colours, slants and heights on a light background, crossed
 * by LINE_COUNT random lines. The shared instance from getInstance holds the code, so a check must
 * call getCode after the picture being shown was made.
 */
package com.fenrevex.intelligentmusic.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Picture captcha: createBitmap draws a new random code, getCode returns the code last drawn.
 */
public class Code {
    /**
     * Lower-case letters and digits, without the look-alikes 0/o, 1/l/i.
     */
    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyz".toCharArray();
    private static final int LENGTH = 4;
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private static final int LINE_COUNT = 4;
    private static Code instance;

    private final Random random = new Random();
    /**
     * Empty until the first createBitmap, and replaced by each later call.
     */
    private String code = "";

    public static synchronized Code getInstance() {
        if (instance == null) {
            instance = new Code();
        }
        return instance;
    }

    public Bitmap createBitmap() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            builder.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = builder.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        // Splits 200 px into 5 slots of 40, so characters start at x 20, 60, 100 and 140.
        int step = WIDTH / (LENGTH + 1);
        for (int i = 0; i < LENGTH; i++) {
            paint.setColor(randomColor());
            // Slant from -0.5 to just under 0.5.
            paint.setTextSkewX(random.nextFloat() - 0.5f);
            // Baseline at 52 px plus a shift from -8 to 7, so it falls between 44 and 59 on the 80
            // px picture.
            float y = HEIGHT * 0.65f + random.nextInt(HEIGHT / 5) - HEIGHT / 10f;
            canvas.drawText(String.valueOf(code.charAt(i)), step * i + step / 2f, y, paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            // Lines are drawn after the text, so they cross it.
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }

    /**
     * Dark enough to read on the light background.
     */
    private int randomColor() {
        return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
    }
}
