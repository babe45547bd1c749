/*
 * Static forwarding helpers: each takes an ArrayListActivityInterface receiver and delegates to
 * that receiver's own method of the same role.
 */
package jp.co.telvivio.endoscopic.society.base;

import android.widget.ListAdapter;

import com.android.tools.r8.annotations.SynthesizedClassV2;

import java.util.ArrayList;

@SynthesizedClassV2(kind = 7, versionHash = "5e5398f0546d1d7afd62641edb14d82894f11ddc41bce363a0c8d0dac82c9c5a")
public final class ArrayListActivityInterface$_CC<TData> {
    public static ListAdapter $default$createListAdapter(ArrayListActivityInterface _this, Object obj) {
        // The argument is cast to ArrayList, so passing any other type throws ClassCastException.
        return _this.createListAdapter((ArrayList) obj);
    }

    public static Object $default$getDatabase(ArrayListActivityInterface _this) {
        return _this.getDatabase();
    }
}
