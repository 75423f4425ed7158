// Stand-in for Fresco's entry point (Fresco needs native libraries): hands out controller builders backed by Glide.
package com.facebook.drawee.backends.pipeline;

public class Fresco {
    /**
     * Works without a prior Fresco.initialize here, unlike Fresco, which fails when it is called
     * before initialisation.
     */
    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
