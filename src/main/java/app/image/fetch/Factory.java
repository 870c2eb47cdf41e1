/*
 * Contract for building the Fetcher that loads one data object under the given request options.
 */
package app.image.fetch;

import app.model.RequestOptions;

public abstract interface Factory {
    
    public abstract Fetcher create(Object data, RequestOptions options);
}
