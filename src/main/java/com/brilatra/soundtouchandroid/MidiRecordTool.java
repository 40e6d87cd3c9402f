/*
 * Builds a single-track Standard MIDI File in memory from timed note-on and note-off events. The
 * constructor derives the tick length from bpm and division and prepares the file header and track
 * header. Each writeEvent call turns a millisecond delta into a variable-length tick count plus a
 * 3-byte channel message and appends it to EventStorageSpace, a chain of 1024-byte blocks.
 * Whichever of finish, saveMidiToFile or getMidiBuffer runs first appends mFinishBytes, gathers
 * the blocks after a reserved head area, and fills that area with the two headers sized from the
 * final event length. Later calls reuse the cached mBuffer.
 */
package com.brilatra.soundtouchandroid;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

/**
 * @description: Midi 录音工具类
 */
public class MidiRecordTool {
    private MidiHead mMidiHead; //Midi文件头（主要包括：division）
    private TrackHead mTrackHead; //TrackHead 包含TrackInfo
    private EventStorageSpace mEventStorageSpace; //录音事件存储器

    /**
     * Stays null until the first finalizing call builds it; every finalizing method checks it so
     * the trailer and headers are added at most once.
     */
    private byte[] mBuffer; //最终的数据

    /**
     * start() and start(long) reset this, and the timed writeEvent overload moves it forward on
     * each event; finish reports time elapsed since it.
     */
    private long mSystemTime; //最后一个事件的时间

    /**
     * 结束 这些都是固定的
     */
    public static final byte[] mFinishBytes = {0x00, (byte) 0x91, 0x3c, 0x00, 0x00, (byte) 0xff, 0x2f, 0x00};

    /**
     * Truncated to whole microseconds, so converted deltas are slightly rounded.
     */
    private int mOneTickTime;//一个tick 占用的微秒数


