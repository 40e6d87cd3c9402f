/*
 * One touch gesture drives one recording: down starts the MediaRecorder, moves switch the label
 * between send and cancel, and up or cancel stops it. finishRecording then releases the recorder
 * and either deletes the file or hands it to the listener. mRecorder is null whenever no recording
 * is running, so a second finish, or one after a failed start, does nothing. Detaching from the
 * window ends any running recording as cancelled.
 */
package com.fenrevex.intelligentmusic.view.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;

import java.io.File;

/**
 * Hold to record a voice message, release to send it. Recording goes to an AMR file in the chat
 * audio directory; on release the listener gets the length in seconds and the file. Sliding the
 * finger up off the button and releasing there throws the recording away, and so does a recording
 * shorter than a second.
 */
public class AutoRecordButton extends Button {
    /**
     * Shortest recording kept, in milliseconds.
     */
    private static final long MIN_LENGTH = 1000;

    private AudioFinishRecorderListener mListener;
    private MediaRecorder mRecorder;
    private String mFilePath;
    private long mStartTime;
    private boolean mWillCancel;

    public AutoRecordButton(Context context) {
        this(context, null);
    }

    public AutoRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.hold_to_talk);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                mWillCancel = false;
                setText(R.string.release_to_send);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The cancel zone lies more than one button height above the top edge: with a 120
                // px button, y must be below -120.
                boolean cancel = event.getY() < -getHeight();
                // The label changes only when the finger crosses into or out of the zone, not on
                // every move.
                if (cancel != mWillCancel) {
                    mWillCancel = cancel;
                    setText(cancel ? R.string.release_to_cancel : R.string.release_to_send);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                setText(R.string.hold_to_talk);
                // A system cancel discards the recording just as a release in the cancel zone
                // does.
                finishRecording(mWillCancel || event.getActionMasked() == MotionEvent.ACTION_CANCEL);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRecording() {
        // The file is named after the current time in milliseconds and placed in the chat audio
        // directory.
        mFilePath = FileUtils.getChatAudioPath(System.currentTimeMillis() + ".amr");
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFilePath);
            mRecorder.prepare();
            mRecorder.start();
            // The clock starts only after start succeeds; elapsedRealtime is not affected by
            // changes to the wall clock.
            mStartTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            LogUtil.e("AutoRecordButton start failed: " + e);
            // A failed start leaves mRecorder null, so the release that follows does nothing and
            // no listener is called.
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void finishRecording(boolean cancel) {
        if (mRecorder == null) {
            return;
        }
        // Length is read before stopping: a release 2500 ms after the start gives the listener 2.5
        // seconds.
        long length = SystemClock.elapsedRealtime() - mStartTime;
        boolean recorded = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet.
            recorded = false;
        }
        mRecorder.release();
        mRecorder = null;
        // The too-short message is shown only when the user meant to send; a cancelled or empty
        // recording goes away silently.
        if (!cancel && recorded && length < MIN_LENGTH) {
            ToastUtil.toast(getContext(), R.string.record_too_short);
        }
        // Cancelled, empty and short recordings lose their file, so only recordings that were sent
        // stay on disk.
        if (cancel || !recorded || length < MIN_LENGTH) {
            new File(mFilePath).delete();
            return;
        }
        if (mListener != null) {
            mListener.onFinish(length / 1000f, mFilePath);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        finishRecording(true);
        super.onDetachedFromWindow();
    }

    public interface AudioFinishRecorderListener {
        void onFinish(float seconds, String filePath);
    }
}
