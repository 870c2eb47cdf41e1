/*
 * Holds a model type and download flag copied once from a builder.
 */
package app.capture.ui2;

public final class ModelState {
    public final ModelType model;
    public final Boolean downloaded;

    public ModelState(ModelStateBuilder f) {
        this.model = f.model;
        this.downloaded = f.downloaded;
    }
}
