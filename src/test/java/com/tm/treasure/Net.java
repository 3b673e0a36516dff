package com.tm.treasure;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import backend.Backend;
import java.util.function.BooleanSupplier;

/** Helpers for tests that talk to the backend stand-in (stubs/backend) through the app's clients. */
public final class Net {
  private Net() {}

  /** The backend stand-in, started once per JVM, answering from an empty state. */
  public static Backend startBackend() throws Exception {
    return Backend.start();
  }

  /**
   * Replies arrive on OkHttp/Rx threads and are posted to the (paused) main looper: idles it until
   * {@code done} holds, failing after 10 s.
   */
  public static void await(BooleanSupplier done) throws InterruptedException {
    long deadline = System.currentTimeMillis() + 10000;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > deadline) throw new AssertionError("no reply within 10 s");
      Thread.sleep(5);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }
}
