// Small working replacement of the Aliyun short-video demo's MusicFileBean for this app: the music
// file that a MusicSelectListener is told about. Nothing in the app reads its content, so it has no
// members.
package com.aliyun.apsaravideo.music.music;

public class MusicFileBean {
}
