/*
 * Stand-in for the maker's native library "ffmpeg-checker" (loaded by NativeLoader).
 * The real library is not to be had; this one only binds native_setup, which does nothing.
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_jalvomex_videoeditor_photos_music_activity_NativeLoader_native_1setup(JNIEnv *env, jclass cls, jobject context) {
}
