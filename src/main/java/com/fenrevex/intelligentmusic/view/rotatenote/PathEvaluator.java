/*
 * Gives the animator a point along one path segment for a given fraction. The end point's
 * operation code picks the curve: a cubic Bézier, a quadratic Bézier, a straight line, or a jump.
 * The start point supplies only its coordinates.
 */
package com.fenrevex.intelligentmusic.view.rotatenote;

import android.animation.TypeEvaluator;

public class PathEvaluator implements TypeEvaluator<PathPoint> {

    @Override
    public PathPoint evaluate(float fraction, PathPoint startValue, PathPoint endValue) {
        float x, y;
        // The segment type and its control points are stored on the end value, so each segment is
        // described by the point it leads to.
        if (endValue.mOperation == 3) {    //三次移动

            // These are the cubic Bézier weights (1-t)³, 3(1-t)²t, 3(1-t)t² and t³. At fraction
            // 0.5 they are 0.125, 0.375, 0.375 and 0.125, and they always sum to 1.
            float oneMinusT = 1 - fraction;
            float oneMinusTSQ = oneMinusT * oneMinusT;
            float oneMinusTCU = oneMinusTSQ * oneMinusT;
            float tSQ = fraction * fraction;
            float tCU = tSQ * fraction;
            //公式
            x = oneMinusTCU * startValue.mX
                    + 3 * oneMinusTSQ * fraction * endValue.mContorl0X
                    + 3 * oneMinusT * tSQ * endValue.mContorl1X
                    + tCU * endValue.mX;
            y = oneMinusTCU * startValue.mY
                    + 3 * oneMinusTSQ * fraction * endValue.mContorl0Y
                    + 3 * oneMinusT * tSQ * endValue.mContorl1Y
                    + tCU * endValue.mY;
        } else if (endValue.mOperation == 2) {    //2次移动

            // These are the quadratic weights (1-t)², 2(1-t)t and t². At fraction 0.5 they are
            // 0.25, 0.5 and 0.25, and only control point 0 is used.
            float oneMinusT = 1 - fraction;
            float oneMinusTSQ = oneMinusT * oneMinusT;

            float tSQ = fraction * fraction;
            //公式
            x = oneMinusTSQ * startValue.mX
                    + 2 * oneMinusT * fraction * endValue.mContorl0X
                    + tSQ * endValue.mX;
            y = oneMinusTSQ * startValue.mY
                    + 2 * oneMinusT * fraction * endValue.mContorl0Y
                    + tSQ * endValue.mY;
        } else if (endValue.mOperation == 1) {    //直线移动

            // For example, moving from x 0 to 100 at fraction 0.3 gives 30.
            x = startValue.mX + fraction * (endValue.mX - startValue.mX);
            y = startValue.mY + fraction * (endValue.mY - startValue.mY);
        } else {
            // end point
            x = endValue.mX;
            // With any other operation code both coordinates stay at the end point at every
            // fraction, so the move is an instant jump.
            y = endValue.mY;
        }
        return PathPoint.moveTo(x, y);
    }
}
