// Stand-in for Fresco's pipeline controller (Fresco needs native libraries): loads its URI into a SimpleDraweeView, through the resources for a local animation and through Glide otherwise.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class PipelineDraweeController implements DraweeController {
    private final Uri uri;
    private final boolean autoPlayAnimations;
    private Drawable drawable;

    PipelineDraweeController(Uri uri, boolean autoPlayAnimations) {
        this.uri = uri;
        this.autoPlayAnimations = autoPlayAnimations;
    }

    @Override
    public Animatable getAnimatable() {
        return drawable instanceof Animatable ? (Animatable) drawable : null;
    }

    /** Called by the view the controller is set on. */
    public void attach(final SimpleDraweeView view) {
        if (uri == null) return;
        Drawable local = localDrawable(view.getContext());
        if (local instanceof Animatable) {
            show(view, local);
            return;
        }
        // Images load through Glide here rather than through Fresco's image pipeline, so Fresco's
        // own caches, request settings and post-processing play no part.
        Glide.with(view.getContext()).load(uri).into(new CustomViewTarget<SimpleDraweeView, Drawable>(view) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (view.getController() == PipelineDraweeController.this) show(view, resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // On a failed load this stub shows the local resource drawable if there is one,
                // and otherwise leaves the view as it was; it has no failure image as a Fresco
                // hierarchy does.
                if (view.getController() == PipelineDraweeController.this && local != null) show(view, local);
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private void show(SimpleDraweeView view, Drawable d) {
        drawable = d;
        view.showFromController(d);
        if (autoPlayAnimations && d instanceof Animatable) ((Animatable) d).start();
    }

    /** An android.resource URI of this app ("…/<id>" or "…/<type>/<name>") as a drawable, else null. */
    private Drawable localDrawable(Context context) {
        if (!"android.resource".equals(uri.getScheme())) return null;
        Resources res = context.getResources();
        List<String> segments = uri.getPathSegments();
        try {
            int id = 0;
            if (segments.size() == 1) {
                id = Integer.parseInt(segments.get(0));
            } else if (segments.size() == 2) {
                id = res.getIdentifier(segments.get(1), segments.get(0), uri.getAuthority());
            }
            return id == 0 ? null : res.getDrawable(id, context.getTheme());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
