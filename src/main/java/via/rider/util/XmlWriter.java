/*
 * Builds an XML string in memory. The constructor points an Android XmlSerializer at a
 * StringWriter, and the chainable startTag, endTag and writeElement calls emit elements in the
 * given namespace. toString flushes the serializer and returns everything written so far. Tags
 * must be closed in the reverse order they were opened, as the serializer requires.
 */
package via.rider.util;

import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/** Small util class to write to [XmlSerializer] */
public class XmlWriter {

    private XmlSerializer serializer;
    private StringWriter writer;
    private String namespace;

    public XmlWriter(@Nullable String namespace) throws IOException {
        serializer = Xml.newSerializer();
        writer = new StringWriter();
        serializer.setOutput(writer);
        // A null namespace is stored as the empty string, like an empty one, so every tag uses the
        // same namespace argument.
        this.namespace = TextUtils.isEmpty(namespace) ? "" : namespace;
    }

    public XmlWriter writeElement(@NonNull String tag, @Nullable Object obj) throws IOException {
        // A null value writes nothing at all, not even an empty element.
        if (obj != null) {
            startTag(tag);
            serializer.text(obj.toString());
            endTag(tag);
        }
        return this;
    }

    public XmlWriter startTag(@NonNull String tag) throws IOException {
        serializer.startTag(namespace, tag);
        return this;
    }

    public XmlWriter endTag(@NonNull String tag) throws IOException {
        serializer.endTag(namespace, tag);
        return this;
    }

    @NonNull
    @Override
    public String toString() {

        // A flush failure is only printed, and whatever the writer already holds is still
        // returned.
        try {
            serializer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return writer.toString();
    }

}
