// Stand-in for Anko's AnkoInternals (not served): starts an activity with each pair as an intent extra.
package org.jetbrains.anko.internals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.Pair;

public final class AnkoInternals {

    private AnkoInternals() {
    }

    @SuppressWarnings("unchecked")
    public static void internalStartActivity(Context ctx, Class<? extends Activity> activity, Pair<String, ?>[] params) {
        Intent intent = new Intent(ctx, activity);
        for (Pair<String, ?> param : params) {
            String key = param.getFirst();
            Object value = param.getSecond();
            if (value instanceof Integer) {
                intent.putExtra(key, (int) (Integer) value);
            } else if (value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof ArrayList && ((ArrayList<?>) value).stream().allMatch(e -> e instanceof Parcelable)) {
                intent.putParcelableArrayListExtra(key, (ArrayList<? extends Parcelable>) value);
            } else if (value instanceof Parcelable) {
                intent.putExtra(key, (Parcelable) value);
            } else if (value == null || value instanceof Serializable) {
                intent.putExtra(key, (Serializable) value);
            } else {
                // Anko itself throws AnkoException for an unsupported value type, but this stub
                // throws IllegalArgumentException instead.
                throw new IllegalArgumentException("Intent extra " + key + " has wrong type " + value.getClass().getName());
            }
        }
        ctx.startActivity(intent);
    }
}
