// Stand-in for HighLight's RectLightShape (zhy.com.highlight.shape; not served by any registry):
// a rounded-rectangle hole over the highlighted view.
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public class RectLightShape implements HighLight.LightShape {
    @Override
    public void shape(Canvas canvas, RectF rectF, Paint clearPaint) {
        canvas.drawRoundRect(rectF, 6f, 6f, clearPaint);
    }
}
