/*
 * Loads drawables through AppCompatResources, which also resolves vector drawables, and renders a
 * drawable into a bitmap. getBitmap takes a wrapped, mutated drawable from getDrawableFromVector
 * and draws it onto a canvas sized to the drawable's intrinsic dimensions.
 */
package com.jalbenex.android.Helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jalbenex.android.application.App;

public class DrawableHelper {

    public static Drawable getDrawableFromResources(int drawable) {
        // Uses the application's base context, so callers need no Context of their own.
        return AppCompatResources.getDrawable(App.getInstance().getBaseContext(), drawable);
    }

    public Bitmap getBitmap(Context context, int drawableId) {
        Drawable drawable = getDrawableFromVector(context, drawableId);
        // The drawable must report a positive intrinsic width and height, because createBitmap
        // rejects zero or negative sizes; a 24x24 drawable gives a 24x24 ARGB_8888 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, because a drawable's default bounds are empty and the
        // bitmap would stay transparent.
        drawable.setBounds(0,0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    private Drawable getDrawableFromVector(Context context, int vectorDrawableId) {
        Drawable drawable = AppCompatResources.getDrawable(context, vectorDrawableId);
        drawable = DrawableCompat.wrap(drawable);
        // mutate gives this instance its own state, so changes such as tint or alpha do not spread
        // to other drawables loaded from the same resource.
        drawable = drawable.mutate();

        return drawable;
    }
}
