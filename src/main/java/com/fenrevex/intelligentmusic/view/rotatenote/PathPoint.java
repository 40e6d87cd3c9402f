/*
 * Makes points only through moveTo, which leaves both control points at 0, and curveTo, which sets
 * both. mOperation holds MOVE or CURVE. RotateNoteView reads mX and mY of each animated value
 * directly, so the fields stay public.
 */
package com.fenrevex.intelligentmusic.view.rotatenote;

/**
 * One point of an animated path: where it ends, and how it is reached from the point before (0
 * jump, 3 cubic curve through two control points). PathEvaluator interpolates between two of them.
 */
public class PathPoint {
    private static final int MOVE = 0;
    private static final int CURVE = 3;

    public float mX, mY;
    public float mContorl0X, mContorl0Y;
    public float mContorl1X, mContorl1Y;
    public int mOperation;

    private PathPoint(int operation, float x, float y) {
        mOperation = operation;
        mX = x;
        mY = y;
    }

    public static PathPoint moveTo(float x, float y) {
        return new PathPoint(MOVE, x, y);
    }

    public static PathPoint curveTo(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
        PathPoint point = new PathPoint(CURVE, x, y);
        point.mContorl0X = c0X;
        point.mContorl0Y = c0Y;
        point.mContorl1X = c1X;
        point.mContorl1Y = c1Y;
        return point;
    }
}
