// Stands in for the colour-picker library's wheel renderer: rings of dots around the centre, the
// hue going round and the saturation growing outwards, one ring per step of density.
package com.flask.colorpicker.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class DotWheelRenderer {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Draws the wheel into a size x size square at the given lightness and alpha (0..1). */
    public void draw(Canvas canvas, int size, int density, float lightness, float alpha) {
        float half = size / 2f;
        float step = half / density;

        for (int ring = 0; ring < density; ++ring) {
            int count = dotCount(ring);

            for (int dot = 0; dot < count; ++dot) {
                float hue = 360f * dot / count;
                double angle = Math.toRadians(hue);
                this.paint.setColor(Color.HSVToColor(Math.round(alpha * 255),
                        new float[]{hue, saturation(ring, density), lightness}));
                canvas.drawCircle(half + (float) (ring * step * Math.cos(angle)),
                        half + (float) (ring * step * Math.sin(angle)), step * 0.45f, this.paint);
            }
        }
    }

    /** The hue and saturation of the dot nearest to (x, y) in a size x size square. */
    public float[] pick(float x, float y, int size, int density) {
        float half = size / 2f;
        double dx = x - half;
        double dy = y - half;
        int ring = (int) Math.min(density - 1, Math.round(Math.hypot(dx, dy) / (half / density)));
        int count = dotCount(ring);
        double angle = Math.atan2(dy, dx);
        if (angle < 0) {
            angle += 2 * Math.PI;
        }

        int dot = (int) (Math.round(angle / (2 * Math.PI) * count) % count);
        return new float[]{360f * dot / count, saturation(ring, density)};
    }

    /** Where the dot of a hue and saturation sits, as {x, y}. */
    public float[] position(float hue, float saturation, int size, int density) {
        float half = size / 2f;
        float radius = saturation * (density - 1) * half / density;
        double angle = Math.toRadians(hue);
        return new float[]{half + (float) (radius * Math.cos(angle)), half + (float) (radius * Math.sin(angle))};
    }

    private static int dotCount(int ring) {
        return ring == 0 ? 1 : (int) Math.round(2 * Math.PI * ring);
    }

    private static float saturation(int ring, int density) {
        return density > 1 ? (float) ring / (density - 1) : 0f;
    }
}
