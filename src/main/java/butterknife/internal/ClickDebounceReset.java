/*
 * Runnable whose shared INSTANCE, when run, sets DebouncingOnClickListener's static enabled flag
 * back to true.
 */
package butterknife.internal;

import butterknife.internal.DebouncingOnClickListener;

public final class ClickDebounceReset implements Runnable {
  public static final ClickDebounceReset INSTANCE = new ClickDebounceReset();

  @Override public final void run() {
    DebouncingOnClickListener.enabled = true;
  }
}
