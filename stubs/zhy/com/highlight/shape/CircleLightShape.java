// Stand-in for HighLight's CircleLightShape (zhy.com.highlight.shape; not served by any registry):
// a round hole around the highlighted view.
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public class CircleLightShape implements HighLight.LightShape {
    @Override
    public void shape(Canvas canvas, RectF rectF, Paint clearPaint) {
        float radius = Math.max(rectF.width(), rectF.height()) / 2f;
        canvas.drawCircle(rectF.centerX(), rectF.centerY(), radius, clearPaint);
    }
}
