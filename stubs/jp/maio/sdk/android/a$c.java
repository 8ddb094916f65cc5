// Stand-in for maio's system UI hider (jp.maio.sdk.android.a$c; javac reads "a$c" as one top-level name).
// a(activity, view, flags) creates it, b() sets it up, c(listener) is told of visibility, d() hides, e() toggles.
package jp.maio.sdk.android;

import android.app.Activity;
import android.view.View;

public class a$c {
    public static class a {
        public interface b {
            void a(boolean visible);
        }

        private final View view;
        private final int flags;
        private b listener;
        private boolean visible;

        private a(View view, int flags) {
            this.view = view;
            this.flags = flags;
        }

        public static a a(Activity activity, View view, int flags) {
            return new a(view, flags);
        }

        public void b() {
            visible = true;
        }

        public void c(b listener) {
            this.listener = listener;
        }

        public void d() {
            setVisible(false);
        }

        public void e() {
            setVisible(!visible);
        }

        private void setVisible(boolean value) {
            visible = value;
            view.setSystemUiVisibility(value ? View.SYSTEM_UI_FLAG_VISIBLE : flags);
            if (listener != null) {
                listener.a(value);
            }
        }
    }
}
