package androidx.appsupport.mediapicker;

import android.graphics.Bitmap;

import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.nio.ByteBuffer;

/**
 * Robolectric's native runtime fills its table of JNI classes on the first call that needs it, and
 * meanwhile reads the caller's JNIEnv from a field shared by all threads: two threads that need it
 * first together (Glide's decoders) can abort the JVM. Before each test, the test's own thread
 * fills it.
 */
public class NativeConstantsPlugin implements TestEnvironmentLifecyclePlugin {

  @Override
  public void onSetupApplicationState() {
    DefaultNativeRuntimeLoader.injectAndLoad();
    Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8).copyPixelsToBuffer(ByteBuffer.allocate(1));
  }
}