    /**
     * 开始录音，只允许记录一个乐器音轨数据
     *
     * @param trackName 音轨名称
     * @param division  每个四分音符的tick数
     * @param bpm       每分钟节拍数
     * @param numerator 分子
     * @param denominator 分母
     */
    public MidiRecordTool(String trackName, int division, int bpm, int numerator, int denominator) {
        // If both encodings fail, this empty array is kept and the track name event carries no
        // text.
        byte[] trackNameBufer =new byte[0];
        try {
            trackNameBufer = trackName.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            try {
                 trackNameBufer = "MidiRecord".getBytes("UTF-8");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        mMidiHead = new MidiHead(division);
        mTrackHead = new TrackHead(trackNameBufer, bpm, numerator, denominator);
        // For example, bpm 120 and division 480 give 60000000 / 120 / 480 = 1041.67, stored as
        // 1041 µs per tick.
        mOneTickTime = (int) (60000000.0 / bpm / division);//每一个tick 的微秒时间 计算方法：（1分钟的微秒数 60 * 1000 * 1000）/ 每分钟节拍数 / 每个四分音符的tick数
        // The MIDI header is 14 bytes and the track header is the name length plus 40, so a 5-byte
        // name gives 59.
        int headLength = mMidiHead.getMidiHeadLength() + mTrackHead.getTrackHeadLength();
        // The storage reserves headLength zero bytes at the front of its final buffer so the
        // headers can be copied in later.
        mEventStorageSpace = new EventStorageSpace(headLength);
        mSystemTime = System.currentTimeMillis();
    }

    /**
     * 计时
     */
    public void start() {
        mSystemTime = System.currentTimeMillis();
    }

    /**
     * 从指定的时间点开始计时
     *
     * @param startSystemTime
     */
    public void start(long startSystemTime) {
        // The argument is an offset in milliseconds, not a timestamp: start(200) makes the first
        // recorded delta 200 ms larger than the real gap.
        mSystemTime = System.currentTimeMillis() - startSystemTime;
    }

    /**
     * 写入事件
     *
     * @param channel 通道（0-15）
     * @param note    音符序号
     * @param ison    是否按下  true 按下  false 松开
     * @param Velocity 强度
     * @return 返回时间
     */
    public synchronized long writeEvent(int channel, int note, boolean ison, int Velocity) {
        long nowTime = System.currentTimeMillis();
        // The delta is measured from the previous event (or start), and mSystemTime moves to now
        // so the next delta starts from this event.
        long tag = nowTime - mSystemTime;
        mSystemTime = nowTime;
        // Milliseconds become microseconds, then ticks: a 500 ms gap at 1041 µs per tick is 480
        // ticks, encoded as 0x83 0x60.
        byte[] trackTime = trackTimeToBytes(tag * 1000 / mOneTickTime);

        // A delta of 1 to 4 bytes plus status, note and velocity gives 4 to 7 bytes per event.
        int length = trackTime.length + 3;
        byte[] event = new byte[length];
        System.arraycopy(trackTime, 0, event, 0, trackTime.length);
        if (ison) {
            // Only the low 4 bits of channel are kept, so channel 3 gives 0x93 here and 0x83
            // below, and channel 17 would act as channel 1.
            event[trackTime.length] = (byte) (0x90 | (channel & 0xf));
        } else {
            event[trackTime.length] = (byte) (0x80 | (channel & 0xf));
        }
        // Note and velocity are stored as their low 8 bits with no range check.
        event[trackTime.length + 1] = (byte) (note & 0xff);
        event[trackTime.length + 2] = (byte) (Velocity & 0xff);
        writeEvent(event, length);
        // Returns the millisecond delta that was encoded.
        return tag;
    }


    /**
     * 写入事件
     *
     * @param channel 通道（0-15）
     * @param note    音符序号
     * @param ison    是否按下  true 按下  false 松开
     * @param Velocity 强度
     * @param timeTag  实际事件的相对毫秒数
     * @return 返回时间
     */
    public synchronized long writeEvent(int channel, int note, boolean ison, int Velocity, long timeTag) {
        // The caller's timeTag is taken as the delta in milliseconds; mSystemTime is left
        // untouched, so this overload does not affect deltas computed by the other one.
        byte[] trackTime = trackTimeToBytes(timeTag * 1000 / mOneTickTime);

        int length = trackTime.length + 3;
        byte[] event = new byte[length];
        System.arraycopy(trackTime, 0, event, 0, trackTime.length);
        if (ison) {
            event[trackTime.length] = (byte) (0x90 | (channel & 0xf));
        } else {
            event[trackTime.length] = (byte) (0x80 | (channel & 0xf));
        }
        event[trackTime.length + 1] = (byte) (note & 0xff);
        event[trackTime.length + 2] = (byte) (Velocity & 0xff);
        writeEvent(event, length);
        return timeTag;
    }


    /**
     * 事件内容
     *
     * @param event  事件内容
     * @param length 事件长度
     */
    private void writeEvent(byte[] event, int length) {
        mEventStorageSpace.writeEvent(event, length);
    }


    /**
     * 录音结束
     *
     * @return 返回时间
     */
    public long finish() {
        // The first finalizing call builds mBuffer; later calls skip straight to returning the
        // elapsed time.
        if (mBuffer == null) {//判断该方法是否只调用一次
            // The trailer must be written before getTotalBuffer and getEventLength so it is
            // included in both the buffer and the track length.
            writeEvent(mFinishBytes, mFinishBytes.length);
            mBuffer = mEventStorageSpace.getTotalBuffer();

            byte[] midiHead = mMidiHead.getMidiHeadBytes();
            // The track length field is computed from the final event length, which is why the
            // headers are built only now.
            byte[] trackHead = mTrackHead.getTrackHeadBytes(mEventStorageSpace.getEventLength());

            // Overwrites the zero head area reserved by EventStorageSpace: MIDI header at 0, track
            // header right after it.
            System.arraycopy(midiHead, 0, mBuffer, 0, midiHead.length);
            System.arraycopy(trackHead, 0, mBuffer, midiHead.length, trackHead.length);
        }
        // Milliseconds since the last event or start; it is still computed on repeated calls.
        return System.currentTimeMillis() - mSystemTime;
    }



    /**
     * 录音结束
     *
     * @return 返回时间
     */
    public long finish(byte[] buffer) {
        // Same as finish() but inserts the caller's bytes between the MIDI header and the track
        // header; a null buffer would fail at buffer.length.
        if (mBuffer == null) {//判断该方法是否只调用一次
            writeEvent(mFinishBytes, mFinishBytes.length);
            mBuffer = mEventStorageSpace.getTotalBuffer();

            byte[] midiHead = mMidiHead.getMidiHeadBytes();
            byte[] trackHead = mTrackHead.getTrackHeadBytes(mEventStorageSpace.getEventLength());

            byte[] totalBuffer = mBuffer;
            // Layout: MIDI header (14 bytes), caller bytes, track header, events. The old buffer
            // is shifted by buffer.length so its zero head area and events line up, then the three
            // head parts overwrite that area.
            mBuffer = new byte[totalBuffer.length + buffer.length];
            System.arraycopy(totalBuffer, 0, mBuffer, buffer.length, totalBuffer.length);
            System.arraycopy(midiHead, 0, mBuffer, 0, midiHead.length);
            System.arraycopy(buffer, 0, mBuffer, midiHead.length,buffer.length);
            // The track length written here still covers only the track header items and events,
            // not the inserted bytes.
            System.arraycopy(trackHead, 0, mBuffer, midiHead.length + buffer.length, trackHead.length);

        }
        return System.currentTimeMillis() - mSystemTime;
    }

    /**
     * Builds the file on first use just as finish() does, then writes the whole buffer; I/O errors
     * are only printed, and if write throws, close is not reached.
     */
    public void saveMidiToFile(String pathName) {
        try {
            FileOutputStream fos = new FileOutputStream(pathName);
            if (mBuffer == null) {//判断该方法是否只调用一次
                // Calling the storage directly has the same effect as the private writeEvent
                // wrapper.
                mEventStorageSpace.writeEvent(mFinishBytes, mFinishBytes.length);
                mBuffer = mEventStorageSpace.getTotalBuffer();

                byte[] midiHead = mMidiHead.getMidiHeadBytes();
                byte[] trackHead = mTrackHead.getTrackHeadBytes(mEventStorageSpace.getEventLength());

                System.arraycopy(midiHead, 0, mBuffer, 0, midiHead.length);
                System.arraycopy(trackHead, 0, mBuffer, midiHead.length, trackHead.length);
            }
            fos.write(mBuffer);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    /**
     * The file gets the same layout as finish(byte[]); if mBuffer was already built, the buffer
     * argument is ignored.
     */
    public void saveMidiToFile(String pathName,byte[] buffer) {
        try {
            FileOutputStream fos = new FileOutputStream(pathName);
            if (mBuffer == null) {//判断该方法是否只调用一次
                writeEvent(mFinishBytes, mFinishBytes.length);
                mBuffer = mEventStorageSpace.getTotalBuffer();

                byte[] midiHead = mMidiHead.getMidiHeadBytes();
                byte[] trackHead = mTrackHead.getTrackHeadBytes(mEventStorageSpace.getEventLength());

                byte[] totalBuffer = mBuffer;
                mBuffer = new byte[totalBuffer.length + buffer.length];
                System.arraycopy(totalBuffer, 0, mBuffer, buffer.length, totalBuffer.length);
                System.arraycopy(midiHead, 0, mBuffer, 0, midiHead.length);
                System.arraycopy(buffer, 0, mBuffer, midiHead.length, buffer.length);
                System.arraycopy(trackHead, 0, mBuffer, midiHead.length + buffer.length, trackHead.length);

            }
            fos.write(mBuffer);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the cached array itself, so changes made by the caller show up in later saves.
     */
    public byte[] getMidiBuffer() {
        if (mBuffer == null) {//判断该方法是否只调用一次
            mEventStorageSpace.writeEvent(mFinishBytes, mFinishBytes.length);
            mBuffer = mEventStorageSpace.getTotalBuffer();

            byte[] midiHead = mMidiHead.getMidiHeadBytes();
            byte[] trackHead = mTrackHead.getTrackHeadBytes(mEventStorageSpace.getEventLength());

            System.arraycopy(midiHead, 0, mBuffer, 0, midiHead.length);
            System.arraycopy(trackHead, 0, mBuffer, midiHead.length, trackHead.length);
        }
        return mBuffer;
    }


    /**
     * 事件时间转成可变长度字节
     *
     * @param trackTime
     * @return 返回字节
     */
    private byte[] trackTimeToBytes(long trackTime) {
        // Up to 8 seven-bit groups fit, enough for deltas below 2^56 ticks.
        byte[] tempTrackTimeBytes = new byte[8];
        // Zero or negative deltas, including clock steps backwards, encode as a single 0 byte.
        if (trackTime <= 0) {
            return new byte[]{0};
        }
        int bytesLength = 0;
        int carry = 0;
        long sysTime = trackTime;
        // Groups are collected least significant first: 480 gives 96 here and then 3 below.
        while (sysTime > 0x7f) {
            carry = (int) (sysTime % 0x80);
            sysTime = sysTime / 0x80;
            tempTrackTimeBytes[bytesLength] = (byte) (carry & 0xff);
            bytesLength++;
        }
        // Any value over 0x7f leaves at least 1 here, so this always adds the top group.
        if (sysTime > 0) {
            tempTrackTimeBytes[bytesLength] = (byte) (sysTime & 0xff);
            bytesLength++;
        }
        // Every group except the least significant (index 0) gets the continuation bit: 3 becomes
        // 0x83.
        for (int i = 1; i < bytesLength; i++) {
            tempTrackTimeBytes[i] |= 0x80;
        }
        byte[] trackTimeBytes = new byte[bytesLength];
        // Reversing puts the most significant group first: [0x60, 0x83] becomes 0x83 0x60; 128
        // gives 0x81 0x00.
        for (int i = 0; i < bytesLength; i++) {
            trackTimeBytes[i] = tempTrackTimeBytes[bytesLength - i - 1];
        }
        return trackTimeBytes;
    }

    /**
     * 获取开始时间
     *
     * @return 返回开始时间
     */
    public long getStartTime() {
        // After timed writeEvent calls this is the time of the last event rather than the
        // recording start.
        return mSystemTime;
    }

    /**
     * Big-endian, as all MIDI header fields are; bits above the field width are dropped.
     */
    private byte[] swap2byte(int data) {
        byte[] da = new byte[2];
        da[0] = (byte) ((data >> 8) & 0xff);
        da[1] = (byte) (data & 0xff);
        return da;
    }

    private byte[] swap3byte(int data) {
        byte[] da = new byte[3];
        da[0] = (byte) ((data >> 16) & 0xff);
        da[1] = (byte) ((data >> 8) & 0xff);
        da[2] = (byte) (data & 0xff);
        return da;
    }

    private byte[] swap4byte(int data) {
        byte[] da = new byte[4];
        da[0] = (byte) ((data >> 24) & 0xff);
        da[1] = (byte) ((data >> 16) & 0xff);
        da[2] = (byte) ((data >> 8) & 0xff);
        da[3] = (byte) (data & 0xff);
        return da;
    }


    /**
     * Midi文件头（主要包括：division）
     */
    class MidiHead {
        byte[] MidiId = new byte[]{(byte) 0x4D, (byte) 0x54, (byte) 0x68, (byte) 0x64}; //MThd
        /**
         * Length of the header data that follows: 2 + 2 + 2 bytes.
         */
        byte[] midiInfoLen = new byte[]{0x00, 0x00, 0x00, 0x06};
        byte[] format = new byte[]{0x00, 0x00};
        /**
         * Declares a single track, matching the one TrackHead this tool writes.
         */
        byte[] trackNum = new byte[]{0x00, 0x01};
        byte[] division;

        /**
         * @param division 每个四分音符的tick数
         */
        public MidiHead(int division) {
            // Stored big-endian in 2 bytes: 480 becomes 0x01 0xE0.
            this.division = swap2byte(division);
        }

        /**
         * 获取Midi 文件头长度
         *
         * @return mid文件头长度
         */
        public int getMidiHeadLength() {
            // Always 4 + 4 + 2 + 2 + 2 = 14.
            return MidiId.length + midiInfoLen.length + format.length + trackNum.length + division.length;
        }

        /**
         * 获取Midi 文件头
         *
         * @return mid文件头
         */
        public byte[] getMidiHeadBytes() {
            byte[] midiHeadBuffer = new byte[MidiId.length + midiInfoLen.length + format.length + trackNum.length + division.length];
            System.arraycopy(MidiId, 0, midiHeadBuffer, 0, MidiId.length);
            int copyStartPos = MidiId.length + 0;
            System.arraycopy(midiInfoLen, 0, midiHeadBuffer, copyStartPos, midiInfoLen.length);
            copyStartPos = copyStartPos + midiInfoLen.length;
            System.arraycopy(format, 0, midiHeadBuffer, copyStartPos, format.length);
            copyStartPos = copyStartPos + format.length;
            System.arraycopy(trackNum, 0, midiHeadBuffer, copyStartPos, trackNum.length);
            copyStartPos = copyStartPos + trackNum.length;
            System.arraycopy(division, 0, midiHeadBuffer, copyStartPos, division.length);
            return midiHeadBuffer;
        }

    }

    /**
     * TrackHead 包含TrackInfo
     */
    class TrackHead {
        /**
         * Bytes 4 and 5 of mTrackInfo and bytes 4 to 6 of mTrackSpeed are overwritten by the
         * constructor; the other arrays go out as they are.
         */
        byte[] mTrackId = new byte[]{(byte) 0x4D, (byte) 0x54, (byte) 0x72, (byte) 0x6b};
        byte[] mTrackInfo = new byte[]{0x00, (byte) 0xff, 0x58, 0x04, 0x00, 0x00, 0x18, 0x08};
        byte[] mTrackController1 = new byte[]{0x00, (byte) 0xb0, 0x0a, 0x40};
        byte[] mTrackController2 = new byte[]{0x00, (byte) 0xb1, 0x0a, 0x40};
        /**
         * The last three zero bytes hold the tempo in microseconds per quarter note, filled in by
         * the constructor.
         */
        byte[] mTrackSpeed = new byte[]{0x00, (byte) 0xff, 0x51, 0x03, 0x00, 0x00, 0x00};//速度
        byte[] mTrackInstrument = new byte[]{0x00, (byte) 0xff, 0x04, 0x01, 0x37};//音色
        byte[] mTrackNameInfo;

        /**
         * 音轨信息
         *
         * @param mTrackNameInfoBuffer 音轨名称
         * @param bpm                 每分钟节拍数
         * @param numerator             分子
         * @param denominator           分母
         */
        public TrackHead(byte[] mTrackNameInfoBuffer, int bpm, int numerator, int denominator) {
            // Event prefix of 4 bytes (delta 0, 0xff, 0x03, length) followed by the name bytes.
            mTrackNameInfo = new byte[mTrackNameInfoBuffer.length + 4];
            mTrackNameInfo[0] = 0x00;
            mTrackNameInfo[1] = (byte) 0xff;
            mTrackNameInfo[2] = 0x03;
            // The single length byte holds the low 8 bits of the name length.
            mTrackNameInfo[3] = (byte) (mTrackNameInfoBuffer.length & 0xff);
            System.arraycopy(mTrackNameInfoBuffer, 0, mTrackNameInfo, 4, mTrackNameInfoBuffer.length);

            mTrackInfo[4] = (byte) (numerator & 0xff);//拍号分子
            // Stored as the power of two: 2 gives 1, 4 gives 2, 8 gives 3; any other value, such
            // as 16 or 3, is written as 2 (quarter note).
            switch (denominator) { //拍号分母（以2的幂表示）
                case 2:
                    mTrackInfo[5] = 0x01;
                    break;
                case 4:
                    mTrackInfo[5] = 0x02;
                    break;
                case 8:
                    mTrackInfo[5] = 0x03;
                    break;
                default:
                    mTrackInfo[5] = 0x02;
                    break;
            }
            // bpm 120 gives 60000000 / 120 = 500000 = 0x07A120, copied as 0x07 0xA1 0x20 into
            // bytes 4 to 6.
            byte[] sp = swap3byte((int) (60000000 / (double) bpm));//60000000 / 每分钟节拍数  代表每个四分音符的微秒数
            System.arraycopy(sp, 0, mTrackSpeed, 4, 3);//用于配置速度
        }

        /**
         * 获取TrackHead数据长度
         *
         * @return TrackHead数据长度
         */
        public int getTrackHeadLength() {
            // The 8 is the 4-byte id plus the 4-byte length field; the fixed arrays add 32, so the
            // total is the name length plus 40.
            return mTrackNameInfo.length + 8 + mTrackInfo.length + mTrackController1.length + mTrackController2.length + mTrackInstrument.length + mTrackSpeed.length;
        }

        /**
         * 获取TrackHead
         *
         * @param eventLength 事件内容长度
         * @return TrackHead信息
         */
        public byte[] getTrackHeadBytes(int eventLength) {
            // The length field excludes the id and the field itself: with a 5-byte name and 100
            // event bytes it is 100 + 9 + 8 + 4 + 4 + 5 + 7 = 137.
            int trackLength = eventLength + mTrackNameInfo.length + mTrackInfo.length + mTrackController1.length + mTrackController2.length + mTrackInstrument.length + mTrackSpeed.length;
            byte[] trackLengthBuffer = swap4byte(trackLength);
            int totalLength = mTrackNameInfo.length + 8 + mTrackInfo.length + mTrackController1.length + mTrackController2.length + mTrackInstrument.length + mTrackSpeed.length;
            byte[] trackHeadBuffer = new byte[totalLength];
            System.arraycopy(mTrackId, 0, trackHeadBuffer, 0, 4);
            System.arraycopy(trackLengthBuffer, 0, trackHeadBuffer, 4, 4);
            int copyStartPos = 8;
            System.arraycopy(mTrackNameInfo, 0, trackHeadBuffer, copyStartPos, mTrackNameInfo.length);
            copyStartPos = copyStartPos + mTrackNameInfo.length;
            System.arraycopy(mTrackInfo, 0, trackHeadBuffer, copyStartPos, mTrackInfo.length);
            copyStartPos = copyStartPos + mTrackInfo.length;
            System.arraycopy(mTrackController1, 0, trackHeadBuffer, copyStartPos, mTrackController1.length);
            copyStartPos = copyStartPos + mTrackController1.length;
            System.arraycopy(mTrackController2, 0, trackHeadBuffer, copyStartPos, mTrackController2.length);
            copyStartPos = copyStartPos + mTrackController2.length;
            System.arraycopy(mTrackInstrument, 0, trackHeadBuffer, copyStartPos, mTrackInstrument.length);
            copyStartPos = copyStartPos + mTrackInstrument.length;
            System.arraycopy(mTrackSpeed, 0, trackHeadBuffer, copyStartPos, mTrackSpeed.length);
            return trackHeadBuffer;
        }
    }

    /**
     * 录音事件存储器
     */
    class EventStorageSpace {

        /**
         * Blocks in write order; only the last one can receive more data.
         */
        private List<StorageUnit> mStorageUnitList;//保存所有缓存
        /**
         * Counts every non-null write, including the trailer, and sizes both the final buffer and
         * the track length.
         */
        private int mEventlength = 0; //事件内容总长度
        private byte[] mStorageBuffer; //存储器数据
        /**
         * Size of the zero area left at the front of the final buffer for the headers.
         */
        private int mHeadLength = 0; //前面所有数据的长度

        public EventStorageSpace(int headLength) {
            mHeadLength = headLength;
            mStorageUnitList = new LinkedList<>();
        }

        /**
         * 写入事件数据
         *
         * @param eventBuffer
         * @param length
         */
        public void writeEvent(byte[] eventBuffer, int length) {
            // A null event is ignored without changing the length count.
            if (eventBuffer == null) {
                return;
            }
            // Added before the length check, so a zero or negative length still changes the total
            // while writing nothing.
            mEventlength += length;
            if (eventBuffer != null && length > 0) {
                StorageUnit unit;
                if (mStorageUnitList.size() <= 0) {//第一次存储
                    unit = new StorageUnit();
                    unit.writeBuffer(eventBuffer, length);
                    mStorageUnitList.add(unit);
                } else {
                    // A new event only goes into the last block; earlier blocks are never
                    // revisited.
                    unit = mStorageUnitList.get(mStorageUnitList.size() - 1);//直接获取最后一个元素
                    // An event that does not fit in the remaining space starts a fresh 1024-byte
                    // block instead of being split across two blocks.
                    if (unit.isCanInsert(length)) {//充足
                        unit.writeBuffer(eventBuffer, length);
                        mStorageUnitList.set(mStorageUnitList.size() - 1, unit);//更新最后一个元素
                    } else {//不充足，创建新的缓存
                        unit = new StorageUnit();
                        unit.writeBuffer(eventBuffer, length);
                        mStorageUnitList.add(unit);
                    }
                }
            }
        }


        /**
         * 获取最终结果
         *
         * @return 返回所有数据
         */
        public byte[] getTotalBuffer() {
            // Each call allocates and fills a new array; the previous one is dropped.
            if (mStorageBuffer != null) {//消除重复数据 （这里尽量不要调用两次）
                mStorageBuffer = null;
            }
            // With nothing written yet, the trailer is added so the result is never only the head
            // area.
            if (mEventlength == 0) {//如果是空的，必须要写入结尾数据
                writeEvent(mFinishBytes, mFinishBytes.length);
            }
            //已经不是简单的复制那么简单，每个存储单元都要单独复制
            int copyPos = mHeadLength; //外部只需要复制前面的数据数据此处只复制后面的数据
            // The first mHeadLength bytes stay zero for the caller to overwrite with the headers.
            mStorageBuffer = new byte[mHeadLength + mEventlength];
            for (int i = 0; i < mStorageUnitList.size(); i++) {
                StorageUnit storageUnit = mStorageUnitList.get(i);
                int unitLength = storageUnit.getLength();
                byte[] unitBuffers = storageUnit.getUnitBuffers();
                // Copies only the used part of each block, so the blocks' unused tails do not
                // appear in the output.
                System.arraycopy(unitBuffers, 0, mStorageBuffer, copyPos, unitLength);
                copyPos = copyPos + unitLength;
            }
            return mStorageBuffer;
        }

        /**
         * 获取事件总长度
         *
         * @return 返回事件长度+前面数据长度
         */
        public int getTotalLength() {
            return mHeadLength + mEventlength;
        }

        /**
         * 获取事件长度
         *
         * @return 事件内容长度
         */
        public int getEventLength() {
            return mEventlength;
        }


        /**
         * 单独的缓存单元
         * 存储器数据
         */
        class StorageUnit {
            /**
             * Also the largest event that fits; writeBuffer has no bounds check of its own.
             */
            private final int TOTAL_LENGTH = 1024; //空间大小
            byte[] mBuffer;//数据缓存
            /**
             * Write position and count of used bytes.
             */
            int posion = 0;


            /**
             * 默认创建1024空间
             */
            StorageUnit() {
                mBuffer = new byte[TOTAL_LENGTH];
            }

            /**
             * 判断是否可以加入
             *
             * @param length 插入所占长度
             * @return true 可以  false 不可以
             */
            public boolean isCanInsert(int length) {
                // With 1020 bytes used, a 4-byte event still fits and a 5-byte one does not.
                return TOTAL_LENGTH - posion >= length;
            }

            /**
             * 写入数据
             *
             * @param writeBuffer 数据源
             * @param writeLength 数据源长度
             */
            public void writeBuffer(byte[] writeBuffer, int writeLength) {
                if (writeBuffer == null) {
                    return;
                }
                // Copies writeLength bytes starting at posion and moves posion past them; callers
                // check isCanInsert first.
                for (int i = 0; i < writeLength; i++) {
                    mBuffer[posion++] = writeBuffer[i];
                }
            }

            /**
             * 获取存储的数据长度
             *
             * @return 存储的数据长度
             */
            public int getLength() {
                return posion;
            }

            /**
             * 获取存储的数据
             *
             * @return 存储的数据
             */
            public byte[] getUnitBuffers() {
                // Returns the whole 1024-byte array; only the first getLength() bytes are valid.
                return mBuffer;
            }

        }
    }
}
