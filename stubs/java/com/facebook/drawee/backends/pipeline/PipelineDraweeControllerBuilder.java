// Stand-in for Fresco's controller builder (Fresco needs native libraries): the URI to show and whether animations start by themselves.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

public class PipelineDraweeControllerBuilder {
    private Uri uri;
    private boolean autoPlayAnimations;

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlayAnimations) {
        this.autoPlayAnimations = autoPlayAnimations;
        return this;
    }

    public PipelineDraweeController build() {
        return new PipelineDraweeController(uri, autoPlayAnimations);
    }
}
