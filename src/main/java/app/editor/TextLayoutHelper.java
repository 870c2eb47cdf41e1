/*
 * Helpers for offset mappings that carry both the original and the transformed text lengths.
 */
package app.editor;

import app.editing.OffsetMappings;
import app.editing.TextTransformation;
import app.editing.TransformedText;

import offset.BoundedOffsetMapping;

public abstract class TextLayoutHelper {
    /**
     * Bounded mapping over the default mapping with both lengths zero.
     */
    public static final BoundedOffsetMapping EmptySelection = new BoundedOffsetMapping(OffsetMappings.DEFAULT, 0, 0);

    /**
     * Applies the transformation and wraps its mapping with the two lengths. For example, "abc"
     * transformed to "a-b-c" yields bounds 3 and 5.
     */
    public static final TransformedText measureWithSelection(TextTransformation transformation, textmodel.StyledText text) {
        TransformedText transformed = transformation.transform(text);
        return new TransformedText(transformed.text, new BoundedOffsetMapping(transformed.mapping, text.text.length(), transformed.text.text.length()));
    }
}
